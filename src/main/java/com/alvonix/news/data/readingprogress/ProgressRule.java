/*
 * Reward configuration made of a switch value, a display option, a total coin count, a version
 * string and an ordered list of LevelInfo steps. Because switch is a Java keyword, the field is
 * named switchX and is mapped back to the key switch.
 */
package com.alvonix.news.data.readingprogress;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class ProgressRule implements Serializable{
    /**
     * The mapping is repeated on the field, the getter and the setter, so fastjson uses the key
     * switch whichever path it binds through; without it, the property would be named switchX.
     */
    @JSONField(name = "switch")
    private int switchX;
    private int showoption;
    private int totalcoin;
    private String version;
    private List<LevelInfo> list;
    @JSONField(name = "switch")
    public int getSwitchX() {
        return switchX;
    }
    @JSONField(name = "switch")
    public void setSwitchX(int switchX) {
        this.switchX = switchX;
    }

    public int getShowoption() {
        return showoption;
    }

    public void setShowoption(int showoption) {
        this.showoption = showoption;
    }

    public int getTotalcoin() {
        return totalcoin;
    }

    public void setTotalcoin(int totalcoin) {
        this.totalcoin = totalcoin;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<LevelInfo> getList() {
        return list;
    }

    public void setList(List<LevelInfo> list) {
        this.list = list;
    }
}
