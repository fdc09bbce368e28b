/*
 * Stand-in for the Weibo SDK, which is not served: no Weibo app is on the device, so a login
 * (SsoHandler.authorize) answers "cancelled" on the main thread.
 */
package com.sina.weibo.sdk.auth;

/** The token of a login that succeeded; this stand-in makes none. */
public class Oauth2AccessToken {

    private final String token;
    private final String uid;

    public Oauth2AccessToken(String token, String uid) {
        this.token = token;
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }
}
