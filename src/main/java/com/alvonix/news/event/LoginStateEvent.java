package com.alvonix.news.event;

/**
 * Posted by ShareManager when a share went out: 0 QQ, 1 Weibo, 2 WeChat. The article pages read
 * the one value as {@code type} and as {@code state}, so both fields hold it.
 */
public class LoginStateEvent {
    public final int type;
    public final int state;

    public LoginStateEvent(int type) {
        this.type = type;
        this.state = type;
    }
}
