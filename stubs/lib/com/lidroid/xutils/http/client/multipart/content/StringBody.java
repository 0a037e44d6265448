/*
 * Stand-in for xUtils (com.lidroid.xutils), which no registry serves: only the members this app calls.
 */
package com.lidroid.xutils.http.client.multipart.content;

import java.io.UnsupportedEncodingException;

public class StringBody {

    private final String text;

    public StringBody(String text) throws UnsupportedEncodingException {
        if (text == null) {
            throw new IllegalArgumentException("Text may not be null");
        }
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
