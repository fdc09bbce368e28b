package com.alvonix.news.data.ads2;

/**
 * An item that an ad loader hands to a feed; its type tells the kinds apart.
 */
public abstract class FeedItem {

    public abstract int getType();
}
