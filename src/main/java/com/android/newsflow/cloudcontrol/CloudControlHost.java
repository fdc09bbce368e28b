package com.android.newsflow.cloudcontrol;

import android.content.Context;

/**
 * What the cloud-control modules ask of their owner: the context and the values of the config
 * items, by their index in ConfigModule.CONFIG_KEYS.
 */
public interface CloudControlHost {
    Context getContext();

    int getIntConfig(int which);

    boolean getBooleanConfig(int which);

    String getConfigName(int which);

    String getStringConfig(int which);

    boolean isConfigDisabled(int which);

    void removeConfig(int which);

    void setStringConfig(int which, String value);

    boolean isConfigLoaded();
}
