package com.alvonix.news.event;

/**
 * Posted when the reader picks another font size; open pages and lists apply it.
 */
public class FontSizeChangedEvent {
}
