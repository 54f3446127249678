/*
 * Checked exception carrying a numeric code alongside its message.
 */
package com.synedex.common.http;

public class HttpCallException extends Exception {

    private final int code;
    private final String message;

    public HttpCallException(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }

    /**
     * Copies the message and the wrapped exception's own cause, not e itself, and sets code to 0.
     */
    public HttpCallException(Exception e) {
        super(e.getMessage(), e.getCause());
        this.code = 0;
        this.message = e.getMessage();
    }

    @Override
    public String toString() {
        return "code=" + code +
                ", message='" + message + '\'';
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
