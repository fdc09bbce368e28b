/*
 * Feeds a RecyclerView with a mixed list of TaskItem rows, where each row's getType() picks one of
 * five layouts: sign-in block (1), banner (2), category header (3), expandable task (4) or bottom
 * filler (5). onCreateViewHolder inflates the layout for a type, and onBindViewHolder casts the
 * row's data to match the holder it was given, so an item's type and its data class must agree.
 * The host pushes state in through setBannerTurning, setActive and setFresherInfo, and binding
 * reads that state later. The last bound banner view and sign holder are kept so that those calls
 * and onDestroy can reach them. Task rows expand on tap, and their action button either asks for
 * login, claims a reward through TaskManager when the task's status is 3, or routes by the task's
 * act string to a screen, dialog or share.
 */
package com.alvonix.news.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.InviteeAwakenInfoActivity;
import com.alvonix.news.MainActivity;
import com.alvonix.news.WithDrawActivity;
import com.alvonix.news.account.AccountManager;
import com.alvonix.news.account.BindMobileActivity;
import com.alvonix.news.account.LoginDialog;
import com.alvonix.news.account.ThirdPartyLoginActivity;
import com.alvonix.news.analytics.EventReporter;
import com.alvonix.news.analytics.KeyValue;
import com.alvonix.news.data.login.User;
import com.alvonix.news.data.task.Banner;
import com.alvonix.news.data.task.FresherTaskInfo;
import com.alvonix.news.data.task.Task;
import com.alvonix.news.data.task.TaskCategory;
import com.alvonix.news.data.task.TaskItem;
import com.alvonix.news.data.task.TaskSignItem;
import com.alvonix.news.fragment.FragmentRegInfo;
import com.alvonix.news.reward.SignTaskViewHolder;
import com.alvonix.news.reward.TaskManager;
import com.alvonix.news.reward.UpdateCallback;
import com.alvonix.news.share.ShareContentHelper;
import com.alvonix.news.share.ShareIncomeActivity;
import com.alvonix.news.share.ShareToInviteActivity;
import com.alvonix.news.util.BannerBindings;
import com.alvonix.news.util.TaskTextBinder;
import com.alvonix.news.util.ToastUtil;
import com.alvonix.news.view.InviteCodeDialog;
import com.alvonix.news.view.MyBanner;

import java.util.List;

public class TaskAdapter2 extends RecyclerView.Adapter {

    private static final String tag = TaskAdapter2.class.getSimpleName();

    /**
     * Called when the second-to-last row's details are expanded, so the host can scroll the newly
     * opened content into view.
     */
    public interface BottomScrollListener {
        void scrollToBottom();
    }

    private Activity activity;
    private List<TaskItem> tasks;
    /**
     * Only the most recently bound sign holder is kept, so only that one receives onDestroy.
     */
    private SignTaskViewHolder signHolder;
    /**
     * Static, so it is shared by every adapter instance. Each banner bind replaces it, and both
     * BannerViewHolder's constructor and setBannerTurning read it.
     */
    private static List<Banner> banners;
    /**
     * The last banner view bound; setBannerTurning and setActive act on this one only.
     */
    private MyBanner bannerView;
    /**
     * Remembers the requested autoplay state, so a banner bound after setBannerTurning(true) still
     * starts turning.
     */
    private boolean bannerTurning = false;
    private boolean active = false;
    /**
     * Stays null until setFresherInfo is called. While it is null, no row auto-expands, button
     * text is left as inflated, and the reward-claim branch is never taken.
     */
    private FresherTaskInfo fresherInfo;
    private BottomScrollListener scrollListener;

