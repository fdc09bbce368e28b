/*
 * Holds one push notification's parsed fields plus the bitmaps attached to it, carried from
 * parsing into NotificationHelper.sendNotification. The type constants are bit flags combined with
 * OR. The action constants pick which URI the click intent carries. Apart from setWebUri, which
 * rewrites its input, the members are plain accessors.
 */
package com.letv.android.lcm.notification;

import android.graphics.Bitmap;

import org.json.JSONArray;

public class NotificationInfo {
	// Notification properties
	public static final int TYPE_ALL = -1;
	public static final int TYPE_SOUND = 1;
	public static final int TYPE_VIBRATE = 2;
	/**
	 * Value 4. The three single flags are distinct bits, so the combined constants are 3, 5, 6 and
	 * 7 and no two types share a value.
	 */
	public static final int TYPE_LIGHTS = 1 << 2;
	public static final int TYPE_SOUND_VIBRATE = TYPE_SOUND | TYPE_VIBRATE;
	public static final int TYPE_SOUND_LIGHTS = TYPE_SOUND | TYPE_LIGHTS;
	public static final int TYPE_VIBRATE_LIGHTS = TYPE_VIBRATE | TYPE_LIGHTS;
	public static final int TYPE_SOUND_VIBRATE_LIGHTS = TYPE_SOUND | TYPE_VIBRATE | TYPE_LIGHTS;

	// Notification actions
	public static final int ACTION_NONE = 0;
	public static final int ACTION_INTENT = 1;
	public static final int ACTION_WEB = 2;
	public static final int ACTION_SCHEME = 3;

	// Notification fields
	private long msgId;
	private String title;
	private String desc;

	private int noticeType;
	private String soundUri;

	private int action;
	private String intentUri;
	private String webUri;
	private String webIcon;
	/**
	 * Not filled by parsing; when non-null it becomes the large icon in place of the app icon.
	 */
	private Bitmap bitmap;

	private String scheme = null;

	private String bigImg;
	/**
	 * Not filled by parsing; a non-null value selects the big-picture style over big text and the
	 * text list.
	 */
	private Bitmap bigBitMap;

	private String bigText;

	/**
	 * Lines for the inbox style; any entry that is not a string is skipped when the notification
	 * is built.
	 */
	private JSONArray textList;
	private String summaryText;

	public String getScheme() {
		return scheme;
	}

	public void setScheme(String scheme) {
		this.scheme = scheme;
	}

	public long getMsgId() {
		return msgId;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getNoticeType() {
		return noticeType;
	}

	public void setNoticeType(int noticeType) {
		this.noticeType = noticeType;
	}

	public String getSoundUri() {
		return soundUri;
	}

	public void setSoundUri(String soundUri) {
		this.soundUri = soundUri;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public String getIntentUri() {
		return intentUri;
	}

	public void setIntentUri(String intentUri) {
		this.intentUri = intentUri;
	}

	public String getWebUri() {
		return webUri;
	}

	public void setWebUri(String webUri) {
		if(webUri != null) {
			if(webUri.startsWith("http://") || webUri.startsWith("https://")) {
				this.webUri = webUri;
			} else {
				this.webUri = "http://"+webUri;
			}
		}
	}

	public String getWebIcon() {
		return webIcon;
	}

	public void setWebIcon(String webIcon) {
		this.webIcon = webIcon;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setBigImg(String bitImg) {
		this.bigImg = bitImg;
	}

	public String getBigImg() {
		return this.bigImg;
	}

	public void setBigBitMap(Bitmap b) {
		this.bigBitMap = b;
	}

	public Bitmap getBigBitMap() {
		return this.bigBitMap;
	}

	public void setBigText(String bigText) {
		this.bigText = bigText;
	}

	public String getBigText() {
		return this.bigText;
	}

	public void setTextList(JSONArray textList) {
		this.textList = textList;
	}

	public JSONArray getTextList() {
		return this.textList;
	}

	public void setSummaryText(String summary) {
		this.summaryText = summary;
	}

	public String getSummaryText() {
		return summaryText;
	}

}
