package report.net;

import android.content.Context;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.net.callback2.RequestCallback;
import app.net.protocol.PostRequest;

/**
 * Reports an action on a resource, such as a push being displayed.
 */
public class ReportRequest extends PostRequest<JSONObject> {
	private String mAction = "";
	private String mResId = "";

	public ReportRequest(Context context, RequestCallback<JSONObject> callback) {
		super(context, callback);
	}

	public ReportRequest setAction(String action) {
		mAction = action;
		return this;
	}

	public ReportRequest setResId(String resId) {
		mResId = resId;
		return this;
	}

	@Override
	protected String getBody() {
		try {
			return "action=" + URLEncoder.encode(mAction, "UTF-8") + "&resId=" + URLEncoder.encode(mResId, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected JSONObject parse(JSONObject json) {
		return json;
	}
}
