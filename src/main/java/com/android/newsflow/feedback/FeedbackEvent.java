package com.android.newsflow.feedback;

import java.io.Serializable;

/**
 * What the user did with the feed (a tap, a change of category, the time spent reading), sent to
 * the server as it is.
 */
public class FeedbackEvent implements Serializable {
    public String action;
    public String report_object;
    public String item_point_x;
    public String item_point_y;
    public String screen_point_x;
    public String screen_point_y;
    public String channel;
    /** Seconds since the epoch. */
    public String time;
    public String old_category;
    public String new_category;
    /** Milliseconds spent reading the article. */
    public String reading_span;
}
