package retry.download.core.helper;

import android.content.Context;

import app.crack.constants.CrackConstants;
import app.db.DownloadDatabase;
import app.download.DownloadHelper;
import download.task.model.DownloadInfo;

/**
 * Starts again this package's unfinished downloads that have not used up their tries. Its class
 * name is also the action of the push click broadcast.
 */
public class DownloadRetryHelper {

	public static void reDownload(Context context) {
		for (DownloadInfo info : DownloadDatabase.getDownloadListByPauseThisPkg(context)) {
			if (info.tryCount < CrackConstants.TRY_COUNT) {
				DownloadHelper.download(context, info);
			}
		}
	}
}
