package app.net.protocol;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.api.ApiConfig;
import app.client.ClientInfo;
import app.crack.constants.CrackConstants;
import app.net.callback2.RequestCallback;

/**
 * Posts form fields to the API address off the main thread, with the client header. The callback
 * (which may be null) gets onStart, then onSuccess or onFailure, then onFinish, on the main thread.
 */
public abstract class PostRequest<T> {
	protected final Context mContext;
	private final RequestCallback<T> mCallback;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	protected PostRequest(Context context, RequestCallback<T> callback) {
		mContext = context;
		mCallback = callback;
	}

	/** The url-encoded form fields to post. */
	protected abstract String getBody();

	/** Turns the JSON reply into the callback's result. */
	protected abstract T parse(JSONObject json) throws JSONException;

	public void postRequest() {
		if (mCallback != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mCallback.onStart();
				}
			});
		}
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(ApiConfig.getApi()).openConnection();
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(12 * 1000);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					conn.setRequestProperty(CrackConstants.HEADER_EVENT, ClientInfo.getInstance(mContext).getClientHeader());
					OutputStream out = conn.getOutputStream();
					out.write(getBody().getBytes("UTF-8"));
					out.close();
					int code = conn.getResponseCode();
					if (code != HttpURLConnection.HTTP_OK) {
						deliver(null, code, conn.getResponseMessage());
						return;
					}
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream reply = new ByteArrayOutputStream();
					byte[] buff = new byte[4096];
					for (int len; (len = in.read(buff)) != -1; ) {
						reply.write(buff, 0, len);
					}
					in.close();
					deliver(parse(new JSONObject(reply.toString("UTF-8"))), 0, null);
				} catch (Exception e) {
					deliver(null, -1, String.valueOf(e));
				}
			}
		}.start();
	}

	private void deliver(final T result, final int errorCode, final String errorMsg) {
		if (mCallback == null) {
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (errorMsg == null && errorCode == 0) {
					mCallback.onSuccess(result);
				} else {
					mCallback.onFailure(errorCode, errorMsg);
				}
				mCallback.onFinish();
			}
		});
	}
}
