/*
 * Nested interfaces group boolean, int, char and String constants by area, with no methods.
 * Interface fields are always public static final, so the initialized primitive and String fields
 * are compile-time constants that the compiler copies into every caller. Changing one value
 * therefore means recompiling every class that reads it.
 */
package com.android.newsflow;

public class FeatureSwitches {
    /**
     * The static and abstract modifiers add nothing, because nested interfaces are always both;
     * the fields below without public are public all the same.
     */
    public static abstract interface AdSwitches {
        static final boolean primary = true;
        static final boolean quaternary = false;
        static final boolean secondary = false;
        /**
         * AdSwitches mixes booleans with an int, so tertiary is read as a number, not tested as a
         * flag.
         */
        public static final int tertiary = 3;
    }

    public static abstract interface BootSwitches {
        static final boolean primary = false;
    }

    public static abstract interface CacheSwitches {
        static final boolean primary = true;
        static final boolean secondary = true;
    }

    public static abstract interface DownloadSwitches {
        static final boolean primary = false;
        static final boolean quaternary = false;
        static final boolean secondary = false;
        static final boolean tertiary = false;
    }

    public static abstract interface ExitSwitches {
        static final boolean primary = false;
        static final boolean secondary = true;
    }

    public static abstract interface FetchSwitches {
        static final boolean primary = true;
        static final boolean secondary = true;
        static final boolean tertiary = false;
    }

    public static abstract interface GuardSwitches {
        static final boolean primary = false;
    }

    public static abstract interface HistorySwitches {
        static final boolean primary = false;
    }

    public static abstract interface IdentitySwitches {
        /**
         * IdentitySwitches holds a char and a String besides its flag, and all three are
         * compile-time constants.
         */
        public static final char symbol = '0';
        static final boolean primary = false;
        public static final String sample = "123";
    }

    public static abstract interface JumpSwitches {
        static final boolean primary = false;
        static final boolean secondary = false;
        static final boolean tertiary = true;
    }

    public static abstract interface KeepAliveSwitches {
        static final boolean primary = true;
    }

    public static abstract interface LoadSwitches {
        static final boolean primary = true;
        static final boolean secondary = true;
    }

    /**
     * fourth and second share the value 2, so code that compares against these cannot tell them
     * apart, and a switch cannot list both as case labels.
     */
    public static abstract interface MediaCodes {
        public static final int first = 1;
        public static final int fourth = 2;
        public static final int second = 2;
        public static final int third = 3;
    }

    public static abstract interface NotifySwitches {
        static final boolean primary = true;
    }

    public static abstract interface OfflineSwitches {
        static final boolean primary = true;
        static final boolean secondary = false;
    }

    public static abstract interface PrefetchSwitches {
        static final boolean primary = false;
    }

    /**
     * first and third are both 1, so they compare equal and cannot both appear as case labels in
     * one switch.
     */
    public static abstract interface QueueLevels {
        public static final int first = 1;
        public static final int second = 2;
        public static final int third = 1;
    }

    public static abstract interface ReadySwitches {
        static final boolean primary = true;
    }

    public static abstract interface SyncSwitches {
        static final boolean primary = true;
    }

    public static abstract interface TrackSwitches {
        static final boolean primary = false;
    }

    public static abstract interface UpdateSwitches {
        static final boolean primary = true;
        static final boolean secondary = false;
        static final boolean tertiary = true;
    }

    public static abstract interface VerifySwitches {
        static final boolean primary = false;
    }
}
