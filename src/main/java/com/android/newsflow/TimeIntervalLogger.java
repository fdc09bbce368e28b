/*
 * Measures wall-clock time between calls through one shared static timestamp. It also holds nested
 * interfaces, each pairing a string key with enabled flags for one feature area.
 */
package com.android.newsflow;

public class TimeIntervalLogger {
    protected static long lastTimestamp = 0L;

    /**
     * The first call records the time and reports it as an absolute value; each later call reports
     * the milliseconds since the previous call. For example, calls at 1000 and 1250 return "Real
     * Time :1000" and then "Interval Time :250".
     */
    public static String describeElapsed() {
        long now = System.currentTimeMillis();
        // Zero marks the unset state, so setting lastTimestamp back to 0 restarts the sequence
        // with an absolute reading.
        if (lastTimestamp == 0L) {
            lastTimestamp = now;
            return "Real Time :" + now;
        }
        long previous = lastTimestamp;
        lastTimestamp = now;
        return "Interval Time :" + (now - previous);
    }

    /**
     * Interface fields are always public static final, so each key and flag is a compile-time
     * constant that is copied into its callers.
     */
    public interface AddressBarConfig {
        boolean enabled = true;
        String key = "address_bar";
    }

    public interface AppStartConfig {
        /**
         * AppStartConfig is the only config with a second flag besides enabled.
         */
        boolean debugFlag = false;
        boolean enabled = true;
        String key = "app_start";
    }

    public interface BrowserAdblockConfig {
        boolean enabled = true;
        String key = "browser_adblock";
    }

    public interface BrowserDownloadConfig {
        boolean enabled = true;
        String key = "browser_download";
    }

    public interface BrowserQrcodeConfig {
        boolean enabled = true;
        String key = "browser_qrcode";
    }

    public interface BrowserShareConfig {
        boolean enabled = true;
        String key = "browser_share";
    }

    public interface EuiVideoConfig {
        boolean enabled = true;
        String key = "eui_video";
    }

    public interface HomePageConfig {
        boolean enabled = true;
        String key = "home_page";
    }

    public interface LianwangConfig {
        boolean enabled = true;
        String key = "lianwang";
    }

    public interface MenuBarConfig {
        boolean enabled = true;
        String key = "menu_bar";
    }

    public interface MultiWindowConfig {
        boolean enabled = true;
        String key = "multi_window";
    }

    public interface NetworkConfig {
        boolean enabled = true;
        String key = "network";
    }

    public interface NetworkStatusConfig {
        boolean enabled = true;
        String key = "network_status";
    }

    public interface PageControlConfig {
        boolean enabled = true;
        String key = "page_control";
    }

    public interface SyncDataConfig {
        boolean enabled = true;
        String key = "sync_data";
    }

    public interface UserScrollConfig {
        boolean enabled = true;
        String key = "user_scroll";
    }

    public interface UvConfig {
        boolean enabled = true;
        /**
         * This key is upper case, unlike the others, and string matching on it is case-sensitive.
         */
        String key = "UV";
    }

    public interface ViewLayoutConfig {
        /**
         * ViewLayoutConfig is the only config that defaults to disabled.
         */
        boolean enabled = false;
        String key = "view_layout";
    }

    public interface WebviewExtConfig {
        boolean enabled = true;
        String key = "webview_ext";
    }
}
