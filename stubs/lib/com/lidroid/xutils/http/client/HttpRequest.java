/*
 * Stand-in for xUtils (com.lidroid.xutils), which no registry serves: only the members this app calls.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        /**
         * Only POST is defined here; the xUtils HttpMethod also has GET, PUT, DELETE and others.
         */
        POST
    }
}
