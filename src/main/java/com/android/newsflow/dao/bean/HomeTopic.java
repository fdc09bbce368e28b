/*
 * Holds a topic list response (an error code and message, a timestamp, a total and a list of
 * HomeTopicData) with plain accessors. The nested greenDAO PropertyConverter stores that list in
 * one string column. On write, each item becomes Gson JSON followed by the "##split##" marker. On
 * read, the string is split on the marker and each non-empty piece is parsed back into an item.
 */
package com.android.newsflow.dao.bean;

import com.google.gson.Gson;
import com.alvonix.topicpk.model.HomeTopicData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class HomeTopic {
    private Long id;
    public int errno;
    public List<HomeTopicData> data;
    public long current_time;
    public int total_amount;
    public String errmsg;

    public HomeTopic(Long id, int errno, List<HomeTopicData> data, long current_time, int total_amount, String errmsg) {
        this.id = id;
        this.errno = errno;
        this.data = data;
        this.current_time = current_time;
        this.total_amount = total_amount;
        this.errmsg = errmsg;
    }

    public HomeTopic() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getErrno() {
        return this.errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public List<HomeTopicData> getData() {
        return this.data;
    }

    public void setData(List<HomeTopicData> data) {
        this.data = data;
    }

    public long getCurrent_time() {
        return this.current_time;
    }

    /**
     * An int overload beside the long setter further down; the int argument widens into the long
     * field unchanged.
     */
    public void setCurrent_time(int current_time) {
        this.current_time = current_time;
    }

    public int getTotal_amount() {
        return this.total_amount;
    }

    public void setTotal_amount(int total_amount) {
        this.total_amount = total_amount;
    }

    public String getErrmsg() {
        return this.errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setCurrent_time(long current_time) {
        this.current_time = current_time;
    }

    public static class HomeTopicDataConverter implements PropertyConverter<List<HomeTopicData>, String> {
        @Override
        public List<HomeTopicData> convertToEntityProperty(String list_string) {
            // A null column reads back as a null list, but an empty string reads back as an empty
            // list, because its one empty piece is skipped.
            if (list_string == null) {
                return null;
            } else {
                List<HomeTopicData> list = new ArrayList<>();
                // String.split drops trailing empty strings, so the marker written after the last
                // item adds no extra piece. For example, "{a}##split##{b}##split##" yields two
                // pieces.
                List<String> mStringList = Arrays.asList(list_string.split("##split##"));
                for (String data : mStringList) {
                    // This catches empty pieces that remain, such as those from an empty input
                    // string.
                    if (data.isEmpty()) {
                        continue;
                    }
                    Gson gson = new Gson();
                    HomeTopicData mData = gson.fromJson(data, HomeTopicData.class);
                    list.add(mData);
                }
                return list;
            }
        }

        @Override
        public String convertToDatabaseValue(List<HomeTopicData> list_string) {
            if (list_string == null) {
                return null;
            } else {
                // Every item, including the last, is followed by the marker. An empty list
                // therefore produces "", which converts back to an empty list.
                StringBuilder builder = new StringBuilder();
                for (HomeTopicData data : list_string) {
                    Gson gson = new Gson();
                    String string_data = gson.toJson(data);
                    builder.append(string_data);

                    builder.append("##split##");
                }

                return builder.toString();
            }
        }
    }
}
