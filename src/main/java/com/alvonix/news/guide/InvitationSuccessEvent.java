package com.alvonix.news.guide;

/**
 * Posted after an inviter's code was accepted.
 */
public class InvitationSuccessEvent {
}
