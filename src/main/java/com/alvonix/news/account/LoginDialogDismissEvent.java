/*
 * Empty marker posted on EventBus each time the login dialog closes.
 */
package com.alvonix.news.account;

public class LoginDialogDismissEvent {
}
