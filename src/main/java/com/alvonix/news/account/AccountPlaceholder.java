/*
 * Declares an empty public class with no fields or methods.
 */
package com.alvonix.news.account;

public class AccountPlaceholder {
}
