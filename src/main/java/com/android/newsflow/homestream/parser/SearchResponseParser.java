package com.android.newsflow.homestream.parser;

import com.android.newsflow.homestream.bean.News;
import com.android.newsflow.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a news list answer:
 * {"errno":10000,"data":{"min_behot_time":s,"max_behot_time":s,"minrecoid":"..","maxrecoid":"..",
 * "ad_positions":[i],"news":[{"title","source","url","images":[..],"layout_type","is_ad",
 * "is_video","publish_time"(ms),"category","channel","feedback","exposure_ad1","exposure_ad2"}]}}.
 */
public class SearchResponseParser {
    private static final String TAG = "SearchResponseParser";
    private static final int OK = 10000;

    /** The page, or null when the answer is not a news list; its list is never null. */
    public SearchResponse parse(String response) {
        try {
            JSONObject root = new JSONObject(response);
            if (root.optInt("errno", -1) != OK) {
                return null;
            }
            JSONObject data = root.optJSONObject("data");
            SearchResponse result = new SearchResponse();
            if (data == null) {
                return result;
            }
            result.minBehotTime = result.minHotTime = data.optLong("min_behot_time");
            result.maxBehotTime = result.maxHotTime = data.optLong("max_behot_time");
            result.minRecoId = result.topRecoid = data.optString("minrecoid", null);
            result.maxRecoId = result.bottomRecoid = data.optString("maxrecoid", null);
            JSONArray positions = data.optJSONArray("ad_positions");
            if (positions != null) {
                result.adPositions = new int[positions.length()];
                for (int i = 0; i < positions.length(); i++) {
                    result.adPositions[i] = positions.getInt(i);
                }
            }
            JSONArray list = data.optJSONArray("news");
            for (int i = 0; list != null && i < list.length(); i++) {
                result.newsList.add(parseNews(list.getJSONObject(i)));
            }
            return result;
        } catch (JSONException | NullPointerException e) {
            LogUtil.e.alwaysPrint(TAG, "parse failed: " + e);
            return null;
        }
    }

    private News parseNews(JSONObject item) throws JSONException {
        News news = new News();
        news.title = item.optString("title");
        news.source = item.optString("source");
        news.articleUrl = item.optString("url");
        news.category = item.optString("category");
        news.from_where = item.optString("channel");
        news.feedbackObject = item.optString("feedback", null);
        news.exposuread1 = item.optString("exposure_ad1", null);
        news.exposuread2 = item.optString("exposure_ad2", null);
        news.layoutType = item.optInt("layout_type", 4);
        news.isAdvertisement = item.optBoolean("is_ad");
        news.videoHomeStream = item.optBoolean("is_video");
        news.createTime = item.optLong("publish_time");
        JSONArray images = item.optJSONArray("images");
        for (int i = 0; images != null && i < images.length(); i++) {
            news.imageList.add(images.getString(i));
        }
        return news;
    }
}
