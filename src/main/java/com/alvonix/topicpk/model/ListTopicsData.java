package com.alvonix.topicpk.model;

/**
 * One row of the topic list, with the user's own stake; fields as in TopicDetailData, url the
 * topic's article page.
 */
public class ListTopicsData {
    public int topic_id;
    public String topic_name;
    public String image_url;
    public String url;
    public String red_viewpoint;
    public String blue_viewpoint;
    public float red_per;
    public float blue_per;
    public int status;
    public int victory;
    public int position;
    public int amount;
    public int total_amount;
}
