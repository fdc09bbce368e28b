/*
 * Builds a centred, long-duration toast from a custom layout holding a message and an image. Each
 * static helper creates a new MoneyToast and shows it, the helpers differing only in the drawable
 * they pass; show(Context, String) behaves like showReceiveMoney.
 */
package com.alvonix.news.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvario.zhuanzhuan.news.R;

public class MoneyToast {

  private Toast toast;

  private TextView messageText;

  private ImageView moneyImage;

  /**
   * resId is a drawable resource shown in the toast_money_img view next to the message.
   */
  public MoneyToast(Context context, String message, int resId) {
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflated with no parent because the view is handed to the Toast through setView.
    View layout = inflater.inflate(R.layout.money_toast, null);
    messageText = (TextView) layout.findViewById(R.id.receive_money_text);
    moneyImage = (ImageView) layout.findViewById(R.id.toast_money_img);
    messageText.setText(message);
    moneyImage.setImageResource(resId);
    if (null == toast)
      toast = new Toast(context);
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.setDuration(Toast.LENGTH_LONG);
    toast.setView(layout);
  }

  public void show() {
    toast.setDuration(Toast.LENGTH_LONG);
    toast.show();
  }

  /**
   * Same as showReceiveMoney, using the receive_money_toast image.
   */
  public static void show(Context context, String message) {
    showReceiveMoney(context, message);
  }

  public static void showReceiveMoney(Context context, String message) {
    new MoneyToast(context, message, R.drawable.receive_money_toast).show();
  }

  public static void showTimeMoney(Context context, String message) {
    new MoneyToast(context, message, R.drawable.time_money).show();
  }

  public static void showExtraMoney(Context context, String message) {
    new MoneyToast(context, message, R.drawable.extra_money_toast).show();
  }

}