    /**
     * The list is stored as passed and read on every count, type and bind call, so changes to it
     * appear only after the adapter is notified.
     */
    public TaskAdapter2(Activity activity, List<TaskItem> tasks, BottomScrollListener listener){
        this.activity = activity;
        this.tasks = tasks;
        this.scrollListener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type outside 1 to 5 falls through the switch and returns null; onBindViewHolder
        // then returns early for that holder.
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;
        switch (viewType){
            case 1:
                // attachToRoot is false because RecyclerView attaches item views itself.
                view = LayoutInflater.from(activity).inflate(R.layout.task_sign_layout, parent, false);
                viewHolder = new SignTaskViewHolder(view, activity);
                break;
            case 3:
                view = LayoutInflater.from(activity).inflate(R.layout.task_item_category, parent, false);
                viewHolder = new CategoryViewHolder(view);
                break;
            case 4:
                view = LayoutInflater.from(activity).inflate(R.layout.task_item_layout, parent, false);
                viewHolder = new TaskViewHolder(view);
                break;
            case 2:
                view = LayoutInflater.from(activity).inflate(R.layout.banner, parent, false);
                viewHolder = new BannerViewHolder(view);
                break;
            case 5:
                view = LayoutInflater.from(activity).inflate(R.layout.task_bottom_item, parent, false);
                viewHolder = new BottomViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder == null)
            return;
        // The cast in each branch below relies on this item's type having chosen the matching
        // holder.
        final TaskItem item = tasks.get(position);
        if (holder instanceof SignTaskViewHolder){
            final TaskSignItem taskSignItem = (TaskSignItem)item;
            // Overwritten on every sign-row bind, so a later bind replaces the holder that
            // onDestroy will clean up.
            signHolder = (SignTaskViewHolder) holder;
            signHolder.bindViewHolder(taskSignItem.getData(), taskSignItem.getTodaySignInfo());
        } else if (holder instanceof BannerViewHolder){
            BannerViewHolder bannerHolder = (BannerViewHolder) holder;
            // Unchecked cast; the banner row's data must be a List of Banner. It replaces the
            // shared static list.
            banners = (List<Banner>)item.getData();
            BannerBindings.setDataAndStyle(bannerHolder.banner, 1, banners);
            bannerView = bannerHolder.banner;
            // Replays the stored active flag so a freshly bound banner matches the host's current
            // state.
            bannerView.setActive(active);
            // Autoplay starts here, with a 3000 ms interval, only if the host already asked for
            // turning and the banner is not running yet.
            if(bannerTurning && !bannerView.isTurning()){
                bannerView.startTurning(3000L);
            }
            BannerBindings.show(bannerView, banners.size(), true);
        } else if (holder instanceof CategoryViewHolder){
            CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
            TaskCategory category = (TaskCategory) item.getData();
            categoryHolder.title.setText(category.getTitle());
            categoryHolder.icon.setImageDrawable(activity.getDrawable(category.getIconResId()));
            // The divider is shown only for the header whose title equals the daily_task string.
            // Nothing here hides it again.
            if(activity.getString(R.string.daily_task).equals(category.getTitle())) {
                categoryHolder.divider.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof TaskViewHolder){
            final TaskViewHolder taskHolder = (TaskViewHolder) holder;
            final Task task = (Task)item.getData();
            taskHolder.title.setText(task.getName());
            taskHolder.money.setText(task.getAmount());
            taskHolder.description.setText(task.getDesc());
            taskHolder.mainLine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap toggles the detail panel and the arrow icon's activated state
                    // together, so the two stay in step.
                    if(taskHolder.detailContainer.getVisibility() == View.GONE){
                        taskHolder.detailContainer.setVisibility(View.VISIBLE);
                        taskHolder.detailIcon.setActivated(true);
                        // position is the bind-time index. Example: with 10 rows, expanding the
                        // row at position 8 asks the host to scroll to the bottom.
                        if(position == TaskAdapter2.this.tasks.size() -2 && scrollListener != null){
                            scrollListener.scrollToBottom();
                        }
                        // The last argument "1" marks an expansion opened by the user, while "2"
                        // below marks one opened automatically from fresher info.
                        EventReporter.getInstance().reportMission("w_mission_list_open", task.getName(), "1");
                    } else {
                        taskHolder.detailContainer.setVisibility(View.GONE);
                        taskHolder.detailIcon.setActivated(false);
                    }
                }
            });
            // Rows whose act matches fresher info's open-detail act are opened on bind. Every
            // other row is explicitly collapsed, which also resets a recycled holder that was left
            // expanded.
            if (fresherInfo != null && task.getAct().equals(fresherInfo.getOpenDetailAct())){
                taskHolder.detailContainer.setVisibility(View.VISIBLE);
                taskHolder.detailIcon.setActivated(true);
                EventReporter.getInstance().reportMission("w_mission_list_open", task.getName(), "2");
            } else {
                taskHolder.detailContainer.setVisibility(View.GONE);
                taskHolder.detailIcon.setActivated(false);
            }

