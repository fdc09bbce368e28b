package com.alvonix.news.event;

/**
 * Asks MainActivity to fetch again whether visitor login is allowed.
 */
public class QueryVisitorLoginEvent {
}
