package com.alvonix.news.event;

/**
 * Posted after a reward video paid its coins; the screen in front shows them.
 */
public class ShowRewardVideoCoinEvent {
}
