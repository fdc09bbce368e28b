package com.android.newsflow.home.webview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.android.newsflow.report.ExtendedReporter;
import com.android.newsflow.util.NetworkUtil;
import com.android.newsflow.util.SystemUtil;
import com.android.newsflow.util.UrlUtilities;

import java.net.URISyntaxException;

public class UrlHandler {
    private static final String TAG = "UrlHandler";
    static final String SCHEME_BROWSER_PREFIX = "browser://";

    public static final String SCHEME_LB_MOBILE_NETWORK_SETTINGS =
            SCHEME_BROWSER_PREFIX + "mobile_network";
    public static final String SCHEME_LB_WIFI_SETTINGS =
            SCHEME_BROWSER_PREFIX + "wifi_settings";
    public static final String SCHEME_LB_RELOAD_WEBVIEW =
            SCHEME_BROWSER_PREFIX + "reload_webview";

    /**
     * @return Whether the URL is handled here instead of being loaded by the webview.
     */
    public static boolean shouldOverrideUrlLoading(Context context, WebView view, String url) {
        if (url.startsWith(SCHEME_BROWSER_PREFIX)) {
            if (url.startsWith(SCHEME_LB_MOBILE_NETWORK_SETTINGS)) {
                Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
                context.startActivity(intent);
                // Looked up with the same intent that was just started, so the reported package is
                // the one that resolves the settings screen.
                String packageName = SystemUtil.queryDefaultPackage(context, intent);
                ExtendedReporter.getInstance().reportEvent(packageName);
                return true;
            }
            else if (url.startsWith(SCHEME_LB_WIFI_SETTINGS)) {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                context.startActivity(intent);
                String packageName = SystemUtil.queryDefaultPackage(context, intent);
                ExtendedReporter.getInstance().reportEvent(packageName);
                return true;
            }
            else if (url.startsWith(SCHEME_LB_RELOAD_WEBVIEW)) {
                // Returning true keeps the command url from replacing the page that is being
                // reloaded.
                view.reload();
                return true;
            }
        }

        // The webview only loads urls with an accepted scheme that some
        // activity can resolve; all others are overridden.

        if (isUnhandledUri(context, url)) {
            return true;
        }
        return false;
    }

    /**
     * Parses with URI_INTENT_SCHEME so that intent: urls become the intent they encode. A url
     * counts as unhandled when no activity resolves it or it fails
     * UrlUtilities.ACCEPTED_URI_SCHEMA. A url that fails to parse counts as handled and is left to
     * the WebView.
     */
    private static boolean isUnhandledUri(Context context, String uri) {
        Intent intent;
        try {
            intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException ex) {
            Log.i("Browser", "Bad URI " + uri + ": " + ex.getMessage());
            return false;
        }

        PackageManager pm = context.getPackageManager();
        // Flag 0 lets any matching activity count, not only those in the default category.
        ResolveInfo info = pm.resolveActivity(intent, 0);

        if (info == null || !UrlUtilities.ACCEPTED_URI_SCHEMA.matcher(uri).matches()) {
            return true;
        }

        return false;
    }

    public static String fixNetStatusForUrl(String url) {
        String currentNet = Uri.parse(url).getQueryParameter("net");
        // Lower-cased before both the comparison and the insertion, so a url holding net=WIFI
        // differs from wifi and is rewritten.
        String newNet = NetworkUtil.getNetworkType().toLowerCase();
        // An empty value, as in ?net=, counts as missing, so a second net parameter is appended
        // rather than the empty one being filled.
        if (TextUtils.isEmpty(currentNet)) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            builder.appendQueryParameter("net", newNet);
            url = builder.build().toString();
        } else if (!currentNet.equals(newNet)){
            try {
                // Plain text replacement changes every occurrence of net=<old> in the url and
                // leaves the rest of it as it was.
                url = url.replace("net=" + currentNet, "net=" + newNet);
            } catch (Exception e) { }
        }
        return url;
    }
}
