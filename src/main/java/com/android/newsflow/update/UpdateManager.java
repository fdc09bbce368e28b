/*
 * Downloads an update APK, shows its progress and hands it to the system package installer.
 * Callers first pass the config and target file through setUpdateConfig, and the activity through
 * setActivity. Then download() prepares the cache directory and builds a Retrofit client whose
 * interceptor reports byte progress. It streams the response to disk on the io scheduler. Progress
 * travels as DownloadProgressEvent over EventBus to onDownloadProgress on the main thread, which
 * updates the dialog and, at 100%, starts installApk. The singleton registers with EventBus when
 * it is built, and release() unregisters it and clears the instance.
 */
package com.android.newsflow.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.newsflow.base.ApplicationStatus;
import com.android.newsflow.cloudcontrol.ProxyConstants;
import com.android.newsflow.cloudcontrol.config.AppUpdateConfig;
import com.android.newsflow.update.event.DownloadProgressEvent;
import com.android.newsflow.update.event.LatestVersionEvent;
import com.android.newsflow.util.LogUtil;
import com.android.newsflow.util.NetClient;
import com.android.newsflowcore.R;
import com.letv.shared.widget.StyledDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class UpdateManager {

    public static final boolean ENABLED = true;
    public static final String TAG = "UpdateUtil";
    /**
     * Each of the three timeouts is 600 seconds, which is ten minutes.
     */
    public static final long CONNECT_TIMEOUT_SEC = 600L;
    public static final long WRITE_TIMEOUT_SEC = 600L;
    public static final long READ_TIMEOUT_SEC = 600L;
    public static final String BASE_URL = "https://update-server.example/";
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed object.
     */
    private static volatile UpdateManager instance;

    private Context context;
    /**
     * Held weakly so that this long-lived singleton does not keep a finished activity alive; every
     * use checks get() for null.
     */
    private WeakReference<Activity> activityRef;
    private UpdateApi apiService = null;
    /**
     * Set through setUpdateConfig. installApk installs this file, and the download error handler
     * deletes it, whatever path saveResponseToFile actually wrote.
     */
    private File apkFile = null;
    private AppUpdateConfig config = null;
    private Disposable downloadDisposable;
    private StyledDialog progressDialog;
    private ProgressBar progressBar;
    /**
     * When true, a "3" update type still shows the progress dialog and posts progress events.
     */
    private boolean forced = false;

    private UpdateManager(Context context) {
        this.context = context;
        // Registering here ties event delivery to the instance's lifetime; release() is the only
        // place that unregisters.
        EventBus.getDefault().register(this);
    }

    public static UpdateManager getInstance() {
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    // Built with the application context, so the manager never holds an activity
                    // through this field.
                    instance = new UpdateManager(ApplicationStatus.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void setUpdateConfig(AppUpdateConfig config, File apkFile) {
        this.config = config;
        this.apkFile = apkFile;
    }

    public void setActivity(Activity activity, boolean forced) {
        this.activityRef = new WeakReference<>(activity);
        this.forced = forced;
    }

    /**
     * Acts only while the progress dialog and bar exist. Without a dialog, reaching 100% never
     * triggers installApk, and a completed download in that state is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadProgress(DownloadProgressEvent event) {
        if (progressDialog != null && progressBar != null) {
            int progress = event.getDownload().getProgress();
            progressBar.setProgress(progress);
            progressDialog.getTitle().setText(context.getResources().getString(R.string.news_flow_downloading) + "(" + progress + "%)");
            // Installation is driven by the progress stream reaching 100, not by the Rx success
            // callback in download(), which only logs.
            if (progress == 100) {
                LogUtil.d.alwaysPrint(TAG, "onEventDownloadProgress");
                LogUtil.d.alwaysPrint(TAG, "download progress: " + event.getDownload().getProgress());

                dismissProgressDialog();
                installApk();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLatestVersion(LatestVersionEvent event) {
        // The dialog needs a live activity window; with only the application context nothing is
        // shown.
        if (activityRef != null && activityRef.get() != null) {
            new AlertDialog.Builder(activityRef.get())
                    .setTitle("提示")
                    .setMessage("已经是最新版本")
                    .setPositiveButton("确定", null)
                    .show();
        }
    }

    public void postLatestVersionEvent() {
        // Delivered to onLatestVersion on the main thread whatever thread posts it.
        EventBus.getDefault().post(new LatestVersionEvent());
    }

    public void installApk() {
        LogUtil.d.alwaysPrint(TAG, "installApk");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // With no target file, the intent is built but never started.
        if (apkFile == null) {
            LogUtil.d.alwaysPrint(TAG, "installApk fail");
        } else {
            // 由于没有在Activity环境下启动Activity,设置下面的标签
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            LogUtil.d.alwaysPrint(TAG, apkFile.toString());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //version of android >= 7.0
                String productName = "";
                if (TextUtils.equals("zhuanzhuan", "letoutiao")) {
                    productName = "com.alvonix.news";
                } else if (TextUtils.equals("zhuanzhuan", "zhuanzhuan")) {
                    productName = "com.valvario.zhuanzhuan.news";
                }
                // The authority is productName plus ".fileprovider" and must match a provider
                // declared in the manifest, or getUriForFile throws.
                Uri apkUri = UpdateFileProvider.getUriForFile(context, productName + ".fileprovider", apkFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
            }
            context.startActivity(intent);

            // The calling activity is finished once the installer has been launched.
            if (activityRef != null && activityRef.get() != null) {
                (activityRef.get()).finish();
            }
        }
    }

    private void uninstallPackage() {
        Uri packageUri = Uri.parse("package:" + context.getApplicationInfo().packageName);
        Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
        context.startActivity(intent);
    }

    /**
     * Only the last directory level is created, because mkdir, unlike mkdirs, needs the parent to
     * exist. The result is plain concatenation, so filePath must end with a separator:
     * "/cache/up/" and "a.apk" give "/cache/up/a.apk".
     */
    public String makeDirPath(String filePath, String fileName) {
        File dir = new File(filePath);
        if (!dir.exists()) {
            dir.mkdir();
        }
        if (!dir.exists()) {
            LogUtil.d.alwaysPrint(TAG, "make dir fail");
        }
        return filePath + fileName;
    }

    /**
     * Nulling the field lets showProgressDialog build a new dialog and makes onDownloadProgress
     * ignore later events.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.disappear();
            progressDialog = null;
        }
    }

    /**
     * The client is rebuilt on every call, so the progress listener always reads the current
     * config and forced flag.
     */
    public void download() throws RemoteException {
        LogUtil.d.alwaysPrint(TAG, "download");
        initFiles();
        initHttpClient();
        String remotePath = config != null ? config.getDownloadUrl() : null;
        // Returns quietly when there is no config or URL; no dialog is shown and nothing is
        // subscribed.
        if (config == null || TextUtils.isEmpty(remotePath)) {
            return;
        }
        LogUtil.d.alwaysPrint(TAG, "remotePath=" + remotePath);
        String type = config.getUpdateType();
        // The dialog appears when the type is non-empty and either differs from "3" or forced is
        // set. This is the exact negation of the gate in initHttpClient, so progress events flow
        // whenever the dialog exists.
        if (!TextUtils.isEmpty(type) && (!type.equals("3") || forced)) {
            showProgressDialog();
        }

        // Both the request and the callbacks run on the io scheduler, so these consumers must not
        // touch views; UI work goes through EventBus.
        downloadDisposable = fetchRemoteApk(remotePath).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .subscribe(new Consumer<File>() {

                    @Override
                    public void accept(File file) throws Exception {
                        onSuccess(file);
                    }

                    public void onSuccess(File file) throws Exception {
                        android.util.Log.i(TAG, "downloadApk success");
                    }
                }, new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onError(throwable);
                    }

                    public void onError(Throwable e) throws Exception {
                        android.util.Log.e(TAG, "browser download fail." + e.getMessage());
                        apkFile.delete();
                    }
                }, new Action() {

                    // Completion needs no handling, because installation is triggered by the 100%
                    // progress event.
                    @Override
                    public void run() throws Exception {
                    }
                });
    }

    public void openDownloadDialog() {
        // The network check comes first, so no UpdateDialog is opened while offline.
        if (!NetClient.isNetworkConnected()) {
            Toast.makeText(context, "无网络，请连接网络后再试", Toast.LENGTH_SHORT).show();
            return;
        }
        if (config != null) {
            // UpdateDialog is told which flow to show through the "type" extra; openInstallDialog
            // sends "install" instead.
            Intent intent = new Intent(context, UpdateDialog.class);
            intent.putExtra("version", config.getVersion());
            intent.putExtra("detail", config.getDetail());
            intent.putExtra("type", "download");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private void showProgressDialog() {
        // Any earlier dialog is closed first, so at most one progress dialog exists.
        dismissProgressDialog();
        if (progressDialog == null) {
            // An activity is preferred as the owner; the application context is used only when no
            // activity is alive.
            progressDialog = new StyledDialog((activityRef != null && activityRef.get() != null) ? activityRef.get() : context);
        }
        progressDialog.setCanceledOnTouchOutside(false);
        // Cancelling a live download also finishes the activity. The check on isDisposed keeps a
        // dismiss after completion from finishing it.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (downloadDisposable != null && !downloadDisposable.isDisposed() && progressBar != null) {
                    LogUtil.d.alwaysPrint(TAG, "cancel download");
                    downloadDisposable.dispose();
                    if (activityRef != null && activityRef.get() != null) {
                        activityRef.get().finish();
                    }
                }
            }
        });
        String title = context.getResources().getString(R.string.news_flow_downloading);
        // Only the first slot is filled, giving a single cancel button.
        String[] buttons = new String[2];
        buttons[0] = context.getResources().getString(R.string.news_flow_cancel);
        progressDialog.setStyle(6, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss(), unlike disappear(), fires the OnDismissListener above, which disposes
                // the download.
                progressDialog.dismiss();
            }

        }, null, null, buttons, title, null, null, 0xFF518EF1, true);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    // Back closes the dialog without calling dismiss(), so this listener does not
                    // dispose the download; it finishes the activity instead.
                    progressDialog.disappear();
                    if (activityRef != null && activityRef.get() != null) {
                        activityRef.get().finish();
                    }
                }
                // Returning false leaves the key for the dialog's default handling.
                return false;
            }
        });
        progressDialog.appear();
        // The bar is read after appear(); onDownloadProgress needs this field to be non-null
        // before it does anything.
        progressBar = progressDialog.getProgressBar();
    }

    public void openInstallDialog() {
        Intent intent = new Intent(context, UpdateDialog.class);
        // config must be set before this is called; unlike openDownloadDialog, nothing here checks
        // it.
        intent.putExtra("version", config.getVersion());
        intent.putExtra("detail", config.getDetail());
        intent.putExtra("type", "install");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void initFiles() {
        LogUtil.d.alwaysPrint(TAG, "initFiles");
        String storage = ProxyConstants.APK_UPDATE_CONFIG.EXTERNAL_DOWNLOAD_CACHE;
        final File details = new File(storage);
        // Returns as soon as the directory exists or is created; a failure is only logged, and
        // saveResponseToFile tries mkdirs again.
        if (details.exists() || details.mkdirs()) {
            return;
        }
        android.util.Log.w(TAG, "Cannot create dirs: " + storage);
    }

    private void initHttpClient() {
        // Called by the interceptor as bytes are read, on the download thread.
        DownloadListener2 listener = new DownloadListener2() {
            @Override
            public void onProgress(long read, long total, boolean completed) {
                Download download = new Download();
                download.setTotalFileSize(total);
                download.setCurrentFileSize(read);
                // The integer percentage: 2,500,000 of 10,000,000 bytes gives
                // 100*2,500,000/10,000,000 = 25.
                download.setProgress((int) (100 * read / total));

                if (config != null) {
                    String type = config.getUpdateType();
                    // Events are skipped when the user has not clicked and the type is empty, or
                    // is "3" without forced; otherwise they go to onDownloadProgress.
                    if (!UpdateApkManager.getInstance().isClicked()
                            && (TextUtils.isEmpty(type) || (type.equals("3") && !forced))) {
                        return;
                    }
                    EventBus.getDefault().post(new DownloadProgressEvent(download));
                }
            }
        };

        DownloadInterceptor interceptor = new DownloadInterceptor(listener);

        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // The interceptor is added to this client, so progress covers every request made
            // through apiService.
            OkHttpClient client = builder.connectTimeout(CONNECT_TIMEOUT_SEC, TimeUnit.SECONDS)
                    .writeTimeout(WRITE_TIMEOUT_SEC, TimeUnit.SECONDS)
                    .readTimeout(READ_TIMEOUT_SEC, TimeUnit.SECONDS)
                    .addInterceptor(interceptor)
                    .build();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(client)
                    .build();

            apiService = retrofit.create(UpdateApi.class);

        } catch (Exception e) {
            // A setup failure is rethrown unchecked, so download() fails synchronously instead of
            // through the Rx error path.
            throw new RuntimeException(e);
        }
    }

    private Observable<File> fetchRemoteApk(final String url) {
        LogUtil.d.alwaysPrint(TAG, "fetchRemoteApk");
        LogUtil.d.alwaysPrint(TAG, "request: " + url);

        return apiService.downloadApk(url)
                .flatMap(new Function<Response<ResponseBody>, ObservableSource<File>>() {
                    @Override
                    public ObservableSource<File> apply(final Response<ResponseBody> response) throws Exception {
                        return Observable.create(new ObservableOnSubscribe<File>() {
                            @Override
                            public void subscribe(final ObservableEmitter<File> subscriber) throws Exception {
                                try {
                                    LogUtil.d.alwaysPrint(TAG, "res code; " + response.code());
                                    // Both 200 and 206, a partial-content response, are saved; any
                                    // other status becomes an HttpErrorException with code 3001.
                                    if (response.code() == 200 || response.code() == 206) {
                                        File file = saveResponseToFile(response, ProxyConstants.APK_UPDATE_CONFIG.EXTERNAL_DOWNLOAD_CACHE, url);
                                        subscriber.onNext(file);
                                        subscriber.onComplete();
                                    } else {
                                        subscriber.onError(new ApiErrors.HttpErrorException("", 3001));
                                    }
                                } catch (IOException e) {
                                    subscriber.onError(e);
                                }
                            }
                        });
                    }
                });
    }

    private File saveResponseToFile(Response<ResponseBody> response, String dirPath, String url) throws IOException {
        LogUtil.d.alwaysPrint(TAG, "saveFile");
        // The name comes from the URL, so ".../news.apk" is saved as "news.apk" in dirPath.
        String fileName = URLUtil.guessFileName(url, null, null); //得到文件名
        if (fileName == null) {
            throw new IOException("Parse file name fail.");
        } else {
            LogUtil.d.alwaysPrint(TAG, "save file to: " + fileName);
        }
        File fileDir = new File(dirPath);
        if (!fileDir.exists()) {
            if (!fileDir.mkdirs()) {
                android.util.Log.w(TAG, "Failed to create folder: " + fileDir.getAbsolutePath());
                throw new IOException("make dirs failed.");
            }
        }

        long availableSize = fileDir.getFreeSpace();
        LogUtil.d.alwaysPrint(TAG, "download capacity: " + availableSize);
        // At least 40 * 1,000,000 = 40,000,000 bytes must be free, whatever the APK's size.
        if (availableSize < 40 * 1000000L) {
            throw new IOException("No enough capacity.");
        }

        File file = new File(dirPath, fileName);
        LogUtil.d.alwaysPrint(TAG, "copy begin");
        BufferedSink sink = Okio.buffer(Okio.sink(file));
        // writeAll streams the whole body to disk, and reading that source is what drives the
        // interceptor's progress callbacks.
        sink.writeAll(response.body().source());
        sink.close();
        LogUtil.d.alwaysPrint(TAG, "copy end");

        return file;
    }

    public void release() {
        // The context is cleared, so this instance must not be used after release. getInstance
        // builds a new one, since instance is reset at the end.
        context = null;
        activityRef = null;
        dismissProgressDialog();
        // Unregistering before instance is cleared stops this manager from receiving events once a
        // new one is created.
        EventBus.getDefault().unregister(this);
        if (downloadDisposable != null && !downloadDisposable.isDisposed()) {
            downloadDisposable.dispose();
        }
        instance = null;
    }
}
