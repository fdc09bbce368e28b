/*
 * Stand-in for the Weibo SDK, which is not served: no Weibo app is on the device, so a login
 * (SsoHandler.authorize) answers "cancelled" on the main thread.
 */
package com.sina.weibo.sdk.auth;

/** Why a login failed; this stand-in answers cancelled, never failed. */
public class WbConnectErrorMessage {
}
