package com.alvonix.news;

import static com.alvonix.news.account.AppRule.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
        waitFor(() -> strip.getChildCount() == app.server.start.tabs.size());
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (i > 0) strip.getChildAt(i).performClick();
            settle(main);
            save(StartJobsTest.current(main).getFragmentRegID().getFragmentAndLocationTag(), main);
        }
    }

    /** Runs the app until the current page's texts stay the same for a second: its data is in. */
    private static void settle(MainActivity main) throws InterruptedException {
        List<String> before = null, now = new ArrayList<>();
        for (int i = 0; i < 30 && (now.size() < 2 || !now.equals(before)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(500);
            before = now;
            now = StartJobsTest.texts(StartJobsTest.current(main).getView(), false);
        }
    }

    private void save(String name, Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        int w = root.getResources().getDisplayMetrics().widthPixels, h = root.getResources().getDisplayMetrics().heightPixels;
        layOut(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        List<String> texts = StartJobsTest.texts(root, true);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!d.isShowing()) continue;
            View popup = d.getWindow().getDecorView();
            WindowManager.LayoutParams size = d.getWindow().getAttributes();
            layOut(popup, size.width, size.height, w, h);
            canvas.drawColor(0x99000000);
            canvas.translate((w - popup.getWidth()) / 2f, (h - popup.getHeight()) / 2f);
            popup.draw(canvas);
            texts.addAll(StartJobsTest.texts(popup, false));
            d.dismiss();
        }
        File png = new File(screens, String.format("%02d-%s.png", ++count, name));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(png + ": " + String.join(" | ", texts).replace('\n', ' '));
    }

    /** Lays out a window of the given size (its own, the screen's, or what its content needs). */
    private static void layOut(View window, int width, int height, int w, int h) {
        window.measure(spec(width, w), spec(height, h));
        window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
    }

    private static int spec(int size, int screen) {
        return size > 0 ? View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(screen, size == ViewGroup.LayoutParams.MATCH_PARENT
                        ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
    }
}
