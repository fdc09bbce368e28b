/*
 * Asks a remote control endpoint for the app's status and passes the reply text to the injected
 * parser. updateDataFromNetWork builds the app, im (device IMEI) and pos parameters, picks the
 * production or beta host from AppPreferences, and adds a string request to the shared Volley
 * queue. The reply arrives later through Volley's listeners: a non-null body goes to
 * parser.parser, and errors are only logged.
 */
package com.alvonix.news.coinbubble

import android.content.Context
import com.android.newsflow.network.NetworkManager
import com.android.newsflow.network.NetworkUpdateTaskUtils
import com.android.newsflow.util.LogUtil
import com.android.newsflow.util.SystemUtil
import com.android.volley.Response
import com.alvonix.news.config.AppPreferences
import com.alvonix.news.sync.DataUpdatable
import com.alvonix.news.sync.ResponseParser

class CoinBubbleControl(private val context: Context, private val parser: ResponseParser) : DataUpdatable {

    /**
     * Re-read on every access, so a change to the beta-server preference applies to the next
     * request without rebuilding this object; a null AppPreferences instance would throw here.
     */
    private val serverUrl: String
        get() = if (AppPreferences.getInstance()!!.isBetaServer)
            Constants2.SCHEME + Constants2.TEST_HOST + Constants2.API_URL
        else
            Constants2.SCHEME + Constants2.HOST + Constants2.API_URL

    private val app: String
        get() = if (AppPreferences.getInstance()!!.isBetaServer)
            Constants2.TEST_APP
        else
            Constants2.APP

    private val pos: String
        get() = if (AppPreferences.getInstance()!!.isBetaServer)
            Constants2.TEST_POSITION
        else
            Constants2.POSITION

    override fun updateDataFromNetWork() {
        val params = HashMap<String, String>()
        params["app"] = app
        val imei = SystemUtil.getIMEI(context)
        params["im"] = imei
        params["pos"] = pos
        val request = NetworkUpdateTaskUtils.buildSkipDetailControlRequestExt(serverUrl, params,
                Constants2.API_URL, Response.Listener<String> { s ->
            if (s != null) {
                LogUtil.i.alwaysPrint(TAG, "on response $s")
                parser.parser(s)
            }
        }, Response.ErrorListener { error -> LogUtil.e.alwaysPrint(TAG, "on error response " + error.message) })
        // Adding to the queue returns at once and the listeners run later, so this method never
        // waits for or returns the result.
        NetworkManager.getInstance().volleyRequestQueue.add(request)
    }

    /**
     * Beta and production use the same app and position values; only the host differs between
     * them.
     */
    private object Constants2 {
        val APP = "5"
        val POSITION = "2"

        val TEST_APP = "5"
        val TEST_POSITION = "2"

        val SCHEME = "https://"
        val API_URL = "/api/app/status"
        val HOST = "control.service.example"
        val TEST_HOST = "beta.control.service.example"
    }

    companion object {
        private val TAG = CoinBubbleControl::class.java.simpleName
    }
}
