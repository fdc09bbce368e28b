/*
 * Extends Model with status code constants and a toString that prints errno, errmsg and data
 * through the inherited getters, labelled Model.
 */
package com.alvonix.news.data;

public class TaskModel<T> extends Model<T> {
    public static final int SUCCESS = 10000;
    //    需要展示的dialog通用msg
    public static final int DIALOG_MSG = 10200;
    public static final int TOKEN_EXPIRED = 14912;
    public static final int REACH_ONE_HOUR = 10300;

    @Override
    public String toString() {
        return "Model{" +
                " errno='" + getErrno() + '\'' +
                ", errmsg='" + getErrmsg() + '\'' +
                ", data=" + getData() +
                '}';
    }
}
