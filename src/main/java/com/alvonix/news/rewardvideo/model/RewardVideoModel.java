package com.alvonix.news.rewardvideo.model;

import java.io.Serializable;

/**
 * The reply of the reward video ad request (/ssp/adm). Nothing reads its fields.
 */
public class RewardVideoModel implements Serializable {
}
