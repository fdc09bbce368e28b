package com.alvonix.news.share;

import static com.alvonix.news.account.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import com.alvonix.news.account.AppRule;
import com.valvario.zhuanzhuan.news.R;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import javax.imageio.ImageIO;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;
import stubserver.Users;

/**
 * The share sheets, opened with the extras that their callers send: each channel fetches the
 * share document and hands it to WeChat, QQ or QZone, whose answer shows as a toast.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {
    @Rule public AppRule app = new AppRule();

    @Test
    public void inviteSheetSharesToEachChannelAndCopiesTheLink() {
        Users.User user = app.login("13800000020");
        Intent intent = new Intent().putExtra("fromPupil", true);
        share(ShareToInviteActivity.class, intent, R.id.wechat_friend, R.string.wechat_not_install);
        share(ShareToInviteActivity.class, intent, R.id.wechat_circle, R.string.wechat_not_install);
        share(ShareToInviteActivity.class, intent, R.id.qq, R.string.qq_not_install);
        share(ShareToInviteActivity.class, intent, R.id.qqzone, R.string.qq_not_install);
        share(ShareToInviteActivity.class, intent, R.id.copy, R.string.copy_tip);
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clip.getPrimaryClip().getItemAt(0).getText().toString();
        String[] lines = copied.split("\n");
        assertEquals("填我的邀请码" + user.inviteCode + "，注册领红包，看资讯赚金币！", lines[0]);
        assertEquals(app.server.url() + "/share/page?type=1&jump_type=5&invite_code=" + user.inviteCode, lines[1]);
    }

    @Test
    public void incomeSheetStaysOpenForTheQZoneAnswer() {
        app.login("13800000021");
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        Activity sheet = Robolectric.buildActivity(ShareIncomeActivity.class).setup().get();
        sheet.findViewById(R.id.share_income_qqzone).performClick();
        assertFalse(sheet.isFinishing());
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(sheet.getString(com.android.newsflowcore.R.string.share_cancel), ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void weiboShareTapReturnsBeforeItsPictureComes() throws Exception {
        CountDownLatch tapped = new CountDownLatch(1);
        AtomicBoolean servedAfterTap = new AtomicBoolean();
        app.server.route("/pic/weibo.png", r -> {
            servedAfterTap.set(tapped.await(5, TimeUnit.SECONDS));
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", png);
            return new StubServer.Raw("image/png", png.toByteArray());
        });
        Intent intent = new Intent().putExtra("title", "标题").putExtra("articleUrl", app.server.url() + "/article?id=1")
                .putExtra("imageUrl", app.server.url() + "/pic/weibo.png");
        Activity sheet = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        sheet.findViewById(R.id.weibo).performClick();
        tapped.countDown();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(sheet.getString(com.android.newsflowcore.R.string.share_cancel), ShadowToast.getTextOfLatestToast());
        assertTrue(servedAfterTap.get());
    }

    /** Opens the sheet, taps a channel and waits for the channel's answer after the document came. */
    private static void share(Class<? extends Activity> sheet, Intent intent, int channel, int answer) {
        ShadowToast.reset();
        Activity activity = Robolectric.buildActivity(sheet, new Intent(intent)).setup().get();
        activity.findViewById(channel).performClick();
        String expected = RuntimeEnvironment.getApplication().getString(answer);
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }
}
