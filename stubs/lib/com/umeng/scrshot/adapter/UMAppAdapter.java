/*
 * Stand-in for the Umeng share SDK (share, SSO and screenshot), which no registry serves: a plain
 * stand-in with only the members this app calls.
 */
package com.umeng.scrshot.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Draws the activity's window into a bitmap.
 */
public class UMAppAdapter {

    private final Activity activity;

    public UMAppAdapter(Activity activity) {
        this.activity = activity;
    }

    public Bitmap getBitmap() {
        View view = activity.getWindow().getDecorView();
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
