package com.alvonix.news.data.login;

import java.io.Serializable;

/**
 * The token reply of a WeChat code exchange or a QQ login. errcode and ret stay 0 when the reply
 * has none, which means success.
 */
public class TencentAuth implements Serializable {
    private String access_token;
    private String openid;
    private String unionid;
    private int errcode;
    private int ret;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }
}
