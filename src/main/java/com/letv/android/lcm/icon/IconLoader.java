/*
 * Downloads an image over HTTP on a new background thread, decodes it and stores it in a single
 * process-wide map keyed by the caller's type. The result goes back through IconCallback. Each
 * success passes the callback the whole shared map, not just the new bitmap. Each failure passes
 * only the type and the exception.
 */
package com.letv.android.lcm.icon;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.letv.android.lcm.common.PushLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class IconLoader {

	private static IconLoader instance = null;
	private HashMap<Integer, Bitmap> iconCache;

	private IconLoader() {
		iconCache = new HashMap<Integer, Bitmap>();
	}

	public synchronized static IconLoader getInstance() {
		if (instance == null) {
			instance = new IconLoader();
		}
		return instance;
	}

	public void requestWebIcon(final String url, final int type, final IconCallback callback) {
		if (iconCache != null)
			new Thread(new Runnable() {

				public void run() {
					HttpURLConnection connection = null;
					try {
						URL imgURL = new URL(url);
						connection = (HttpURLConnection) imgURL.openConnection();
						connection.connect();
						if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
							Bitmap bmp = BitmapFactory.decodeStream(connection.getInputStream());
							// The callback runs on the download thread while the map's lock is
							// held, so a put from another download waits until onSuccess returns.
							synchronized (iconCache) {
								iconCache.put(type, bmp);
								callback.onSuccess(iconCache);
							}
							PushLog.i("Get picture success ,the picture type is :" + type);
						} else {
							callback.onFail(type, new Exception(""));
							PushLog.w("Get picture fail ,the picture type is :" + type);
						}
					} catch (Exception e) {
						callback.onFail(type, e);
						PushLog.e(e);
					} finally {
						if (connection != null) {
							connection.disconnect();
						}
					}
				}
			}).start();
	}
}
