/*
 * Shows the short-video feed inside a blank container. A ShortVideoFlow is created the first time
 * reportPageStay runs while the page is visible and its view exists, and is registered once as an
 * observer of this fragment's lifecycle. Each later visible call reattaches the same flow to the
 * current container if the view was recreated, then reports exposure.
 */
package com.alvonix.news.fragment;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.newsflow.shortvideos.ShortVideoFlow;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.analytics.EventReporter;
import com.alvonix.news.shortvideo.DetailActivity;

public class ShortVideoFragment extends MainPageBaseFragment implements LifecycleOwner{

    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    private ShortVideoFlow videoFlow;
    private ViewGroup container;

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return super.getLifecycle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = (ViewGroup)inflater.inflate(R.layout.blank_fragment_layout,container,false);
        return this.container;
    }

    @Override
    protected void reportPageStay() {
        // Nothing is created or reattached unless the page is visible and its view exists, but the
        // base report always runs.
        if(isUserVisible()&&viewCreated) {
            getActivity().getWindow().setStatusBarColor(getResources().getColor(com.android.newsflowcore.R.color.white));
            if(videoFlow==null){
                videoFlow = new ShortVideoFlow(getContext());
                videoFlow.setDetailActivity(DetailActivity.class);
                // getLifecycle returns the fragment's own lifecycle, and registering only when the
                // flow is created keeps it from being added twice.
                getLifecycle().addObserver(videoFlow);
            }
            // After the view is recreated, the new container lacks the flow, which may still sit in
            // the old parent. That parent is emptied first, because a view with a parent cannot be
            // added again.
            if(videoFlow.getParent()!=container){
                if(videoFlow.getParent()!=null){
                    ((ViewGroup)videoFlow.getParent()).removeAllViews();
                }
                container.addView(videoFlow);
            }
            // Exposure is reported on every visible call, including ones that only reattach the
            // flow.
            reportListExpose(getFragmentRegID().name(),"short_video");
            EventReporter.getInstance().report("w_microvideo_list_expose");
        }
        super.reportPageStay();
    }

    @Override
    public void refresh() {
        if(videoFlow!=null){
            // Does nothing until the flow has been created by a visible reportPageStay.
            videoFlow.forceRefresh(500);
        }
    }

    @Override
    public FragmentRegInfo getFragmentRegID() {
        return FragmentRegInfo.SHORT_VIDEO;
    }


}
