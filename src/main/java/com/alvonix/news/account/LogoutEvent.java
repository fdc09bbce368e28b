/*
 * Empty marker posted on EventBus after the user confirms logout.
 */
package com.alvonix.news.account;

public class LogoutEvent {
}
