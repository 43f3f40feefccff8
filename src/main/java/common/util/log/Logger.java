/*
 * Static wrappers over android.util.Log for the levels v, d, i, w and e. Each level has a
 * one-argument form that uses TAG "Logger" and a two-argument form with a tag; w and e also take a
 * Throwable. Tag and message go through String.valueOf, so null prints as "null". Any exception
 * thrown while logging is caught and printed.
 */
package common.util.log;

import android.util.Log;

public class Logger {
	/**
	 * Public and mutable, and checked again at every level of the nested calls, so setting it to
	 * false silences every method.
	 */
	public static boolean LOG_SWITCH = true;
	public static final String TAG = "Logger";
	public static void v(Object msg){
		if(!LOG_SWITCH)
			return;
		v(TAG,msg);
	}
	public static void v(Object tag,Object msg){
		if(!LOG_SWITCH)
			return;
		try{
			Log.v(String.valueOf(tag), String.valueOf(msg));
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void d(Object msg){
		if(!LOG_SWITCH)
			return;
		d(TAG,msg);
	}
	public static void d(Object tag,Object msg){
		if(!LOG_SWITCH)
			return;
		try{
			Log.d(String.valueOf(tag), String.valueOf(msg));
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void i(Object msg){
		if(!LOG_SWITCH)
			return;
		i(TAG,msg);
	}
	public static void i(Object tag,Object msg){
		if(!LOG_SWITCH)
			return;
		try{
			Log.i(String.valueOf(tag), String.valueOf(msg));
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void w(Object msg){
		if(!LOG_SWITCH)
			return;
		w(TAG,msg);
	}
	public static void w(Object tag,Object msg){
		if(!LOG_SWITCH)
			return;
		// Passing a null Throwable logs the message with no stack trace.
		w(tag,msg,null);
	}
	public static void w(Object tag,Object msg,Throwable tr){
		if(!LOG_SWITCH)
			return;
		try{
			Log.w(String.valueOf(tag), String.valueOf(msg),tr);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void e(Object msg){
		if(!LOG_SWITCH)
			return;
		e(TAG,msg);
	}
	public static void e(Object tag,Object msg){
		if(!LOG_SWITCH)
			return;
		e(tag,msg,null);
	}
	public static void e(Object tag,Object msg,Throwable tr){
		if(!LOG_SWITCH)
			return;
		try{
			Log.e(String.valueOf(tag), String.valueOf(msg),tr);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
