package com.alvonix.news.sync;

import org.json.JSONObject;

/**
 * Reads a server reply and applies what it says.
 */
public interface ResponseParser {
    JSONObject parser(String jsonStr);
}
