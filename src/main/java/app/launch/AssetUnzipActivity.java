/*
 * On first launch, unpacks zip archives bundled in assets into the app's data directory and
 * external storage, then moves on to CountDownActivity. onCreate skips straight ahead when neither
 * archive is bundled or a SharedPreferences flag says extraction already ran. Otherwise it shows a
 * non-cancelable progress dialog and runs ccplaydata on a worker thread. When that thread finishes
 * it messages mHandler, which stores the flag on the main thread and starts the next screen.
 * Target directories are written with markers that getPath swaps for real paths.
 */
package app.launch;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import app.util.log.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.splash.CountDownActivity;

public class AssetUnzipActivity extends Activity {

	private String fileName = "ccdata";
	private String key = "state";

	private String noticeTitle = "游戏提示";
	private String noticeMsg = "第一次进入需要解压数据，请稍后...";
	private boolean once = false;
	private boolean unzipFailed = false;

	private ProgressDialog progressDialog;
	private String dataDirMarker = "$$Da";// = "/data/data"

	private String sdDirMarker = "$$Sd";// = 外部存储根目录

	private String pack = "$$pack";// = 当前包名

	private String assetsData = "data.cfbe";// 导入包
	private String assetsObb = "obb.cfbe";// 导入包
	
	/**
	 * The Handler is built when the activity is constructed, so it is tied to the main thread's
	 * looper; handleMessage therefore runs there and can safely start the next activity after the
	 * worker ends.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The flag is written only after the worker thread finishes, and not when an entry failed
			// to extract, so an extraction killed or broken midway runs again next launch.
			if (!unzipFailed) {
				getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putBoolean(key, true).commit();
			}
			startWelcome();
		}
	};

	private void ccplaydata() {
		// The data archive goes first, then the obb archive; each call catches its own errors, so
		// a failure in one does not stop the other.
		copyfile(dataDirMarker + "/" + pack + "/", assetsData);// data数据解压
		copyfile(sdDirMarker + "/", assetsObb);// obb数据解压
	}

	private void startWelcome() {
		Intent intent = new Intent(AssetUnzipActivity.this, CountDownActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Entries that already exist on disk are skipped, so a rerun after an interruption writes only
	 * what is missing. Entry names are appended straight to outDir, which is why every path passed
	 * in ends with a slash.
	 */
	private void copyfile(String path, String assetsfile) {
		AssetManager assetManager = this.getAssets(); // 获得assets资源管理器
		String outDir = getPath(path);// path参数为需要拷贝的目录
		File out = new File(outDir);
		if (!out.exists()) {
			out.mkdirs();
		}

		InputStream fis = null;
		ZipInputStream zipIn = null;
		ZipEntry zipEntry = null;
		try {
			fis = assetManager.open(assetsfile);// assetsfile为需要拷贝的assets资源
			zipIn = new ZipInputStream(fis);
			try {
				while ((zipEntry = zipIn.getNextEntry()) != null) {
					File file = new File(outDir + zipEntry.getName());
					if (!file.exists()) {
						if (zipEntry.isDirectory()) {
							file.mkdirs();
						} else {
							int bufLen = 2048;
							byte[] buf = new byte[bufLen];
							int readLen = 0;
							// Parents are created here too, because a file entry can arrive
							// before, or without, an entry for its directory.
							File parent = new File(file.getParent());
							if (!parent.exists()) {
								parent.mkdirs();
							}
							try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file),
									bufLen)) {
								// On a ZipInputStream, read returns -1 at the end of the current
								// entry rather than the whole archive, so this loop copies exactly
								// one entry.
								while ((readLen = zipIn.read(buf, 0, bufLen)) != -1) {
									bos.write(buf, 0, readLen);
								}
								bos.flush();
							}
						}
					}
				}
			} catch (Exception e) {
				// the broken entry is removed, or the rerun would skip it as present
				unzipFailed = true;
				if (zipEntry != null) {
					new File(outDir + zipEntry.getName()).delete();
				}
				Logger.i("localException2:" + e.getLocalizedMessage());
				e.printStackTrace();
			} finally {
				zipIn.close();
			}
		} catch (Exception e) {
			// Reached when the asset cannot be opened, for example when only one of the two
			// archives is bundled; unzipFailed stays false on this path, so the completion flag is
			// still written.
			Logger.i("localException1:" + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 获取实际路径
	 */
	public String getPath(String dir) {
		// Example: "$$Da/$$pack/" becomes "/data/data/" plus the package name plus "/", and
		// "$$Sd/" becomes the external storage root plus "/".
		return dir.replace(dataDirMarker, "/data/data").replace(sdDirMarker, Environment.getExternalStorageDirectory().toString()).replace(pack, getPackageName());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 如果导入包不存在，则不需要做任何处理
		try {
			// If listing the assets throws, this check is skipped and the stored flag below
			// decides what happens.
			String[] list = getAssets().list("");
			List<String> assetList = Arrays.asList(list);
			if (!assetList.contains(assetsData) && !assetList.contains(assetsObb)) {
				startWelcome();
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		SharedPreferences preferences = getSharedPreferences(fileName, Context.MODE_PRIVATE);
		once = preferences.getBoolean(key, false);
		if (once) {
			startWelcome();
		} else {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgress(0);
			progressDialog.setProgress(1);
			progressDialog.setTitle(noticeTitle);
			progressDialog.setMessage(noticeMsg);
			progressDialog.setCancelable(false);
			progressDialog.show();

			new Thread() {
				public void run() {
					super.run();
					ccplaydata();
					
					// An empty message is enough, because the handler only needs to know that the
					// worker has finished.
					Message msg = new Message();
					mHandler.sendMessage(msg);
				}
			}.start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog's window from outliving the activity once finish()
		// runs.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
