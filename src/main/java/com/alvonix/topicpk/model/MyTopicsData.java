package com.alvonix.topicpk.model;

import java.io.Serializable;

/**
 * One bet of the user: the topic, the side (position 1 red, 2 blue), the coins staked, and once
 * the topic ended (status 5) the winning side, whether the bet won and its bonus.
 */
public class MyTopicsData implements Serializable {
    public String topic_name;
    public String red_viewpoint;
    public String blue_viewpoint;
    public int position;
    public int amount;
    public int status;
    public int victory;
    public int is_victory;
    public int bonus;
}
