package com.alvonix.news.data.notification;

import java.util.List;

/**
 * One page of the user's messages: the page, whether older ones remain, and the newest and oldest
 * publish_time of the page (epoch ms).
 */
public class MineInfoResponse {
    private List<MineInfo> list;
    private boolean has_more;
    private long max_time;
    private long min_time;

    public List<MineInfo> getList() {
        return list;
    }

    public void setList(List<MineInfo> list) {
        this.list = list;
    }

    public boolean getHas_more() {
        return has_more;
    }

    public void setHas_more(boolean has_more) {
        this.has_more = has_more;
    }

    public long getMax_time() {
        return max_time;
    }

    public void setMax_time(long max_time) {
        this.max_time = max_time;
    }

    public long getMin_time() {
        return min_time;
    }

    public void setMin_time(long min_time) {
        this.min_time = min_time;
    }
}
