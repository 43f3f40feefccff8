/*
 * Runs one resumable HTTP download for a DownloadInfo record, writing into its savePath and
 * reporting each state change both to the database and to an optional outer listener. Construction
 * marks the record as waiting. execute() then resets finished records, checks free space, requests
 * the remaining byte range and writes the body at the stored offset. The task also implements the
 * listener interface itself, so its own callbacks set a state number, persist the record and
 * forward to mListener. The states used are 1 downloading, 2 waiting, 3 finished and 4 paused or
 * failed.
 */
package app.download.task;

import app.task.PrioritizedTask;

import android.content.Context;

import download.task.model.DownloadInfo;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import app.download.listener.DownloadListener;

import app.util.storage.StorageUtils;

import app.db.DownloadDatabase;

import app.client.ClientInfo;

import app.crack.constants.CrackConstants;

public class DownloadTask extends PrioritizedTask implements
		DownloadListener {
	private DownloadInfo mDownloadFileBean;
	private Context mContext;
	private DownloadListener mListener;

	public DownloadTask(Context context, DownloadInfo bean,
			DownloadListener listener) {
		mContext = context;
		mDownloadFileBean = bean;
		mListener = listener;
		// This call reads mDownloadFileBean, so it has to stay after the field assignments above.
		onDownloadWait(mDownloadFileBean);
	}

	@Override
	public void execute() {
		RandomAccessFile raf = null;
		InputStream is = null;
		// A finished record (state 3) restarts from zero: the offset is cleared, the state goes
		// back to waiting and the old file is deleted.
		if (mDownloadFileBean.state == 3) {
			mDownloadFileBean.currentBytes = 0;
			mDownloadFileBean.state = 2;
			new File(mDownloadFileBean.savePath).delete();
		}
		try {
			HttpURLConnection httpConn = null;

			File file = new File(mDownloadFileBean.savePath);
			// A missing file holds no bytes, so any stored offset is discarded.
			if (!file.exists()) {
				file.createNewFile();
				mDownloadFileBean.currentBytes = 0;
			}

			// An offset at or past the total, e.g. 500 of 500 bytes, would ask for an empty range,
			// so the download restarts from 0.
			if (mDownloadFileBean.currentBytes >= mDownloadFileBean.totalBytes) {
				mDownloadFileBean.currentBytes = 0;
			}
			long availableSpace = StorageUtils.recordAvailableSpace(mContext);
			// Only the bytes still to fetch must fit; e.g. with a total of 10,000,000 and
			// 4,000,000 done, more than 6,000,000 bytes must be free.
			long apkSpace = mDownloadFileBean.totalBytes
					- mDownloadFileBean.currentBytes;

			if (availableSpace > apkSpace) {
				// URL does not escape spaces, so they are replaced with %20 before the connection
				// is opened.
				URL url = new URL(
						mDownloadFileBean.url.replaceAll(" ", "%20"));
				httpConn = (HttpURLConnection) url.openConnection();
				// This is a static setting that changes the default for HttpURLConnection objects
				// created afterwards in the process.
				HttpURLConnection.setFollowRedirects(true);
				// Timeouts are in milliseconds: 5 s to connect and 12 s for each read.
				httpConn.setConnectTimeout(5000);
				httpConn.setReadTimeout(12 * 1000);
				httpConn.setRequestMethod("GET");

				httpConn.setRequestProperty(
						"Accept",
						"image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
				httpConn.setRequestProperty("Accept-Language", "zh-CN");
				httpConn.setRequestProperty("Referer", mDownloadFileBean.url);
				httpConn.setRequestProperty("Charset", "UTF-8");
				// Asks for everything from the current offset onward, e.g. "bytes=4000000-".
				httpConn.setRequestProperty("Range", "bytes="
						+ mDownloadFileBean.currentBytes + "-");
				httpConn.setRequestProperty(
						"User-Agent",
						"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
				httpConn.setRequestProperty("Connection", "Keep-Alive");

				String clientEventInfo = ClientInfo.getInstance(mContext).getClientHeader();

				httpConn.setRequestProperty(CrackConstants.HEADER_EVENT, clientEventInfo);

				is = httpConn.getInputStream();
				// a server that ignores the Range header sends the whole file
				if (httpConn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
					// With the offset at 0, the seek below writes from the start of the file
					// instead of appending.
					mDownloadFileBean.currentBytes = 0;
				}

				onDownloadStart(mDownloadFileBean);

				byte[] buff = new byte[1024 * 16];
				int len;
				// In "rwd" mode each write of file content is flushed to storage synchronously.
				raf = new RandomAccessFile(file, "rwd");
				raf.seek(mDownloadFileBean.currentBytes);
				// tTime throttles work: the database check and progress callback run at most once
				// every 750 ms of reading.
				long tTime = System.currentTimeMillis();
				while (true) {
					len = is.read(buff, 0, buff.length);
					if (len != -1) {
						raf.write(buff, 0, len);
						mDownloadFileBean.currentBytes += len;
						long cTime = System.currentTimeMillis();
						if (cTime - tTime < 750) {
							continue;
						}
						tTime = cTime;
						// stop when the stored download has been paused
						DownloadInfo downloadBean = DownloadDatabase
								.hasDownloadByUrl(mContext, mDownloadFileBean.url);
						// A stored state of 4 means paused; the loop exits with the partial file
						// kept, and finally closes the streams. A null record from the lookup
						// would throw and be reported as a failure by the catch.
						if (4 == downloadBean.state) {
							break;
						} else {
							onDownloadProgress(mDownloadFileBean);
						}

					} else {
						// 下载成功
						onDownloadEnd(mDownloadFileBean);
						// Closing and nulling here stops the finally block from closing the
						// streams a second time.
						raf.close();
						is.close();
						raf = null;
						is = null;
						break;
					}
				}

			} else {
				// When there is not enough space, the record is marked failed (4) without any
				// network access.
				mDownloadFileBean.state = 4;
				onDownloadFailed(mDownloadFileBean, "空间不足");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including connect or read timeouts, is reported as a failure with an
			// empty message.
			onDownloadFailed(mDownloadFileBean, "");
		} finally {
			try {
				if (null != raf) {
					raf.close();
				}
				if (null != is) {
					is.close();
				}
			} catch (Exception e2) {
			}
		}
	}

	@Override
	public int getPriority() {
		return 0;
	}

	@Override
	public void onDownloadCanceled(DownloadInfo bean) {
		// A cancel is stored as paused (4) and forwarded to the outer listener as
		// onDownloadPaused.
		bean.state = 4;
		DownloadDatabase.updateDownload(mContext, bean);
		if (null != mListener) {
			mListener.onDownloadPaused(bean);
		}
	}

	@Override
	public void onDownloadEnd(DownloadInfo bean) {
		// completeTime is stored in whole seconds, not milliseconds.
		mDownloadFileBean.completeTime = System.currentTimeMillis() / 1000;
		mDownloadFileBean.state = 3;
		DownloadDatabase.updateDownload(mContext, bean);
		if (null != mListener) {
			mListener.onDownloadEnd(bean);
		}
	}

	@Override
	public void onDownloadFailed(DownloadInfo bean, String msg) {
		// Several callbacks set the state on mDownloadFileBean but persist bean; from execute()
		// these are the same object.
		mDownloadFileBean.state = 4;
		// tryCount grows by one on every failure, including the out-of-space case.
		bean.tryCount++;
		DownloadDatabase.updateDownload(mContext, bean);
		if (null != mListener) {
			mListener.onDownloadFailed(bean, msg);
		}
	}

	@Override
	public void onDownloadPaused(DownloadInfo bean) {
		bean.state = 4;// 暂停
		DownloadDatabase.updateDownload(mContext, bean);
		if (null != mListener) {
			mListener.onDownloadPaused(bean);
		}
	}

	@Override
	public void onDownloadProgress(DownloadInfo bean) {
		mDownloadFileBean.state = 1;// 下载
		DownloadDatabase.updateDownload(mContext, bean);
		if (null != mListener) {
			mListener.onDownloadProgress(bean);
		}
	}

	@Override
	public void onDownloadStart(DownloadInfo bean) {
		mDownloadFileBean.state = 1;// 开始下载
		DownloadDatabase.updateDownload(mContext, bean);
		if (null != mListener) {
			// The outer listener gets a start as onDownloadProgress; it is never told of a
			// separate start event.
			mListener.onDownloadProgress(bean);
		}
	}

	@Override
	public void onDownloadWait(DownloadInfo bean) {
		mDownloadFileBean.state = 2;// 等待
		DownloadDatabase.updateDownload(mContext, bean);
		if (null != mListener) {
			mListener.onDownloadWait(bean);
		}
	}

}
