/*
 * Invite share sheet built on share_layout: it hides Weibo, shows face-to-face, and reads a "type"
 * extra that defaults to "1". Each platform button calls ShareContentHelper.doShareWithContent
 * with that type and a target code: WeChat "1", Moments "2", QQ "3", QZone "4", copy "5". QQ and
 * QZone keep the sheet open for results routed through onActivityResult to Tencent with
 * ShareManager's listeners, while the other targets finish at once. Face-to-face opens
 * DisplayWebPageActivity at the invite URL from RequestConstants and closes the sheet.
 */
package com.alvonix.news.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.DisplayWebPageActivity;
import com.alvonix.news.request.RequestConstants;
import com.tencent.tauth.Tencent;

import java.lang.ref.WeakReference;

public class ShareToInviteActivity extends Activity implements View.OnClickListener {
    private static String TAG = ShareToInviteActivity.class.getSimpleName();
    /**
     * Passed to ShareContentHelper on each share; during onClick the activity is alive, so get()
     * returns it.
     */
    private WeakReference<Activity> activityRef;

    //微信 圈子 qq空间   QQ 复制链接
    private LinearLayout qqButton;
    private LinearLayout copyButton;
    private LinearLayout weiboButton;
    private LinearLayout qqzoneButton;
    private LinearLayout wechatFriendButton;
    private LinearLayout wechatCircleButton;
    private LinearLayout faceToFaceButton;
    private TextView cancelButton;
    private RelativeLayout shareRoot;

    //分享类型
    private String shareType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_layout);

        this.activityRef = new WeakReference<Activity>(this);

        qqButton = findViewById(R.id.qq);
        copyButton = findViewById(R.id.copy);
        weiboButton = findViewById(R.id.weibo);
        qqzoneButton = findViewById(R.id.qqzone);
        wechatFriendButton = findViewById(R.id.wechat_friend);
        wechatCircleButton = findViewById(R.id.wechat_circle);
        faceToFaceButton = findViewById(R.id.face_to_face);
        cancelButton = findViewById(R.id.cancel);
        shareRoot = findViewById(R.id.share_root);

        qqButton.setOnClickListener(ShareToInviteActivity.this);
        copyButton.setOnClickListener(ShareToInviteActivity.this);
        qqzoneButton.setOnClickListener(ShareToInviteActivity.this);
        weiboButton.setOnClickListener(ShareToInviteActivity.this);
        wechatFriendButton.setOnClickListener(ShareToInviteActivity.this);
        wechatCircleButton.setOnClickListener(ShareToInviteActivity.this);
        cancelButton.setOnClickListener(ShareToInviteActivity.this);
        shareRoot.setOnClickListener(ShareToInviteActivity.this);
        faceToFaceButton.setOnClickListener(ShareToInviteActivity.this);
        // share_layout is shared with ShareActivity; here face-to-face is made visible and Weibo
        // removed, so the invite sheet offers no Weibo share.
        faceToFaceButton.setVisibility(View.VISIBLE);
        weiboButton.setVisibility(View.GONE);

        Intent intent = getIntent();
        shareType = intent.getStringExtra("type");
        // getStringExtra gives null for a missing extra; the default keeps the type non-null, e.g.
        // with no extra a WeChat tap sends type "1", target "1".
        if (shareType == null) {
            shareType = "1";
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // QQ and QZone leave the sheet open for their results, which come back through
            // onActivityResult; the share listener finishes it then.
            case R.id.qq:
                ShareContentHelper.doShareWithContent(activityRef.get(), shareType, "3");
                break;
            case R.id.qqzone:
                ShareContentHelper.doShareWithContent(activityRef.get(), shareType, "4");
                break;
            case R.id.wechat_friend:
                ShareContentHelper.doShareWithContent(activityRef.get(), shareType, "1");
                finish();
                break;
            case R.id.wechat_circle:
                ShareContentHelper.doShareWithContent(activityRef.get(), shareType, "2");
                finish();
                break;
            case R.id.copy:
                // Copy goes through the helper with target "5" rather than through
                // ShareManager.copy as in ShareActivity.
                ShareContentHelper.doShareWithContent(activityRef.get(), shareType, "5");
                finish();
                break;
            case R.id.cancel:
                finish();
                break;
            case R.id.share_root:
                finish();
                break;
            case R.id.face_to_face:
                faceShare();
                break;
        }
    }

    public void faceShare(){
        // Finishing right after startActivity means back from the web page skips this sheet.
        Intent intent = new Intent(ShareToInviteActivity.this, DisplayWebPageActivity.class);
        intent.putExtra("url", RequestConstants.buildFace2FaceInviteUrl());
        startActivity(intent);
        finish();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10103: QQ share request
        if (requestCode == 10103) {
            Log.i(TAG, "Tencent.onActivityResultData.REQUEST_QQ_SHARE");
            Tencent.onActivityResultData(requestCode, resultCode, data, ShareManager.getInstance().getShareQQListener());
        }

        // 10104: QZone share request
        if (requestCode == 10104) {
            Log.i(TAG, "Tencent.onActivityResultData.REQUEST_QZONE_SHARE");
            Tencent.onActivityResultData(requestCode, resultCode, data, ShareManager.getInstance().getShareQZoneListener());
        }
    }
}
