package com.alvonix.news.account;

import static com.alvonix.news.account.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.alvonix.news.MainActivity;
import com.alvonix.news.SettingActivity;
import com.alvonix.news.fragment.NewsFragment;
import com.alvonix.news.util.PreferenceUtil;
import com.valvario.zhuanzhuan.news.R;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.Users;

/** The account jobs, each from the screen that opens it, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    @Rule public AppRule app = new AppRule();

    @Test
    public void smsLoginThroughTheDialogRefusesASecondCodeTooSoon() {
        Dialog dialog = loginDialog();
        EditText input = dialog.findViewById(R.id.edit_text_verify_code);
        TextView alert = dialog.findViewById(R.id.text_error_alert);
        input.setText("13800000007");
        dialog.findViewById(R.id.text_submit_btn).performClick();
        waitFor(() -> text(R.string.verify_code_already_send).equals(ShadowToast.getTextOfLatestToast()));
        String code = app.server.accounts.smsCodes.get("13800000007");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        dialog.findViewById(R.id.text_count_down).performClick();
        waitFor(() -> alert.getText().toString().equals("验证码已发送，请稍后再试"));
        input.setText(code);
        dialog.findViewById(R.id.text_submit_btn).performClick();
        waitFor(() -> !dialog.isShowing());
        assertEquals(text(R.string.login_success), ShadowToast.getTextOfLatestToast());
        assertEquals(app.server.users.byMobile("13800000007").token, AccountManager.getInstance().getSsoToken());
    }

    @Test
    public void loginFormRefusesABadNumberNoCodeAndWrongCodesUntilANewOneIsNeeded() {
        Dialog dialog = loginDialog();
        EditText input = dialog.findViewById(R.id.edit_text_verify_code);
        TextView alert = dialog.findViewById(R.id.text_error_alert);
        View submit = dialog.findViewById(R.id.text_submit_btn);
        input.setText("1380000");
        submit.performClick();
        assertEquals(text(R.string.input_error_mobile_number), alert.getText().toString());
        input.setText("13800000009");
        submit.performClick();
        waitFor(() -> app.server.accounts.smsCodes.containsKey("13800000009"));
        submit.performClick();
        assertEquals(text(R.string.error_alert_input_code), alert.getText().toString());
        String wrong = app.server.accounts.smsCodes.get("13800000009").equals("000000") ? "111111" : "000000";
        String[] alerts = {String.format(text(R.string.login_verify_code_error), 2),
                String.format(text(R.string.login_verify_code_error), 1), text(R.string.need_resend_verify_code)};
        for (String expected : alerts) {
            input.setText(wrong);
            submit.performClick();
            waitFor(() -> alert.getText().toString().equals(expected));
        }
        assertFalse(AccountManager.getInstance().isLogin());
    }

    @Test
    public void oneKeyLoginWithTheSimNumberFallsBackToTheSmsForm() {
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setLine1Number("12345");
        Dialog refused = loginDialog();
        refused.findViewById(R.id.text_submit_btn).performClick();
        waitFor(() -> refused.findViewById(R.id.edit_text_verify_code).getVisibility() == View.VISIBLE);
        assertEquals(text(R.string.verify_code_text), ((TextView) refused.findViewById(R.id.text_submit_btn)).getText().toString());
        assertFalse(AccountManager.getInstance().isLogin());
        refused.dismiss();

        shadowOf(phone).setLine1Number("+8613800000008");
        Dialog dialog = loginDialog();
        assertEquals("13800000008", ((TextView) dialog.findViewById(R.id.text_default_mobile_number)).getText().toString());
        dialog.findViewById(R.id.text_submit_btn).performClick();
        waitFor(() -> !dialog.isShowing());
        assertTrue(AccountManager.getInstance().isMobileOneKeyLogin());
        assertEquals(app.server.users.byMobile("13800000008").token, AccountManager.getInstance().getSsoToken());
    }

    @Test
    public void visitorLoginAfterTheLoginPromptIsDismissedPastItsLimit() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> PreferenceUtil.getBoolean("can_login_as_visitor", false));
        for (int i = 0; i < 4; i++) {
            LoginDialog.show(main);
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.login_back).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            assertFalse(dialog.isShowing());
        }
        waitFor(() -> AccountManager.getInstance().isLogin());
        assertEquals(0, AccountManager.getInstance().getUser().getUser_level());
        assertTrue(app.server.users.byToken(AccountManager.getInstance().getSsoToken()).visitor);
    }

    @Test
    public void bindAMobileFromSettings() {
        Users.User user = app.login("13800000010");
        Activity page = openFromSettings(R.id.binding_phone_num, BindMobileActivity.class);
        type(page, R.id.edit_text_mobile_number, "13900000010");
        page.findViewById(R.id.edit_text_verify_code).findViewById(R.id.text_addition).performClick();
        waitFor(() -> app.server.accounts.smsCodes.containsKey("13900000010"));
        type(page, R.id.edit_text_verify_code, app.server.accounts.smsCodes.get("13900000010"));
        type(page, R.id.text_password, "secret1");
        page.findViewById(R.id.text_submit_btn).performClick();
        waitFor(page::isFinishing);
        assertEquals(text(R.string.bind_mobile_success), ShadowToast.getTextOfLatestToast());
        assertEquals("13900000010", user.mobile);
        assertEquals("13900000010", AccountManager.getInstance().getUser().getMobile());
    }

    @Test
    public void bindingAMobileOfAnotherAccountShowsTheServersMessage() {
        app.server.users.create("13900000030");
        app.login("13800000030");
        Activity page = openFromSettings(R.id.binding_phone_num, BindMobileActivity.class);
        type(page, R.id.edit_text_mobile_number, "13900000030");
        page.findViewById(R.id.edit_text_verify_code).findViewById(R.id.text_addition).performClick();
        waitFor(() -> app.server.accounts.smsCodes.containsKey("13900000030"));
        type(page, R.id.edit_text_verify_code, app.server.accounts.smsCodes.get("13900000030"));
        type(page, R.id.text_password, "secret1");
        page.findViewById(R.id.text_submit_btn).performClick();
        TextView error = page.findViewById(R.id.text_error_alert);
        waitFor(() -> error.getText().toString().equals("该手机号已绑定其他账号"));
        assertFalse(page.isFinishing());
        assertEquals("13800000030", AccountManager.getInstance().getUser().getMobile());
    }

    @Test
    public void setAPasswordWithAnSmsCode() {
        Users.User user = app.login("13800000011");
        Activity page = openFromSettings(R.id.change_password, ChangePasswordActivity.class);
        page.findViewById(R.id.edit_text_verify_code).findViewById(R.id.text_addition).performClick();
        waitFor(() -> app.server.accounts.smsCodes.containsKey("13800000011"));
        type(page, R.id.edit_text_verify_code, app.server.accounts.smsCodes.get("13800000011"));
        type(page, R.id.text_password, "abc12");
        page.findViewById(R.id.text_submit_btn).performClick();
        assertEquals(text(R.string.change_password_length_limit), ((TextView) page.findViewById(R.id.text_error_alert)).getText().toString());
        type(page, R.id.text_password, "abc123");
        page.findViewById(R.id.text_submit_btn).performClick();
        waitFor(page::isFinishing);
        assertEquals(text(R.string.change_password_success), ShadowToast.getTextOfLatestToast());
        assertEquals("abc123", user.password);
    }

    @Test
    public void editTheProfileFromSettings() throws Exception {
        Users.User user = app.login("13800000012");
        Activity page = openFromSettings(R.id.complete_information, UserInfoActivity.class);
        ((EditText) page.findViewById(R.id.user_nickname)).setText("小明");
        page.findViewById(R.id.user_gender_female).performClick();
        page.findViewById(R.id.user_birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1995, 4, 6);
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        page.findViewById(R.id.text_submit_btn).performClick();
        waitFor(() -> text(R.string.user_info_saved).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("小明", user.nickname);
        assertEquals(2, user.gender);
        assertEquals("1995-05-06", user.birthday);

        page.findViewById(R.id.user_photo).performClick();
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File png = new File(page.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        waitFor(() -> !user.photo.isEmpty());
        waitFor(() -> user.photo.equals(AccountManager.getInstance().getUser().getPicture()));
    }

    @Test
    public void logOutFromSettings() {
        Users.User user = app.login("13800000013");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.logout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(settings::isFinishing);
        assertFalse(AccountManager.getInstance().isLogin());
        assertEquals(null, user.token);
    }

    @Test
    public void anExpiredTokenShowsTheExpiredDialogOnceAndLeadsToLogin() throws Exception {
        Users.User user = app.login("13800000014");
        app.server.users.logout(user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent[] started = new Intent[1];
        waitFor(() -> {
            for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(ExpiredDialog.class.getName())) started[0] = next;
            }
            return started[0] != null;
        });
        assertFalse(AccountManager.getInstance().isLogin());
        // each request with the token reports it: the dialog on top takes the others' starts
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, main.getPackageManager().getActivityInfo(started[0].getComponent(), 0).launchMode);
        Intent expired = started[0];
        ActivityController<ExpiredDialog> controller = Robolectric.buildActivity(ExpiredDialog.class, expired).setup();
        controller.get().findViewById(R.id.concern).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }

    @Test
    public void weChatQqAndWeiboLoginReportAndLeaveTheUserLoggedOut() {
        int[][] cases = {{R.id.image_weixin_login, R.string.wechat_not_install},
                {R.id.image_qq_login, R.string.cancel_authorizing}, {R.id.image_weibo_login, R.string.cancel_authorizing}};
        for (int[] c : cases) {
            Dialog dialog = loginDialog();
            dialog.findViewById(c[0]).performClick();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(ThirdPartyLoginActivity.class.getName(), next.getComponent().getClassName());
            ShadowToast.reset();
            Activity login = Robolectric.buildActivity(ThirdPartyLoginActivity.class, next).setup().get();
            waitFor(login::isFinishing);
            assertEquals(text(c[1]), ShadowToast.getTextOfLatestToast());
            assertFalse(AccountManager.getInstance().isLogin());
        }
    }

    @Test
    public void thePrivacyNoticeShowsOnce() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        newsTabAskedForItsPopup(first.get());
        assertTrue(ShadowDialog.getLatestDialog() instanceof PrivacyDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_confirm_button).performClick();
        first.pause().stop().destroy();
        ShadowDialog.reset();
        newsTabAskedForItsPopup(Robolectric.buildActivity(MainActivity.class).setup().get());
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof PrivacyDialog);
    }

    /** Waits for the news tab to show, then a second more: the tab asks for the next popup then. */
    private static void newsTabAskedForItsPopup(MainActivity main) {
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof NewsFragment && f.getUserVisibleHint() && f.getView() != null) return true;
            }
            return false;
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    private Dialog loginDialog() {
        SettingActivity host = Robolectric.buildActivity(SettingActivity.class).setup().get();
        LoginDialog.show(host);
        return ShadowDialog.getLatestDialog();
    }

    /** The page that a Settings item opens, started with the intent that Settings sends. */
    private static <T extends Activity> T openFromSettings(int item, Class<T> page) {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(item).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(page.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(page, next).setup().get();
    }

    private static void type(Activity page, int field, String value) {
        ((EditText) page.findViewById(field).findViewById(R.id.edit_text_input)).setText(value);
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
