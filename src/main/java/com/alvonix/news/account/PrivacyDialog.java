/*
 * Dialog showing privacy text from the privacy_text.txt asset, closed by one confirm button.
 * show() builds it, records in preferences that it was displayed and narrows it to the screen
 * width minus 200 pixels. onCreate binds the views and reads the asset on an IO thread, then posts
 * the text back to the main thread. That read sits in a CompositeDisposable cleared by dismiss,
 * and a static flag tracks whether the window is attached.
 */
package com.alvonix.news.account;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.util.NewsUtils;
import com.alvonix.news.util.PreferenceUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class PrivacyDialog extends Dialog {
    private TextView privacyTitle;
    private TextView privacyText;
    private Button confirmButton;
    private CompositeDisposable disposables = new CompositeDisposable();
    private Context context;
    private static final String TAG = PrivacyDialog.class.getSimpleName();
    public static boolean isShowing = false;

    public PrivacyDialog(Context context) {
        super(context, R.style.custom_dialog);
        this.context = context;
    }

    public static final void show(Context ctx) {
        PrivacyDialog dialog = new PrivacyDialog(ctx);
        Window window = dialog.getWindow();
        // Touching outside the dialog does not close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        isShowing = true;
        // The flag is stored as soon as the dialog appears, not when the user confirms.
        PreferenceUtil.putBoolean("privacy_confirm_displayed", true); // 设置不再显示隐私政策
        window.setBackgroundDrawableResource(android.R.color.transparent);
        Display dis = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        // Width in pixels from the default display, e.g. a 1080-pixel screen gives 880.
        params.width = dis.getWidth() - 200;
        window.setAttributes(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_confirm_dialog_wrapper_layout);
        confirmButton = (Button) findViewById(R.id.privacy_confirm_button);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        privacyTitle = (TextView) findViewById(R.id.privacy_title);
        privacyTitle.getPaint().setFakeBoldText(true);
        privacyText = (TextView) findViewById(R.id.privacy_text);
        // The asset is read off the main thread and setText runs on the main thread; a null or
        // empty result keeps the layout's text, and errors are only logged.
        Disposable disposable = Observable.just(1).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Function<Integer, String>() {
                    @Override
                    public String apply(Integer integer) throws Exception {
                        return NewsUtils.readAssetsTxt(context, "privacy_text.txt");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String str) throws Exception {
                        if (str != null && !str.isEmpty()){
                            privacyText.setText(str);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(TAG, "error " + throwable.getMessage());
                    }
                });
        disposables.add(disposable);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Drops a read still in flight so it cannot write to the text view after close; clear,
        // unlike dispose, leaves the container usable.
        disposables.clear();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Reset here so the flag follows the window whatever closed it.
        PrivacyDialog.isShowing = false;
    }
}
