package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import app.download.DownloadHelper;
import app.download.receiver.PackageInstallReceiver;
import push.model.PushMessage;
import retry.download.core.helper.DownloadRetryHelper;

/**
 * Takes the push click broadcast (poster or notification): an installed package is opened, any
 * other has its APK downloaded.
 */
public class SdkReceiver extends BroadcastReceiver {
	private static SdkReceiver mRegistered;

	/**
	 * Registers for the click action, replacing an earlier registration.
	 */
	public static void register(Context context) {
		if (mRegistered != null) {
			try {
				context.unregisterReceiver(mRegistered);
			} catch (IllegalArgumentException e) {
				// registered on another context
			}
		}
		mRegistered = new SdkReceiver();
		context.registerReceiver(mRegistered, new IntentFilter(DownloadRetryHelper.class.getName()));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		PushMessage push = intent.getParcelableExtra("data");
		try {
			context.getPackageManager().getPackageInfo(push.packageName, 0);
			PackageInstallReceiver.openApp(context, push.packageName);
		} catch (PackageManager.NameNotFoundException e) {
			DownloadHelper.download(context, push);
		}
	}
}
