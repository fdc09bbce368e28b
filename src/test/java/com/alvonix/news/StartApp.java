package com.alvonix.news;

import static com.alvonix.news.account.AppRule.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import com.alvonix.news.account.AppRule;
import com.valvario.zhuanzhuan.news.R;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command ({@code mvn -B test -Dtest=StartApp}): the stub server, then the app from its
 * launcher icon through NewsApplication, the splash, the main screen and each of its tabs. Each
 * screen reached is saved as a PNG under the build folder's screens/ (target/screens/), with its
 * texts printed; a popup on it is drawn over it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Rule public AppRule app = new AppRule();
    private File screens;
    private int count;

    @Test
    public void start() throws Exception {
        Properties build = new Properties();
        build.load(StartApp.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties"));
        screens = new File(new File(build.getProperty("android_resource_apk")).getParentFile(), "screens");
        screens.mkdirs();
        Application context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().visible().get();
        save("splash", splash);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity())
                .setup().visible().get();
        ViewGroup strip = main.findViewById(R.id.bottom_strip);
        waitFor(() -> strip.getChildCount() > 0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (i > 0) strip.getChildAt(i).performClick();
            waitFor(() -> StartJobsTest.texts(StartJobsTest.current(main).getView()).size() > 1);
            // the page's pictures and the popups that wait a second
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            save(StartJobsTest.current(main).getFragmentRegID().getFragmentAndLocationTag(), main);
        }
    }

    private void save(String name, Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        int w = screen.getResources().getDisplayMetrics().widthPixels, h = screen.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        List<String> texts = onScreen(root);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!d.isShowing()) continue;
            View popup = d.getWindow().getDecorView();
            WindowManager.LayoutParams size = d.getWindow().getAttributes();
            popup.measure(spec(size.width, w), spec(size.height, h));
            popup.layout(0, 0, popup.getMeasuredWidth(), popup.getMeasuredHeight());
            canvas.drawColor(0x99000000);
            canvas.translate((w - popup.getWidth()) / 2f, (h - popup.getHeight()) / 2f);
            popup.draw(canvas);
            texts.addAll(onScreen(popup));
            d.dismiss();
        }
        File png = new File(screens, String.format("%02d-%s.png", ++count, name));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(png + ": " + String.join(" | ", texts));
    }

    /** A window's size for measuring: its own, the screen's, or as much as its content needs. */
    private static int spec(int size, int screen) {
        return size > 0 ? View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(screen, size == ViewGroup.LayoutParams.MATCH_PARENT
                        ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
    }

    /** The texts of the views that are on the screen, in order. */
    private static List<String> onScreen(View v) {
        List<String> out = new ArrayList<>();
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out.addAll(onScreen(((ViewGroup) v).getChildAt(i)));
        return out;
    }
}
