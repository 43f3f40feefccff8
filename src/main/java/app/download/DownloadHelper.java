package app.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

import app.db.DownloadDatabase;
import app.download.listener.DownloadListener;
import app.download.task.DownloadTask;
import app.manager.AppManager;
import app.util.digest.Md5Utils;
import download.task.model.DownloadInfo;
import push.model.PushMessage;

public class DownloadHelper {

	/**
	 * Downloads left by other packages sharing the database are paused and taken over.
	 */
	public static void updateDownload(Context context) {
		for (DownloadInfo info : DownloadDatabase.getDownloadFileBeanList(context)) {
			DownloadDatabase.updateDownloadStatusByFrom(context, info.downFrom);
			DownloadDatabase.updateDownloadFrom(context, info.downFrom);
		}
	}

	/**
	 * Downloads the APK a push promotes, recording it once by its URL.
	 */
	public static void download(Context context, PushMessage push) {
		DownloadInfo info = DownloadDatabase.hasDownloadByUrl(context, push.downloadUrl);
		if (TextUtils.isEmpty(info.url)) {
			info.url = push.downloadUrl;
			info.iconUrl = push.icon;
			info.pkgName = push.packageName;
			info.apkName = push.packageTitle;
			info.totalBytes = push.downloadSize;
			info.pushId = push.pushId;
			info.savePath = new File(Environment.getExternalStorageDirectory(),
					Md5Utils.string2MD5(push.downloadUrl) + ".apk").getAbsolutePath();
			DownloadDatabase.insertDownload(context, info);
		}
		download(context, info);
	}

	/**
	 * A finished download whose file is there goes to the installer at once; any other is queued.
	 */
	public static void download(Context context, DownloadInfo info) {
		if (info.state == 3 && new File(info.savePath).isFile()) {
			install(context, info.savePath);
			return;
		}
		AppManager.getIns(context).addTask(new DownloadTask(context, info, new InstallListener(context)));
	}

	static void install(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private static class InstallListener implements DownloadListener {
		private final Context mContext;

		InstallListener(Context context) {
			mContext = context.getApplicationContext();
		}

		@Override
		public void onDownloadEnd(DownloadInfo bean) {
			install(mContext, bean.savePath);
		}

		@Override
		public void onDownloadCanceled(DownloadInfo bean) {
		}

		@Override
		public void onDownloadFailed(DownloadInfo bean, String msg) {
		}

		@Override
		public void onDownloadPaused(DownloadInfo bean) {
		}

		@Override
		public void onDownloadProgress(DownloadInfo bean) {
		}

		@Override
		public void onDownloadStart(DownloadInfo bean) {
		}

		@Override
		public void onDownloadWait(DownloadInfo bean) {
		}
	}
}
