package com.letv.shared.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.letv.shared.R;

/**
 * A dialog in one of three styles, set by setStyle: STYLE_CUSTOM shows the custom area
 * (getLayoutForDiy) above its buttons, STYLE_MESSAGE a message and STYLE_PROGRESS a progress bar
 * (0-100). Each style shows the title and the message when they are given, and one button for
 * each non-null text. A button runs its listener; one without a listener dismisses the dialog.
 */
public class StyledDialog extends Dialog {
    public static final int STYLE_CUSTOM = 4;
    public static final int STYLE_MESSAGE = 5;
    public static final int STYLE_PROGRESS = 6;

    /**
     * Default button text colours: the first button, then the others.
     */
    protected int[] styleValue = {0xFF2395EE, 0xFF333333, 0xFF333333};

    private final TextView titleView;
    private final TextView messageView;
    private final ViewGroup diyLayout;
    private final ProgressBar progressBar;
    private final Button[] buttons;

    public StyledDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.le_styled_dialog);
        titleView = (TextView) findViewById(R.id.le_styled_dialog_title);
        messageView = (TextView) findViewById(R.id.le_styled_dialog_message);
        diyLayout = (ViewGroup) findViewById(R.id.le_styled_dialog_diy);
        progressBar = (ProgressBar) findViewById(R.id.le_styled_dialog_progress);
        buttons = new Button[]{(Button) findViewById(R.id.le_styled_dialog_button1),
                (Button) findViewById(R.id.le_styled_dialog_button2),
                (Button) findViewById(R.id.le_styled_dialog_button3)};
    }

    /**
     * The three listeners, buttonTexts and buttonColors go to the buttons in the same order. A
     * customView, if given, goes into the custom area; cancelable says whether back and a touch
     * outside close the dialog.
     */
    public void setStyle(int style, View.OnClickListener firstListener, View.OnClickListener secondListener,
                         View.OnClickListener thirdListener, String[] buttonTexts, String title,
                         CharSequence message, View customView, int[] buttonColors, boolean cancelable) {
        show(titleView, title);
        show(messageView, message);
        if (customView != null) {
            diyLayout.addView(customView);
        }
        diyLayout.setVisibility(style == STYLE_CUSTOM || customView != null ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(style == STYLE_PROGRESS ? View.VISIBLE : View.GONE);
        View.OnClickListener[] listeners = {firstListener, secondListener, thirdListener};
        for (int i = 0; i < buttons.length; i++) {
            String text = buttonTexts != null && i < buttonTexts.length ? buttonTexts[i] : null;
            show(buttons[i], text);
            if (buttonColors != null && i < buttonColors.length) {
                buttons[i].setTextColor(buttonColors[i]);
            }
            final View.OnClickListener listener = listeners[i];
            buttons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    } else {
                        dismiss();
                    }
                }
            });
        }
        setCancelable(cancelable);
    }

    /**
     * The same, with one text colour for every button.
     */
    public void setStyle(int style, View.OnClickListener firstListener, View.OnClickListener secondListener,
                         View.OnClickListener thirdListener, String[] buttonTexts, String title,
                         CharSequence message, View customView, int buttonColor, boolean cancelable) {
        setStyle(style, firstListener, secondListener, thirdListener, buttonTexts, title, message, customView,
                new int[]{buttonColor, buttonColor, buttonColor}, cancelable);
    }

    private static void show(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(text != null ? View.VISIBLE : View.GONE);
    }

    public ViewGroup getLayoutForDiy() {
        return diyLayout;
    }

    public TextView getTitle() {
        return titleView;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void appear() {
        show();
    }

    public void disappear() {
        dismiss();
    }
}
