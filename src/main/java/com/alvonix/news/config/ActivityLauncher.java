/*
 * Starts activities from an Intent whose extras carry a non-empty "type" string, doing nothing
 * when the Intent is null or the type is empty. launchPushActivity builds an ACTION_VIEW deep-link
 * Intent limited to one fixed package: an exact "EVENT" picks one URI, and any other type picks
 * another. It copies the extras, posts a PushLaunchEvent on the default EventBus, and starts the
 * activity. launchMainActivity copies the extras into an explicit MainActivity Intent. A lazily
 * created singleton holds a flag that callers set and read.
 */
package com.alvonix.news.config;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alvonix.news.MainActivity;
import com.alvonix.news.event.PushLaunchEvent;

import org.greenrobot.eventbus.EventBus;

public class ActivityLauncher {
    /**
     * Plain field with no synchronization; it stays false until setMainActivityCreated stores a
     * value.
     */
    private boolean mainActivityCreated;

    private ActivityLauncher() {
    }

    /**
     * INSTANCE is built when Holder is first initialized, on the first getInstance call; JVM class
     * initialization creates it once even across threads.
     */
    private static class Holder {
        private static final ActivityLauncher INSTANCE = new ActivityLauncher();
    }

    public static ActivityLauncher getInstance() {
        return Holder.INSTANCE;
    }

    public boolean isMainActivityCreated() {
        return mainActivityCreated;
    }

    public void setMainActivityCreated(boolean mainActivityCreated) {
        this.mainActivityCreated = mainActivityCreated;
    }

    public static void launchPushActivity(Context context, Intent extraIntent) {
        String url = "";

        Intent intent = null;
        if (extraIntent != null) {
            String type = extraIntent.getStringExtra("type");

            if (!TextUtils.isEmpty(type)) {
                // The match is exact and case-sensitive, so "event" or "NEWS" both take the
                // default branch.
                switch (type) {
                    case "EVENT":
                        url = "teauinews://news/displayH5";
                        intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        break;
                    default:
                        url = "teauinews://news/detail";
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        break;
                }
                // Resolution is limited to that package, so if it has no matching activity,
                // startActivity throws ActivityNotFoundException.
                intent.setPackage("com.valvario.zhuanzhuan.news");
                intent.putExtras(extraIntent);

                // The event is posted before startActivity, so subscribers receive it even if
                // starting the activity then throws.
                EventBus.getDefault().post(new PushLaunchEvent());
                context.startActivity(intent);
            }
        }
    }

    public static void launchMainActivity(Context context, Intent extraIntent) {
        if (extraIntent != null && !TextUtils.isEmpty(extraIntent.getStringExtra("type"))) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtras(extraIntent);
            context.startActivity(intent);
        }
    }

}
