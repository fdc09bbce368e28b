package com.alvonix.news.data.task;

import java.io.Serializable;

/**
 * One entry of the sign area's rotating "more" button: a deep link and the button text.
 */
public class LinkItem implements Serializable {
    private String deep_link;
    private String name;

    public String getDeep_link() {
        return deep_link;
    }

    public void setDeep_link(String deep_link) {
        this.deep_link = deep_link;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
