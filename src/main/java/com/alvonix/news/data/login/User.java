/*
 * Holds an account profile together with its single sign-on token and token type. It is
 * Serializable, so the whole object can be passed between Android components or written out at
 * once. Every property is a plain field with a getter and setter and no checks, so any value,
 * including null, is stored exactly as given. Only the token fields carry name annotations; the
 * rest rely on their Java names matching the payload keys.
 */
package com.alvonix.news.data.login;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * There is no explicit serialVersionUID, so the JVM derives one from the class shape; adding or
 * removing a field changes it, and instances serialized before the change can no longer be read.
 */
public class User implements Serializable{
    /**
     * status, gender, isIdentify and isReg are int codes that nothing here interprets; when
     * nothing sets them they stay at the int default 0.
     */
    private int status;
    private String name;
    private String mobile;
    private int gender;
    private String picture;
    private String safeStatus;
    private int isIdentify;
    private String registIp;
    private String username;
    private String birthday;
    private String safeScore;
    private String registTime;
    private String smsLoginSwitch;
    private String registCountry;
    private String registService;
    private String nickname;
    private String email;
    private String uid;
    private int isReg;
    /**
     * Linked third-party accounts are stored by reference with no copy, and the list stays null
     * when never set, so callers must check for null before iterating.
     */
    private List<ThirdParty> connect;
    /**
     * Starts at -1 rather than 0, so an object whose payload never sets the level reads -1 and can
     * be told apart from a real level 0.
     */
    private int user_level = -1;
    private String lastModifyPwdTime;
    private String oauth_uid;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getSafeStatus() {
        return safeStatus;
    }

    public void setSafeStatus(String safeStatus) {
        this.safeStatus = safeStatus;
    }

    public int getIsIdentify() {
        return isIdentify;
    }

    public void setIsIdentify(int isIdentify) {
        this.isIdentify = isIdentify;
    }

    public String getRegistIp() {
        return registIp;
    }

    public void setRegistIp(String registIp) {
        this.registIp = registIp;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSafeScore() {
        return safeScore;
    }

    public void setSafeScore(String safeScore) {
        this.safeScore = safeScore;
    }

    public String getRegistTime() {
        return registTime;
    }

    public void setRegistTime(String registTime) {
        this.registTime = registTime;
    }

    public String getSmsLoginSwitch() {
        return smsLoginSwitch;
    }

    public void setSmsLoginSwitch(String smsLoginSwitch) {
        this.smsLoginSwitch = smsLoginSwitch;
    }

    public String getRegistCountry() {
        return registCountry;
    }

    public void setRegistCountry(String registCountry) {
        this.registCountry = registCountry;
    }

    public String getRegistService() {
        return registService;
    }

    public void setRegistService(String registService) {
        this.registService = registService;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getIsReg() {
        return isReg;
    }

    public void setIsReg(int isReg) {
        this.isReg = isReg;
    }

    public List<ThirdParty> getConnect() {
        return connect;
    }

    public void setConnect(List<ThirdParty> connect) {
        this.connect = connect;
    }

    /**
     * Both annotations are needed because Gson reads SerializedName and fastjson reads JSONField;
     * without one of them, that library would look for the key ssoToken and leave the field null.
     */
    @SerializedName("sso_tk")
    @JSONField(name = "sso_tk")
    private String ssoToken;
    /**
     * The same dual mapping is used for token_type; a missing key leaves tokenType at 0.
     */
    @SerializedName("token_type")
    @JSONField(name = "token_type")
    private int tokenType;

    public String getSsoToken() {
        return ssoToken;
    }

    public void setSsoToken(String ssoToken) {
        this.ssoToken = ssoToken;
    }

    public int getTokenType() {
        return tokenType;
    }

    public void setTokenType(int tokenType) {
        this.tokenType = tokenType;
    }

    public int getUser_level() {
        return user_level;
    }

    public void setUser_level(int user_level) {
        this.user_level = user_level;
    }

    public String getLastModifyPwdTime() {
        return lastModifyPwdTime;
    }

    public void setLastModifyPwdTime(String lastModifyPwdTime) {
        this.lastModifyPwdTime = lastModifyPwdTime;
    }

    public String getOauth_uid() {
        return oauth_uid;
    }

    public void setOauth_uid(String oauth_uid) {
        this.oauth_uid = oauth_uid;
    }

    /**
     * Covers the profile and registration fields only; connect, ssoToken, tokenType, user_level
     * and oauth_uid are left out, so the token does not appear in this string.
     */
    @Override
    public String toString() {
        return "User{" +
                "status=" + status +
                ", name='" + name + '\'' +
                ", mobile='" + mobile + '\'' +
                ", gender=" + gender +
                ", lastModifyPwdTime=" + lastModifyPwdTime +
                ", picture='" + picture + '\'' +
                ", safeStatus='" + safeStatus + '\'' +
                ", isIdentify=" + isIdentify +
                ", registIp='" + registIp + '\'' +
                ", username='" + username + '\'' +
                ", birthday='" + birthday + '\'' +
                ", safeScore='" + safeScore + '\'' +
                ", registTime='" + registTime + '\'' +
                ", smsLoginSwitch='" + smsLoginSwitch + '\'' +
                ", registCountry='" + registCountry + '\'' +
                ", registService='" + registService + '\'' +
                ", nickname='" + nickname + '\'' +
                ", email='" + email + '\'' +
                ", uid='" + uid + '\'' +
                '}';
    }
}
