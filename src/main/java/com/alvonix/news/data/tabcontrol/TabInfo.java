/*
 * One tab entry from a tab configuration. fastjson maps the keys tab_name, icon_name and icon_link
 * onto fields with different names, while red_dot_status has no annotation and is matched by its
 * own name.
 */
package com.alvonix.news.data.tabcontrol;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class TabInfo implements Serializable{
    /**
     * The key mapping sits on both the field and its setter, so fastjson binds tab_name whether it
     * fills the field directly or calls the setter; icon_name and icon_link follow the same
     * pattern.
     */
    @JSONField(name = "tab_name")
    private String fragment_tag;
    @JSONField(name = "icon_name")
    private String tab_tip;
    @JSONField(name = "icon_link")
    private String tab_tip_icon;
    private boolean red_dot_status;

    public void setRed_dot_status(boolean red_dot_status) {
        this.red_dot_status = red_dot_status;
    }

    public boolean isRed_dot_status() {
        return red_dot_status;
    }

    @JSONField(name = "tab_name")
    public void setFragment_tag(String fragment_tag) {
        this.fragment_tag = fragment_tag;
    }

    public String getFragment_tag() {
        return fragment_tag;
    }

    public String getTab_tip() {
        return tab_tip;
    }

    @JSONField(name = "icon_name")
    public void setTab_tip(String tab_tip) {
        this.tab_tip = tab_tip;
    }

    public String getTab_tip_icon() {
        return tab_tip_icon;
    }

    @JSONField(name = "icon_link")
    public void setTab_tip_icon(String tab_tip_icon) {
        this.tab_tip_icon = tab_tip_icon;
    }

    /**
     * Prints only fragment_tag, so two tabs that differ only in their icon or red dot print the
     * same.
     */
    @Override
    public String toString() {
        return "TabInfo{" +
                "fragment_tag=" + fragment_tag +
                '}';
    }
}
