/*
 * Receives the new WebViewVideoPlayer STATE_ value each time the player's state changes.
 */
package com.alvonix.news.shortvideo.player;

public interface VideoStatusListener {
    void onStatusChanged(int status);
}
