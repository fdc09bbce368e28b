package com.alvonix.news.request;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alvonix.news.config.AppPreferences;
import com.android.newsflow.base.ThreadUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * The backend's hosts and signing keys. Online or beta hosts follow AppPreferences.isBetaServer(),
 * read on every call. When the system property "news.server" is set (a base URL such as
 * http://127.0.0.1:8765), every host is that URL instead. Base URLs carry no path: Retrofit's
 * MoreBaseUrlInterceptor keeps only their scheme, host and port.
 */
public class ApiConfig {
    public static final String SERVER_PROPERTY = "news.server";

    private static final String[] ONLINE = {"https://account.news.example", "https://infoflow.news.example",
            "https://order.news.example", "https://sync.news.example", "https://help.news.example",
            "https://browser.news.example"};
    private static final String[] BETA = {"https://beta-account.news.example", "https://beta-infoflow.news.example",
            "https://beta-order.news.example", "https://beta-sync.news.example", "https://beta-help.news.example",
            "https://beta-browser.news.example"};
    private static final int ACCOUNT = 0, API = 1, ORDER = 2, SYNC = 3, HELP = 4, YTT = 5;

    private static final ApiConfig INSTANCE = new ApiConfig();

    public static ApiConfig getInstance() {
        return INSTANCE;
    }

    private String host(int which) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (!TextUtils.isEmpty(server)) {
            return server;
        }
        return AppPreferences.getInstance().isBetaServer() ? BETA[which] : ONLINE[which];
    }

    public String getACCOUNT_URL() {
        return host(ACCOUNT);
    }

    public String getACCOUNT_ACCESS_KEY() {
        return "ak_account_news";
    }

    public String getACCOUNT_SECRET_KEY() {
        return "sk_account_3f9c1e7a52";
    }

    public String getAPI_URL() {
        return host(API);
    }

    public String getAPI_ACCESS_KEY() {
        return "ak_infoflow_news";
    }

    public String getAPI_SECRET_KEY() {
        return "sk_infoflow_8b24d6c0e1";
    }

    public String getORDER_URL() {
        return host(ORDER);
    }

    public String getORDER_ACCESS_KEY() {
        return "ak_order_news";
    }

    public String getORDER_SECRET_KEY() {
        return "sk_order_5a7e09b3c4";
    }

    public String getSYNC_URL() {
        return host(SYNC);
    }

    public String getSYNC_ACCESS_KEY() {
        return "ak_sync_news";
    }

    public String getSYNC_SECRET_KEY() {
        return "sk_sync_c81f4d2a96";
    }

    /** Host of the H5 pages (help, invitation rules, QR download). */
    public String getHELP_URL() {
        return host(HELP);
    }

    /** Host of the news feed and cloud control (Retrofit "browser_ytt_service"). */
    public String getYTT_URL() {
        return host(YTT);
    }

    public String getPDD_MALL_H5() {
        return host(API) + "/pdd/mall";
    }

    public String getPDD_ORDER_H5() {
        return host(API) + "/pdd/order";
    }

    /**
     * Whether the page that the view shows is on one of the hosts above or a subdomain of one, with
     * the same scheme and port. A JS bridge's method runs off the main thread on a device, so the
     * page's URL is read on the main thread.
     */
    public boolean isOwnPage(final WebView view) {
        if (view == null) {
            return false;
        }
        FutureTask<String> task = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() {
                return view.getUrl();
            }
        });
        ThreadUtils.runOnUiThread(task);
        String url;
        try {
            url = task.get();
        } catch (InterruptedException | ExecutionException e) {
            return false;
        }
        Uri page = Uri.parse(url == null ? "" : url);
        String pageHost = page.getHost();
        if (pageHost == null) {
            return false;
        }
        for (int which = ACCOUNT; which <= YTT; which++) {
            Uri own = Uri.parse(host(which));
            if (TextUtils.equals(own.getScheme(), page.getScheme()) && own.getPort() == page.getPort()
                    && (pageHost.equals(own.getHost()) || pageHost.endsWith("." + own.getHost()))) {
                return true;
            }
        }
        return false;
    }
}
