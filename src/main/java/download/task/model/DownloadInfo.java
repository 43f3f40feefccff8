/*
 * Mutable holder for one download whose identity is its url: equals compares url against either a
 * String or another DownloadInfo, and hashCode comes from url alone.
 */
package download.task.model;

import android.graphics.Bitmap;

/**
 * 下载信息
 */
public class DownloadInfo {
	public String url;
	public String iconUrl;
	public String savePath;
	public String apkName;
	public String pkgName;
	public String pushId;
	public long currentBytes;
	public long totalBytes;
	public Bitmap bitmap;
	/**
	 * 定义下载开始时间
	 */
	public long startTime = -1;
	/**
	 * 每次下载结束时间
	 */
	public long completeTime = -1;

	/**
	 * 标识该下载信息来自哪里
	 */
	public String downFrom;

	/**
	 * 指定下载报错后尝试次数
	 */
	public int tryCount;

	/**
	 * 查看状态划分
	 */
	public int state;

	@Override
	public boolean equals(final Object o) {
		if (o instanceof String) {
			// A DownloadInfo equals a String when that string equals its url.
			return ((String) o).equals(this.url);
		} else if (o instanceof DownloadInfo) {
			return ((DownloadInfo) o).url.equals(this.url);
		}
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		// A null url hashes to 0.
		return this.url == null ? 0 : this.url.hashCode();
	}

	@Override
	public String toString() {
		// Joins ten fields in a fixed order, each followed by a newline, including the last;
		// bitmap, pushId, tryCount and state are left out.
		final StringBuilder builder = new StringBuilder();
		builder.append(this.url).append("\n");
		builder.append(this.iconUrl).append("\n");
		builder.append(this.savePath).append("\n");
		builder.append(this.pkgName).append("\n");
		builder.append(this.apkName).append("\n");
		builder.append(this.currentBytes).append("\n");
		builder.append(this.totalBytes).append("\n");
		builder.append(this.startTime).append("\n");
		builder.append(this.downFrom).append("\n");
		builder.append(this.completeTime).append("\n");
		return builder.toString();
	}
}
