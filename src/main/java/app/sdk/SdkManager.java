/*
 * Process-wide singleton that sets up the SDK and decides when to show a pushed notice. The
 * constructor reads an optional debug file, caches the client header, creates a main-thread
 * Handler, looks up layout and view ids by name and registers a receiver. init() starts a request
 * for push configuration, and show() records that display is wanted. A notice is shown only once
 * the request has finished (mRequest) and show() has been called (mNeedShow); whichever happens
 * second calls needShow().
 */
package app.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import push.model.PushMessage;

import app.crack.db.CrackGameDao;

import app.manager.AppManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import app.config.IntervalConfig;

import app.receiver.SdkReceiver;

import app.download.DownloadHelper;

import app.util.log.Logger;

import app.push.config.PushConfig;

import notice.display.NoticeHelper;

import app.net.callback2.RequestCallback;

import app.client.ClientInfo;

import app.api.ApiConfig;

import app.crash.CrashHandler;

import app.interval.IntervalTimeStore;

import app.net.protocol.push.GetCrackGamePushMsgProtocol;

import app.resource.util.ResourceIds;

public class SdkManager {
	private static SdkManager mSdk;
	private Context mContext;
	private IntervalConfig intervalTimeBean;

	/**
	 * Set when the push request finishes, successful or not, and cleared by each init().
	 */
	private boolean mRequest;
	private boolean mNeedShow;

	/**
	 * Static, so every construction overwrites the header returned by getHeaderInfo().
	 */
	private static String mHeaderInfo;

	private static boolean mDebug;

	private Handler mHandler;

	private int mBigIconLayoutId;
	private int mBigIconId;
	private int mCommonIconLayoutId;
	private int mCommonIconId;

	public SdkManager(Context context) {
		Logger.i("PluginUtils");
		readHttp(context);
		mHeaderInfo = ClientInfo.getInstance(context).getClientHeader();
		mHandler = new Handler(Looper.getMainLooper());
		mBigIconLayoutId = ResourceIds.getLayoutId(context, "sdk_big");
		mBigIconId = ResourceIds.getId(context, "sdk_big_icon");
		mCommonIconLayoutId = ResourceIds.getLayoutId(context, "sdk_common");
		mCommonIconId = ResourceIds.getId(context, "sdk_common_icon");
		SdkReceiver.register(context);
	}

	private void filCrackGame(Context context, IntervalConfig bean) {
		Logger.i("filCrackGame：--------------------------------------------");
		// If the stored entry cannot be read, updateCrackGame is called and the read is tried once
		// more.
		if (CrackGameDao.hasCrackGame(context)) {
			PushMessage appBean = CrackGameDao.getCrackGame(context);
			Logger.i("appBean：" + appBean);
			if (appBean == null) {
				CrackGameDao.updateCrackGame(context);
				appBean = CrackGameDao.getCrackGame(context);
			}
			Logger.i("appBean：" + appBean);
			if (appBean != null) {
				Logger.i("appBean.pushTitle：" + appBean.pushTitle);
				// Debug mode shows the notice every time; otherwise the elapsed time since
				// showTime must reach intervalTime, both compared with currentTimeMillis. E.g.
				// showTime 1,000,000 and now 4,600,000 with an interval of 3,600,000 shows it.
				if (mDebug) {
					NoticeHelper.show(context, appBean);
				} else {
					if (System.currentTimeMillis()
							- bean.showTime >= bean.intervalTime) {
						NoticeHelper.show(context, appBean);
					}
				}
			}
		}
	}

