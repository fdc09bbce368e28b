/*
 * Extracts the "name" value of each object in a JSON response's "data" array, returning the names
 * in array order and an empty list when nothing can be read.
 */
package com.android.newsflow.data;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotWordParser {

    public static final String TAG = HotWordParser.class.getSimpleName();

    public HotWordParser() {

    }

    public ArrayList<String> parseHotWords(String response) {
        ArrayList<String> list = new ArrayList<String>();

        try {
            // A missing or non-array "data" gives an empty list, and an item without "name"
            // contributes "" through optString.
            JSONArray array = new JSONObject(response).optJSONArray("data");
            if (array != null && array.length() > 0) {
                JSONObject itemObject;
                for (int i = 0; i < array.length(); i++) {
                    itemObject = array.getJSONObject(i);
                    Log.i(TAG, "parse name=" + itemObject.optString("name") + ";wordCount=" + i);
                    list.add(itemObject.optString("name"));
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "parseHotWordException:" + e.getMessage());
            e.printStackTrace();
        }

        return list;

    }

}
