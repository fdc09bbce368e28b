package com.android.newsflow.update;

/**
 * Errors of the update download.
 */
public class ApiErrors {

    /** An answer with a status other than 200 or 206; code tells which step failed. */
    public static class HttpErrorException extends Exception {
        public HttpErrorException(String message, int code) {
            super(message + " (" + code + ")");
        }
    }
}
