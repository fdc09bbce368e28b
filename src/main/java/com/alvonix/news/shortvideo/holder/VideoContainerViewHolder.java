/*
 * Holder for a list item whose layout has a frame layout to host a video view; the frame is looked
 * up once when the holder is created.
 */
package com.alvonix.news.shortvideo.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.valvario.zhuanzhuan.news.R;

/**
 * 视频容器视图holder
 *
 */
public class VideoContainerViewHolder extends RecyclerView.ViewHolder{
    public FrameLayout videoContainer ;
    public VideoContainerViewHolder(View itemView) {
        super(itemView);
        videoContainer = (FrameLayout)itemView.findViewById(R.id.video_container);
    }
}
