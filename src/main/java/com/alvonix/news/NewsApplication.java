package com.alvonix.news;

import android.content.Context;

import com.alvonix.news.analytics.EventReporter;
import com.alvonix.news.config.AppContext;
import com.alvonix.news.config.AppPreferences;
import com.alvonix.news.push.MiPushManager2;
import com.alvonix.news.toutiao.ToutiaoAdManager;
import com.alvonix.news.util.DeviceUtils;

import org.litepal.LitePalApplication;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The application: it sets up what the screens take as given (the context holders, preferences,
 * the database, analytics, ads, push) before any of them opens.
 */
public class NewsApplication extends LitePalApplication {
    public static Context appContext;

    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        // AppContext and ApplicationStatus share this one context; casts of it to NewsApplication
        // need the application itself.
        AppContext.setContext(this);
        AppPreferences.initialize(this);
        DeviceUtils.trackForeground(this);
        EventReporter.getInstance().init(this);
        ToutiaoAdManager.init(this);
        MiPushManager2.getInstance().init();
    }

    public CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }
}
