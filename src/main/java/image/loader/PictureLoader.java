package image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads a picture off the main thread: from the save path when it is there, else over HTTP, saved
 * to that path. The action gets the bitmap, or null on any failure, on the main thread.
 */
public class PictureLoader {

	public interface OnPictureAction {
		void onLoadBitmap(Bitmap bitmap);
	}

	private OnPictureAction mAction;
	private String mSavePath;

	public PictureLoader setOnPictureAction(OnPictureAction action) {
		mAction = action;
		return this;
	}

	public PictureLoader setSavePath(String savePath) {
		mSavePath = savePath;
		return this;
	}

	public void execute(final String url) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (mAction != null) {
							mAction.onLoadBitmap(bitmap);
						}
					}
				});
			}
		}.start();
	}

	private Bitmap load(String url) {
		try {
			File file = new File(mSavePath);
			if (file.isFile()) {
				Bitmap bitmap = BitmapFactory.decodeFile(mSavePath);
				if (bitmap != null) {
					return bitmap;
				}
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(12 * 1000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			File part = new File(mSavePath + ".part");
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(part);
			byte[] buff = new byte[8192];
			for (int len; (len = in.read(buff)) != -1; ) {
				out.write(buff, 0, len);
			}
			out.close();
			in.close();
			Bitmap bitmap = BitmapFactory.decodeFile(part.getAbsolutePath());
			if (bitmap == null || !part.renameTo(file)) {
				part.delete();
			}
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
