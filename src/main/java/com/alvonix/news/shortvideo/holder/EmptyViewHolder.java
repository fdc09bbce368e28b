/*
 * Plain RecyclerView holder that only wraps the given item view, with no extra fields or
 * behaviour.
 */
package com.alvonix.news.shortvideo.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 空页面视图holder
 *
 */
public class EmptyViewHolder extends RecyclerView.ViewHolder {

    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
