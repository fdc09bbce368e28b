/*
 * Serializable container for two lists of AdConfig, tanping and fubiao; each list stays null until
 * its setter is called.
 */
package com.alvonix.news.data;

import java.io.Serializable;
import java.util.List;

public class PopModel implements Serializable {
    private List<AdConfig> tanping;
    private List<AdConfig> fubiao;

    public List<AdConfig> getTanping() {
        return tanping;
    }

    public void setTanping(List<AdConfig> tanping) {
        this.tanping = tanping;
    }

    public List<AdConfig> getFubiao() {
        return fubiao;
    }

    public void setFubiao(List<AdConfig> fubiao) {
        this.fubiao = fubiao;
    }
}
