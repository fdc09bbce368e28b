/*
 * Sets how a MagicBoxStatus is shown: the visibility of the magic box icon and of its countdown
 * timer. RemoteMagicBoxState and LocalMagicBoxState implement it, and the object a status carries
 * as its state decides which one renders it.
 */
package com.alvonix.news.viewmodel;

import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvonix.news.request.retrofit_request.model.MagicBoxStatus;

public interface MagicBoxStateRenderer {
    /**
     * The view model is passed in so that an implementation can start the countdown.
     */
    void parseState(@NonNull MagicBoxStatus magicBoxStatus, @NonNull ViewGroup rootView,
                    @NonNull NewsAndVideoFragmentViewModel newsAndVideoFragmentViewModel,
                    @NonNull ImageView magicBox, @NonNull FrameLayout magicBoxTimer,
                    @NonNull TextView magicBoxTimerText);
}
