package app.net.protocol.push;

import android.content.Context;

import org.json.JSONObject;

import app.net.callback2.RequestCallback;
import app.net.protocol.PostRequest;
import app.push.config.PushConfig;

/**
 * Fetches the push list and the show interval.
 */
public class GetCrackGamePushMsgProtocol extends PostRequest<PushConfig> {

	public GetCrackGamePushMsgProtocol(Context context, RequestCallback<PushConfig> callback) {
		super(context, callback);
	}

	@Override
	protected String getBody() {
		return "action=get_push_msg";
	}

	@Override
	protected PushConfig parse(JSONObject json) {
		return new PushConfig(json);
	}
}
