/*
 * Shows a mall web page inside a fragment. onCreateView inflates the layout, initViews builds the
 * progress bar, both web clients, the web view and the pull-to-refresh wrapper, and then the URL
 * from ApiConfig is loaded. When a page finishes loading, the progress bar is hidden and the
 * refresh spinner stops; pulling down reloads the page and shows the bar again. Back presses step
 * through the web history first, lifecycle pauses and resumes are passed on to the web view, and
 * onDetach tears everything down and nulls the fields so that later null checks skip them.
 */
package com.alvonix.news.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.android.newsflow.home.progressbar.ToolbarProgressBar;
import com.android.newsflow.home.webview.LeWebChromeClient;
import com.android.newsflow.home.webview.LeWebView;
import com.android.newsflow.home.webview.LeWebViewClient;
import com.android.newsflow.setting.BrowserSetting;
import com.android.newsflow.util.SystemUtil;
import com.android.newsflowcore.R;
import com.alvonix.news.NewsJsBridge;
import com.alvonix.news.PddMallWebview;
import com.alvonix.news.VerticalSwipeRefreshLayout;
import com.alvonix.news.analytics.EventReporter;
import com.alvonix.news.request.ApiConfig;

/*
商城fragment
 */
public class MallFragment extends MainPageBaseFragment {
    /**
     * the tag of current class
     */
    public static final String TAG = "MallFragment";

    /**
     * Set by initViews and destroyed and nulled in onDetach, which is why most methods check it
     * for null first.
     */
    protected LeWebView webView;

    private ToolbarProgressBar progressBar;
    private VerticalSwipeRefreshLayout swipeRefreshLayout;
    private LeWebViewClient webViewClient;
    private LeWebChromeClient webChromeClient;

    private FrameLayout webContainer;

    @Override
    public FragmentRegInfo getFragmentRegID() {
        return FragmentRegInfo.MALL;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    protected void reportPageStay() {
        // Only acts once the fragment is visible and its view exists: it sets the status bar to
        // white and reports an expose event, then always runs the base handling.
        if (isUserVisible() && viewCreated) {
            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.white));
            EventReporter.getInstance().reportPdd("w_pdd_homepage_expose", SystemUtil.getIMEI(getContext()), null);
        }
        super.reportPageStay();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews must run before loadUrl, because loadUrl dereferences webView without a null
        // check.
        ViewGroup rootView = (ViewGroup) inflater.inflate(com.valvario.zhuanzhuan.news.R.layout.mall_fragment_layout, container, false);
        initViews(rootView);
        loadUrl(ApiConfig.getInstance().getPDD_MALL_H5());
        return rootView;
    }

    private void initViews(@NonNull final View view) {
        // This anonymous subclass hides the progress bar and ends a running refresh spinner,
        // whether it was started at creation or by a pull. The null checks matter because onDetach
        // nulls progressBar.
        webViewClient = new LeWebViewClient(getActivity(), null) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        };
        webChromeClient = new LeWebChromeClient(getActivity(), null);
        // The stub is given the progress bar layout and inflated at runtime, and the bar is then
        // looked up by id. Both clients share that bar so they can drive its progress.
        ViewStub stubView = (ViewStub) view.findViewById(com.valvario.zhuanzhuan.news.R.id.mall_fragment_progressbar_stub);
        stubView.setLayoutResource(com.valvario.zhuanzhuan.news.R.layout.news_detail_progressbar);
        stubView.inflate();
        progressBar = (ToolbarProgressBar) view.findViewById(com.valvario.zhuanzhuan.news.R.id.progress_bar);
        progressBar.initializeAnimation();
        webChromeClient.setProgressBar(progressBar);
        webViewClient.setProgressBar(progressBar);
        //add webview
        webContainer = (FrameLayout) view.findViewById(com.valvario.zhuanzhuan.news.R.id.mall_fragment_webview_container);
        // An older web view still held from an earlier view creation is taken out of its parent
        // and destroyed before being replaced, so only one stays alive.
        if (webView != null) {
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
        }
        webView = createWebView(getActivity(), false, webViewClient, webChromeClient);
        // Page scripts can call the bridge under the name "PddMallJsBridge"; JavaScript is enabled
        // in createWebView.
        webView.addJavascriptInterface(new NewsJsBridge(getActivity(), webView), "PddMallJsBridge");
        webContainer.addView(webView);

        swipeRefreshLayout = (VerticalSwipeRefreshLayout) view.findViewById(com.valvario.zhuanzhuan.news.R.id.mall_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(com.valvario.zhuanzhuan.news.R.color.news_flow_tab_selected_title_color);
        // The spinner shows from the start and is cleared by onPageFinished of the first load.
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                if (webView != null) {
                    // A reload ends in onPageFinished, which hides both the bar shown here and the
                    // spinner.
                    webView.reload();
                }
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
        swipeRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, @Nullable View bChild) {
                // Lets a pull start a refresh only when the page is at its top. At scrollY 0 this
                // returns false and the swipe begins; at scrollY 250 it returns true and the
                // gesture scrolls the page instead.
                if (webView.getScrollY() > 0) {
                    return true;
                }
                return false;
            }
        });
    }

    public void loadUrl(String url) {
        // Only valid between initViews and onDetach, since webView is null outside that span.
        webView.loadUrl(url);
    }

    /**
     * Create a web view.
     *
     * @return the new webview which has pre-specified settings.
     */
    protected LeWebView createWebView(final Context myContext, final boolean isIncognito,
                                      final WebViewClient mWebViewClient, final WebChromeClient mWebChromeClient) {
        final LeWebView webView = new PddMallWebview(myContext, null, android.R.attr.webViewStyle, isIncognito);
        webView.setActivity(null);

        webView.setWebChromeClient(mWebChromeClient);
        webView.setWebViewClient(mWebViewClient);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setMapTrackballToArrowKeys(false); // use trackball directly

        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setAllowFileAccessFromFileURLs(true);
        // The shared browser settings are applied after the settings above and may override them.
        // The cache mode is set last, so LOAD_NO_CACHE holds and pages are fetched from the
        // network instead of the cache.
        BrowserSetting.getInstance().applyWebViewSettings(webView);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        return webView;
    }


    @Override
    public boolean onBackPressed() {
        // Returns true when the web history consumes the back press; otherwise it returns whatever
        // the base class decides.
        boolean result = true;
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            result = super.onBackPressed();
        }
        return result;
    }

    @Override
    public void onResume() {
        if (webView != null) {
            // Resumes the web view before the base fragment resumes.
            webView.onResume();
        }
        Log.e(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            // Pauses the web view after the base fragment has paused.
            webView.onPause();
        }
        Log.e(TAG, "onResume");
    }

    @Override
    public void onDetach() {
        // The container is emptied first so the web view leaves the hierarchy before it is
        // destroyed. Clearing the clients stops their callbacks from reaching this fragment
        // afterwards.
        if (webContainer != null) {
            webContainer.removeAllViews();
        }
        if (webView != null) {
            webView.setActivity(null);
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
        if (webChromeClient != null) {
            webChromeClient.setProgressBar(null);
            webChromeClient = null;
        }
        if (webViewClient != null) {
            webViewClient.setProgressBar(null);
            webViewClient = null;
        }
        if (progressBar != null) {
            // The bar is finished and dropped so no stale reference outlives the view.
            progressBar.finish(false);
            progressBar = null;
        }
        Log.e(TAG, "onDestroy");
        super.onDetach();

    }
}
