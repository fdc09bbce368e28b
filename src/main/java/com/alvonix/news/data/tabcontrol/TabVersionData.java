/*
 * Groups a red-dot version string and an icon version string with the list of TabInfo entries they
 * describe.
 */
package com.alvonix.news.data.tabcontrol;

import java.util.List;

public class TabVersionData {
    private String redDotVersion;
    private String iconVersion;
    private List<TabInfo> dataList;

    /**
     * The accessors are named red_dot_version and icon_version while the fields are camel-case, so
     * mapping done through accessors uses the snake_case keys, and mapping done by field
     * reflection sees redDotVersion and iconVersion.
     */
    public String getRed_dot_version() {
        return redDotVersion;
    }

    public void setRed_dot_version(String red_dot_version) {
        this.redDotVersion = red_dot_version;
    }

    public String getIcon_version() {
        return iconVersion;
    }

    public void setIcon_version(String icon_version) {
        this.iconVersion = icon_version;
    }

    public List<TabInfo> getDataList() {
        return dataList;
    }

    public void setDataList(List<TabInfo> dataList) {
        this.dataList = dataList;
    }
}
