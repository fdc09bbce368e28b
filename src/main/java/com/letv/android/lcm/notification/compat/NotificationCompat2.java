/*
 * Collects notification settings in Builder and turns them into a Notification through one Impl
 * chosen by SDK level when the class loads. Some setters write straight into a Notification held
 * by the Builder, such as time, icon, sound, lights and flags, while others stay on the Builder
 * until build(). Api16Impl passes everything, including actions and a style, to CompatBuilder; the
 * Api14 and Api11 paths pass a narrower set to their builders, and BaseImpl fills the held
 * Notification through setLatestEventInfo. Style and Builder point at each other, and their
 * setters keep that link consistent from either side.
 */
package com.letv.android.lcm.notification.compat;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import java.util.ArrayList;

public class NotificationCompat2 {

	/**
	 * One build strategy per API range; each receives the whole Builder and reads only the fields
	 * it supports.
	 */
	static interface Impl {
		Notification build(Builder b);
	}

	static class BaseImpl implements Impl {
		public Notification build(final Builder b) {
			// The Builder's own Notification is returned here, so later calls to setters that
			// write into it also change the returned object.
			Notification notification = b.notification;
			notification.setLatestEventInfo(b.context, b.contentTitle, b.contentText, b.contentIntent);
			// This path has no priority field, so any value above PRIORITY_DEFAULT, such as
			// PRIORITY_HIGH, is folded into FLAG_HIGH_PRIORITY; lower values leave flags
			// unchanged.
			if (b.priority > PRIORITY_DEFAULT) {
				notification.flags |= FLAG_HIGH_PRIORITY;
			}
			return notification;
		}
	}

	static class Api11Impl implements Impl {
		public Notification build(final Builder b) {
			// Actions, style, priority, subText, progress and usesChronometer are not passed here,
			// so they have no effect on this path.
			return HoneycombNotificationBuilder.build(b.context, b.notification, b.contentTitle, b.contentText,
					b.contentInfo, b.tickerView, b.number, b.contentIntent, b.fullScreenIntent, b.largeIcon);
		}
	}

	static class Api14Impl implements Impl {
		public Notification build(final Builder b) {
			// Adds the progress values over the Api11 path, but actions, style, priority, subText
			// and usesChronometer are still not passed.
			return IceCreamSandwichNotificationBuilder.build(b.context, b.notification, b.contentTitle, b.contentText,
					b.contentInfo, b.tickerView, b.number, b.contentIntent, b.fullScreenIntent, b.largeIcon,
					b.progressMax, b.progress, b.progressIndeterminate);
		}
	}

	static class Api16Impl implements Impl {
		public Notification build(final Builder b) {
			CompatBuilder builder = new CompatBuilder(b.context, b.notification, b.contentTitle, b.contentText,
					b.contentInfo, b.tickerView, b.number, b.contentIntent, b.fullScreenIntent, b.largeIcon,
					b.progressMax, b.progress, b.progressIndeterminate, b.usesChronometer, b.priority, b.subText);
			// Actions are added in the order addAction received them.
			for (Action action : b.actions) {
				builder.addAction(action.icon, action.title, action.actionIntent);
			}
			if (b.style != null) {
				// Only the three known style classes are mapped; any other Style subclass is
				// ignored and the plain notification is built.
				if (b.style instanceof BigTextStyle) {
					BigTextStyle s = (BigTextStyle) b.style;
					builder.addBigTextStyle(s.bigContentTitle, s.hasSummaryText, s.summaryText, s.bigText);
				} else if (b.style instanceof InboxStyle) {
					InboxStyle s = (InboxStyle) b.style;
					builder.addInboxStyle(s.bigContentTitle, s.hasSummaryText, s.summaryText, s.lines);
				} else if (b.style instanceof BigPictureStyle) {
					BigPictureStyle s = (BigPictureStyle) b.style;
					builder.addBigPictureStyle(s.bigContentTitle, s.hasSummaryText, s.summaryText, s.bigPicture,
							s.bigLargeIcon, s.hasLargeIcon);
				}
			}
			return builder.build();
		}
	}

	public NotificationCompat2() {
	}

	// Priority values for use with {@link Builder#setPriority}.
	/** Lowest priority. */
	public static final int PRIORITY_MIN  = -2;
	/** Slightly lower priority. */
	public static final int PRIORITY_LOW  = -1;
	/** Default priority. */
	public static final int PRIORITY_DEFAULT = 0;
	/** Slightly raised priority. */
	public static final int PRIORITY_HIGH = 1;
	/** Highest priority. */
	public static final int PRIORITY_MAX  = 2;

	/**
	 * Bit kept in notification.flags by setFullScreenIntent and set by BaseImpl when priority is
	 * above default.
	 */
	public static final int FLAG_HIGH_PRIORITY          = 0x00000080;

	static private Impl sImpl;

