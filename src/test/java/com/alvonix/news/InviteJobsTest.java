package com.alvonix.news;

import static com.alvonix.news.account.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import com.alvonix.news.account.AppRule;
import com.alvonix.news.divider.AwakenDialog;
import com.alvonix.news.guide.InvitationCodeActivity;
import com.alvonix.news.view.InviteCodeDialog;
import com.valvario.zhuanzhuan.news.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.Users;

@RunWith(RobolectricTestRunner.class)
public class InviteJobsTest {
    @Rule public AppRule app = new AppRule();

    /** A friend who entered the code of inviter, with coins earned (none: inactive). */
    private Users.User invitee(Users.User inviter, String mobile, int coins) {
        Users.User p = app.server.users.create(mobile);
        p.inviter = inviter.inviteCode;
        app.server.tasks.credit(p, "read_news", "阅读奖励", coins);
        return p;
    }

    private InvitationActivity invitePage() {
        InvitationActivity a = Robolectric.buildActivity(InvitationActivity.class).setup().get();
        waitFor(() -> ((TextView) a.findViewById(R.id.my_invite_code)).length() > 0);
        return a;
    }

    /** The screen that a tap on id of the invite page opens. */
    private static <T extends Activity> T open(Activity from, int id, Class<T> type) {
        from.findViewById(id).performClick();
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void invitePageShowsCodeCountsAndBanner() {
        Users.User u = app.login("13800000041");
        invitee(u, "13900000041", 1000);
        InvitationActivity a = invitePage();
        assertEquals("我的邀请码：" + u.inviteCode + "（点击复制）", text(a, R.id.my_invite_code));
        assertEquals("1人", text(a, R.id.invite_num_text));
        assertEquals("200金币", text(a, R.id.invite_income_text));
        waitFor(() -> a.findViewById(R.id.invite_banner_layout).getVisibility() == View.VISIBLE);
        WebView rules = (WebView) ((ViewGroup) a.findViewById(R.id.webview_container)).getChildAt(0);
        assertEquals(app.server.url() + "/help/inviteRule", shadowOf(rules).getLastLoadedUrl());
    }

    @Test
    public void eachInviteeListShowsItsInviteesAndPages() {
        Users.User u = app.login("13800000042");
        for (int i = 0; i < 25; i++) invitee(u, String.format("139000%05d", i), 100);
        InvitationActivity page = invitePage();
        for (Class<? extends InviteeInfoBaseActivity> list : java.util.Arrays.asList(
                InviteeTotalInfoActivity.class, InviteeDetailInfoActivity.class)) {
            InviteeInfoBaseActivity a = open(page, list == InviteeTotalInfoActivity.class ? R.id.invite_num : R.id.invite_income, list);
            RecyclerView rows = a.findViewById(R.id.invitee_list);
            waitFor(() -> rows.getAdapter().getItemCount() == 21 && rows.getChildCount() > 1);
            assertTrue(((TextView) rows.getChildAt(0).findViewById(R.id.invitee_tel)).getText().toString().startsWith("好友139****"));
            rows.smoothScrollToPosition(20);
            waitFor(() -> rows.getAdapter().getItemCount() == 26);
        }
    }

    @Test
    public void inviterCodeIsAcceptedOnceAndAWrongOrOwnCodeRefused() {
        Users.User inviter = app.server.users.create("13900000043");
        Users.User u = app.login("13800000043");
        InvitationCodeActivity a = Robolectric.buildActivity(InvitationCodeActivity.class).setup().get();
        EditText code = a.findViewById(R.id.invite_code_text);
        for (String wrong : new String[] {"NOSUCH", u.inviteCode}) {
            code.setText(wrong);
            a.findViewById(R.id.submit_invite_code).performClick();
            waitFor(() -> "邀请码无效".equals(ShadowToast.getTextOfLatestToast()));
            ShadowToast.reset();
        }
        code.setText(inviter.inviteCode);
        a.findViewById(R.id.submit_invite_code).performClick();
        waitFor(a::isFinishing);
        assertEquals(a.getString(R.string.invite_code_submit_success), ShadowToast.getTextOfLatestToast());
        assertEquals(inviter.inviteCode, u.inviter);

        InvitationCodeActivity again = Robolectric.buildActivity(InvitationCodeActivity.class).setup().get();
        ((EditText) again.findViewById(R.id.invite_code_text)).setText(inviter.inviteCode);
        again.findViewById(R.id.submit_invite_code).performClick();
        waitFor(() -> "已填写过邀请码".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void invitePageTakesAnInviterCode() {
        Users.User inviter = app.server.users.create("13900000044");
        Users.User u = app.login("13800000044");
        InvitationActivity a = invitePage();
        assertEquals(View.GONE, a.findViewById(R.id.invite_now_long).getVisibility());
        a.findViewById(R.id.fill_invitation_code).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof InviteCodeDialog);
        ((EditText) dialog.findViewById(R.id.invite_code_text)).setText(inviter.inviteCode);
        dialog.findViewById(R.id.submit_invite_code).performClick();
        waitFor(() -> a.findViewById(R.id.invite_now_long).getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.invite_code_submit_success), ShadowToast.getTextOfLatestToast());
        assertEquals(inviter.inviteCode, u.inviter);
    }

    @Test
    public void wakingAnInactiveInviteeOpensTheShareSheet() {
        Users.User u = app.login("13800000045");
        invitee(u, "13900000045", 0);
        invitee(u, "13900000046", 100);
        InviteeAwakenInfoActivity a = open(invitePage(), R.id.invite_awaken, InviteeAwakenInfoActivity.class);
        RecyclerView rows = a.findViewById(R.id.invitee_list);
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals("好友139****0045", ((TextView) rows.getChildAt(0).findViewById(R.id.invitee_tel)).getText().toString());
        rows.getChildAt(0).findViewById(R.id.awaken_button).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof AwakenDialog && sheet.isShowing());
        sheet.findViewById(R.id.awaken_share_weixin).performClick();
        assertEquals(a.getString(R.string.wechat_not_install), ShadowToast.getTextOfLatestToast());
    }
}
