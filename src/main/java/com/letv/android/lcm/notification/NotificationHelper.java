/*
 * Turns a JSON push payload into a NotificationInfo and posts it as a system notification.
 * sendNotification drives the steps in order: buildIcon picks the large and small icons,
 * buildProperties maps the notice type to builder defaults, and buildContentIntent wraps a click
 * broadcast. One expanded style is then chosen before build. After building, the status-bar icon
 * is written into the Notification by reflection. Notifications are keyed by the message id cast
 * to int, and cancel removes them by that same key.
 */
package com.letv.android.lcm.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.letv.android.lcm.common.PushLog;
import com.letv.android.lcm.notification.compat.NotificationCompat2;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationHelper {

	private static NotificationHelper instance = null;

	/**
	 * Static state that each buildIcon call overwrites, from the app's resources or its launcher
	 * icon, just before handing it to setSmallIcon.
	 */
	private static int smallIconId;

	private static final String smallIconName = "ic_lepush_small_notification";

	private static final String statusIconName = "ic_lepush_statusbar_notification";

	/**
	 * The context argument is not stored.
	 */
	private NotificationHelper(Context context) {
	}

	public synchronized static NotificationHelper getInstance(Context context) {
		if (instance == null) {
			instance = new NotificationHelper(context);
		}
		return instance;
	}

	/**
	 * Missing keys become "" or 0 through the opt getters, and textlist becomes null if it is
	 * absent or not an array. On malformed JSON the error is logged and a NotificationInfo with
	 * default fields is returned (msgId 0, strings null), because msgId is set only after parsing
	 * succeeds.
	 */
	public NotificationInfo parseNotifationInfo(long msgId, String content) {
		NotificationInfo infor = new NotificationInfo();
		try {
			JSONObject info = new JSONObject(content);
			if (info != null) {
				infor.setMsgId(msgId);
				infor.setTitle(info.optString("title"));
				infor.setDesc(info.optString("desc"));
				infor.setNoticeType(info.optInt("type"));
				infor.setSoundUri(info.optString("sound_uri"));
				infor.setAction(info.optInt("action"));
				infor.setIntentUri(info.optString("intent_uri"));
				infor.setWebUri(info.optString("web_uri"));
				infor.setWebIcon(info.optString("icon_uri"));
				infor.setScheme(info.optString("scheme_uri"));
				infor.setBigImg(info.optString("bigimg"));
				infor.setBigText(info.optString("bigtext"));
				infor.setSummaryText(info.optString("summary"));
				infor.setTextList(info.optJSONArray("textlist"));

			}
		} catch (JSONException e) {
			PushLog.e(e);
		}
		return infor;
	}

	/**
	 * notifyInfo must be non-null, since buildIcon dereferences it before buildContentIntent's own
	 * null check. The order matters: setSound after buildProperties lets an explicit sound sit
	 * alongside the chosen defaults.
	 */
	public static void sendNotification(Context context, NotificationInfo notifyInfo) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat2.Builder builder = new NotificationCompat2.Builder(context);

		buildIcon(context, builder, notifyInfo);
		buildProperties(notifyInfo, builder);

		// Only a null URI is skipped; an empty string from parsing still reaches Uri.parse.
		if (notifyInfo.getSoundUri() != null) {
			builder.setSound(Uri.parse(notifyInfo.getSoundUri()));
		}

		buildContentIntent(context, notifyInfo, builder);

		builder.setTicker(notifyInfo.getTitle());
		builder.setContentTitle(notifyInfo.getTitle());

		// Falls back to the title when the description is null or empty, so the second line is
		// blank only if the title is too.
		if (notifyInfo.getDesc() != null && !notifyInfo.getDesc().equals("")) {
			builder.setContentText(notifyInfo.getDesc());
		} else {
			builder.setContentText(notifyInfo.getTitle());
		}

		// Only one expanded style is applied, in priority order: a set big bitmap, then non-empty
		// big text, then a non-empty text list.
		if (notifyInfo.getBigBitMap() != null) {
			NotificationCompat2.BigPictureStyle bigPictureStyle = new NotificationCompat2.BigPictureStyle();
			bigPictureStyle.bigPicture(notifyInfo.getBigBitMap());
			builder.setStyle(bigPictureStyle);
		} else if (!TextUtils.isEmpty(notifyInfo.getBigText())) {
			NotificationCompat2.BigTextStyle bigTextStyle = new NotificationCompat2.BigTextStyle();
			bigTextStyle.bigText(notifyInfo.getBigText());
			builder.setStyle(bigTextStyle);
		} else if (notifyInfo.getTextList() != null && notifyInfo.getTextList().length() > 0) {
			NotificationCompat2.InboxStyle inboxStyle = new NotificationCompat2.InboxStyle();
			JSONArray textLines = notifyInfo.getTextList();
			for (int i = 0; i < textLines.length(); i++) {
				try {
					// A non-string entry throws ClassCastException, which is caught so only that
					// line is dropped and the rest are still added.
					String line = (String) textLines.get(i);
					inboxStyle.addLine(line);
				} catch (Exception e) {
					PushLog.e(e);
				}
			}
			String summaryText = notifyInfo.getSummaryText();
			if (!TextUtils.isEmpty(summaryText)) {
				inboxStyle.setSummaryText(summaryText);
			}
			builder.setStyle(inboxStyle);
		}

		builder.setWhen(System.currentTimeMillis());
		builder.setAutoCancel(true);

		Notification notification = builder.build();

		// getIdentifier returns 0 when the app ships no drawable with this name, and the app's
		// launcher icon resource is then used instead.
		int notificationIcon = context.getResources().getIdentifier(statusIconName, "drawable", context.getPackageName());
		if (notificationIcon == 0) {
			try {
				ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
				notificationIcon = info.icon;
			} catch (NameNotFoundException e) {
				PushLog.e(e);
			}
		}
		// The result only reaches the log; a false return still posts the notification with the
		// builder's icons.
		boolean result = setNotificationIcon(notification, notificationIcon);
		PushLog.i("setNotificationIcon: " + result);

		// The message id is cast to int to serve as the notification id, so a later message with
		// the same id replaces this one. A long id outside int range is truncated, e.g. 4294967297
		// becomes 1.
		notificationManager.notify((int) notifyInfo.getMsgId(), notification);
	}

	/**
	 * The large icon is the bitmap already set on the info, otherwise the app icon when it is a
	 * BitmapDrawable; any other drawable type leaves no large icon. The small icon is the
	 * ic_lepush_small_notification drawable if the app has one, otherwise the app's icon resource.
	 */
	public static void buildIcon(Context context, NotificationCompat2.Builder builder, NotificationInfo notificationInfo) {
		Bitmap bitmap = null;
		if (notificationInfo.getBitmap() != null) {
			builder.setLargeIcon(notificationInfo.getBitmap());
		} else {
			try {
				Drawable appIcon = context.getPackageManager().getApplicationIcon(context.getPackageName());
				if (appIcon instanceof BitmapDrawable) {
					bitmap = ((BitmapDrawable) appIcon).getBitmap();
					builder.setLargeIcon(bitmap);
				}
			} catch (NameNotFoundException e) {
				PushLog.e(e);
			}
		}

		smallIconId = context.getResources().getIdentifier(smallIconName, "drawable", context.getPackageName());
		if (smallIconId == 0) {
			try {
				ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
				smallIconId = info.icon;
			} catch (NameNotFoundException e) {
				PushLog.e(e);
			}
		}
		builder.setSmallIcon(smallIconId);

	}

	/**
	 * Each listed type passes its own value as the defaults flags, matching Notification's
	 * DEFAULT_ values. TYPE_ALL (-1) turns on every default, and a combined type keeps its OR'd
	 * bits, e.g. TYPE_SOUND_LIGHTS = 1|4 = 5. Any other value, including 0 for a missing type,
	 * leaves defaults unset.
	 */
	public static void buildProperties(NotificationInfo notificationInfo, NotificationCompat2.Builder builder) {
		switch (notificationInfo.getNoticeType()) {
		case NotificationInfo.TYPE_ALL:
			builder.setDefaults(NotificationInfo.TYPE_ALL);
			break;
		case NotificationInfo.TYPE_SOUND:
			builder.setDefaults(NotificationInfo.TYPE_SOUND);
			break;
		case NotificationInfo.TYPE_VIBRATE:
			builder.setDefaults(NotificationInfo.TYPE_VIBRATE);
			break;
		case NotificationInfo.TYPE_LIGHTS:
			builder.setDefaults(NotificationInfo.TYPE_LIGHTS);
			break;
		case NotificationInfo.TYPE_SOUND_VIBRATE:
			builder.setDefaults(NotificationInfo.TYPE_SOUND_VIBRATE);
			break;
		case NotificationInfo.TYPE_SOUND_LIGHTS:
			builder.setDefaults(NotificationInfo.TYPE_SOUND_LIGHTS);
			break;
		case NotificationInfo.TYPE_VIBRATE_LIGHTS:
			builder.setDefaults(NotificationInfo.TYPE_VIBRATE_LIGHTS);
			break;
		case NotificationInfo.TYPE_SOUND_VIBRATE_LIGHTS:
			builder.setDefaults(NotificationInfo.TYPE_SOUND_VIBRATE_LIGHTS);
			break;
		default:
			break;
		}
	}

	/**
	 * A click sends a broadcast rather than starting an activity. The intent carries the message
	 * id, the package and the action, plus the one URI extra that matches the action when it is
	 * non-empty. The request code is the message id cast to int. Because the action and category
	 * never change, that code alone tells pending intents apart, and FLAG_UPDATE_CURRENT replaces
	 * the extras when the same id is reused.
	 */
	public static void buildContentIntent(Context context, NotificationInfo info, NotificationCompat2.Builder builder) {
		if (info == null) {
			return;
		}

		Intent intent = new Intent("com.stv.stvpush.ACTION_CLICK_NOTIFICATION");
		intent.addCategory("com.stv.stvpush");
		intent.putExtra("msg_id", info.getMsgId());
		intent.putExtra("pkg", context.getPackageName());
		intent.putExtra("action", info.getAction());

		switch (info.getAction()) {
		case NotificationInfo.ACTION_INTENT:
			if (!TextUtils.isEmpty(info.getIntentUri())) {
				intent.putExtra("intent_uri", info.getIntentUri());
			}
			break;
		case NotificationInfo.ACTION_WEB:
			if (!TextUtils.isEmpty(info.getWebUri())) {
				intent.putExtra("web_uri", info.getWebUri());
			}
			break;
		case NotificationInfo.ACTION_SCHEME:
			if (!TextUtils.isEmpty(info.getScheme())) {
				intent.putExtra("scheme_uri", info.getScheme());
			}
			break;
		default:
			break;
		}

		PendingIntent contentIntent = PendingIntent.getBroadcast(context, (int) info.getMsgId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(contentIntent);
	}

	/**
	 * Pass the same int value of the message id that sendNotification used for notify. A null
	 * context is ignored.
	 */
	public static void cancel(Context context, int msgId) {
		if (context != null) {
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(msgId);
		}
	}

	/**
	 * Writes an int field named notificationIcon declared on the Notification's runtime class. If
	 * no such field exists, the NoSuchFieldException falls into the Throwable branch and false is
	 * returned without logging.
	 */
	public static boolean setNotificationIcon(Notification noti, int notificationIcon) {
		try {
			Class<?> cls = noti.getClass();
			Field fld = cls.getDeclaredField("notificationIcon");
			fld.setAccessible(true);
			fld.setInt(noti, notificationIcon);
			return true;
		} catch (IllegalAccessException e) {
			PushLog.e(e);
			return false;
		} catch (IllegalArgumentException e) {
			PushLog.e(e);
			return false;
		} catch (Throwable e) {
			return false;
		}
	}

}
