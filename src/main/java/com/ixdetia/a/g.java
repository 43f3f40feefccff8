package com.ixdetia.a;

/**
 * An error report: a the time in seconds, b the title, c the gzipped content.
 */
public class g {
	public long a;
	public String b;
	public byte[] c;
}
