package com.alvonix.news.request.retrofit_request.model;

import java.io.Serializable;

/**
 * The reply of the mini-game calls; no caller reads its fields.
 */
public class MiniGameData implements Serializable {
}
