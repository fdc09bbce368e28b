package com.alvonix.news.util;

public class SourceConstants {
    /**
     * These are string forms, so compare them with equals and not with the ints 5 or 1.
     */
    public static final String VALUE_5 = "5";
    public static final String HOME = "home";
    public static final String ORIGIN = "origin";
    public static final String VALUE_1 = "1";
}
