/*
 * Reacts to a package-added broadcast by looking up the download record for the installed package.
 * If that record has a non-empty URL and a state other than 5, it updates the record's status in
 * the download database and then launches the app.
 */
package app.download.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import download.task.model.DownloadInfo;

import app.util.log.Logger;

import app.db.DownloadDatabase;

public class PackageInstallReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.i("onReceive==----------------------------");
		String action = intent.getAction();
		try {
			DownloadInfo info;
			// The data URI of a package broadcast has the form package:name, so the
			// scheme-specific part is the bare package name; any exception from here down is
			// printed and the broadcast is dropped.
			String packageName = intent.getData().getSchemeSpecificPart();
			if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
				info = DownloadDatabase.hasDownloadByPkg(context, packageName);
				
				if(!TextUtils.isEmpty(info.url)){
					// 下载状态为5时不处理
					if (5 == info.state)
						return;

					DownloadDatabase.updateDownloadStatusByPkg(context, packageName);
					// 启动app
					openApp(context, packageName);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false when the package has no launcher activity. NEW_TASK is required because a
	 * receiver's context is not an Activity.
	 */
	public static boolean openApp(Context context, String packageName) {
		boolean result = false;
		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (launchIntent != null) {
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(launchIntent);
			result = true;
		}
		return result;
	}
}