	static {
		// Checked from the newest range down, so the first match wins; for example SDK level 15
		// fails the JELLY_BEAN test and gets Api14Impl.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			sImpl = new Api16Impl();
		} else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			sImpl = new Api14Impl();
		} else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			sImpl = new Api11Impl();
		} else {
			sImpl = new BaseImpl();
		}
	}

	public static class BigPictureStyle extends Style {
		Bitmap bigPicture;
		Bitmap bigLargeIcon;
		boolean hasLargeIcon;

		public BigPictureStyle() {
		}

		public BigPictureStyle(Builder builder) {
			setBuilder(builder);
		}

		public BigPictureStyle setBigContentTitle(CharSequence title) {
			bigContentTitle = title;
			return this;
		}

		public BigPictureStyle setSummaryText(CharSequence text) {
			summaryText = text;
			hasSummaryText = true;
			return this;
		}

		public BigPictureStyle bigPicture(Bitmap b) {
			bigPicture = b;
			return this;
		}

		public BigPictureStyle bigLargeIcon(Bitmap b) {
			bigLargeIcon = b;
			// hasLargeIcon lets an explicit null large icon reach CompatBuilder, which skips
			// bigLargeIcon only when this method was never called.
			hasLargeIcon = true;
			return this;
		}
	}

	public static class BigTextStyle extends Style {
		CharSequence bigText;

		public BigTextStyle() {
		}

		public BigTextStyle(Builder builder) {
			setBuilder(builder);
		}

		public BigTextStyle setBigContentTitle(CharSequence title) {
			bigContentTitle = title;
			return this;
		}

		public BigTextStyle setSummaryText(CharSequence text) {
			summaryText = text;
			hasSummaryText = true;
			return this;
		}

		public BigTextStyle bigText(CharSequence text) {
			bigText = text;
			return this;
		}

	}

	public static class InboxStyle extends Style {
		/**
		 * Lines accumulate in call order and are never cleared, so reusing an InboxStyle keeps
		 * earlier lines.
		 */
		ArrayList<CharSequence> lines = new ArrayList<CharSequence>();

		public InboxStyle() {
		}

		public InboxStyle(Builder builder) {
			setBuilder(builder);
		}

		public InboxStyle setBigContentTitle(CharSequence title) {
			bigContentTitle = title;
			return this;
		}

		public InboxStyle setSummaryText(CharSequence text) {
			summaryText = text;
			hasSummaryText = true;
			return this;
		}

		public InboxStyle addLine(CharSequence text) {
			lines.add(text);
			return this;
		}

	}

	public abstract static class Style {
		CharSequence bigContentTitle;
		CharSequence summaryText;
		/**
		 * Records that a summary was set, so a summary set to null is still applied by
		 * CompatBuilder while one never set is skipped.
		 */
		boolean hasSummaryText = false;

		Builder builder;

		/**
		 * setBuilder and Builder.setStyle call each other, and the inequality checks end the
		 * recursion: s.setBuilder(b) stores b and calls b.setStyle(s), which stores s and calls
		 * s.setBuilder(b), which now finds b already set and returns. Passing null unlinks only
		 * this side.
		 */
		public void setBuilder(Builder builder) {
			if (this.builder != builder) {
				this.builder = builder;
				if (this.builder != null) {
					this.builder.setStyle(this);
				}
			}
		}

		/**
		 * Returns null when no Builder is attached; otherwise builds through the attached Builder
		 * and its chosen Impl.
		 */
		public Notification build() {
			Notification notification = null;
			if (builder != null) {
				notification = builder.build();
			}
			return notification;
		}
	}

	public static class Action {
		public int icon;
		public CharSequence title;
		public PendingIntent actionIntent;

		public Action(int icon, CharSequence title, PendingIntent actionIntent) {
			this.icon = icon;
			this.title = title;
			this.actionIntent = actionIntent;
		}
	}

	public static class Builder {
		Context context;
		/**
		 * Legacy Notification that the direct setters write into; the Impl reads it at build time.
		 */
		Notification notification;
		RemoteViews tickerView;
		CharSequence contentInfo;
		CharSequence subText;
		CharSequence contentText;
		CharSequence contentTitle;
		PendingIntent fullScreenIntent;
		PendingIntent contentIntent;
		Bitmap largeIcon;
		int number;
		int priority;
		int progressMax;
		int progress;

		boolean progressIndeterminate;
		boolean usesChronometer;
		ArrayList<Action> actions = new ArrayList<Action>();
		Style style;

		/**
		 * Starts with the current time, the default audio stream and PRIORITY_DEFAULT, so a
		 * build() with no other setters still has a timestamp.
		 */
		public Builder(Context context) {
			this.context = context;
			notification = new Notification();
			notification.when = System.currentTimeMillis();
			notification.audioStreamType = Notification.STREAM_DEFAULT;
			priority = PRIORITY_DEFAULT;
		}

		public Builder setWhen(long when) {
			notification.when = when;
			return this;
		}

		public Builder setUsesChronometer(boolean b) {
			usesChronometer = b;
			return this;
		}

		public Builder setSmallIcon(int icon) {
			notification.icon = icon;
			return this;
		}

		public Builder setSmallIcon(int icon, int iconLevel) {
			notification.icon = icon;
			notification.iconLevel = iconLevel;
			return this;
		}

		public Builder setContentTitle(CharSequence title) {
			contentTitle = title;
			return this;
		}

		public Builder setContentText(CharSequence text) {
			contentText = text;
			return this;
		}

		public Builder setSubText(CharSequence text) {
			subText = text;
			return this;
		}

		public Builder setNumber(int number) {
			this.number = number;
			return this;
		}

		public Builder setContentInfo(CharSequence info) {
			contentInfo = info;
			return this;
		}

		public Builder setProgress(int max, int progress, boolean indeterminate) {
			progressMax = max;
			this.progress = progress;
			progressIndeterminate = indeterminate;
			return this;
		}

		public Builder setContent(RemoteViews views) {
			notification.contentView = views;
			return this;
		}

		public Builder setContentIntent(PendingIntent intent) {
			contentIntent = intent;
			return this;
		}

		public Builder setDeleteIntent(PendingIntent intent) {
			notification.deleteIntent = intent;
			return this;
		}

		/**
		 * highPriority is stored as FLAG_HIGH_PRIORITY in notification.flags rather than in a
		 * field, which is how CompatBuilder recovers it.
		 */
		public Builder setFullScreenIntent(PendingIntent intent, boolean highPriority) {
			fullScreenIntent = intent;
			setFlag(FLAG_HIGH_PRIORITY, highPriority);
			return this;
		}

		public Builder setTicker(CharSequence tickerText) {
			notification.tickerText = tickerText;
			return this;
		}

		public Builder setTicker(CharSequence tickerText, RemoteViews views) {
			notification.tickerText = tickerText;
			tickerView = views;
			return this;
		}

		public Builder setLargeIcon(Bitmap icon) {
			largeIcon = icon;
			return this;
		}

		public Builder setSound(Uri sound) {
			notification.sound = sound;
			notification.audioStreamType = Notification.STREAM_DEFAULT;
			return this;
		}

		public Builder setSound(Uri sound, int streamType) {
			notification.sound = sound;
			notification.audioStreamType = streamType;
			return this;
		}

		public Builder setVibrate(long[] pattern) {
			notification.vibrate = pattern;
			return this;
		}

		public Builder setLights(int argb, int onMs, int offMs) {
			notification.ledARGB = argb;
			notification.ledOnMS = onMs;
			notification.ledOffMS = offMs;
			// Lights show only if both durations are non-zero; setLights(argb, 300, 0) clears
			// FLAG_SHOW_LIGHTS while keeping every other flag.
			boolean showLights = notification.ledOnMS != 0 && notification.ledOffMS != 0;
			notification.flags = (notification.flags & ~Notification.FLAG_SHOW_LIGHTS)
					| (showLights ? Notification.FLAG_SHOW_LIGHTS : 0);
			return this;
		}

		public Builder setOngoing(boolean ongoing) {
			setFlag(Notification.FLAG_ONGOING_EVENT, ongoing);
			return this;
		}

		public Builder setOnlyAlertOnce(boolean onlyAlertOnce) {
			setFlag(Notification.FLAG_ONLY_ALERT_ONCE, onlyAlertOnce);
			return this;
		}

		public Builder setAutoCancel(boolean autoCancel) {
			setFlag(Notification.FLAG_AUTO_CANCEL, autoCancel);
			return this;
		}

		public Builder setDefaults(int defaults) {
			notification.defaults = defaults;
			// DEFAULT_LIGHTS only ever sets FLAG_SHOW_LIGHTS; a later setDefaults without it
			// leaves the flag on.
			if ((notification.defaults & Notification.DEFAULT_LIGHTS) != 0) {
				notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			}
			return this;
		}

		/**
		 * Sets or clears just the mask bits, leaving the rest of notification.flags intact.
		 */
		private void setFlag(int mask, boolean value) {
			if (value) {
				notification.flags |= mask;
			} else {
				notification.flags &= ~mask;
			}
		}

		public Builder setPriority(int pri) {
			priority = pri;
			return this;
		}

		public Builder addAction(int icon, CharSequence title, PendingIntent intent) {
			actions.add(new Action(icon, title, intent));
			return this;
		}

		public Builder setStyle(Style style) {
			// Same guard as Style.setBuilder; a style already attached to another Builder is moved
			// here, but that other Builder keeps its own style reference.
			if (this.style != style) {
				this.style = style;
				if (this.style != null) {
					this.style.setBuilder(this);
				}
			}
			return this;
		}

		@Deprecated
		public Notification getNotification() {
			return sImpl.build(this);
		}

		/**
		 * Each call runs the chosen Impl again over the current settings.
		 */
		public Notification build() {
			return sImpl.build(this);
		}
	}

}
