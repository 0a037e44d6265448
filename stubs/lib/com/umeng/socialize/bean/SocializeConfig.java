/*
 * Stand-in for the Umeng share SDK (share, SSO and screenshot), which no registry serves: a plain
 * stand-in with only the members this app calls.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

    /**
     * No SSO platform is set up in the stand-in, so no request code has a handler.
     */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