            if (fresherInfo != null){
                // TaskTextBinder picks the button label from the task and its act together with
                // fresher info.
                taskHolder.actionButton.setText(TaskTextBinder.getUserTaskAction(task, task.getAct(), fresherInfo));
            }

            taskHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The login check comes first, so a logged-out user never reaches reward
                    // claiming or the per-act routing. The login exposure event is tagged from=2.
                    if (!AccountManager.getInstance().isLogin()){
                        EventReporter.getInstance().reportMission("w_mission_list_buttonclick", task.getName(), "1");
                        LoginDialog.show(activity);
                        EventReporter.getInstance().report("w_login_expose",
                                new KeyValue[]{new KeyValue("from", "2")});
                    } else if (fresherInfo != null && fresherInfo.getTaskStatus().containsKey(task.getAct())
                            && 3 == fresherInfo.getTaskStatus().get(task.getAct())){
                        // status 3: the reward of this task can be collected
                        EventReporter.getInstance().reportMission("w_mission_list_buttonclick", task.getName(), "2");
                        // Claims the reward with the SSO token, the task act and the amount
                        // without its plus sign; once TaskManager calls update, the row collapses.
                        String token = AccountManager.getInstance().getSsoToken();
                        TaskManager.getInstance().receiveMoney(activity, token, task.getAct(),
                                1, "1", task.getAmountWithNoPlus(),
                                new UpdateCallback() {
                                    @Override
                                    public void update() {
                                        taskHolder.detailContainer.setVisibility(View.GONE);
                                        taskHolder.detailIcon.setActivated(false);
                                    }
                                });
                    } else {
                        EventReporter.getInstance().reportMission("w_mission_list_buttonclick", task.getName(), "1");
                        // user may be null. Each level-0 check below tests for null first, and a
                        // null user skips to the non-level-0 branch. An act with no matching case
                        // does nothing.
                        User user = AccountManager.getInstance().getUser();
                        switch (task.getAct()) {
                            case "bind_tel":
                                // bind_tel shows only the login dialog for level-0 users, while
                                // most other cases also show an upgrade toast.
                                if (user != null && user.getUser_level() == 0) {
                                    LoginDialog.show(activity);
                                } else {
                                    BindMobileActivity.launch(activity, true);
                                }
                                break;
                            case "bind_wx":
                                if (user != null && user.getUser_level() == 0) {
                                    LoginDialog.show(activity);
                                    ToastUtil.show(activity, R.string.visitor_invite_need_upgrade_account,
                                            Toast.LENGTH_SHORT);
                                } else {
                                    ThirdPartyLoginActivity.launch(activity, 12);
                                }
                                break;
                            case "read_once_time":
                                ((MainActivity)activity).jumpToSpecialFragment(FragmentRegInfo.HOME);
                                break;
                            case "watch_once_video":
                                ((MainActivity)activity).jumpToSpecialFragment(FragmentRegInfo.VIDEO);
                                break;
                            case "set_invite_code":
                                if (user != null && user.getUser_level() == 0) {
                                    LoginDialog.show(activity);
                                    ToastUtil.show(activity, R.string.visitor_invite_need_upgrade_account, Toast.LENGTH_SHORT);
                                } else {
                                    // An invite code can only be entered once a mobile number is
                                    // set; a null user also gets the bind-mobile toast.
                                    if (user == null || TextUtils.isEmpty(user.getMobile())) {
                                        ToastUtil.show(activity, R.string.bind_mobile_toast, Toast.LENGTH_SHORT);
                                    } else {
                                        InviteCodeDialog.show(activity);
                                    }
                                }
                                break;
                            // Both acts share one branch: the same level-0 and mobile checks, then
                            // the invite sharing screen.
                            case "invite_pupil":
                            case "first_pupil_active":
                                if (user != null && user.getUser_level() == 0) {
                                    LoginDialog.show(activity);
                                    ToastUtil.show(activity, R.string.visitor_invite_need_upgrade_account, Toast.LENGTH_SHORT);
                                } else {
                                    if (user == null || TextUtils.isEmpty(user.getMobile())) {
                                        ToastUtil.show(activity, R.string.bind_mobile_toast, Toast.LENGTH_SHORT);
                                    } else {
                                        Intent intent = new Intent(activity, ShareToInviteActivity.class);
                                        startActivity(intent);
                                    }
                                }
                                break;
                            case "invoke_pupil":
                                // Unlike the invite branches, this one needs no mobile number,
                                // only a non-level-0 account.
                                if (user != null && user.getUser_level() == 0) {
                                    LoginDialog.show(activity);
                                    ToastUtil.show(activity, R.string.visitor_need_upgrade_account, Toast.LENGTH_SHORT);
                                } else {
                                    Intent intent = new Intent(activity, InviteeAwakenInfoActivity.class);
                                    startActivity(intent);
                                }
                                break;
                            case "expose_to_income":
                                if (user != null && user.getUser_level() == 0) {
                                    LoginDialog.show(activity);
                                    ToastUtil.show(activity, R.string.visitor_need_upgrade_account, Toast.LENGTH_SHORT);
                                } else {
                                    Intent intent = new Intent(activity, ShareIncomeActivity.class);
                                    startActivity(intent);
                                }
                                break;
                            case "withdrawals_to_alipay":
                                // Withdrawal uses its own upgrade message, but otherwise follows
                                // the same level-0 gate as the screens above.
                                if (user != null && user.getUser_level() == 0) {
                                    LoginDialog.show(activity);
                                    ToastUtil.show(activity, R.string.visitor_withdraw_need_upgrade_account,
                                            Toast.LENGTH_SHORT);
                                } else {
                                    Intent intent = new Intent(activity, WithDrawActivity.class);
                                    startActivity(intent);
                                }
                                break;
                            case "share_to_pyq":
                                if (user != null && user.getUser_level() == 0) {
                                    LoginDialog.show(activity);
                                    ToastUtil.show(activity, R.string.visitor_need_upgrade_account, Toast.LENGTH_SHORT);
                                } else {
                                    // The two share acts pass the same first argument and differ
                                    // only in the last one.
                                    ShareContentHelper.doShareWithContent(activity,
                                            "1",
                                            "2");
                                }
                                break;
                            case "share_to_wxq":
                                if (user != null && user.getUser_level() == 0) {
                                    LoginDialog.show(activity);
                                    ToastUtil.show(activity, R.string.visitor_need_upgrade_account, Toast.LENGTH_SHORT);
                                } else {
                                    ShareContentHelper.doShareWithContent(activity,
                                            "1",
                                            "1");
                                }
                                break;
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so nothing is bound.
        return tasks != null ? tasks.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type becomes the view type, so it must be one of 1 to 5 for
        // onCreateViewHolder to build a holder.
        return tasks.get(position).getType();
    }

    /**
     * Intended for the host's teardown; earlier sign holders replaced by rebinding are not reached
     * here.
     */
    public void onDestroy(){
        if(this.signHolder != null){
            signHolder.onDestroy();
        }
    }

    /**
     * Stores the flag, then starts or stops the last bound banner as needed. When turning on, it
     * reports an exposure for the current page. Example: if the current item is 0, it logs "report
     * banner set 1" and reports the jump URL of banners.get(0).
     */
    public void setBannerTurning(boolean turning){
        bannerTurning = turning;
        if(bannerView != null){
            if(turning && !bannerView.isTurning()){
                bannerView.startTurning(3000L);
            }
            if(bannerView.isTurning() && !turning){
                bannerView.stopTurning();
            }

            if (turning) {
                // Uses the shared static banners list, so the position must be valid in the list
                // set by the most recent banner bind.
                int pos = bannerView.getCurrentItem();
                Log.i("koala", "report banner set " + (pos+1));
                EventReporter.getInstance().reportBanner("w_mission_banner_expose",
                        banners.get(pos).getJump_url());
            }
        }
    }

    /**
     * Stored as well as forwarded, so a banner bound later picks up the same value in
     * onBindViewHolder.
     */
    public void setActive(boolean active){
        this.active = active;
        if (bannerView != null){
            bannerView.setActive(this.active);
        }
    }

    /**
     * Only sets the field. Rows already on screen keep their state until they are bound again.
     */
    public void setFresherInfo(FresherTaskInfo fresherInfo) {
        this.fresherInfo = fresherInfo;
    }

    /**
     * Holds the views of one task row; the adapter's bind code reads these private fields
     * directly.
     */
    public static class TaskViewHolder extends RecyclerView.ViewHolder{

        private TextView title;
        private TextView money;
        private TextView description;
        private View detailContainer;
        private View mainLine;
        private Button actionButton;
        private View detailIcon;

        /**
         * Looks each view up once here, so binding does not repeat the findViewById calls.
         */
        public TaskViewHolder(View v){
            super(v);
            title = (TextView) v.findViewById(R.id.task_title);
            money = (TextView) v.findViewById(R.id.task_money);
            description = (TextView) v.findViewById(R.id.task_description);
            detailContainer = v.findViewById(R.id.task_detail_container);
            mainLine = v.findViewById(R.id.task_mainline);
            actionButton = (Button)v.findViewById(R.id.task_action);
            detailIcon = v.findViewById(R.id.task_detail_icon);
        }
    }

    /**
     * Header row showing a category title, its icon, and a divider that is shown only for the
     * daily-task category.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder{
        private TextView title;
        private ImageView icon;
        private View divider;

        public CategoryViewHolder(View v){
            super(v);
            title = (TextView)v.findViewById(R.id.task_category);
            icon = (ImageView)v.findViewById(R.id.task_category_icon);
            divider = v.findViewById(R.id.task_category_divide);
        }
    }

    /**
     * Holds the banner widget that the bind step fills and the adapter then keeps as bannerView.
     */
    public static class BannerViewHolder extends RecyclerView.ViewHolder{
        private MyBanner banner;

        public BannerViewHolder(View v){
            super(v);
            banner = (MyBanner)v.findViewById(R.id.task_banner);
            // Runs when the holder is created, before any bind of this holder, so it reports with
            // whatever banner list the static field holds at that moment.
            BannerBindings.reportBannerShow(banner, "w_mission_banner_expose", banners);
        }
    }

    /**
     * Holds a filler row; onBindViewHolder has no branch for it, so nothing is bound.
     */
    public static class BottomViewHolder extends RecyclerView.ViewHolder {
        public BottomViewHolder(View v){
            super(v);
        }
    }

    /**
     * Starts the given screen through the host activity, which is cast to MainActivity.
     */
    public void startActivity(Intent intent){
        ((MainActivity)activity).startActivity(intent);
    }
}
