package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for the Cocos2d-x engine's activity, which is not part of this project. It keeps the
 * running instance, a main-thread Handler, and a plain View set as content where the engine would
 * draw.
 */
public class Cocos2dxActivity extends Activity {
	private static Cocos2dxActivity sActivity;
	private static Handler sHandler;
	private View mGLSurfaceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sActivity = this;
		sHandler = new Handler(Looper.getMainLooper());
		mGLSurfaceView = new View(this);
		setContentView(mGLSurfaceView);
	}

	public static Cocos2dxActivity getActivity() {
		return sActivity;
	}

	public static Handler getHandler() {
		return sHandler;
	}

	public View getGLSurfaceView() {
		return mGLSurfaceView;
	}
}
