package com.android.newsflow.update;

import static com.alvonix.news.account.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import com.alvonix.news.SettingActivity;
import com.alvonix.news.account.AppRule;
import com.letv.shared.widget.StyledDialog;
import com.valvario.zhuanzhuan.news.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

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
}
