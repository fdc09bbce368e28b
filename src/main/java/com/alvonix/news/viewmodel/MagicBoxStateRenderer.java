package com.alvonix.news.viewmodel;

import android.support.annotation.af;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvonix.news.request.retrofit_request.model.MagicBoxStatus;

/**
 * Each MagicBoxStatus carries its own renderer. Callers invoke parseState on that renderer with
 * the same status.
 */
public interface MagicBoxStateRenderer {
    void parseState(@af MagicBoxStatus magicBoxStatus, @af ViewGroup rootView,
                    @af NewsAndVideoFragmentViewModel newsAndVideoFragmentViewModel,
                    @af ImageView magicBox, @af FrameLayout magicBoxTimer,
                    @af TextView magicBoxTimerText);
}
