/*
 * Stand-in for xUtils (com.lidroid.xutils), which no registry serves: only the members this app calls.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    private int exceptionCode;

    public HttpException(Throwable cause) {
        super(cause);
    }

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    @Override
    public String toString() {
        return "HttpException(" + exceptionCode + "): " + getMessage();
    }
}
