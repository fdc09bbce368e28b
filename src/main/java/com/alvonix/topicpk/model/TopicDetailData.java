package com.alvonix.topicpk.model;

import java.io.Serializable;

/**
 * One topic as the article page shows it. status 1 to 4 running (3 and 4 betting closed), 5
 * ended; position and victory 1 red (right), 2 blue (left), 0 none; amount the user's stake,
 * bonus the user's winnings.
 */
public class TopicDetailData implements Serializable {
    public int topic_id;
    public String topic_name;
    public String red_viewpoint;
    public String blue_viewpoint;
    public float red_per;
    public float blue_per;
    public int status;
    public int position;
    public int amount;
    public int total_amount;
    public int victory;
    public int is_victory;
    public int bonus;
    /**
     * The side chosen on the page before the bet is sent; never sent by the server.
     */
    public int betSupportViewPoint;
}
