/*
 * Stand-in for the Xiaomi push SDK, which is not served: a push service is not rebuilt. Register
 * and subscribe are kept here and logged; no message comes by itself. A test or the start command
 * hands one to MiPushClient.deliver, which broadcasts it to the app's PushMessageReceiver (action
 * MiPushClient.ACTION_RECEIVE_MESSAGE) as the push service would.
 */
package com.xiaomi.mipush.sdk;

/** The answer to a command such as register; this stand-in sends none. */
public class MiPushCommandMessage {
}
