/*
 * Stand-in for xUtils (com.lidroid.xutils), which no registry serves: only the members this app calls.
 */
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Form fields, sent as a form, or as multipart/form-data once a file or a MultipartEntity is given.
 */
public class RequestParams {

    private final List<String[]> fields = new ArrayList<String[]>();
    private final List<Object[]> files = new ArrayList<Object[]>();
    private MultipartEntity entity;

    public void addBodyParameter(String name, String value) {
        if (value != null) {
            fields.add(new String[]{name, value});
        }
    }

    public void addBodyParameter(String name, File file) {
        if (file != null) {
            files.add(new Object[]{name, file});
        }
    }

    public void setBodyEntity(MultipartEntity entity) {
        this.entity = entity;
    }

    public RequestBody getBody() {
        if (files.isEmpty() && entity == null) {
            FormEncodingBuilder form = new FormEncodingBuilder();
            for (String[] field : fields) {
                form.add(field[0], field[1]);
            }
            return form.build();
        }
        MultipartBuilder multipart = new MultipartBuilder().type(MultipartBuilder.FORM);
        for (String[] field : fields) {
            multipart.addFormDataPart(field[0], field[1]);
        }
        // The entity's parts are merged with the fields and files here, whereas in xUtils a body
        // entity set this way is sent alone, in place of the other body parameters.
        if (entity != null) {
            for (String[] part : entity.getParts()) {
                multipart.addFormDataPart(part[0], part[1]);
            }
        }
        for (Object[] file : files) {
            File f = (File) file[1];
            multipart.addFormDataPart((String) file[0], f.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), f));
        }
        return multipart.build();
    }
}
