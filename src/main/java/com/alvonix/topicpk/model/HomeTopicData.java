package com.alvonix.topicpk.model;

/**
 * One home card; fields as in TopicDetailData.
 */
public class HomeTopicData {
    public int topic_id;
    public String topic_name;
    public String image_url;
    public String red_viewpoint;
    public String blue_viewpoint;
    public float red_per;
    public float blue_per;
    public int status;
    public int victory;
}
