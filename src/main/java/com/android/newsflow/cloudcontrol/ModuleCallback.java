package com.android.newsflow.cloudcontrol;

/**
 * Told when a module's work ends; result is CloudModule.RESULT_OK or RESULT_FAILED.
 */
public interface ModuleCallback {
    void onStateChanged(CloudModule module, int result);
}
