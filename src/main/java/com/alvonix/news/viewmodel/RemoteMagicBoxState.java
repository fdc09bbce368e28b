/*
 * Decides from server-side MagicBoxInfo how the magic box should look. If rewards remain and the
 * waiting time since the last claim has not passed, it shows the timer and starts the view model's
 * countdown. If that time has passed, it shows the box, tags it with the info and requests a pop.
 * With no rewards left it hides both views. Every path ends by posting a MagicBoxStateChangeEvent.
 */
package com.alvonix.news.viewmodel;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.event.NewsFragmentPopEvent;
import com.alvonix.news.request.retrofit_request.model.MagicBoxInfo;
import com.alvonix.news.request.retrofit_request.model.MagicBoxStatus;
import com.alvonix.news.rxbus.MagicBoxStateChangeEvent;

import org.greenrobot.eventbus.EventBus;

public class RemoteMagicBoxState implements MagicBoxStateRenderer {
    @Override
    public void parseState(@NonNull MagicBoxStatus magicBoxStatus, @NonNull ViewGroup rootView, @NonNull NewsAndVideoFragmentViewModel newsAndVideoFragmentViewModel,@NonNull ImageView magicBox, @NonNull FrameLayout magicBoxTimer, @NonNull TextView magicBoxTimerText) {
        MagicBoxInfo magicBoxInfo = magicBoxStatus.getInfo();
        MagicBoxStateChangeEvent changeEvent = new MagicBoxStateChangeEvent();
        changeEvent.setName("home_or_short_video");
        // When have_got reaches total_num, every reward for this box has been used.
        if(magicBoxInfo.getHave_got() < magicBoxInfo.getTotal_num()){
            // Elapsed seconds are compared with a wait given in minutes. For example, current
            // 1000, last 700 and wait 10 give 300 < 600, so the countdown starts with 300 seconds
            // left.
            if((magicBoxInfo.getCurrent_time() - magicBoxInfo.getLast_got_time()) < (magicBoxInfo.getReward_waiting_mins() * 60)){
                magicBox.setVisibility(View.GONE);
                magicBoxTimer.setVisibility(View.VISIBLE);
                changeEvent.setReady(false);
                newsAndVideoFragmentViewModel.onTick(magicBoxInfo);
            }else{
                // The info stays on the view as a tag for whatever later handles the box.
                magicBox.setTag(R.id.home_video_magic_box_status, magicBoxInfo);
                changeEvent.setReady(true);
                magicBoxTimer.setVisibility(View.GONE);
                magicBox.setVisibility(View.VISIBLE);
                EventBus.getDefault().post(new NewsFragmentPopEvent(NewsFragmentPopEvent.NewsFragmentPopPriority.MAGIC_BOX));
            }
        }else{
            magicBox.setVisibility(View.GONE);
            magicBoxTimer.setVisibility(View.GONE);
            changeEvent.setReady(false);
        }
        EventBus.getDefault().post(changeEvent);
    }
}
