package com.android.newsflow.update.event;

/**
 * Posted when the installed version is the latest one.
 */
public class LatestVersionEvent {
}
