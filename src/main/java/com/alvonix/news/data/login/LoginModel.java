/*
 * Login response that extends Model<User> with three token strings. The JSONField names map the
 * payload keys tv_token and sso_tk onto tvToken and ssoToken, while sign is matched by its own
 * name.
 */
package com.alvonix.news.data.login;

import com.alibaba.fastjson.annotation.JSONField;
import com.alvonix.news.data.Model;

public class LoginModel extends Model<User> {
    @JSONField(name = "tv_token")
    private String tvToken;
    private String sign;
    @JSONField(name = "sso_tk")
    private String ssoToken;

    public String getTvToken() {
        return tvToken;
    }

    public void setTvToken(String tvToken) {
        this.tvToken = tvToken;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSsoToken() {
        return ssoToken;
    }

    public void setSsoToken(String ssoToken) {
        this.ssoToken = ssoToken;
    }
}
