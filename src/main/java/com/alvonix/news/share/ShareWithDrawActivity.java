/*
 * Share sheet for a withdrawal, built on share_income_layout, that reads a "cash" string and a
 * serialized OrderModel from the intent. Each target calls ShareContentHelper.doShareWithDraw with
 * both values and an int code: 6 for WeChat friends, 5 for Moments, 2 for QZone. When cash is
 * empty or missing, the three share buttons do nothing and only cancel closes the sheet. WeChat
 * targets finish after sharing, while QZone waits for its result through onActivityResult.
 */
package com.alvonix.news.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.data.income.OrderModel;
import com.tencent.tauth.Tencent;

import java.lang.ref.WeakReference;

public class ShareWithDrawActivity extends Activity implements View.OnClickListener {

    private String cash;
    private OrderModel order;
    private WeakReference<Activity> activityRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_income_layout);
        activityRef = new WeakReference<Activity>(ShareWithDrawActivity.this);
        findViewById(R.id.cancel).setOnClickListener(ShareWithDrawActivity.this);
        findViewById(R.id.wechat_friend).setOnClickListener(ShareWithDrawActivity.this);
        findViewById(R.id.share_income_pyq).setOnClickListener(ShareWithDrawActivity.this);
        findViewById(R.id.share_income_qqzone).setOnClickListener(ShareWithDrawActivity.this);

        cash = getIntent().getStringExtra("cash");
        // getSerializableExtra gives null when no order was sent; order is passed on unchecked,
        // and only cash is tested before sharing.
        order = (OrderModel) getIntent().getSerializableExtra("order");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.wechat_friend:
                // TextUtils.isEmpty is true for both null and "", so without cash a tap neither
                // shares nor closes the sheet.
                if (!TextUtils.isEmpty(cash)) {
                    ShareContentHelper.doShareWithDraw(activityRef.get(), cash,order, 6);
                    finish();
                }
                break;
            case R.id.share_income_pyq:
                if (!TextUtils.isEmpty(cash)) {
                    ShareContentHelper.doShareWithDraw(activityRef.get(), cash,order, 5);
                    finish();
                }
                break;
            case R.id.share_income_qqzone:
                if (!TextUtils.isEmpty(cash)) {
                    // Left open for the QZone result, which comes back through
                    // onActivityResult; the share listener finishes it then.
                    ShareContentHelper.doShareWithDraw(activityRef.get(), cash,order, 2);
                }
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
