/*
 * Stand-in for xUtils (com.lidroid.xutils), which no registry serves: only the members this app calls.
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
