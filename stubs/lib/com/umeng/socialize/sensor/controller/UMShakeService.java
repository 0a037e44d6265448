/*
 * Stand-in for the Umeng share SDK (share, SSO and screenshot), which no registry serves: a plain
 * stand-in with only the members this app calls.
 */
package com.umeng.socialize.sensor.controller;

import android.app.Activity;

import com.umeng.scrshot.UMScrShotController;
import com.umeng.scrshot.adapter.UMAppAdapter;

public class UMShakeService {

    public void takeScrShot(Activity activity, UMAppAdapter adapter, UMScrShotController.OnScreenshotListener listener) {
        listener.onComplete(adapter.getBitmap());
    }
}
