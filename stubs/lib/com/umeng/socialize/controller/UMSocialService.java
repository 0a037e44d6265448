/*
 * Stand-in for the Umeng share SDK (share, SSO and screenshot), which no registry serves: a plain
 * stand-in with only the members this app calls.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

/**
 * Shares through the system's share sheet: the text, then the image's address if there is one.
 */
public class UMSocialService {

    private final SocializeConfig config = new SocializeConfig();
    private String content = "";
    private String image = "";

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareContent(String content) {
        this.content = content == null ? "" : content;
    }

    public void setShareImage(String image) {
        this.image = image == null ? "" : image;
    }

    public void openShare(Activity activity) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, (content + " " + image).trim());
        activity.startActivity(Intent.createChooser(send, null));
    }
}
