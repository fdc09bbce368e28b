package com.alvonix.news;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.newsflow.base.ApplicationStatus;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.data.income.OrderModel;
import com.alvonix.news.util.NewsUtils;

/**
 * One withdrawal order (extra "order", an OrderModel): what it pays, to where, its state, the coins
 * it took and when it was made. A PDD cash-back order shows its PDD order number instead of coins.
 */
public class OrderDetailActivity extends AppCompatActivity {

    /**
     * The text of an order's state: "0" under review, "1" paid, "2" failed; a PDD cash-back order
     * (with a pinduoduo id) has its own texts. Any other state gives "".
     */
    public static String getOrderStatus(String status, String pinduoduoId) {
        String[] texts = ApplicationStatus.getApplicationContext().getResources().getStringArray(
                TextUtils.isEmpty(pinduoduoId) ? R.array.income_order_status : R.array.income_pdd_order_status);
        try {
            return texts[Integer.parseInt(status)];
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            return "";
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        OrderModel order = (OrderModel) getIntent().getSerializableExtra("order");
        if (order == null) {
            finish();
            return;
        }
        boolean alipay = TextUtils.equals("0", order.getType());
        String typeText = getString(alipay ? R.string.withdraw_to_alipay : R.string.withdraw_to_weixin);
        ((ImageView) findViewById(R.id.image)).setImageResource(alipay ? R.drawable.to_alipay : R.drawable.to_weixin);
        ((TextView) findViewById(R.id.summary)).setText(String.format(getString(R.string.withdraw_title),
                order.getCash(), typeText));
        ((TextView) findViewById(R.id.status)).setText(getOrderStatus(order.getStatus(), order.getPinduoduo_id()));
        ((TextView) findViewById(R.id.order_id)).setText(order.getId());
        ((TextView) findViewById(R.id.time)).setText(order.getCreate_time());
        TextView coinView = findViewById(R.id.coin);
        if (TextUtils.isEmpty(order.getPinduoduo_id())) {
            coinView.setText(NewsUtils.getCommaSplitNumber(order.getGold()) + getString(R.string.coin));
        } else {
            ((TextView) findViewById(R.id.coin_label)).setText(R.string.income_pdd_order_number);
            coinView.setText(order.getPinduoduo_id());
        }
    }
}
