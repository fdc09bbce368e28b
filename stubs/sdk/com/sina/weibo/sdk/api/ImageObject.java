/*
 * Stand-in for the Weibo SDK, which is not served: no Weibo app is on the device, so a share comes
 * back to the activity that started it (in onNewIntent, as from the Weibo app) answered "cancelled".
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {

    private Bitmap image;

    public void setImageObject(Bitmap bitmap) {
        image = bitmap;
    }
}
