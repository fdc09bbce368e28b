/*
 * Callback for parsed push payloads, where source names the push channel.
 */
package com.alvonix.news.push;

public interface PushMessageListener {
    public void onPushMessageArrived(PushMessageData pushMessageData, String source);
}
