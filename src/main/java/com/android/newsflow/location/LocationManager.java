package com.android.newsflow.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device's place, through the AMap location client: it keeps the last fix (latitude,
 * longitude, time and provider; 0 and "" before one) and hands every answer, fix or error, to
 * the registered listeners.
 */
public class LocationManager implements AMapLocationListener {
    private static final LocationManager INSTANCE = new LocationManager();

    private final List<AMapLocationListener> listeners = new CopyOnWriteArrayList<>();
    private AMapLocationClient client;
    private double latitude;
    private double longitude;
    private long time;
    private String type = "";

    public static LocationManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (client == null) {
            client = new AMapLocationClient(context.getApplicationContext());
            client.setLocationListener(this);
        }
    }

    public void startRequestLocation() {
        if (client != null) {
            client.startLocation();
        }
    }

    public void registLocationListener(AMapLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location != null && location.getErrorCode() == 0) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            time = location.getTime();
            type = location.getProvider();
        }
        for (AMapLocationListener listener : listeners) {
            listener.onLocationChanged(location);
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public long getTime() {
        return time;
    }

    public String getType() {
        return type;
    }
}
