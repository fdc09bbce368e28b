/*
 * Holds an open id, a union id and an optional OAuth token, and the two-argument constructor
 * leaves the token null. Its getters and setters use underscore names, such as getOpen_id, for the
 * camel-case fields.
 */
package com.alvonix.news.event;

public class OAuthInfo {
    private String openId;
    private String unionId;
    private String oauthToken;

    public OAuthInfo(String openId,String unionId) {
        this.openId = openId;
        this.unionId = unionId;
    }

    public OAuthInfo(String openId,String unionId,String oauthToken) {
        this.openId = openId;
        this.unionId = unionId;
        this.oauthToken = oauthToken;
    }

    public String getOpen_id() {
        return openId;
    }

    public void setOpen_id(String openId) {
        this.openId = openId;
    }

    public String getUnion_id() {
        return unionId;
    }

    public void setUnion_id(String unionId) {
        this.unionId = unionId;
    }

    public String getOauth_token() {
        return oauthToken;
    }

    public void setOauth_token(String oauthToken) {
        this.oauthToken = oauthToken;
    }
}
