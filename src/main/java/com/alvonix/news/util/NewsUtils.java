package com.alvonix.news.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.alvonix.news.BuildConfig;
import com.alvonix.news.DetailActivity;
import com.alvonix.news.DisplayWebPageActivity;
import com.alvonix.news.ShortcutAddSuccessReceiver;
import com.alvonix.news.data.Collect;
import com.alvonix.news.data.History;
import com.android.newsflow.feedback.FeedbackEvent;
import com.android.newsflow.homestream.bean.News;
import com.android.newsflow.util.NetworkUtil;
import com.android.newsflow.util.SystemUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * App-wide helpers: phone makers, dates and numbers, dialogs, the article and web pages, home
 * screen shortcuts.
 */
public class NewsUtils {
    private static final String TAG = "NewsUtils";
    private static final String DAY_PATTERN = "yyyy-MM-dd";

    public static boolean isLeMobile() {
        return makerIs("LeMobile", "Letv", "LeEco");
    }

    public static boolean isHuaweiMobile() {
        return makerIs("HUAWEI", "HONOR");
    }

    public static boolean isXiaolajiaoMobile() {
        return makerIs("XIAOLAJIAO");
    }

    private static boolean makerIs(String... names) {
        for (String name : names) {
            if (name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNetworkConnected(Context context) {
        return context != null && NetworkUtil.isNetWorkConnected(context);
    }

    public static String getAppLocalVersion() {
        return BuildConfig.versionName;
    }

    public static boolean isPddInstalled(Context context) {
        return context != null && SystemUtil.isAppInstalled(context, "com.xunmeng.pinduoduo");
    }

    public static boolean isWeChatInstalled(Context context) {
        return context != null && SystemUtil.isAppInstalled(context, "com.tencent.mm");
    }

    // ---- dates and numbers

    public static String getToday() {
        return new SimpleDateFormat(DAY_PATTERN, Locale.getDefault()).format(new Date());
    }

    public static boolean isToday(String day) {
        return getToday().equals(day);
    }

    /** The time of day of a history or favourite row; the rows are grouped under day headers. */
    public static String displayTime(long millis) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    /** Seconds as "mm:ss", the minutes not capped at 59. */
    public static String formatCountDownTextWithMinute(long seconds) {
        long left = Math.max(0, seconds);
        return String.format(Locale.US, "%02d:%02d", left / 60, left % 60);
    }

    /** "1234567" as "1,234,567"; "" for an empty value, other text as it is. */
    public static String getCommaSplitNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        try {
            return new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(new BigDecimal(number.trim()));
        } catch (NumberFormatException e) {
            return number;
        }
    }

    /** value / divisor with two decimals, e.g. coins as yuan. */
    public static String getNumberWithTwoDecimal(long value, float divisor) {
        return String.format(Locale.US, "%.2f", value / divisor);
    }

    /**
     * Cuts a text to {@code length} display units, a Chinese character counting two, and marks the
     * cut with "...".
     */
    public static String subStringCN(String text, int length) {
        if (text == null) {
            return null;
        }
        int units = 0;
        for (int i = 0; i < text.length(); i++) {
            units += text.charAt(i) > 0x7F ? 2 : 1;
            if (units > length) {
                return text.substring(0, i) + "...";
            }
        }
        return text;
    }

    public static List<History> combineHistoryData(List<History> histories) {
        List<History> rows = new ArrayList<>();
        String day = null;
        for (History history : histories) {
            String label = dayLabel(history.getVisit_time());
            if (!label.equals(day)) {
                rows.add(new History(label));
                day = label;
            }
            rows.add(history);
        }
        return rows;
    }

    public static List<Collect> combineCollectData(List<Collect> collects) {
        List<Collect> rows = new ArrayList<>();
        String day = null;
        for (Collect collect : collects) {
            String label = dayLabel(collect.getCollect_time());
            if (!label.equals(day)) {
                rows.add(new Collect(label));
                day = label;
            }
            rows.add(collect);
        }
        return rows;
    }

    /** "今天", "昨天" or the date. */
    private static String dayLabel(long millis) {
        String day = new SimpleDateFormat(DAY_PATTERN, Locale.getDefault()).format(new Date(millis));
        if (day.equals(getToday())) {
            return "今天";
        }
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (day.equals(new SimpleDateFormat(DAY_PATTERN, Locale.getDefault()).format(yesterday.getTime()))) {
            return "昨天";
        }
        return day;
    }

    // ---- screen and images

    public static float getScreenWidthDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels / metrics.density;
    }

    /** The screen height in dp. */
    public static float getHeight(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return metrics.heightPixels / metrics.density;
    }

    /** Lays a view out at the given size and draws it into a bitmap. */
    public static Bitmap layoutToImage(ViewGroup view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static byte[] bitmapToByteArray(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    public static String readAssetsTxt(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "readAssetsTxt " + fileName, e);
            return "";
        }
    }

    // ---- dialogs

    public static void createDialog(Context context, int message, int negative, int positive,
                                    DialogInterface.OnClickListener positiveListener) {
        createDialog(context, message, negative, positive, null, positiveListener);
    }

    public static void createDialog(Context context, int message, int negative, int positive,
                                    DialogInterface.OnClickListener negativeListener,
                                    DialogInterface.OnClickListener positiveListener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton(negative, negativeListener)
                .setPositiveButton(positive, positiveListener)
                .show();
    }

    public static void createDialog(Context context, int title, String message, int negative, int positive,
                                    DialogInterface.OnClickListener positiveListener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(negative, null)
                .setPositiveButton(positive, positiveListener)
                .show();
    }

    // ---- pages

    /** Opens a feed item; "homeNewsList" lets the article page pay the home-list reading reward. */
    public static void startDetailActivity(Context context, News news, FeedbackEvent event) {
        String image = news.imageList != null && news.imageList.size() > 0 ? news.imageList.get(0) : "";
        Intent intent = detailIntent(context, news.title, news.source, news.articleUrl, news.from_where,
                image, news.isAdvertisement, news.videoHomeStream);
        intent.putExtra("from", "homeNewsList");
        intent.putExtra("feedback", event);
        start(context, intent);
    }

    public static void startDetailActivity(Context context, String title, String source, String url,
                                           String channel, String image, boolean isAdvertisement,
                                           boolean isVideo) {
        start(context, detailIntent(context, title, source, url, channel, image, isAdvertisement, isVideo));
    }

    private static Intent detailIntent(Context context, String title, String source, String url,
                                       String channel, String image, boolean isAdvertisement,
                                       boolean isVideo) {
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("source", source);
        intent.putExtra("uri", url);
        intent.putExtra("channel", channel);
        intent.putExtra("image", image);
        intent.putExtra("isAdvertisement", isAdvertisement);
        intent.putExtra("isVideo", isVideo);
        return intent;
    }

    public static void startWebActivity(Context context, String url) {
        startWebActivity(context, url, true);
    }

    /**
     * Web addresses open in DisplayWebPageActivity; the app's own links (teauinews://) and other
     * schemes go to whatever screen handles them.
     */
    public static void startWebActivity(Context context, String url, boolean showActionbar) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            intent = new Intent(context, DisplayWebPageActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("showActionbar", showActionbar);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (url.startsWith("teauinews://")) {
                intent.setPackage(context.getPackageName());
            }
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                Log.w(TAG, "no screen for " + url);
                return;
            }
        }
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void gotoPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        start(context, intent);
    }

    // ---- home screen shortcuts

    /**
     * Asks the launcher to pin a shortcut that opens {@code intent}. Once it is added, the
     * launcher's answer reaches ShortcutAddSuccessReceiver with the intent's "shortcut" extra and
     * {@code special}.
     */
    public static void createShortCutCompat(Context context, Intent intent, String id, String label,
                                            int iconRes, boolean special) {
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            Log.w(TAG, "pinned shortcuts not supported");
            return;
        }
        Intent launch = new Intent(intent);
        if (launch.getAction() == null) {
            launch.setAction(Intent.ACTION_VIEW);
        }
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, id)
                .setShortLabel(label)
                .setIcon(IconCompat.createWithResource(context, iconRes))
                .setIntent(launch)
                .build();
        Intent added = new Intent(context, ShortcutAddSuccessReceiver.class);
        added.putExtra("shortcut", intent.getStringExtra("shortcut"));
        added.putExtra("special", special);
        PendingIntent callback = PendingIntent.getBroadcast(context, id.hashCode(), added,
                PendingIntent.FLAG_UPDATE_CURRENT);
        ShortcutManagerCompat.requestPinShortcut(context, info, callback.getIntentSender());
    }

    /** Whether the launcher shows a shortcut of this app with this label. */
    public static boolean hasShortcut(Context context, String label) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager manager = context.getSystemService(ShortcutManager.class);
            if (manager != null) {
                for (ShortcutInfo info : manager.getPinnedShortcuts()) {
                    if (info.getShortLabel() != null && TextUtils.equals(label, info.getShortLabel().toString())) {
                        return true;
                    }
                }
            }
            return false;
        }
        // Older launchers keep their icons in a table of their own.
        ContentResolver resolver = context.getContentResolver();
        for (String authority : new String[]{"com.android.launcher3.settings", "com.android.launcher2.settings"}) {
            try (Cursor cursor = resolver.query(Uri.parse("content://" + authority + "/favorites?notify=true"),
                    new String[]{"title"}, "title=?", new String[]{label}, null)) {
                if (cursor != null && cursor.getCount() > 0) {
                    return true;
                }
            } catch (RuntimeException e) {
                Log.w(TAG, "hasShortcut " + authority, e);
            }
        }
        return false;
    }
}
