package com.letv.android.push;

/**
 * A push call that failed, with the code of the failure: 2000 called on the main thread, 2010 no
 * network, 2020 no push service on the device, 2030 no reply in time, 2050 no user id, or the
 * code that the push service answered.
 */
public class PushException extends Exception {
    private final int code;

    public PushException(int code, String message) {
        super(message);
        this.code = code;
    }

    @Override
    public String toString() {
        return "PushException{code=" + code + ", message=" + getMessage() + "}";
    }
}
