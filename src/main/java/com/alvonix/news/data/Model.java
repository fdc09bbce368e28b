package com.alvonix.news.data;

import java.io.Serializable;

/**
 * The server's reply envelope: {"errno": int, "errmsg": String, "data": T}. errno 10000 is success;
 * 14912 is an expired token. Some replies add a top-level "status" (the rapid-withdraw event).
 */
public class Model<T> implements Serializable {
    private int errno;
    private String errmsg;
    private T data;
    private int status;

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "Model{" +
                " errno='" + errno + '\'' +
                ", errmsg='" + errmsg + '\'' +
                ", data=" + data +
                '}';
    }
}
