package com.android.newsflow.home;

/**
 * The page that hosts a web view client. The web view clients take one; no page passes one yet.
 */
public interface BrowseringPage {
}
