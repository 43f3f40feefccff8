/*
 * On any broadcast, starts the retry of downloads through DownloadRetryHelper when Wi-Fi is
 * active; the intent's action is not checked.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import retry.download.core.helper.DownloadRetryHelper;

import network.util.connection.state.NetworkUtils;

/**
 * 提供重新下载的接收器
 */
public class WifiRedownloadReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {
		try {
			if (NetworkUtils.isWifiActive(context)) {
				DownloadRetryHelper.reDownload(context);
			}
		} catch (Exception e) {

		}
	}

}