	private void getCrackGamePushMsg(final Context context) {
		Logger.i("getCrackGamePushMsg");
		new GetCrackGamePushMsgProtocol(context, new RequestCallback<PushConfig>() {

			@Override
			public void onFailure(int error_code, String msg) {
				super.onFailure(error_code, msg);
				Logger.i("getCrackGamePushMsg:onFailure");
				// On failure the last stored interval settings are used instead.
				intervalTimeBean = IntervalTimeStore.getIntervalTime(context);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				mRequest = true;
				// Uses the context saved by show(); if show() has not run yet, mNeedShow is false
				// and nothing is shown.
				needShow(mContext);
			}

			@Override
			public void onSuccess(PushConfig result) {
				super.onSuccess(result);
				Logger.i("getCrackGamePushMsg:onSuccess");
				intervalTimeBean = IntervalTimeStore
						.replaceIntervalTime(context, result.intervalTime);
				Logger.i("上次显示时间：" + intervalTimeBean.showTime);
				Logger.i("间隔时间：" + intervalTimeBean.intervalTime);
				for (PushMessage bean : result.beanList) {
					if (bean != null) {
						// A message already stored under the same pushId keeps its earlier status.
						PushMessage beanSave = CrackGameDao.hasCrackGameById(
								context, bean.pushId);
						if (beanSave != null) {
							bean.status = beanSave.status;
						}

						try {
							// an installed package is marked STATUS_INSTALL
							PackageInfo pi = context.getPackageManager()
									.getPackageInfo(bean.packageName, 0);
							if (pi != null) {
								bean.status = PushMessage.STATUS_INSTALL;
							}
						} catch (PackageManager.NameNotFoundException e) {
							// A package that is no longer installed drops from STATUS_INSTALL back
							// to STATUS_SHOW; other statuses are kept.
							if (PushMessage.STATUS_INSTALL == bean.status) {
								bean.status = PushMessage.STATUS_SHOW;
							}
						}
					}

				}

				Logger.i("当前下发数据：" + result.beanList.size());

				// The stored list is replaced as a whole: everything is deleted, then each
				// non-null message is inserted.
				CrackGameDao.deleteCrackGame(context);

				for (PushMessage bean : result.beanList) {
					if (bean != null) {
						CrackGameDao.insertCrackGame(context, bean);
					}
				}
			}

		}).postRequest();
	}

	/** 获取headerInfo **/
	public static String getHeaderInfo() {
		return mHeaderInfo;
	}

	public static SdkManager getIns(Context context) {
		synchronized (SdkManager.class) {
			if (mSdk == null) {
				// The application context is kept, so the singleton never holds an Activity.
				mSdk = new SdkManager(context.getApplicationContext());
			}
		}
		return mSdk;
	}

	public static boolean isDebug() {
		return mDebug;
	}

	private void needShow(Context context) {
		if (mRequest && mNeedShow) {
			// Errors while showing are printed and swallowed, so they never reach the request
			// callback.
			try {
				filCrackGame(context, intervalTimeBean);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Clears pending Handler work and the singleton; the next getIns() builds a new instance and
	 * runs the constructor, including receiver registration, again.
	 */
	public static void onDestroy() {
		try {
			NoticeHelper.onDestroy();
			if (null != mSdk && null != mSdk.mHandler) {
				mSdk.mHandler.removeCallbacksAndMessages(null);
				mSdk.mHandler = null;
			}
			mSdk = null;
		} catch (Exception e) {
		}

	}

	private void readHttp(Context context) {
		Logger.i("readHttp");
		try {
			CrashHandler.getInstance().init(context.getApplicationContext());
			// the presence of this file in the app's own folder turns on debug mode; its first line
			// configures the API
			File f = new File(context.getFilesDir(),
					"51EE6E43D9ACD0088A91E2FFDD639947.cc");
			// mDebug is set before the file is opened; when the file is missing, opening it
			// throws, the catch swallows that, and debug stays off with the default API.
			mDebug = f.exists();
			FileInputStream fin = new FileInputStream(f);
			InputStreamReader reader = new InputStreamReader(fin);
			BufferedReader buffReader = new BufferedReader(reader);
			String strTmp = buffReader.readLine();
			// A first line containing "test" turns logging on, and any non-null first line is
			// passed on as the API setting.
			if (strTmp != null && strTmp.contains("test")) {
				Logger.LOG_SWITCH = true;
			}

			if (strTmp != null) {
				ApiConfig.setConstantApi(strTmp);
			}
			buffReader.close();
			reader.close();
			fin.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public int getBigIconId() {
		return mBigIconId;
	}

	public int getBigIconLayoutId() {
		return mBigIconLayoutId;
	}

	public int getCommonIconId() {
		return mCommonIconId;
	}

	public int getCommonIconLayoutId() {
		return mCommonIconLayoutId;
	}

	public Handler getHandler() {
		return mHandler;
	}

	/**
	 * 初始化
	 */
	public void init(Context context) {
		// Resetting the flag makes a pending show wait for the new request to finish.
		mRequest = false;
		AppManager.getIns(context);
		DownloadHelper.updateDownload(context);
		getCrackGamePushMsg(context);
	}

	/**
	 * 展示
	 */
	public void show(Context context) {
		mContext = context;
		// Only the first call can trigger display; later calls just replace the saved context.
		if (!mNeedShow) {
			mNeedShow = true;
			needShow(mContext);
		}
	}
}
