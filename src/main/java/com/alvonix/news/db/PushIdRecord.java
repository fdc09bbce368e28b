package com.alvonix.news.db;

/**
 * One row of table Push: a push message's id (uid, the key) and when it was received (time, ms).
 */
public class PushIdRecord {
    private final long time;
    private final String uid;

    public PushIdRecord(long time, String uid) {
        this.time = time;
        this.uid = uid;
    }

    public long getTime() {
        return time;
    }

    public String getUid() {
        return uid;
    }
}
