/*
 * Compound input field: an EditText paired with a side TextView, the addition, both inflated from
 * one layout. Pass-through methods let callers set the EditText's hint, input type, length limit
 * and transformation. Other methods control the side text's label, visibility, clickability and
 * click listener. showTimer turns the side text into a countdown that appends the remaining
 * seconds, and onDetachedFromWindow cancels that timer so it stops updating a detached view.
 */
package com.alvonix.news.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvario.zhuanzhuan.news.R;

public class AdditionEditText extends RelativeLayout {
    public static final int ADDITION_TYPE_0 = 0;
    public static final int ADDITION_TYPE_1 = 1;
    public static final int ADDITION_TYPE_2 = 2;

    private EditText inputEditText;
    private TextView additionTextView;
    private CountDownTimer countDownTimer;

    public AdditionEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attach set to true adds the layout's children directly to this view,
        // which is why the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_addition_edit_text, this, true);
        inputEditText = findViewById(R.id.edit_text_input);
        additionTextView = findViewById(R.id.text_addition);
    }

    public void showAdditionText(boolean visible, String name) {
        // The name is applied only when showing; hiding keeps the previous text.
        if (visible) {
            additionTextView.setText(name);
            additionTextView.setVisibility(VISIBLE);
        } else {
            additionTextView.setVisibility(GONE);
        }
    }

    public void setClickEnable(boolean clickable) {
        // The colour follows the state: light_black when clickable, verify_code_text_color when
        // not.
        if (clickable) {
            additionTextView.setClickable(true);
            additionTextView.setTextColor(getContext().getColor(R.color.light_black));
        } else {
            additionTextView.setClickable(false);
            additionTextView.setTextColor(getContext().getColor(R.color.verify_code_text_color));
        }
    }

    public void setAdditionListener(OnClickListener listener) {
        additionTextView.setOnClickListener(listener);
    }

    public void setEditTextHint(String hint) {
        inputEditText.setHint(hint);
    }

    public void setEditTextHint(int hintRes) {
        inputEditText.setHint(hintRes);
    }

    public String getEditTextContent() {
        return inputEditText.getText().toString();
    }

    public void setInputType(int inputType) {
        inputEditText.setInputType(inputType);
    }

    public int getInputType() {
        return inputEditText.getInputType();
    }

    public TransformationMethod getTransformationMethod() {
        return inputEditText.getTransformationMethod();
    }

    public void setTransformationMethod(TransformationMethod transformationMethod) {
        inputEditText.setTransformationMethod(transformationMethod);
        //默认切换输入模式后光标回跳到首位，故加一句话适应需要。
        inputEditText.setSelection(inputEditText.getText().length());
    }

    public void setMaxLength(int maxLength) {
        // Replaces every existing filter with this single length limit.
        inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * The duration is in milliseconds, as CountDownTimer expects, with one tick per second.
     */
    public void showTimer(int second, final OnTimerFinishListener listener) {
        // The label is captured once, so each tick rebuilds from the original text instead of
        // stacking suffixes; for example, "Resend" with 59400 ms left shows "Resend(59s)". After
        // the finish, the text keeps its last suffix.
        final String str = additionTextView.getText().toString();
        // A second call starts another timer and replaces this field, so detaching cancels only
        // the most recent one.
        countDownTimer = new CountDownTimer(second, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                additionTextView.setText(str + "(" + millisUntilFinished / 1000 + "s)");
            }

            @Override
            public void onFinish() {
                // The listener must be non-null, since it is called without a check when the
                // countdown ends.
                listener.onFinish();
            }
        }.start();
    }

    public void getFocus() {
        inputEditText.requestFocus();
    }

    public void setAdditionType(int type){
		switch (type) {

		}
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops further ticks and also prevents onFinish from running after the view is
        // detached.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public interface OnTimerFinishListener {
        void onFinish();
    }
}
