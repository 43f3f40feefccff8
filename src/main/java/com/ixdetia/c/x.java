package com.ixdetia.c;

import android.util.Log;

public class x {
	public static void a(final String msg, final Throwable e) {
		Log.e("DataEye", msg, e);
	}
}
