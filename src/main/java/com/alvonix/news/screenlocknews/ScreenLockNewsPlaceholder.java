/*
 * Empty class in this package that declares no members.
 */
package com.alvonix.news.screenlocknews;

public class ScreenLockNewsPlaceholder {

}
