/*
 * View model for an empty-page state: an observable visibility flag for data binding, plus click
 * handling that opens system network settings or asks observers to refresh.
 */
package com.alvonix.news.data;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.content.Intent;
import android.databinding.ObservableBoolean;
import android.provider.Settings;
import android.view.View;

import com.valvario.zhuanzhuan.news.R;

import java.io.Serializable;

public class BlankPageMode implements Serializable {
    public ObservableBoolean isVisible = new ObservableBoolean();
    public MutableLiveData<Boolean> refresh = new MutableLiveData<>();

    public BlankPageMode(boolean b) {
        isVisible.set(b);
    }

    public void onClick(View v) {
        Context context = v.getContext();
        switch (v.getId()) {
            case R.id.open_wifi:
                context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            case R.id.open_mobile:
                context.startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
                break;
            case R.id.task_refresh:
                // setValue must run on the main thread; observers of refresh receive true. Clicks
                // on any other view id are ignored.
                refresh.setValue(true);
                break;
        }
    }
}
