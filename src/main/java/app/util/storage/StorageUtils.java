package app.util.storage;

import android.content.Context;
import android.os.Environment;

public class StorageUtils {

	/**
	 * Free bytes on the external storage, where downloads are saved.
	 */
	public static long recordAvailableSpace(Context context) {
		return Environment.getExternalStorageDirectory().getUsableSpace();
	}
}
