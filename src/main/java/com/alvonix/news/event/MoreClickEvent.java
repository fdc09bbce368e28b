/*
 * Declares MoreClickEvent with no fields and no methods of its own.
 */
package com.alvonix.news.event;

public class MoreClickEvent {
}
