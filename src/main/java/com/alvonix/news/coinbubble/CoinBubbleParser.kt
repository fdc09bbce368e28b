/*
 * Reads the path option from the data object of a control reply and stores in AppPreferences
 * whether the money toast is enabled: center turns it on and bubble turns it off.
 */
package com.alvonix.news.coinbubble

import com.android.newsflow.util.LogUtil
import com.alvonix.news.config.AppPreferences
import com.alvonix.news.sync.ResponseParser
import org.json.JSONException
import org.json.JSONObject

class CoinBubbleParser : ResponseParser {

    override fun parser(jsonStr: String): JSONObject? {
        try {
            val jo = JSONObject(jsonStr).getJSONObject("data")
            val option = jo.getString("path")
            LogUtil.i.alwaysPrint(TAG, "option is $option")
            if (option != null) {
                // Any other path value leaves the stored setting unchanged; a missing data or path
                // key throws JSONException, which is only logged.
                when (option) {
                    "bubble" -> AppPreferences.getInstance()!!.setEnableMoneyToast(false)
                    "center" -> AppPreferences.getInstance()!!.setEnableMoneyToast(true)
                }
            }

        } catch (e: JSONException) {
            LogUtil.e.alwaysPrint(TAG, "Cannot parse json string: $jsonStr", e)
        }

        // Always returns null, because the result is applied through preferences rather than
        // returned.
        return null
    }

    companion object {
        private val TAG = CoinBubbleParser::class.java.simpleName
    }
}
