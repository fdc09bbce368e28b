/*
 * Shows the user's reading, video-watching and short-video time and the coins earned for today and
 * yesterday, plus a list of rule descriptions. onCreate binds the views and calls
 * receiveUserReadingInfo, which queues a signed Volley GET to /user/getUserOperateTime carrying
 * the SSO token and the device IMEI. fastjson parses the response into an IncomeResponse, and
 * UserInfoListener hands it to updateUserInfo. That method fills textList for TextListAdapter and
 * formats the today and yesterday rows through updateTextView.
 */
package com.alvonix.news.account;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.newsflow.network.NetworkManager;
import com.android.newsflow.util.SystemUtil;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.analytics.EventReporter;
import com.alvonix.news.config.AppContext;
import com.alvonix.news.data.reward.IncomeResponse;
import com.alvonix.news.data.reward.IncomeSummary;
import com.alvonix.news.data.reward.RuleItem;
import com.alvonix.news.request.ApiConfig;
import com.alvonix.news.request.JsonRequest;
import com.alvonix.news.request.SignatureUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * User reading income history activity
 */

public class ReadingIncomeActivity extends AppCompatActivity {

    private static final String TAG = "ReadingIncomeActivity";
    private TextView todayReadText;
    private TextView todayWatchText;
    private TextView todaySvWatchText;
    private TextView yesterdayReadText;
    private TextView yesterdayWatchText;
    private TextView yesterdaySvWatchText;
    private ListView listView;
    private ImageView backButton;
    /**
     * Rule descriptions shown by TextListAdapter; updateTextList appends to this list and the
     * adapter reads it by position.
     */
    private List<String> textList = new ArrayList<>();
    /**
     * Created on first use in receiveUserReadingInfo, reused on later calls, and set to null in
     * onDestroy.
     */
    private UserInfoListener userInfoListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reading_income);

        initViews();
        receiveUserReadingInfo();
        // Reports an exposure analytics event each time the page is created.
        EventReporter.getInstance().report("w_readtime_expose");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        userInfoListener = null;
    }

    private void initViews() {
        todayReadText = (TextView) findViewById(R.id.today_read);
        todayWatchText = (TextView) findViewById(R.id.today_watch);
        todaySvWatchText = (TextView) findViewById(R.id.today_sv_watch);
        yesterdayReadText = (TextView) findViewById(R.id.yesterday_read);
        yesterdayWatchText = (TextView) findViewById(R.id.yesterday_watch);
        yesterdaySvWatchText = (TextView) findViewById(R.id.yesterday_sv_watch);
        listView = (ListView) findViewById(R.id.list_view);
        backButton = (ImageView) findViewById(R.id.back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Update user reading infomation and UI.
     * @param userInfo user info
     *
     */
    public void updateUserInfo(IncomeResponse userInfo) {
        // A null response, which parseNetworkResponse produces when fastjson parsing fails, leaves
        // the screen unchanged.
        if (userInfo == null)
            return;
        // The views are updated only when getErrno() differs from "0" (ignoring case); for "0"
        // nothing changes.
        if (!userInfo.getErrno().equalsIgnoreCase("0")) {
            IncomeSummary summary = userInfo.getData();
            if (summary == null)
                return;
            List<RuleItem> items =  summary.getRead_income_rule();
            updateTextList(items);

            updateTodayInfo(summary);

            updateYesterdayInfo(summary);
        }

    }

    /**
     * User reading request
     */
    public void receiveUserReadingInfo() {
        // The token is read when the request is built and used both as a parameter and in the
        // signature.
        String token = AccountManager.getInstance().getSsoToken();
        if (userInfoListener == null) {
            userInfoListener = new UserInfoListener();
        }
        // Errors are only logged, so the views keep whatever the layout shows.
        getReadIncome(token, userInfoListener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "receiveUserReadingInfo onErrorResponse");
                error.printStackTrace();
            }
        });
    }

    /**
     * Update text list if user's reading infomation changed.
     * @param items new list items.
     */
    public void updateTextList(List<RuleItem> items) {
        // Appends rather than replaces, so each call adds its descriptions after those already in
        // textList.
        for (int i = 0; i < items.size(); i++) {
            textList.add(items.get(i).getRuleDesc());
        }
        // A new adapter is set each time; it reads textList directly, so the list shows every
        // entry appended so far.
        TextListAdapter adapter = new TextListAdapter(this);
        listView.setAdapter(adapter);
    }

    /**
     * Update today's reading information
     * @param summary available user reading information
     */
    public void updateTodayInfo(IncomeSummary summary) {
        // Times arrive as strings of whole seconds, which Integer.parseInt converts; a non-numeric
        // string makes it throw NumberFormatException. Integer division gives minutes and the
        // remainder gives seconds: 125 shows as 2 minutes 5 seconds, and 120 as just 2 minutes
        // because a zero seconds part is left out.
        int timeMinute = Integer.parseInt(summary.getToday_income().getToday_read_time()) / 60;
        int timeSec = Integer.parseInt(summary.getToday_income().getToday_read_time()) % 60;
        updateTextView(R.string.reading_time, timeSec > 0 ? timeMinute + getResources().getString(R.string.minutes) + timeSec +
                getResources().getString(R.string.seconds) : timeMinute + getResources().getString(R.string.minutes),
                summary.getToday_income().getToday_read_coins(), todayReadText);

        timeMinute = Integer.parseInt(summary.getToday_income().getToday_watch_time()) / 60;
        timeSec = Integer.parseInt(summary.getToday_income().getToday_watch_time()) % 60;
        updateTextView(R.string.watching_time, timeSec > 0 ? timeMinute + getResources().getString(R.string.minutes) + timeSec +
                        getResources().getString(R.string.seconds) : timeMinute + getResources().getString(R.string.minutes),
                summary.getToday_income().getToday_watch_coins(), todayWatchText);

        // The short-video row is filled only when the server sends that time; otherwise the view
        // keeps its earlier text.
        if (summary.getToday_income().getToday_shortvideo_time() != null) {
            timeMinute = Integer.parseInt(summary.getToday_income().getToday_shortvideo_time()) / 60;
            timeSec = Integer.parseInt(summary.getToday_income().getToday_shortvideo_time()) % 60;
            updateTextView(R.string.watching_sv_time, timeSec > 0 ? timeMinute + getResources().getString(R.string.minutes) + timeSec +
                            getResources().getString(R.string.seconds) : timeMinute + getResources().getString(R.string.minutes),
                    summary.getToday_income().getToday_shortvideo_coins(), todaySvWatchText);
        }
    }

    /**
     * Update Yesterday's reading information
     * @param summary available user reading information
     */
    public void updateYesterdayInfo(IncomeSummary summary) {
        int yesterdayReadTime = Integer.parseInt(summary.getYesterday_income().getYesterday_read_time());
        int yesterdayWatchTime = Integer.parseInt(summary.getYesterday_income().getYesterday_watch_time());

        // If both reading and watching time were zero, the whole yesterday section becomes
        // INVISIBLE and still takes up its space. Short-video time is not part of this test.
        if (yesterdayReadTime == 0 && yesterdayWatchTime == 0) {
            findViewById(R.id.yesterday).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.yesterday).setVisibility(View.VISIBLE);

            // Same minute and second split as today's rows; for example, 59 gives 0 minutes 59
            // seconds.
            int timeM = yesterdayReadTime / 60;
            int timeS = yesterdayReadTime % 60;

            updateTextView(R.string.reading_time,
                    timeS > 0 ? timeM + getResources().getString(R.string.minutes) + timeS +
                    getResources().getString(R.string.seconds) : timeM + getResources().getString(R.string.minutes),
                    summary.getYesterday_income().getYesterday_read_coins(), yesterdayReadText);

            timeM = yesterdayWatchTime / 60;
            timeS = yesterdayWatchTime % 60;

            updateTextView(R.string.watching_time, timeS > 0 ? timeM + getResources().getString(R.string.minutes) + timeS +
                    getResources().getString(R.string.seconds) : timeM + getResources().getString(R.string.minutes),
                    summary.getYesterday_income().getYesterday_watch_coins(), yesterdayWatchText);

            // As in today's rows, the short-video line is optional and filled only when present.
            if (summary.getYesterday_income().getYesterday_shortvideo_time() != null) {
                int yesterdaySVTime = Integer.parseInt(summary.getYesterday_income().getYesterday_shortvideo_time());
                timeM = yesterdaySVTime / 60;
                timeS = yesterdaySVTime % 60;
                updateTextView(R.string.watching_sv_time, timeS > 0 ? timeM + getResources().getString(R.string.minutes) + timeS +
                        getResources().getString(R.string.seconds) : timeM + getResources().getString(R.string.minutes),
                        summary.getYesterday_income().getYesterday_shortvideo_coins(), yesterdaySvWatchText);
            }
        }
    }

    /**
     * Update reading and watching time, coins
     * @param strId reading or watching -> string id
     * @param readTime String
     * @param coins String
     * @param textView which view should be update
     */
    public void updateTextView(int strId, String readTime,String coins, TextView textView) {
        // Builds one HTML string from four font-tagged parts and renders it with Html.fromHtml.
        // The label and the gain text use one colour, while the time and coin amount use another.
        // A full-width comma comes before the gain text, and the coin amount is inserted as given,
        // followed by the coin unit string.
        String str1 = "<font color='#262626'>"
                + getResources().getString(strId)
                + "</font>";
        String str2 = "<font color='#297CFC'>"
                + readTime
                + "</font>";
        String str3 = "<font color='#262626'>"
                + "，" + getResources().getString(R.string.gain_coin)
                + "</font>";
        String str4 = "<font color='#297CFC'>"
                + coins + getResources().getString(R.string.coin)
                + "</font>";
        textView.setText(Html.fromHtml(str1 + str2  + str3  + str4));
    }

    /**
     * Create reading income request.
     * @param token SSO token of the user
     * @param listener Response listener.
     * @param errorListener Response error listener.
     */
    public void getReadIncome(final String token, Response.Listener<IncomeResponse> listener,
                              Response.ErrorListener errorListener) {
        // This path has to match the one signed in generateSignature.
        String api = ApiConfig.getInstance().getAPI_URL() + "/user/getUserOperateTime";

        // method 0: GET
        JsonRequest<IncomeResponse> jsonRequest = new JsonRequest<IncomeResponse>(
                0, api, listener, errorListener) {
            @Override
            protected Response<IncomeResponse> parseNetworkResponse(NetworkResponse response) {
                String json;
                try {
                    // Decodes the body with the charset named in the response headers, falling
                    // back to the platform default if that charset is unsupported.
                    json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                } catch (UnsupportedEncodingException e) {
                    json = new String(response.data);
                }
                Log.d(TAG, "parseNetworkResponse: " + json + ",url = " + getUrl());
                IncomeResponse userInfo = null;
                try {
                    // A parse error is caught and printed, leaving userInfo null. Response.success
                    // is still returned, so the listener gets null and updateUserInfo returns
                    // early.
                    userInfo = JSON.parseObject(json, new TypeReference<IncomeResponse>() {
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cache headers are attached, but setShouldCache(false) below keeps this response
                // out of Volley's cache.
                return Response.success(userInfo, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // One timestamp feeds both the signature and the Date header, so the signed date
                // and the sent date are the same.
                long t = System.currentTimeMillis();
                Map<String, String> headers = new HashMap<>();
                // The value starts with a space and a fixed scheme word, then the access key and
                // the computed signature, separated by spaces.
                headers.put("Authorization", " LETV " + ApiConfig.getInstance().getAPI_ACCESS_KEY() + " " + generateSignature(t));
                headers.put("Date", SignatureUtils.formatDate(t));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Carries the same token and imei that generateSignature signs; the imei is left
                // out when AppContext.get() returns null.
                Map<String, String> map = new HashMap<>();
                map.put("token", token);
                if (AppContext.get() != null) {
                    map.put("imei", SystemUtil.getIMEI(AppContext.get()));
                }
                return map;
            }

            // Signs with the secret key over the GET method, the endpoint path, the formatted date
            // and the token and imei parameters; the fourth argument is null.
            private String generateSignature(long timeStamp) {
                Map<String, Object> extParamMap = new HashMap<String, Object>();
                extParamMap.put("token", token);
                if (AppContext.get() != null) {
                    extParamMap.put("imei", SystemUtil.getIMEI(AppContext.get()));
                }
                String signature = SignatureUtils.getSignature1(ApiConfig.getInstance().getAPI_SECRET_KEY(), "GET",
                        "/user/getUserOperateTime", null, SignatureUtils.formatDate(timeStamp), extParamMap);
                return signature;
            }
        };
        // Turns off Volley caching so that each page open fetches fresh data.
        jsonRequest.setShouldCache(false);
        NetworkManager.getInstance().getVolleyRequestQueue().add(jsonRequest);
    }

    /**
     * A non-static inner class, so onResponse can call updateUserInfo on this activity.
     */
    public class UserInfoListener implements Response.Listener<IncomeResponse> {
        @Override
        public void onResponse(IncomeResponse response) {
            Log.e(TAG, "receiveUserReadingInfo onResponse");
            updateUserInfo(response);
        }
    }

    class TextListAdapter extends BaseAdapter {
        private Context context;

        public TextListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return textList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the text.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and only their text is replaced.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.read_income_textlist, null);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.list_text);
            textView.setText(textList.get(position));

            return convertView;
        }
    }
}
