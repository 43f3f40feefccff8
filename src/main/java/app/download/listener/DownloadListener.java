package app.download.listener;

import download.task.model.DownloadInfo;

public interface DownloadListener {

	void onDownloadCanceled(DownloadInfo bean);

	void onDownloadEnd(DownloadInfo bean);

	void onDownloadFailed(DownloadInfo bean, String msg);

	void onDownloadPaused(DownloadInfo bean);

	void onDownloadProgress(DownloadInfo bean);

	void onDownloadStart(DownloadInfo bean);

	void onDownloadWait(DownloadInfo bean);
}
