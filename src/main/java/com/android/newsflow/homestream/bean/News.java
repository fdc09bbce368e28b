package com.android.newsflow.homestream.bean;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One row of a news list. layoutType: 1 big image, 2 right image (also the placeholder row), 3
 * three images, 4 text only, 5 "refresh here" marker, 6 video, 8 guess-the-market page, 9 ad view.
 */
public class News implements Serializable {
    public String title;
    public String source;
    public String articleUrl;
    public String category;
    public String feedbackObject;
    public String exposuread1;
    public String exposuread2;
    /** The channel that the news came from. */
    public String from_where;
    public List<String> imageList = new ArrayList<>();
    public List<String> exposureAdList = new ArrayList<>();
    public int layoutType;
    /** 1 once the news has been opened. */
    public int browsedStatus;
    public int from_tab;
    public int exposeStatus;
    /** Publish time in milliseconds. */
    public long createTime;
    /** A placeholder row shown until real news arrives. */
    public boolean defaultInfo;
    public boolean isAdvertisement;
    public boolean videoHomeStream;
    public boolean isShow;
    public boolean isHideDivider;
    public boolean mIsShowReceiveGoldView;
    public transient TTNativeExpressAd mTTFeedAd;
}
