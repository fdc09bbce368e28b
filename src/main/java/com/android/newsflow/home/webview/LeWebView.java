/*
 * WebView subclass that tracks whether an error page is showing, guards find-in-page clearing, and
 * downloads linked files through the system DownloadManager. onDownloadStart checks the network
 * state, then enqueues at once or after a confirmation dialog. downLoadFile records each enqueue
 * id in a static list shared by all instances. DownloadReceiver, on ACTION_DOWNLOAD_COMPLETE,
 * consumes the matching id and opens the file as an installer package when its local uri ends in
 * .apk. The ILeView overrides return fixed defaults.
 */
package com.android.newsflow.home.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.newsflow.util.NetworkUtil;
import com.android.newsflowcore.R;

import java.io.File;
import java.util.ArrayList;

public class LeWebView extends WebView implements DownloadListener, ILeView {
    /**
     * Script run by loadCustomErrorPage: it shows the mobile_network and settings elements as
     * inline blocks, and only when both exist in the page.
     */
    private final static String ERROR_PAGE_BUTTON = " var mobile_network = document.getElementById('mobile_network'); var settings = document.getElementById('settings');" +
            " if (mobile_network && settings) { mobile_network.style.display = 'inline-block'; settings.style.display = 'inline-block'; }";
    /**
     * Ids of the downloads this code enqueued. The list is static so the receiver, which has no
     * view instance, can tell its own downloads apart from others; each entry is removed when its
     * completion broadcast arrives.
     */
    private static ArrayList<Long> mDownloadEnqueueIdList = new ArrayList<>();
    private static String TAG = LeWebView.class.getSimpleName();
    private Activity mActivity;
    private boolean mIsFinding = false;
    /**
     * Raised by LeWebViewClient.onReceivedError and cleared by LeWebChromeClient once progress
     * reaches 100.
     */
    private boolean isShowingErrorPage = false;

    public LeWebView(Context context) {
        super(context);
    }

    public LeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LeWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Only this constructor registers the view as its own download listener; views built through
     * the other constructors get no download handling from this class.
     */
    public LeWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        setDownloadListener(this);
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void setIsShowingErrorPage(boolean status) {
        isShowingErrorPage = status;
    }

    public boolean isShowingErrorPage() {
        return isShowingErrorPage;
    }

    /**
     * Runs asynchronously with no result callback, and it changes nothing unless the page already
     * holds both target elements.
     */
    public void loadCustomErrorPage() {
        evaluateJavascript(ERROR_PAGE_BUTTON, null);
    }

    @Override
    public boolean inForeground() { return false; }

    @Override
    public void capture(Bitmap bitmap) { }

    @Override
    public boolean hasVisualPainting() {
        return false;
    }

    @Override
    public void updateThemeMode() {

    }

    @Override
    public void findAllAsync(String search) {
        super.findAllAsync(search);
        // Marks a search as active so that the next clearMatches call reaches WebView.
        mIsFinding = true;
    }

    @Override
    public void clearMatches() {
        // Only clear matches while a find is in progress.
        if (mIsFinding) {
            super.clearMatches();
            mIsFinding = false;
        }
    }

    @Override
    public void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimetype, long contentLength) {
        // State 1 downloads at once and state 2 asks first; any other state drops the download
        // without telling the user.
        if(NetworkUtil.getNetworkState() == 1){//WIFI环境直接下载
            downLoadFile(getContext(), url, userAgent, mimetype);
        }else if(NetworkUtil.getNetworkState() == 2){
            // 提示用户消耗流量
            Resources res = getContext().getResources();
            // The dialog is built only with an Activity context; with any other context the
            // download is neither started nor offered.
            if(getContext() instanceof Activity) {
                new AlertDialog.Builder(getContext())
                        .setTitle(res.getString(R.string.mobile_network_download_tip))
                        .setCancelable(false)
                        .setPositiveButton(res.getString(R.string.le_bug_commit_hint_message_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                downLoadFile(getContext(), url, userAgent, mimetype);
                            }
                        })
                        .setNegativeButton(res.getString(R.string.le_bug_commit_hint_message_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Static so it can be called without a view. The file is saved in the app-specific external
     * files directory, named with the current time in milliseconds plus the extension of the url's
     * last segment, so a url ending in app.apk might give 123456789.apk. The content disposition
     * plays no part in naming, and the user agent is forwarded so the server sees the same client
     * as the page did.
     */
    public static void downLoadFile(Context context, String url, String userAgent, String contentType){
        Toast.makeText(context, R.string.download_pending , Toast.LENGTH_LONG).show();
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        Log.i(TAG, "onDownloadStart mimeType="+contentType);
        request.setMimeType(contentType) ;
        request.addRequestHeader("User-Agent", userAgent);
        String lastSegment = Uri.parse(url).getLastPathSegment();
        // lastIndexOf takes the final dot, so a segment pkg.v2.apk yields .apk. A segment without
        // a dot, or a null segment from a url with no path, yields an empty suffix.
        String suffix = (lastSegment != null && lastSegment.lastIndexOf(".") >= 0) ? lastSegment.substring(lastSegment.lastIndexOf(".")) : "";
        request.setDestinationInExternalFilesDir(context, null, System.currentTimeMillis()+suffix);//保存路径
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // enqueue returns the id that the completion broadcast will carry; recording it here is
        // what lets DownloadReceiver recognise this download.
        long enqueueId = downloadManager.enqueue(request);
        mDownloadEnqueueIdList.add(enqueueId); //加入到下载列表中
        Log.i(TAG, "startDownload EnqueueId="+enqueueId);
    }

    public static void openFile(Context context, Uri fileUri) {
        Log.i(TAG, "getPackageName="+context.getPackageName()+";fileUri.getPath()="+fileUri.getPath());
        Intent openFile = new Intent(Intent.ACTION_VIEW);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){ //Android 7.0
            openFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            // getUriForFile throws IllegalArgumentException unless the provider's configured paths
            // cover the download directory.
            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", new File(fileUri.getPath()));
            Log.i(TAG, "FileProvider.Uri="+contentUri);
            openFile.setDataAndType(contentUri, "application/vnd.android.package-archive");
        }else{
            openFile.setDataAndType(fileUri, "application/vnd.android.package-archive");
            openFile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(openFile);
    }

    /**
     * Acts only while registered for ACTION_DOWNLOAD_COMPLETE. It handles only ids found in the
     * static list, and each id at most once, because the id is removed before the query runs.
     */
    public static class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            if(DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())){
                DownloadManager.Query query = new DownloadManager.Query();
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                Log.i(TAG, "ACTION_DOWNLOAD_COMPLETE id="+id);
                if(mDownloadEnqueueIdList.contains(id)){
                    mDownloadEnqueueIdList.remove(Long.valueOf(id));
                    query.setFilterById(id);
                    Cursor cursor = downloadManager.query(query);
                    // The local uri is checked for null before the .apk test; downloads of any
                    // other type stay where DownloadManager saved them.
                    if (cursor != null && cursor.moveToFirst()) {
                        String fileUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        if (fileUri != null && fileUri.endsWith(".apk")) {
                            Log.i(TAG, "fileUri="+fileUri);
                            openFile(context, Uri.parse(fileUri));
                        }
                    }
                    // Closed on every path, including an empty result where moveToFirst returned
                    // false.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
    }
}
