/*
 * Installs itself as the process-wide default uncaught-exception handler and turns a crash into a
 * report before passing the crash on to the handler that was in place before. The static
 * a(Context) creates the one shared instance, and the constructor does the swap of handlers. On a
 * crash, uncaughtException builds a report with a(Throwable), hands it to c, waits three seconds,
 * then chains to the earlier handler. a(String, Throwable) builds the same kind of data as a map
 * of strings.
 */
package com.ixdetia.c;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public class aj implements Thread.UncaughtExceptionHandler {
	/**
	 * Read before this object replaces the default handler; if it is null, the crash stops with
	 * this handler.
	 */
	private final Thread.UncaughtExceptionHandler previousHandler;
	/**
	 * Overwritten on every call of uncaughtException and only read within that call.
	 */
	private Thread thread;
	private Throwable throwable;
	/**
	 * Only a(Context) assigns this, so calling the public constructor directly installs a handler
	 * without setting it.
	 */
	private static aj instance;

	public aj(final Application application) {
		// This must run before the set call below, or previousHandler would be this object and the
		// chain would call itself.
		previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public static com.ixdetia.a.g a(final Throwable e) {
		final com.ixdetia.a.g errorReport = new com.ixdetia.a.g();
		errorReport.a = af.b();
		final StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		final StringBuffer sb = sw.getBuffer();
		// The first stack-trace line becomes the title, for example
		// "java.lang.IllegalStateException: boom"; with no newline, or a newline at position 0, it
		// falls back to getMessage(), which can be null.
		final int cutPos = sb.toString().indexOf("\n");
		if (cutPos > 0) {
			errorReport.b = sb.toString().substring(0, cutPos);
		} else {
			errorReport.b = e.getMessage();
		}
		try {
			errorReport.c = af.e(sb.toString());
		} catch (final IOException e2) {
			// An empty array keeps field c non-null even when af.e fails.
			errorReport.c = new byte[0];
		}
		return errorReport;
	}

	/**
	 * A non-empty title wins; otherwise the same first-line rule as a(Throwable) applies, and
	 * every text value passes through af.i.
	 */
	public static Map a(final String title, final Throwable e) {
		final Map params = new HashMap();
		params.put("errorTime", af.b() + "");
		final StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		final StringBuffer sb = sw.getBuffer();
		if (!TextUtils.isEmpty(title)) {
			params.put("title", title);
		} else {
			final int cutPos = sb.toString().indexOf("\n");
			if (cutPos > 0) {
				params.put("title", af.i(sb.substring(0, cutPos)));
			} else {
				params.put("title", af.i(e.getMessage()));
			}
		}
		params.put("content", af.i(sb.toString()));
		return params;
	}

	public static void a(final Context context) {
		// Only an Activity context installs the handler, so a call with any other Context leaves
		// no handler in place.
		if (instance == null && (context instanceof Activity)) {
			instance = new aj(((Activity) context).getApplication());
		}
	}

	@Override
	public void uncaughtException(final Thread t, final Throwable e) {
		this.thread = t;
		this.throwable = e;
		try {
			final com.ixdetia.a.g errorReport = a(this.throwable);
			c.a(errorReport);
			c.a(false);
			Thread.sleep(3000);
		} catch (final Throwable ex) {
			x.a("Invoke UnCaughtException error\uff0creason:"
					+ ex.getMessage(), ex);
		}
		if (this.previousHandler != null) {
			this.previousHandler.uncaughtException(this.thread, this.throwable);
		}
	}
}
