package com.alvonix.news.account;

/**
 * Posted after a third-party bind (state 0) or login (state 1); type 0 is WeChat.
 */
public class LoginStateEvent {
    private final int state;
    private final int thirdPartyType;

    public LoginStateEvent(int state, int thirdPartyType) {
        this.state = state;
        this.thirdPartyType = thirdPartyType;
    }

    public int getThirdPartyType() {
        return thirdPartyType;
    }
}
