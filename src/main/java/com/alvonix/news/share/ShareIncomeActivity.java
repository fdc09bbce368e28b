/*
 * Three-target share sheet that hands each share to ShareContentHelper.doShareWithContent with
 * type "3" and a target code: "1" for WeChat friends, "2" for Moments, "4" for QZone. The WeChat
 * options finish at once. QZone stays open until its result comes back through onActivityResult to
 * Tencent with ShareManager's QZone listener.
 */
package com.alvonix.news.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valvario.zhuanzhuan.news.R;
import com.tencent.tauth.Tencent;

import java.lang.ref.WeakReference;

public class ShareIncomeActivity extends Activity implements View.OnClickListener {

    private WeakReference<Activity> activityRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_income_layout);
        // The helper gets the activity through this reference; onClick runs only while the
        // activity is alive, so get() then returns it.
        activityRef = new WeakReference<Activity>(this);
        findViewById(R.id.cancel).setOnClickListener(ShareIncomeActivity.this);
        findViewById(R.id.wechat_friend).setOnClickListener(ShareIncomeActivity.this);
        findViewById(R.id.share_income_pyq).setOnClickListener(ShareIncomeActivity.this);
        findViewById(R.id.share_income_qqzone).setOnClickListener(ShareIncomeActivity.this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.wechat_friend:
                ShareContentHelper.doShareWithContent(activityRef.get(), "3", "1");
                finish();
                break;
            case R.id.share_income_pyq:
                ShareContentHelper.doShareWithContent(activityRef.get(), "3", "2");
                finish();
                break;
            case R.id.share_income_qqzone:
                // Left open for the QZone result, which comes back through onActivityResult; the
                // share listener finishes it then.
                ShareContentHelper.doShareWithContent(activityRef.get(), "3", "4");
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10104: QZone share request
        if (requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, ShareManager.getInstance().getShareQZoneListener());
        }
    }
}
