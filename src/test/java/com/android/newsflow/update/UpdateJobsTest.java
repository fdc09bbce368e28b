package com.android.newsflow.update;

import static com.alvonix.news.account.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import com.alvonix.news.SettingActivity;
import com.alvonix.news.account.AppRule;
import com.android.newsflow.cloudcontrol.ProxyConstants;
import com.letv.shared.widget.StyledDialog;
import com.valvario.zhuanzhuan.news.R;
import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateJobsTest {
    @Rule public AppRule app = new AppRule();

    @Test
    public void checkSaysNewestWhenServerHasNone() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        a.findViewById(R.id.check_version).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("已经是最新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void newReleaseIsOfferedDownloadedAndInstalled() {
        app.server.update.versionCode = 58;
        app.server.update.version = "2.7.3.58";
        Application context = RuntimeEnvironment.getApplication();
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        a.findViewById(R.id.check_version).performClick();
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(context).getNextStartedActivity()) != null);
        assertEquals(UpdateDialog.class.getName(), started[0].getComponent().getClassName());
        Robolectric.buildActivity(UpdateDialog.class, started[0]).setup();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 2.7.3.58", shadowOf(offer).getTitle().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof StyledDialog);
        StyledDialog progress = (StyledDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> (started[0] = shadowOf(context).getNextStartedActivity()) != null);
        assertEquals(100, progress.getProgressBar().getProgress());
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        assertEquals("application/vnd.android.package-archive", started[0].getType());
        assertEquals("content://com.valvario.zhuanzhuan.news.fileprovider/update_apk/news-2.7.3.58.apk",
                started[0].getData().toString());
    }

    @Test
    public void aDownloadedReleaseIsOfferedForInstallAndAFailedCheckSaysSo() throws Exception {
        app.server.update.versionCode = 58;
        app.server.update.version = "2.7.3.58";
        File apk = new File(ProxyConstants.APK_UPDATE_CONFIG.EXTERNAL_DOWNLOAD_CACHE, "news-2.7.3.58.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[]{1});
        Application context = RuntimeEnvironment.getApplication();
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        a.findViewById(R.id.check_version).performClick();
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(context).getNextStartedActivity()) != null);
        Robolectric.buildActivity(UpdateDialog.class, started[0]).setup();
        Button install = ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("立即安装", install.getText().toString());
        install.performClick();
        waitFor(() -> (started[0] = shadowOf(context).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());

        app.server.stop();
        a.findViewById(R.id.check_version).performClick();
        waitFor(() -> a.getString(com.android.newsflowcore.R.string.network_exception).equals(ShadowToast.getTextOfLatestToast()));
    }
}
