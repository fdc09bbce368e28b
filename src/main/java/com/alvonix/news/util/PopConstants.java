package com.alvonix.news.util;

import com.alvonix.news.data.AdConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The operation popups ("tanping") and floating images ("fubiao") by tab location, and the
 * floating images that the user closed.
 */
public class PopConstants {
    public static final Map<String, AdConfig> DIALOG_MAP = new HashMap<>();
    public static final Map<String, AdConfig> FLOATING_MAP = new HashMap<>();
    public static final Map<String, AdConfig> USER_CLOSED_MAP = new HashMap<>();
}
