package com.alvonix.news.screenlocknews;

/**
 * Posted when the user unlocks the device (ACTION_USER_PRESENT); the lock-screen news screen then
 * closes if it is in front.
 */
public class UserPresentEvent {
}
