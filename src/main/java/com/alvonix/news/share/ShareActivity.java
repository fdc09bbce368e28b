/*
 * Share sheet for one article, opened with title, imageUrl and articleUrl extras that onCreate
 * reads into fields. Each platform button passes those fields to the ShareManager singleton.
 * WeChat, WeChat Moments and copy finish the sheet at once, while QQ, QZone and Weibo keep it
 * open. Their results come back here: Weibo through onNewIntent to ShareManager's Weibo handler
 * and callback, QQ and QZone through onActivityResult to Tencent with ShareManager's listeners.
 * Cancel and a tap on share_root only finish.
 */
package com.alvonix.news.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.valvario.zhuanzhuan.news.R;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public class ShareActivity extends Activity implements View.OnClickListener {
    private static String TAG = ShareActivity.class.getSimpleName();

    //微信 圈子 微博  qq空间 QQ 复制链接
    private String shareTitle;
    private String shareArticleUrl;
    private String shareImageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_layout);

        // One listener serves every button and onClick tells them apart by view id; share_root
        // gets it too, so a tap there closes the sheet like cancel.
        findViewById(R.id.qq).setOnClickListener(ShareActivity.this);
        findViewById(R.id.copy).setOnClickListener(ShareActivity.this);
        findViewById(R.id.qqzone).setOnClickListener(ShareActivity.this);
        findViewById(R.id.weibo).setOnClickListener(ShareActivity.this);
        findViewById(R.id.wechat_friend).setOnClickListener(ShareActivity.this);
        findViewById(R.id.wechat_circle).setOnClickListener(ShareActivity.this);
        findViewById(R.id.cancel).setOnClickListener(ShareActivity.this);
        findViewById(R.id.share_root).setOnClickListener(ShareActivity.this);

        Intent intent = getIntent();
        // A missing extra leaves its field null, and the fields go on to ShareManager unchecked.
        shareTitle = intent.getStringExtra("title");
        shareImageUrl = intent.getStringExtra("imageUrl");
        shareArticleUrl = intent.getStringExtra("articleUrl");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // QQ, QZone and Weibo do not finish here. Their results come back to this activity
            // through onActivityResult and onNewIntent, which need it alive.
            case R.id.qq:
                ShareManager.getInstance().shareToQQ(ShareActivity.this, shareTitle, shareArticleUrl, shareImageUrl);
                break;
            case R.id.qqzone:
                // QZone takes a list of image URLs; it gets one entry, which is null when no
                // imageUrl extra was sent.
                ArrayList<String> imgs = new ArrayList<>();
                imgs.add(shareImageUrl);
                ShareManager.getInstance().shareToQQZone(ShareActivity.this, shareTitle, shareArticleUrl, imgs);
                break;
            case R.id.wechat_friend:
                ShareManager.getInstance().shareToWeChat(ShareActivity.this, shareTitle, shareArticleUrl, shareImageUrl, null);
                finish();
                break;
            case R.id.wechat_circle:
                ShareManager.getInstance().shareToWeChatCircle(ShareActivity.this, shareTitle, shareArticleUrl, shareImageUrl, null);
                finish();
                break;
            case R.id.weibo:
                ShareManager.getInstance().shareToWeiBo(ShareActivity.this, shareTitle, shareArticleUrl, shareImageUrl);
                break;
            case R.id.copy:
                // Copy uses only the article URL; title and image are ignored.
                ShareManager.getInstance().copy(shareArticleUrl);
                finish();
                break;
            case R.id.cancel:
                finish();
                break;
            case R.id.share_root:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // 接收微博客户端回调的数据
        if (ShareManager.getInstance().getWbShareHandler() != null) {
            ShareManager.getInstance().getWbShareHandler().doResultIntent(intent, ShareManager.getInstance().getShareWbCallback());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
