/*
 * A plain mutable record of a source, type, name, time, two URLs and a count.
 */
package com.android.newsflow.data.entity;

public class RecordInfo {

    public String source;
    public int type;
    public String name;
    public String time;
    public String url;
    public String imageUrl;
    public int count;
}
