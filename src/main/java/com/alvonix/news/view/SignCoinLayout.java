package com.alvonix.news.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvario.zhuanzhuan.news.R;

/**
 * The "more" coin button of the task centre's sign area: a coin that shakes while the page is
 * shown, and the hint of the deep link that a tap opens.
 */
public class SignCoinLayout extends FrameLayout {
    private final View coin;
    private final TextView hint;
    private final ObjectAnimator shake;
    private String deepLink;

    public SignCoinLayout(Context context) {
        this(context, null);
    }

    public SignCoinLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.sign_coin_layout, this, true);
        coin = findViewById(R.id.sign_coin_img);
        hint = (TextView) findViewById(R.id.sign_coin_hint);
        shake = ObjectAnimator.ofFloat(coin, View.ROTATION, 0f, -12f, 12f, -12f, 0f);
        shake.setDuration(1000);
        shake.setStartDelay(1000);
        shake.setRepeatCount(ValueAnimator.INFINITE);
    }

    public void setAnimatorStart(boolean start) {
        if (start && !shake.isStarted()) {
            shake.start();
        } else if (!start && shake.isStarted()) {
            shake.cancel();
            coin.setRotation(0f);
        }
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public void setJumpHint(String jumpHint) {
        hint.setText(jumpHint);
    }
}
