/*
 * Stand-in for the Umeng share SDK (share, SSO and screenshot), which no registry serves: a plain
 * stand-in with only the members this app calls.
 */
package com.umeng.scrshot;

import android.graphics.Bitmap;

public class UMScrShotController {

    public interface OnScreenshotListener {
        void onComplete(Bitmap bitmap);
    }
}
