/*
 * Renders the magic box states that NewsAndVideoFragmentViewModel.onTick produces locally. While
 * the countdown runs it shows the timer with the remaining seconds, and when the countdown ends it
 * shows the box and asks for it to be popped. parseState reads the state from the MagicBoxStatus
 * passed in, not from the object it is called on, and casts that state to LocalMagicBoxState. It
 * must therefore be called only with a status whose state is local. Every branch except counting
 * posts a MagicBoxStateChangeEvent on EventBus carrying the ready flag.
 */
package com.alvonix.news.viewmodel;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvonix.news.event.NewsFragmentPopEvent;
import com.alvonix.news.request.retrofit_request.model.MagicBoxStatus;
import com.alvonix.news.rxbus.MagicBoxStateChangeEvent;
import com.alvonix.news.util.NewsUtils;

import org.greenrobot.eventbus.EventBus;

public class LocalMagicBoxState implements MagicBoxStateRenderer {

    /**
     * Seconds left in the countdown; onTick sets it on each tick to the remaining seconds minus
     * the tick index.
     */
    public long count;
    public static final int STATE_NONE = 0;
    public static final int STATE_NOT_READY = 1;
    public static final int STATE_READY = 2;
    public static final int STATE_COUNTING = 3;

    /**
     * Holds one of the STATE_ constants; any other value falls to the default branch and hides the
     * box, as STATE_NONE does.
     */
    public int localState;

    @Override
    public void parseState(@NonNull MagicBoxStatus magicBoxStatus, @NonNull ViewGroup rootView, @NonNull NewsAndVideoFragmentViewModel newsAndVideoFragmentViewModel, @NonNull ImageView magicBox, @NonNull FrameLayout magicBoxTimer, @NonNull TextView magicBoxTimerText) {
        MagicBoxStateRenderer state = magicBoxStatus.getState();
        MagicBoxStateChangeEvent changeEvent = new MagicBoxStateChangeEvent();
       changeEvent.setName("home_or_short_video");
        // The cast applies to the status's state object, which can be a different instance from
        // this.
        switch (((LocalMagicBoxState) state).getLocal_state()){
            case STATE_NONE:
            case STATE_NOT_READY:
                magicBoxTimer.setVisibility(View.GONE);
                magicBox.setVisibility(View.GONE);
                changeEvent.setReady(false);
                EventBus.getDefault().post(changeEvent);
                break;
            case STATE_READY:
                magicBoxTimer.setVisibility(View.GONE);
                magicBox.setVisibility(View.VISIBLE);
                changeEvent.setReady(true);
                // The pop request is posted before the ready change event.
                EventBus.getDefault().post(new NewsFragmentPopEvent(NewsFragmentPopEvent.NewsFragmentPopPriority.MAGIC_BOX));
                EventBus.getDefault().post(changeEvent);
                break;
            case STATE_COUNTING:
                magicBox.setVisibility(View.GONE);
                magicBoxTimer.setVisibility(View.VISIBLE);
                // Counting posts no change event, so listeners keep whatever ready flag they last
                // received.
                magicBoxTimerText.setText(NewsUtils.formatCountDownTextWithMinute(((LocalMagicBoxState) state).getCount()));
                break;
            default:
                magicBoxTimer.setVisibility(View.GONE);
                magicBox.setVisibility(View.GONE);
                changeEvent.setReady(false);
                EventBus.getDefault().post(changeEvent);
                break;
        }
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public int getLocal_state() {
        return localState;
    }

    public void setLocal_state(int local_state) {
        this.localState = local_state;
    }
}
