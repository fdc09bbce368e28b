/*
 * Contract the LoginPresenter uses to drive the login screen: status setters take small int codes
 * whose meaning LoginDialog defines, show and hide calls toggle alerts and labels, and two getters
 * return the typed text and the displayed number.
 */
package com.alvonix.news.account;

public interface LoginView {
    void showDefaultMoblie(String mobile);

    void showErrorAlert(boolean visible, String text);

    void showErrorAlert(boolean visible, int resId);

    void showVerifyCodeErrorTimes(int times);

    void showMobileNumber(boolean visible, String number);

    void showEditTextHint(String text);

    void showEditTextHint(int text);

    void setViewStatus(int viewStatus);

    void showResendStatus(int viewStatus);

    void showSubmitStatus(int viewStatus);

    void hideKeyborad();

    void showEditText(String text);

    String getEditTextContent();

    String getMobileNumber();

    void showResendVerifyCodeDialog();

    void showToast(int text);

    void dismiss();
}
