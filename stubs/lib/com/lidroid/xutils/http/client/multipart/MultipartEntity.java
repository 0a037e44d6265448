/*
 * Stand-in for xUtils (com.lidroid.xutils), which no registry serves: only the members this app calls.
 */
package com.lidroid.xutils.http.client.multipart;

import com.lidroid.xutils.http.client.multipart.content.StringBody;

import java.util.ArrayList;
import java.util.List;

public class MultipartEntity {

    private final List<String[]> parts = new ArrayList<String[]>();

    public void addPart(String name, StringBody body) {
        parts.add(new String[]{name, body.getText()});
    }

    public List<String[]> getParts() {
        return parts;
    }
}
