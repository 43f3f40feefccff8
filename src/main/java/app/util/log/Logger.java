package app.util.log;

import android.util.Log;

/**
 * Static wrappers around android.util.Log. Every call is gated by LOG_SWITCH. Tag and message pass
 * through String.valueOf, so a null argument is logged as "null" and does not throw.
 */
public class Logger {
	/**
	 * @Description: log开关
	 */
	public static boolean LOG_SWITCH = true;
	public static final String TAG = "Logger";
	
	/**
	 * @Description: 调试信息
	 * @param msg
	 */
	public static void d(Object msg) {
		if (LOG_SWITCH) {
			// Single-argument overloads log under TAG and delegate to the two-argument form.
			Logger.d(TAG, msg); 
		}
	}
	
	/**
	 * @Description: 调试信息
	 * @param tag
	 * @param msg
	 */
	public static void d(Object tag, Object msg) {
		if (LOG_SWITCH) {
			// Any exception from Log is printed and swallowed, so logging never throws into the
			// caller.
			try {
				Log.d(String.valueOf(tag), String.valueOf(msg));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * @Description: 错误信息
	 * @param msg
	 */
	public static void e(Object msg) {
		if (LOG_SWITCH) {
			Logger.e(TAG, msg); 
		}
	}
	
	/**
	 * @Description: 错误信息
	 * @param tag
	 * @param msg
	 */
	public static void e(Object tag, Object msg) {
		if (LOG_SWITCH) {
			Logger.e(tag, msg, null);   
		}
	}
	
	/**
	 * @Description: 错误信息
	 * @param tag
	 * @param msg
	 * @param e 异常
	 */
	public static void e(Object tag, Object msg, Throwable e) {
		if (LOG_SWITCH) {
			try {
				Log.e(String.valueOf(tag), String.valueOf(msg), e);    
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * @Description: 提示信息
	 * @param msg
	 */
	public static void i(Object msg) {
		if (LOG_SWITCH) {
			Logger.i(TAG, msg); 
		}
	}
	
	/**
	 * @Description: 提示信息
	 * @param tag
	 * @param msg
	 */
	public static void i(Object tag, Object msg) {
		if (LOG_SWITCH) {
			try {
				Log.i(String.valueOf(tag), String.valueOf(msg));  
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * @Description: 详细信息
	 * @param msg
	 */
	public static void v(Object msg) {
		if (LOG_SWITCH) {
			Logger.v(TAG, msg); 
		}
	}
	
	/**
	 * @Description: 详细信息
	 * @param tag
	 * @param msg
	 */
	public static void v(Object tag, Object msg) {
		if (LOG_SWITCH) {
			try {
				Log.v(String.valueOf(tag), String.valueOf(msg));  
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * @Description: 警告信息
	 * @param msg
	 */
	public static void w(Object msg) {
		if (LOG_SWITCH) {
			Logger.w(TAG, msg); 
		}
	}
	
	/**
	 * @Description: 警告信息
	 * @param tag
	 * @param msg
	 */
	public static void w(Object tag, Object msg) {
		if (LOG_SWITCH) {
			Logger.w(tag, msg, null); 
		}
	}
	
	/**
	 * @Description: 警告信息
	 * @param tag
	 * @param msg
	 * @param e 异常
	 */
	public static void w(Object tag, Object msg, Throwable e) {
		if (LOG_SWITCH) {
			try {
				Log.w(String.valueOf(tag), String.valueOf(msg), e);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			 
		}
	}
}
