package com.ixdetia.c;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.zip.GZIPOutputStream;

public class af {

	/**
	 * The time now in seconds.
	 */
	public static long b() {
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * The text gzipped.
	 */
	public static byte[] e(final String text) throws IOException {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final GZIPOutputStream gzip = new GZIPOutputStream(bytes);
		gzip.write(text.getBytes("UTF-8"));
		gzip.close();
		return bytes.toByteArray();
	}

	/**
	 * The text URL-encoded for a request parameter; null gives "".
	 */
	public static String i(final String text) {
		if (text == null) {
			return "";
		}
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (final UnsupportedEncodingException e) {
			return "";
		}
	}
}
