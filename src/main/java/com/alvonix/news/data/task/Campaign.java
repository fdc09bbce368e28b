package com.alvonix.news.data.task;

import java.io.Serializable;

/**
 * The reply of the day-recall campaign calls, carried by CampaignEvent. Its callers read no field.
 */
public class Campaign implements Serializable {
}
