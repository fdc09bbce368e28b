package com.android.newsflow.cloudcontrol.config;

/**
 * Readable names of the config items, by the same index as ConfigModule.CONFIG_KEYS.
 */
public class ConfigItems {
    public static final String[] NAMES = {"SearchSwitch", "SkipDetailOption"};
}
