/*
 * Runs the settings screen. onCreate registers on the EventBus and reads the logged-in user and
 * the saved debug flag; then initViews binds the rows and switches and loadSettingsData fills in
 * the cache size, version and masked phone. Every tap goes through a single onClick switch, which
 * opens account screens or web pages, starts the update check, shows the cache dialog or starts
 * logout. The switches write straight to AppPreferences. Measuring and clearing the cache run as
 * AsyncTasks that report back on the main thread through PostCallback. Account events from the bus
 * close the screen or refresh the phone row, and onDestroy undoes everything the screen started.
 */
package com.alvonix.news;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.newsflow.update.UpdateApkManager;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.account.AccountChangeEvent;
import com.alvonix.news.account.AccountManager;
import com.alvonix.news.account.BindMobileActivity;
import com.alvonix.news.account.ChangePasswordActivity;
import com.alvonix.news.account.UserInfoActivity;
import com.alvonix.news.account.LoginDialog;
import com.alvonix.news.account.LogoutDialog;
import com.alvonix.news.data.TaskModel;
import com.alvonix.news.data.login.User;
import com.alvonix.news.data.task.FresherTaskInfo;
import com.alvonix.news.config.AppContext;
import com.alvonix.news.config.AppPreferences;
import com.alvonix.news.analytics.EventReporter;
import com.alvonix.news.request.ApiConfig;
import com.alvonix.news.reward.TaskManager;
import com.alvonix.news.util.CacheUtil;
import com.alvonix.news.util.NewsUtils;
import com.alvonix.news.view.ReceiveMoneyDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends Activity implements View.OnClickListener {
    private static final String TAG = SettingActivity.class.getSimpleName();
    /**
     * Set only in onCreate, and only when logged in. updatePhoneNumber reads this field, while
     * onClick and initViews fetch the user from AccountManager again each time.
     */
    private User user;
    private View backView;
    private View titleView;
    private View completeInfoView;
    private View bindPhoneView;
    private View changePasswordDivider;
    private View changePasswordView;
    private View logoutView;
    private View logoutDivider;
    private View clearCacheView;
    private View checkVersionView;
    private View chooseServerDivider;
    private View chooseServerView;
    private View disableExitLoginView;
    private Switch serverSwitch;
    private Switch exitLoginSwitch;
    private View aboutUsView;
    private View screenLockView;
    private Switch screenLockSwitch;
    private TextView userProtocolView;
    private TextView userPrivacyView;
    private View privacyDivider;
    private TextView unregisterView;
    private View unregisterDivider;

    private TextView phoneTextView;
    private TextView currentPhoneView;
    private TextView cacheSizeView;
    private TextView versionView;

    private CacheSizeTask cacheSizeTask;
    private ClearCacheTask clearCacheTask;
    private AlertDialog cacheDialog;
    private ProgressDialog progressDialog;

    /**
     * Static, so it outlives this activity instance. onCreate reloads it from AppPreferences, and
     * the title-tap gesture sets it and saves it.
     */
    private static boolean debugMode = false;
    /**
     * Non-null only during the 3-second counting window opened by the first title tap; the timer
     * task clears it and resets tapCount from the timer thread.
     */
    private Timer timer;
    private int tapCount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting);

        // Must stay paired with the unregister in onDestroy; onEvent receives AccountChangeEvent
        // only while registered.
        EventBus.getDefault().register(this);
        if (AccountManager.getInstance().isLogin()) {
            user = AccountManager.getInstance().getUser();
        }
        // Read before initViews, because initViews uses it to decide whether the server choice row
        // starts out visible.
        debugMode = AppPreferences.getInstance().isDebugMode();
        // initViews must run first, since loadSettingsData writes into the TextViews it looks up.
        initViews();
        loadSettingsData();
    }

    private void initViews() {
        backView = findViewById(R.id.back);
        titleView = findViewById(R.id.setting_title);
        completeInfoView = findViewById(R.id.complete_information);
        bindPhoneView = findViewById(R.id.binding_phone_num);
        changePasswordView = findViewById(R.id.change_password);
        logoutView = findViewById(R.id.logout);
        logoutDivider = findViewById(R.id.logout_divider);
        clearCacheView = findViewById(R.id.clear_cache);
        checkVersionView = findViewById(R.id.check_version);
        chooseServerView = findViewById(R.id.choose_server);
        disableExitLoginView = findViewById(R.id.disable_exit_login);
        aboutUsView = findViewById(R.id.about_us);
        changePasswordDivider = findViewById(R.id.change_password_divider);
        chooseServerDivider = findViewById(R.id.choose_server_divider);

        cacheSizeView = (TextView) findViewById(R.id.cache_size);
        versionView = (TextView) findViewById(R.id.version);
        currentPhoneView = (TextView) findViewById(R.id.current_phone_num);

        phoneTextView = (TextView) findViewById(R.id.phone_text);
        serverSwitch = (Switch) findViewById(R.id.server_choice);
        exitLoginSwitch = (Switch) findViewById(R.id.exit_login_disabled);
        screenLockView = findViewById(R.id.screen_lock);
        screenLockSwitch = (Switch) findViewById(R.id.choose_screen_lock);

        userProtocolView = (TextView) findViewById(R.id.user_protocal_setting);
        userPrivacyView = (TextView) findViewById(R.id.user_privacy_setting);
        privacyDivider = findViewById(R.id.line_gray_with_margin_for_user_privacy);
        unregisterView = (TextView) findViewById(R.id.user_account_unregister);
        unregisterDivider = findViewById(R.id.line_gray_with_margin_for_user_account_unregister);

        backView.setOnClickListener(this);
        titleView.setOnClickListener(this);
        completeInfoView.setOnClickListener(this);
        bindPhoneView.setOnClickListener(this);
        changePasswordView.setOnClickListener(this);
        logoutView.setOnClickListener(this);
        clearCacheView.setOnClickListener(this);
        checkVersionView.setOnClickListener(this);
        aboutUsView.setClickable(true);
        aboutUsView.setOnClickListener(this);

        userProtocolView.setClickable(true);
        userProtocolView.setOnClickListener(this);

        // When NewsUtils.isLeMobile is true, the unregister and privacy rows and their dividers
        // are hidden and get no listener, so onClick never receives those ids.
        if(NewsUtils.isLeMobile()) {
            unregisterView.setVisibility(View.GONE);
            unregisterDivider.setVisibility(View.GONE);

            userPrivacyView.setVisibility(View.GONE);
            privacyDivider.setVisibility(View.GONE);
        } else {

            unregisterView.setClickable(true);
            unregisterView.setOnClickListener(this);

            userPrivacyView.setClickable(true);
            userPrivacyView.setOnClickListener(this);
        }

        // Each switch is set from its stored value before its listener is attached, so this first
        // setChecked neither writes back to preferences nor sends a report.
        serverSwitch.setChecked(AppPreferences.getInstance().isBetaServer());
        serverSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d(TAG, "onCheckedChanged: " + isChecked);
                AppPreferences.getInstance().setBetaServer(isChecked);
            }
        });

        exitLoginSwitch.setChecked(AppPreferences.getInstance().isDisableExitLogin());
        exitLoginSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d(TAG, "ExitLoginDisabled onCheckedChanged: " + isChecked);
                AppPreferences.getInstance().setDisableExitLogin(isChecked);
            }
        });

        screenLockSwitch.setChecked(AppPreferences.getInstance().isScreenLockNews());
        screenLockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d(TAG, "ScreenLockNews onCheckedChanged: " + isChecked);
                AppPreferences.getInstance().setScreenLockNews(isChecked);
                // The last argument is "1" when the switch is turned on and "2" when it is turned
                // off.
                EventReporter.getInstance().reportScreenLockNews("click","w_lsettings_lockscreen_click",null
                        ,null,null,null,isChecked?"1":"2");
            }
        });

        // A saved debug flag shows only the server choice row; the exit-login row stays hidden
        // until the title gesture is repeated on this screen.
        if (debugMode) {
            chooseServerView.setVisibility(View.VISIBLE);
            chooseServerDivider.setVisibility(View.VISIBLE);
        }

        User user = AccountManager.getInstance().getUser();
        // Users with level 0 lose the logout row; in onClick the same level sends complete-info
        // and bind-phone taps to the login dialog instead.
        if (user != null && user.getUser_level() == 0) {
            logoutDivider.setVisibility(View.GONE);
            logoutView.setVisibility(View.GONE);
        }
    }

    private void loadSettingsData() {
        updateCacheSize();
        versionView.setText(getVersion());
        updatePhoneNumber();
    }

    private void updatePhoneNumber() {
        if (user != null && !TextUtils.isEmpty(user.getMobile())) {
            String mobile = user.getMobile();
            // Numbers of 8 or more characters have indexes 3 to 6 replaced by four stars, so
            // 12345678901 becomes 123****8901. Numbers of 7 or fewer characters are shown as they
            // are.
            if (mobile != null && mobile.length() > 7) {
                StringBuilder builder = new StringBuilder(mobile);
                builder.replace(3, 7, "****");
                mobile = builder.toString();
            }
            currentPhoneView.setText(mobile);
            phoneTextView.setText(getResources().getString(R.string.change_phone_num));
        } else {
            // With no bound phone, the row offers binding instead of changing, and the
            // change-password row and its divider are hidden.
            currentPhoneView.setText("");
            phoneTextView.setText(getResources().getString(R.string.binding_phone_num));
            changePasswordView.setVisibility(View.GONE);
            changePasswordDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        Log.i(TAG, "onClick");
        // Fetched fresh on every tap, so the level checks below see the current account rather
        // than the user field captured in onCreate.
        User user = AccountManager.getInstance().getUser();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.setting_title:
                // Tapping the title 8 times within 3 seconds shows the debug options
                boolean disableLog = disableExitLoginView != null && disableExitLoginView.getVisibility() == View.VISIBLE;
                // Once debug mode is on and the exit-login row is visible, further title taps do
                // nothing. After a restart with debug mode saved, that row starts hidden, so the
                // gesture can still reveal it.
                if (debugMode && disableLog) {
                    break;
                }
                tapCount++;
                // Only the first tap of a burst starts the one-shot timer. Eight taps between 0 s
                // and 2.5 s unlock debug mode, while seven taps followed by a pause longer than 3
                // s start counting again from zero.
                if (timer == null) {
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            tapCount = 0;
                            timer = null;
                        }
                    }, 3000);
                }
                // Reached on the eighth tap. Later taps stop at the check above, because the
                // exit-login row is visible by then.
                if (tapCount >= 8) {
                    Toast.makeText(getApplicationContext(), R.string.debug_app_toast, Toast.LENGTH_SHORT).show();
                    chooseServerView.setVisibility(View.VISIBLE);
                    disableExitLoginView.setVisibility(View.VISIBLE);
                    chooseServerDivider.setVisibility(View.VISIBLE);
                    debugMode = true;
                    // Saved so that the next onCreate starts with the server row already visible.
                    AppPreferences.getInstance().setDebugMode(debugMode);
                }
                break;
            case R.id.complete_information:
                if (user != null && user.getUser_level() == 0) {
                    LoginDialog.show(this);
                } else {
                    UserInfoActivity.launch(this);
                    EventReporter.getInstance().report("w_me_settings_myinfo_click");
                }
                break;
            case R.id.binding_phone_num:
                if (user != null && user.getUser_level() == 0) {
                    LoginDialog.show(this);
                } else {
                    BindMobileActivity.launch(this);
                }
                break;
            // This case has no level check; the row can be tapped only when updatePhoneNumber left
            // it visible, that is, when a phone is bound.
            case R.id.change_password:
                ChangePasswordActivity.launch(this);
                break;
            case R.id.clear_cache:
                showCleanDataDialog();
                EventReporter.getInstance().report("w_me_settings_clear_click");
                break;
            case R.id.check_version:
                // The matching destory call in onDestroy releases whatever this request leaves in
                // the update manager.
                UpdateApkManager.getInstance().requestApkInfo(this);
                EventReporter.getInstance().report("w_me_settings_update_click");
                break;
            case R.id.user_protocal_setting:
                openUserProtocol();
                break;
            case R.id.user_privacy_setting:
                openPrivacyProtocol();
                break;
            case R.id.user_account_unregister:
                openUnregister();
                break;
            case R.id.about_us:
                aboutUS();
                EventReporter.getInstance().report("w_me_settings_about_click");
                break;
            case R.id.logout:
                // If exit login is disabled in preferences, the tap is only logged and the row
                // stays visible.
                if (!AppPreferences.getInstance().isDisableExitLogin()) {
                    LogoutDialog.show(this);
                    EventReporter.getInstance().report("w_me_settings_logout_click");
                } else {
                    Log.e(TAG, "isDisableExitLogin = " + AppPreferences.getInstance().isDisableExitLogin());
                }
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Dialogs are dismissed so that none stays attached to the window of a finished activity.
        UpdateApkManager.getInstance().destory();
        if (cacheDialog != null) {
            cacheDialog.dismiss();
            cacheDialog = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (clearCacheTask != null) {
            // Cancelling means AsyncTask calls onCancelled instead of onPostExecute, so neither
            // callback touches views after destruction.
            clearCacheTask.cancel(true);
        }
        if (cacheSizeTask != null) {
            cacheSizeTask.cancel(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccountChangeEvent event) {
        // Status 1 closes the screen whether or not the event reports success. Other statuses act
        // only on success, and of those only status 3 is handled.
        if (event.getStatus() == 1) {
            finish();
        } else if (event.isSuccess()) {
            switch (event.getStatus()) {
                case 3:
                    updatePhoneNumber();
                    // Bundle.getBoolean gives false when the key is absent, so the task check runs
                    // unless the sender explicitly set fromMain to true.
                    if (!event.getExtras().getBoolean("fromMain")) {
                        updateTaskStatus();
                    }
                    break;
            }

        }
    }

    /**
     * Main-thread hook shared by both AsyncTasks. CacheSizeTask passes the formatted size, and
     * ClearCacheTask passes null, which its callback ignores.
     */
    interface PostCallback {
        void post(String size);
    }

    public void showWaitingCleanDialog() {
        // Cannot be cancelled, so the spinner stays up until ClearCacheTask's callback dismisses
        // it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.clearing_cache_title));
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);

        progressDialog.show();
    }

    public String getVersion() {
        return NewsUtils.getAppLocalVersion();
    }

    public void updateCacheSize() {
        // Each call creates a new task and overwrites cacheSizeTask, so onDestroy cancels only the
        // most recent one.
        cacheSizeTask = new CacheSizeTask(this, new PostCallback() {
            @Override
            public void post(String size) {
                cacheSizeView.setText(size);
            }
        });
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of waiting in
        // the default serial queue.
        cacheSizeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void showCleanDataDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.clear_cache_dialog_title)
                .setMessage(R.string.clear_cache_dialog_content)
                .setPositiveButton(R.string.clear_cache_dialog_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // cacheDialog is assigned from builder.create before show, so it is set by
                        // the time the button can be pressed.
                        cacheDialog.dismiss();
                        showWaitingCleanDialog();
                        clearCacheTask = new ClearCacheTask(SettingActivity.this, new PostCallback() {
                            @Override
                            public void post(String size) {
                                // Runs after clearing finishes: it starts a fresh size calculation
                                // so the row shows the new total, then closes the spinner.
                                updateCacheSize();
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                            }
                        });
                        clearCacheTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                })
                .setNegativeButton(R.string.clear_cache_dialog_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                        dialog.dismiss();
                    }
                });
        cacheDialog = builder.create();
        cacheDialog.show();
    }

    public void aboutUS() {

        Intent intent = new Intent(this, DisplayWebPageActivity.class);
        // The page address is the help base URL from ApiConfig with /help/about appended, passed
        // under the url extra.
        intent.putExtra("url", ApiConfig.getInstance().getHELP_URL() + "/help/about");
        startActivity(intent);
    }

    /**
     * A static class, so it holds no hidden reference to the activity, only the Context and
     * callback it is given. It computes the total cache size off the main thread.
     */
    private static class CacheSizeTask extends AsyncTask<Void, Void, String> {
        Context context;
        PostCallback callback;

        CacheSizeTask(Context context, PostCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(Void... params) {
            String cacheSize = null;
            cacheSize = CacheUtil.getTotalCacheSize(context);
            return cacheSize;
        }

        @Override
        protected void onPostExecute(String size) {
            super.onPostExecute(size);
            // onPostExecute runs on the main thread, so the callback can set the TextView
            // directly.
            callback.post(size);
        }
    }

    /**
     * Clears all cache through CacheUtil on a worker thread, then signals completion with a null
     * size.
     */
    private static class ClearCacheTask extends AsyncTask<Void, Void, Void> {
        Context context;
        PostCallback callback;

        ClearCacheTask(Context context, PostCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(Void... params) {
            CacheUtil.clearAllCache(context);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            callback.post(null);
        }
    }


    /**
     * Fetches the new-user task status with the current SSO token; errno 10000 is the only value
     * treated as success. If bind_tel is 1 nothing happens, and if it is 3 the reward dialog opens
     * at once. For any other value, the bind_tel task is first updated on the server, and the
     * dialog opens only when that call also returns 10000. Failures at either step are only
     * logged.
     */
    public void updateTaskStatus() {
        final String ssoToken = AccountManager.getInstance().getSsoToken();
        TaskManager.getInstance().getFresherTaskStatus(ssoToken, new Response.Listener<TaskModel<FresherTaskInfo>>() {
            @Override
            public void onResponse(TaskModel<FresherTaskInfo> response) {
                if (10000 == response.getErrno()) {
                    int bindTel = response.getData().getBind_tel();
                    if (1 == bindTel) {
                    } else if (3 == bindTel) {
                        showReceiveMoneyDialog();
                    } else {
                        TaskManager.getInstance().updateTaskStatus(ssoToken,
                                "bind_tel", new Response.Listener<TaskModel>() {
                                    @Override
                                    public void onResponse(TaskModel response) {
                                        if (10000 == response.getErrno()) {
                                            showReceiveMoneyDialog();
                                        } else {
                                            Log.e(TAG, "update bind tel status fail, errMsg = " + response.getErrmsg());
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        error.printStackTrace();
                                        Log.e(TAG, "update bind tel status fail, onErrorResponse error = " + error.getMessage());
                                    }
                                });
                    }
                } else {
                    Log.e(TAG, "get fresher task status fail, errMsg = " + response.getErrmsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Log.e(TAG, "get fresher task status fail, onErrorResponse error = " + error.getMessage());
            }
        });
    }

    public void showReceiveMoneyDialog() {
        // Shows the reward dialog for the bind_tel task, with the bind-phone task text as its
        // message.
        ReceiveMoneyDialog.show(this, "bind_tel", getString(R.string.bind_tel_task));
    }
    /**
     * The three page openers start the web screen from the application context in AppContext
     * rather than from this activity, using a URL read from a string resource; the unregister page
     * also passes false.
     */
    private void openUserProtocol(){
        NewsUtils.startWebActivity(AppContext.get(), AppContext.get().getResources().getString(R.string.user_protocal));
    }
    private void openPrivacyProtocol(){
        NewsUtils.startWebActivity(AppContext.get(), AppContext.get().getResources().getString(R.string.privacy_protocal));
    }
    private void openUnregister(){
        NewsUtils.startWebActivity(AppContext.get(), AppContext.get().getResources().getString(R.string.user_account_unregister_page), false);
    }
}
