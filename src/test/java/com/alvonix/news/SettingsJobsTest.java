package com.alvonix.news;

import static com.alvonix.news.account.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import com.alvonix.news.account.AccountManager;
import com.alvonix.news.account.AppRule;
import com.alvonix.news.account.LoginDialog;
import com.valvario.zhuanzhuan.news.R;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings page as the mine tab starts it. Its profile, phone and password items, the update
 * check and logout are run to their end in AccountJobsTest and UpdateJobsTest.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    @Rule public AppRule app = new AppRule();

    @Test
    public void theProtocolAndAboutItemsOpenTheirPages() {
        app.login("13800000001");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("138****0001", ((TextView) settings.findViewById(R.id.current_phone_num)).getText().toString());
        Object[][] items = {{R.id.user_protocal_setting, settings.getString(R.string.user_protocal), true},
                {R.id.user_privacy_setting, settings.getString(R.string.privacy_protocal), true},
                {R.id.user_account_unregister, settings.getString(R.string.user_account_unregister_page), false},
                {R.id.about_us, app.server.url() + "/help/about", true}};
        for (Object[] item : items) {
            settings.findViewById((int) item[0]).performClick();
            Intent web = shadowOf(settings).getNextStartedActivity();
            assertEquals(DisplayWebPageActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(item[1], web.getStringExtra("url"));
            assertEquals(item[2], web.getBooleanExtra("showActionbar", true));
        }
    }

    @Test
    public void clearingTheCacheShowsItsSizeThenEmptiesIt() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1536]);
        }
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView sized = settings.findViewById(R.id.cache_size);
        waitFor(() -> sized.getText().length() > 0);
        assertEquals("1.50KB", sized.getText().toString());

        settings.findViewById(R.id.clear_cache).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> sized.getText().toString().equals("0MB"));
        assertFalse(file.exists());
    }

    @Test
    public void theLockScreenNewsSwitchIsKept() {
        Switch on = Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.choose_screen_lock);
        assertFalse(on.isChecked());
        on.performClick();
        Switch off = Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.choose_screen_lock);
        assertTrue(off.isChecked());
        off.performClick();
        assertFalse(((Switch) Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.choose_screen_lock)).isChecked());
    }

    @Test
    public void aVisitorIsAskedToLogInAndHasNoPasswordOrLogout() {
        AccountManager.getInstance().visitorRegAndLogin();
        waitFor(() -> AccountManager.getInstance().isLogin());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, settings.findViewById(R.id.logout).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.change_password).getVisibility());
        for (int item : new int[] {R.id.complete_information, R.id.binding_phone_num}) {
            settings.findViewById(item).performClick();
            assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
            ShadowDialog.getLatestDialog().dismiss();
        }
        assertEquals(null, shadowOf(settings).getNextStartedActivity());
    }
}
