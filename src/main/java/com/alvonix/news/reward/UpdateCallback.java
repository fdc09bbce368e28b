/*
 * Callback that TaskManager.receiveMoney runs after the server confirms a reward claim.
 */
package com.alvonix.news.reward;

/**
 * 领取奖励成功后的更新回调
 */
public interface UpdateCallback {
    void update();
}
