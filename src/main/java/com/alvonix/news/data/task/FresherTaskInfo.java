/*
 * Carries the newcomer-task status nested in TaskCenterInfo: an overall finish code, one int
 * status per newcomer task, and a string for the detail entry. getTaskStatus flattens the per-task
 * codes into a map keyed by the same act strings that Task uses. Task.OnClick looks up the tapped
 * task's act in that map, and a code of 3 turns its button into a reward claim instead of
 * navigation.
 */
package com.alvonix.news.data.task;

import java.io.Serializable;
import java.util.HashMap;

public class FresherTaskInfo implements Serializable {

    public static final int UNFINISHED = 2;

    /** 任务是否完成 2：未完成 */
    private int is_finish;

    /** 是否绑定微信 */
    private int bind_wx;

    /** 是否输入过邀请码 */
    private int set_invite_code;

    /** 是否绑定了手机号 */
    private int bind_tel;

    /** 是否观看过视频 */
    private int watch_once_video;

    /** 单次阅读任务 */
    private int read_once_time;

    /** 是否提现过 */
    private int withdrawals_to_alipay;

    /** 首个徒弟开门红 */
    private int first_pupil_active;

    /** 首次注册 */
    private int first_register;

    /** 跳转任务详情入口 **/
    private String openDetailAct;

    public int getIs_finish() {
        return is_finish;
    }

    public void setIs_finish(int is_finish) {
        this.is_finish = is_finish;
    }

    public int getBind_wx() {
        return bind_wx;
    }

    public void setBind_wx(int bind_wx) {
        this.bind_wx = bind_wx;
    }

    public int getSet_invite_code() {
        return set_invite_code;
    }

    public void setSet_invite_code(int set_invite_code) {
        this.set_invite_code = set_invite_code;
    }

    public int getBind_tel() {
        return bind_tel;
    }

    public void setBind_tel(int bind_tel) {
        this.bind_tel = bind_tel;
    }

    public int getWatch_once_video() {
        return watch_once_video;
    }

    public void setWatch_once_video(int watch_once_video) {
        this.watch_once_video = watch_once_video;
    }

    public int getRead_once_time() {
        return read_once_time;
    }

    public void setRead_once_time(int read_once_time) {
        this.read_once_time = read_once_time;
    }

    public int getWithdrawals_to_alipay() {
        return withdrawals_to_alipay;
    }

    public void setWithdrawals_to_alipay(int withdrawals_to_alipay) {
        this.withdrawals_to_alipay = withdrawals_to_alipay;
    }

    public int getFirst_pupil_active() {
        return first_pupil_active;
    }

    public void setFirst_pupil_active(int first_pupil_active) {
        this.first_pupil_active = first_pupil_active;
    }

    public int getFirst_register() {
        return first_register;
    }

    public void setFirst_register(int first_register) {
        this.first_register = first_register;
    }

    /**
     * Builds a new map on every call, so edits to the returned map never write back to the fields.
     * The keys are the act names of the eight newcomer tasks; is_finish and openDetailAct are left
     * out. Values are boxed from int fields, so a key that is present never maps to null, and a
     * task whose status was never set maps to 0.
     */
    public HashMap<String, Integer> getTaskStatus() {
        HashMap<String, Integer> status = new HashMap<>();
        status.put("set_invite_code", getSet_invite_code());
        status.put("bind_wx", getBind_wx());
        status.put("read_once_time", getRead_once_time());
        status.put("bind_tel", getBind_tel());
        status.put("watch_once_video", getWatch_once_video());
        status.put("first_pupil_active", getFirst_pupil_active());
        status.put("withdrawals_to_alipay", getWithdrawals_to_alipay());
        status.put("first_register", getFirst_register());
        return status;
    }

    public String getOpenDetailAct() {
        return openDetailAct;
    }

    public void setOpenDetailAct(String openDetailAct) {
        this.openDetailAct = openDetailAct;
    }
}
