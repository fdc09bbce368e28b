/*
 * Serializable result bean whose three private fields are read and written only through
 * getter/setter pairs, with no checks or derived values.
 */
package com.alvonix.news.request.retrofit_request.model;

import java.io.Serializable;

public class CanLoginAsVisitorResult implements Serializable {
    /**
     * An int rather than a boolean, so any number can arrive here; Java leaves it 0 until it is
     * set.
     */
    private int canLoginAsVisitor;
    private String msg;
    private int login_prompt_limit;

    public CanLoginAsVisitorResult() {
    }

    public int getCanLoginAsVisitor() {
        return canLoginAsVisitor;
    }

    public void setCanLoginAsVisitor(int canLoginAsVisitor) {
        this.canLoginAsVisitor = canLoginAsVisitor;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getLogin_prompt_limit() {
        return login_prompt_limit;
    }

    public void setLogin_prompt_limit(int login_prompt_limit) {
        this.login_prompt_limit = login_prompt_limit;
    }
}
