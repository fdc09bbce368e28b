/*
 * Stand-in for the Xiaomi push SDK, which is not served: a push service is not rebuilt. Register
 * and subscribe are kept here and logged; no message comes by itself. A test or the start command
 * hands one to MiPushClient.deliver, which broadcasts it to the app's PushMessageReceiver (action
 * MiPushClient.ACTION_RECEIVE_MESSAGE) as the push service would.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {

    private final String content;
    private final HashMap<String, String> extra;

    public MiPushMessage(String content, Map<String, String> extra) {
        this.content = content;
        this.extra = new HashMap<>(extra);
    }

    public String getContent() {
        return content;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "MiPushMessage{content=" + content + ", extra=" + extra + "}";
    }
}
