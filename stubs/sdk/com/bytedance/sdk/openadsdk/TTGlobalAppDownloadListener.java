/*
 * Stand-in for the TT ad SDK, which is not served: an ad service is not rebuilt, so every
 * load answers "no ad" on the main thread and no ad object is ever made.
 */
package com.bytedance.sdk.openadsdk;

/** The listener for the downloads that ads start; no ad starts one, so it is never called. */
public interface TTGlobalAppDownloadListener {
}
