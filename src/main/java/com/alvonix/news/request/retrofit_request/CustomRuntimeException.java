package com.alvonix.news.request.retrofit_request;

/**
 * A reply that could not be parsed into the requested type; it keeps the body so that the caller
 * can still read the envelope's errno.
 */
public class CustomRuntimeException extends RuntimeException {
    private String body;

    public CustomRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
