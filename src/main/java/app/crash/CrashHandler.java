package app.crash;

import android.app.Application;
import android.content.Context;

import com.ixdetia.c.aj;
import com.ixdetia.c.c;

/**
 * Installs the crash reporter (com.ixdetia.c.aj) for the application, once.
 */
public class CrashHandler {
	private static final CrashHandler mInstance = new CrashHandler();

	public static CrashHandler getInstance() {
		return mInstance;
	}

	public synchronized void init(Context context) {
		c.a(context.getApplicationContext());
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof aj)) {
			new aj((Application) context.getApplicationContext());
		}
	}
}
