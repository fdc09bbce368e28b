/*
 * EventBus payload posted by BindingPaymentVerificationDialog after login succeeds; type carries
 * that dialog's eventType, and is 0 with the no-arg constructor.
 */
package com.alvonix.news.account;

/**
 * 用于绑定支付时，验证码登陆
 */

public class BindingPaymentVerificationEventbus {
    private int type;

    public BindingPaymentVerificationEventbus(){

    }

    public BindingPaymentVerificationEventbus(int type){
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
