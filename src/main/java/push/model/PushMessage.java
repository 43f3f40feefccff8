/*
 * Push message data, built from a JSON payload or rebuilt from a Parcel. The JSON constructor
 * reads each field by key, and content keeps the whole JSON text. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order, ending with time and status. The JSON
 * constructor never sets time or status, so they stay 0 until set elsewhere.
 */
package push.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class PushMessage implements Parcelable {

	/**
	 * 消息状态 展示
	 */
	public static final int STATUS_SHOW = 0x00;
	/**
	 * 消息状态 展示结束
	 */
	public static final int STATUS_SHOW_END = 0x01;
	/**
	 * 消息状态 安装完成
	 */
	public static final int STATUS_INSTALL = 0x02;
	/**
	 * 联动类型
	 */
	public static final String TYPE_LINK = "linked";
	/**
	 * 超大图
	 */
	public static final String NOTICE_LARGE = "notice_large";
	/**
	 * 小小图
	 */
	public static final String NOTICE_SMALL = "notice_small";
	/**
	 * 纯文字
	 */
	public static final String NOTICE_TEXT = "notice_text";
	/**
	 * 游戏内
	 */
	public static final String INSIDE_GAME = "inside_game";

	public String pushId;
	public String cover; // 图片
	public String pushPosition; // 推送位ID
	public String pushTitle; // 标题
	public String pushContent; // 描述
	public String packageName;
	public String packageId;
	public String packageTitle;
	public String pushTicket;
	public int versionId;
	public String icon;
	public String secondCover;
	public long downloadSize;
	public String downloadUrl; // 下载地址

	public String resourceTitle;
	public String resourceType;

	/**
	 * Left at 0 by the JSON constructor, which equals STATUS_SHOW.
	 */
	public int status;
	/**
	 * Not read from JSON, but carried through the Parcel.
	 */
	public long time;
	public String content;

	public PushMessage(final JSONObject json) {
		// Stores the compact JSON text, which is also written to the Parcel.
		content = json.toString();

		// optString returns "" for a missing key, so none of the string fields below are null
		// after this constructor.
		pushId = json.optString("pushId");
		pushTitle = json.optString("pushTitle");
		pushContent = json.optString("pushContent");
		cover = json.optString("cover");

		pushPosition = json.optString("pushPosition");

		packageName = json.optString("packageName");
		packageId = json.optString("packageId");
		packageTitle = json.optString("packageTitle");
		pushTicket = json.optString("pushTicket");
		// A missing versionId or downloadSize becomes 0.
		versionId = json.optInt("versionId");
		icon = json.optString("icon");
		downloadSize = json.optLong("downloadSize");
		downloadUrl = json.optString("downloadUrl");
		secondCover = json.optString("secondCover");

		resourceTitle = json.optString("resourceTitle");
		resourceType = json.optString("resourceType");

	}

	/**
	 * Reads must follow writeToParcel exactly; pushTicket comes before cover here, unlike the JSON
	 * order, and one out-of-place read shifts every read after it.
	 */
	protected PushMessage(final Parcel in) {
		pushId = in.readString();
		pushTitle = in.readString();
		pushContent = in.readString();
		pushTicket = in.readString();
		cover = in.readString();

		pushPosition = in.readString();

		packageName = in.readString();
		packageId = in.readString();
		packageTitle = in.readString();
		versionId = in.readInt();
		icon = in.readString();
		secondCover = in.readString();
		downloadSize = in.readLong();
		downloadUrl = in.readString();

		content = in.readString();
		resourceTitle = in.readString();
		resourceType = in.readString();

		time = in.readLong();
		status = in.readInt();
	}

	/**
	 * Android uses this to rebuild messages from a Parcel.
	 */
	public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
		@Override
		public PushMessage createFromParcel(final Parcel in) {
			return new PushMessage(in);
		}

		@Override
		public PushMessage[] newArray(final int size) {
			return new PushMessage[size];
		}
	};

	@Override
	public int describeContents() {
		// 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// Each new field has to be added here and in the Parcel constructor at the same position.
		dest.writeString(pushId);
		dest.writeString(pushTitle);
		dest.writeString(pushContent);
		dest.writeString(pushTicket);
		dest.writeString(cover);

		dest.writeString(pushPosition);

		dest.writeString(packageName);
		dest.writeString(packageId);
		dest.writeString(packageTitle);
		dest.writeInt(versionId);
		dest.writeString(icon);
		dest.writeString(secondCover);

		dest.writeLong(downloadSize);
		dest.writeString(downloadUrl);

		dest.writeString(content);
		dest.writeString(resourceTitle);
		dest.writeString(resourceType);

		dest.writeLong(time);
		dest.writeInt(status);
	}
}
