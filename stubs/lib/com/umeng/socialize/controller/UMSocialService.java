/*
 * Stand-in for the Umeng share SDK (share, SSO and screenshot), which no registry serves: a plain
 * stand-in with only the members this app calls.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.umeng.socialize.bean.SocializeConfig;

/**
 * Shares through the system's share sheet: the text, then the image's address if there is one,
 * and a picture handed in as a bitmap as the shared image.
 */
public class UMSocialService {

    private final SocializeConfig config = new SocializeConfig();
    private String content = "";
    private String image = "";
    private Bitmap bitmap;

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareContent(String content) {
        this.content = content == null ? "" : content;
    }

    public void setShareImage(String image) {
        this.image = image == null ? "" : image;
        this.bitmap = null;
    }

    public void setShareImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void openShare(Activity activity) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, (content + " " + image).trim());
        String picture = bitmap == null ? null : MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, null, null);
        if (picture != null) {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, Uri.parse(picture));
        }
        activity.startActivity(Intent.createChooser(send, null));
    }
}
