package app.client;

import android.content.Context;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

import app.channel.ChannelManager;
import app.crack.constants.CrackConstants;

/**
 * The client header (CrackConstants.HEADER_EVENT) sent with every request: package name, version
 * code, channel and SDK version as a small JSON text.
 */
public class ClientInfo {
	private static ClientInfo mInstance;
	private final String mClientHeader;

	private ClientInfo(Context context) {
		JSONObject json = new JSONObject();
		try {
			json.put("packageName", context.getPackageName());
			json.put("versionCode", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
			json.put("channel", ChannelManager.getInstance(context).getChannel());
			json.put("sdkVersion", CrackConstants.SDK_VERSION);
		} catch (PackageManager.NameNotFoundException | JSONException e) {
			e.printStackTrace();
		}
		mClientHeader = json.toString();
	}

	public static synchronized ClientInfo getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ClientInfo(context.getApplicationContext());
		}
		return mInstance;
	}

	public String getClientHeader() {
		return mClientHeader;
	}
}
