package com.android.newsflow.homestream.stream;

import com.android.newsflow.homestream.bean.News;

/**
 * A row whose clicks the stream manager hears about.
 */
public class ClickableNews extends News {
}
