/*
 * Stand-in for the Weibo SDK, which is not served: no Weibo app is on the device, so a share comes
 * back to the activity that started it (in onNewIntent, as from the Weibo app) answered "cancelled".
 */
package com.sina.weibo.sdk.api;

public class TextObject {
    /** The text. */
    public String text;
    /** The link that the text points at. */
    public String actionUrl;
}
