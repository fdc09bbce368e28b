/*
 * Captures the view of another window in this process, one that belongs to the same task and sits
 * below the current activity, and returns it as a drawable; it also saves the current activity's
 * content to a PNG file. getParallaxBackground asks getParallaxRootView for that lower root view,
 * lays it out again at the current decor size when the heights differ, and copies it through
 * captureViewBitmap. getParallaxRootView reads the process-wide list of ViewRootImpl objects by
 * reflection and tests candidates with checkDiscard, which rejects other tasks, new-task launches
 * and views whose size does not match. Each reflected Field and Method is looked up on first use
 * and cached in a static field for later calls.
 */
package com.letv.shared.widget.slide;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SlideUtils {
    /**
     * Keeps value inside [min, max]; e.g. clamp(15, 0, 10) takes min(10, 15) = 10, then max(0, 10)
     * = 10. If min is greater than max the result is always min.
     */
    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * 判断另一个Activity的视图是否应被丢弃（不在同一任务中或未与当前视图尺寸一致）
     *
     * @param otherView        另外一个View
     * @param contentView      当前Activity的ContentView
     * @param otherIdent       另外一个ViewRootImpl的mIdent
     * @param contentViewIdent 当前ViewRootImpl的mIdent
     * @param taskID           当前TaskId
     * @return 是否丢弃该View
     */
    public static boolean checkDiscard(View otherView, View contentView, long otherIdent, long contentViewIdent, int taskID) {
        // A null candidate is rejected, and so is a candidate whose ident is larger than the
        // current root's ident.
        if (otherView == null || contentViewIdent < otherIdent) {
            return true;
        }
        Context otherViewContext = otherView.getContext();
        Context contentViewContext = contentView.getContext();
        // A shared context means the candidate belongs to the current activity itself, so it
        // cannot be the window below it.
        if (otherViewContext == contentViewContext) {
            return true;
        }
        String otherType = otherView.getClass().getName();
        String decorName;
        // The expected decor class name depends on the SDK level, with API 23 as the cut-off. Only
        // views of that class are examined further; every other view reaches the final return
        // true.
        if (Build.VERSION.SDK_INT <= 23) {
            decorName = "com.android.internal.policy.PhoneWindow$DecorView";
        } else {
            decorName = "com.android.internal.policy.DecorView";
        }
        if (otherType.equals(decorName)) {
            // The decor's first child carries the activity context. When that context is a
            // wrapper, exactly one level of getBaseContext is unwrapped to reach the Activity.
            View cv = ((ViewGroup) otherView).getChildAt(0);
            if (cv != null && cv.getContext() instanceof ContextWrapper) {
                Context baseContext = cv.getContext();
                if (!(baseContext instanceof Activity)) {
                    baseContext = ((ContextWrapper) cv.getContext()).getBaseContext();
                }
                if (baseContext instanceof Activity) {
                    Activity current = (Activity) baseContext;
                    int currentTaskID = current.getTaskId();
                    if (taskID != currentTaskID) {
                        return true;
                    }
                    ActivityManager am = (ActivityManager) current.getSystemService(Activity.ACTIVITY_SERVICE);
                    boolean isRootActivity = false;
                    // If the top task holds exactly two activities and its base is this candidate,
                    // the candidate counts as the root, and the new-task check below is skipped
                    // for it.
                    List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
                    if (taskInfos.size() > 0) {
                        ActivityManager.RunningTaskInfo taskInfo = taskInfos.get(0);
                        isRootActivity = taskInfo.numActivities == 2 && taskInfo.baseActivity.equals(current.getComponentName());
                    }
                    if (!isRootActivity) {
                        if (SlideUtils.isNewTaskIntent(current.getIntent())) {
                            return true;
                        }
                    }
                }
            }
            // The widths and heights come from the last layout pass, so a view that has not been
            // laid out yet reports 0.
            int vw = contentView.getWidth();
            int vh = contentView.getHeight();
            int w = otherView.getWidth();
            int h = otherView.getHeight();
            // 尺寸一致（包括旋转后一致）时保留
            if ((w != vw || h != vh) && (h != vw || w != vh)) {
                return true;
            }
            return false;
        }
        // Any candidate that is not a decor view is discarded.
        return true;
    }

    /**
     * Returns null when no lower root is found, when the measured width or height is 0, or when
     * creating the bitmap fails.
     */
    public static Drawable getParallaxBackground(Activity currentActivity) {
        View decorView = currentActivity.getWindow().getDecorView();
        Drawable parallaxBackground = null;
        View contentView = getParallaxRootView(currentActivity, decorView);
        if (contentView != null) {
            // When the lower root's height differs from the current decor's height, it is measured
            // and laid out again at exactly the decor's size. This changes that other window's
            // view in place, so the captured bitmap matches the current window's dimensions.
            if (decorView.getHeight() != contentView.getHeight()) {
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(decorView.getWidth(), View.MeasureSpec.EXACTLY);
                int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(decorView.getHeight(), View.MeasureSpec.EXACTLY);
                contentView.measure(widthMeasureSpec, heightMeasureSpec);
                contentView.layout(0, 0, decorView.getWidth(), decorView.getHeight());
            }
            int contentViewWidth = contentView.getMeasuredWidth();
            int contentViewHeight = contentView.getMeasuredHeight();
            if (contentViewWidth > 0 && contentViewHeight > 0) {
                Bitmap bitmap = captureViewBitmap(contentView);
                if (bitmap != null) {
                    parallaxBackground = new BitmapDrawable(currentActivity.getResources(), bitmap);
                }
            }
        }
        return parallaxBackground;
    }

    /**
     * 获取上一级Activity的DecorView
     * 从WindowManagerGlobal的mRoots中依次向更低级别的RootView进行判断
     *
     * @param currentActivity 当前Activity
     * @param decorView       当前Activity的DecorView
     * @return 上级View
     */
    public static View getParallaxRootView(Activity currentActivity, View decorView) {
        // An activity launched as a new task, other than through ACTION_MAIN, gets no lower
        // window.
        if (isNewTaskIntent(currentActivity.getIntent())) {
            return null;
        }
        View rootView = null;
        try {
            // Information about the top running task replaces the activity's own task id and
            // supplies the base package and the activity count that gate the search.
            List<ActivityManager.RunningTaskInfo> taskInfos = ((ActivityManager) currentActivity.getSystemService(Activity.ACTIVITY_SERVICE)).getRunningTasks(1);
            int height = 0;
            String basePackage = null;
            int taskID = currentActivity.getTaskId();
            if (taskInfos.size() > 0) {
                ActivityManager.RunningTaskInfo taskInfo = taskInfos.get(0);
                taskID = taskInfo.id;
                ComponentName baseName = taskInfo.baseActivity;
                basePackage = baseName.getPackageName();
                height = taskInfo.numActivities;
            }
            String packageName = currentActivity.getPackageName();
            boolean parent = packageName.equals(basePackage);
            // The search runs only when the task holds at least two activities, its base activity
            // is in this package, and the referrer is either absent or has this package as its
            // authority.
            if (height >= 2 && parent) {
                Uri referrer = currentActivity.getReferrer();
                boolean state;
                if (referrer == null || packageName.equals(referrer.getAuthority())) {
                    ArrayList roots = getViewRoots(currentActivity);
                    // The second-to-last root is tried first. If it is rejected, the loop scans
                    // from the last root down to index 0 and stops at the first root that is kept.
                    // e.g. for roots [A, B, C], B is tried first, then C, B and A in that order;
                    // if every root is rejected, the result is null.
                    if (roots.size() > 1) {
                        if (roots.get(roots.size() - 2) != null) {
                            Object viewRootImpl = roots.get(roots.size() - 2);
                            rootView = getDecorView(viewRootImpl);
                            int j = roots.size() - 1;
                            long viewIdent = getViewIdent(viewRootImpl);
                            // The current window's ident is read from its own ViewRootImpl, which
                            // is reached through the decor view.
                            long currentIdent = getViewIdent(getViewRootImplByView(decorView));
                            state = checkDiscard(rootView, decorView, viewIdent, currentIdent, taskID);
                            while (j >= 0 && state) {
                                Object element = roots.get(j);
                                rootView = getDecorView(element);
                                j--;
                                state = checkDiscard(rootView, decorView, getViewIdent(element), currentIdent, taskID);
                            }
                            if (state) {
                                rootView = null;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any reflection or system-service failure is printed and yields null instead of
            // propagating to the caller.
            e.printStackTrace();
            rootView = null;
        }
        return rootView;
    }

    /**
     * 是否是新启动任务的Intent，信任MainActivity
     *
     * @param intent Intent
     * @return 是否是新启动任务的Intent
     */
    private static boolean isNewTaskIntent(Intent intent) {
        // An ACTION_MAIN intent never counts as a new-task launch, even when it has
        // FLAG_ACTIVITY_NEW_TASK. A null intent returns false.
        if (intent != null && Intent.ACTION_MAIN.equals(intent.getAction())) {
            return false;
        }
        if (intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            return true;
        }
        return false;
    }

    /**
     * Cached View#getViewRootImpl method
     */
    private static Method getViewRootImplMethod;

    /**
     * 反射调用View#getViewRootImpl
     *
     * @param target     any view
     * @return ViewRootImpl
     * @throws IllegalAccessException      IllegalAccessException
     * @throws NoSuchMethodException       NoSuchMethodException
     * @throws InvocationTargetException   InvocationTargetException
     */
    public static Object getViewRootImplByView(View target) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The Method is resolved once, made accessible and cached, so each later call only invokes
        // it.
        if (getViewRootImplMethod == null) {
            getViewRootImplMethod = View.class.getDeclaredMethod("getViewRootImpl");
            getViewRootImplMethod.setAccessible(true);
        }
        return getViewRootImplMethod.invoke(target);
    }

    /**
     * 界面Bitmap保存到临时文件中
     *
     * @param currentActivity para
     * @return 临时文件路径，失败时为null
     */
    public static String tryCaptureView(Activity currentActivity) {
        FileOutputStream fos = null;
        try {
            // The file has a fixed name in the external cache directory, and FileOutputStream
            // truncates the file, so each call replaces the previous capture.
            File tempFile = new File(currentActivity.getExternalCacheDir() + "/slide_temp.png");
            if (!tempFile.exists()) {
                tempFile.createNewFile();
            }
            // The decor's first child is captured, not the decor view itself.
            View captureView = ((ViewGroup) (currentActivity.getWindow().getDecorView())).getChildAt(0);
            Bitmap bitmap = captureViewBitmap(captureView);
            if (bitmap == null) {
                return null;
            }
            fos = new FileOutputStream(tempFile);
            // PNG is lossless, so the quality argument of 75 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 75, fos);
            Log.e("slide debug", "temp file create sucess:" + tempFile.getAbsolutePath());
            return tempFile.getAbsolutePath();
        } catch (FileNotFoundException e) {
            // I/O errors are printed and fall through to the final return null; the finally block
            // closes the stream on both the success path and the error path.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取界面转化成Bitmap
     *
     * @param currentView The view to capture.
     * @return the captured bitmap, or null
     */
    private static Bitmap captureViewBitmap(View currentView) {
        Bitmap bitmap = null;
        // The view's drawing-cache setting is saved here and restored after the capture, so the
        // caller's setting is left unchanged.
        boolean drawingCacheEnabled = currentView.isDrawingCacheEnabled();
        currentView.setDrawingCacheEnabled(true);
        currentView.setDrawingCacheQuality(1024 * 512);
        currentView.buildDrawingCache();
        if (currentView.getDrawingCache() != null) {
            try {
                // An OutOfMemoryError while creating the bitmap is swallowed and leaves the result
                // null.
                bitmap = Bitmap.createBitmap(currentView.getDrawingCache());
            } catch (OutOfMemoryError e) {
                // Ignore
            }
        }
        currentView.setDrawingCacheEnabled(drawingCacheEnabled);
        currentView.destroyDrawingCache();
        return bitmap;
    }

    /**
     * The WindowManager Global
     */
    private static Field globalField;

    /**
     * The roots of current process
     */
    private static Field rootsField;

    /**
     * 反射获取WindowManagerGlobal中的@mRoots字段，其中包含当前进程所有的ViewRootImpl
     *
     * @throws ClassNotFoundException ClassNotFoundException
     * @throws IllegalAccessException IllegalAccessException
     * @throws NoSuchFieldException   NoSuchFieldException
     */
    @SuppressWarnings({"unchecked"})
    private static ArrayList getViewRoots(Context whereGetRoots) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        // Both fields are resolved once and cached. The WindowManager from the given context is
        // read for its mGlobal object, and that object's mRoots list is returned by reference, the
        // same live list the framework holds.
        if (null == globalField) {
            globalField = Class.forName("android.view.WindowManagerImpl").getDeclaredField("mGlobal");
            globalField.setAccessible(true);
        }
        if (null == rootsField) {
            rootsField = Class.forName("android.view.WindowManagerGlobal").getDeclaredField("mRoots");
            rootsField.setAccessible(true);
        }
        WindowManager wm = (WindowManager) whereGetRoots.getSystemService(Activity.WINDOW_SERVICE);
        Object globalObject = globalField.get(wm);
        return (ArrayList) rootsField.get(globalObject);
    }

    /**
     * Cache for the Activity mDecor field, filled on the first call to getDecorView(Activity).
     */
    private static Field decorField;

    /**
     * The RootField of ViewRootImpl
     */
    private static Field rootViewField;

    /**
     * 反射获取ViewRootImpl对象的@mView字段，即其DecorView对象
     *
     * @param viewRootImpl The viewRootImpl instance
     * @throws ClassNotFoundException ClassNotFoundException
     * @throws IllegalAccessException IllegalAccessException
     * @throws NoSuchFieldException   NoSuchFieldException
     */
    public static View getDecorView(Object viewRootImpl) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        // 反射获取ViewRootImpl的mView成员域
        if (null == rootViewField) {
            rootViewField = Class.forName("android.view.ViewRootImpl").getDeclaredField("mView");
            rootViewField.setAccessible(true);
        }
        // Field.get throws IllegalArgumentException if the argument is not a ViewRootImpl.
        return (View) rootViewField.get(viewRootImpl);
    }

    /**
     * 反射获取Activity对象中的DecorView对象，参考getWindow().getDecorView();方法
     *
     * @param activity Target Activity
     * @throws ClassNotFoundException ClassNotFoundException
     * @throws IllegalAccessException IllegalAccessException
     * @throws NoSuchFieldException   NoSuchFieldException
     */
    public static View getDecorView(Activity activity) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        // 反射获取Activity对象中的mDecor成员域
        if (null == decorField) {
            decorField = Class.forName("android.app.Activity").getDeclaredField("mDecor");
            decorField.setAccessible(true);
        }
        // Returns whatever mDecor holds at the moment of the call, read directly rather than
        // through the window.
        return (View) decorField.get(activity);
    }

    /**
     * The Ident field
     */
    private static Field identField;

    /**
     * 反射获取ViewRootImpl对象的@mIdent字段
     *
     * @param viewRootImpl The viewRootImpl instance
     * @return the ViewRootImpl ident
     * @throws ClassNotFoundException ClassNotFoundException
     * @throws IllegalAccessException IllegalAccessException
     * @throws NoSuchFieldException   NoSuchFieldException
     */
    private static long getViewIdent(Object viewRootImpl) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        // 反射获取ViewRootImpl的mIdent成员域
        if (null == identField) {
            identField = Class.forName("android.view.ViewRootImpl").getDeclaredField("mIdent");
            identField.setAccessible(true);
        }
        // Field.get returns a boxed value, and the cast unboxes it; a field of any other type than
        // long would throw ClassCastException here.
        return (long) identField.get(viewRootImpl);
    }
}
