/*
 * Empty marker posted on EventBus whenever LoginDialog.show opens the dialog.
 */
package com.alvonix.news.account;

public class LoginDialogShowEvent {
}
