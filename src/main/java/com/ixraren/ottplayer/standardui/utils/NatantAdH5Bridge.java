/*
 * Gives page script access to the ad controller: GetObject returns the wrapped controller for the
 * name "AD" and null for any other name.
 */
package com.ixraren.ottplayer.standardui.utils;

import android.webkit.JavascriptInterface;

public class NatantAdH5Bridge {

    private static final String AD_OBJECT_TAG = "AD";

    public NatantAdController mNatantAdController;

    public NatantAdH5Bridge(NatantAdController controller) {
        mNatantAdController = controller;
    }

    @JavascriptInterface
    public Object GetObject(String name) {
        if (AD_OBJECT_TAG.equals(name)) {
            return mNatantAdController;
        }
        return null;
    }
}
