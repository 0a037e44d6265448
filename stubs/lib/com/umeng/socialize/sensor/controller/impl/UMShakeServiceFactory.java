/*
 * Stand-in for the Umeng share SDK (share, SSO and screenshot), which no registry serves: a plain
 * stand-in with only the members this app calls.
 */
package com.umeng.socialize.sensor.controller.impl;

import com.umeng.socialize.sensor.controller.UMShakeService;

public class UMShakeServiceFactory {

    private static final UMShakeService SERVICE = new UMShakeService();

    public static UMShakeService getShakeService(String descriptor) {
        return SERVICE;
    }
}
