/*
 * Carries no data; subscribers tell it apart only by its type.
 */
package com.alvonix.news.rxbus;

public class GetRewardInNewsAndVideoFragment {
    public GetRewardInNewsAndVideoFragment() {}
}
