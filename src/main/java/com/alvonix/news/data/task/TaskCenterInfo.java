/*
 * Top-level bean of the task-center response: it groups the task lists, today's sign-in state, the
 * newcomer-task status, an overall finish code, a task-center link and the per-activity finish
 * flags. Each part is its own serializable object behind a plain getter and setter. A part that is
 * never set stays null, and is_finish stays 0.
 */
package com.alvonix.news.data.task;

import java.io.Serializable;

public class TaskCenterInfo implements Serializable {

    /** 任务列表 */
    private TaskList mission_list;

    /** 签到信息 */
    private TodaySignInfo sign_info;

    /** 新人任务信息 */
    private FresherTaskInfo finished_fresher_mission;

    /**
     * Separate from FresherTaskInfo.is_finish; it is a plain int, so it reads 0 when never set.
     */
    private int is_finish;

    /** 任务中心 跳转的链接*/
    private String activity_link;

    /** 完成任务列表的每个活动情况 */
    private FinishActiveStatus finish_active_status;

    public TaskList getMission_list() {
        return mission_list;
    }

    public void setMission_list(TaskList mission_list) {
        this.mission_list = mission_list;
    }

    public TodaySignInfo getSign_info() {
        return sign_info;
    }

    public void setSign_info(TodaySignInfo sign_info) {
        this.sign_info = sign_info;
    }

    public FresherTaskInfo getFinished_fresher_mission() {
        return finished_fresher_mission;
    }

    public void setFinished_fresher_mission(FresherTaskInfo finished_fresher_mission) {
        this.finished_fresher_mission = finished_fresher_mission;
    }

    public int getIs_finish() {
        return is_finish;
    }

    public void setIs_finish(int is_finish) {
        this.is_finish = is_finish;
    }

    public String getActivity_link() {
        return activity_link;
    }

    public void setActivity_link(String activity_link) {
        this.activity_link = activity_link;
    }

    public FinishActiveStatus getFinish_active_status() {
        return finish_active_status;
    }

    public void setFinish_active_status(FinishActiveStatus finish_active_status) {
        this.finish_active_status = finish_active_status;
    }
}
