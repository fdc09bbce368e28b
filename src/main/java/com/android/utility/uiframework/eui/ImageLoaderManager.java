package com.android.utility.uiframework.eui;

import android.content.Context;
import android.widget.ImageView;

import com.alvonix.news.config.AppContext;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * The app's one Universal Image Loader, set up on first use with the application context. Pictures
 * are kept in memory and on disk: the share paths and the lock-screen list read the disk cache.
 */
public class ImageLoaderManager {

    private static final ImageLoaderManager INSTANCE = new ImageLoaderManager();

    private final LruImageLoader loader = new LruImageLoader();
    private Context initContext;

    public static ImageLoaderManager getInstance() {
        return INSTANCE;
    }

    /** Set up again when the application changes, so that the caches are in its folders. */
    public synchronized LruImageLoader getLruImageLoader() {
        Context context = AppContext.get();
        if (!loader.isInited() || initContext != context) {
            if (loader.isInited()) {
                loader.destroy();
            }
            initContext = context;
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
            loader.init(new ImageLoaderConfiguration.Builder(context)
                    .defaultDisplayImageOptions(options)
                    .build());
        }
        return loader;
    }

    /** Stops the loads and frees the pictures in memory; the disk cache stays. */
    public synchronized void onActivityDestroy() {
        if (loader.isInited()) {
            loader.stop();
            loader.clearMemoryCache();
        }
    }

    public static class LruImageLoader extends ImageLoader {

        /** Shows the picture in the view, decoded at the given size. */
        public void displayImage(String uri, ImageView imageView, ImageSize targetSize,
                                 ImageLoadingListener listener) {
            displayImage(uri, new ImageViewAware(imageView), null, targetSize, listener, null);
        }
    }
}
