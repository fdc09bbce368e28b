/*
 * Supplies the pages of a ViewPager of home-screen topic cards, one inflated card per
 * HomeTopicData entry in the list given to setTopics. Tapping a card, or receiving an
 * UpdateTopicPKPopupwindowEvent over EventBus, requests pages 1 to 5 of the topic list in parallel
 * and zips them into one model. That model is handed to a single TopicPKPopupWindow. The popup
 * field is shared by every page's click listener, both event handlers and the accessors: it is
 * created lazily and set back to null when the window is dismissed or a request fails. The adapter
 * registers itself with the default EventBus when constructed and unregisters in finalize.
 */
package com.android.newsflow.topic;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.newsflow.home.NewsFlow;
import com.android.newsflow.report.Reporter;
import com.android.newsflow.setting.BrowserSetting;
import com.android.newsflowcore.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.alvonix.topicpk.model.HomeTopicData;
import com.alvonix.topicpk.model.ListTopicsData;
import com.alvonix.topicpk.model.ListTopicsModel;
import com.alvonix.news.request.retrofit_request.RetryWithTime;
import com.alvonix.topicpk.network.TopicPkNetworkManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function5;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopicPKHomeViewPagerAdapter extends PagerAdapter {
    /**
     * Used to inflate pages, load images with Glide, build the popup and show toasts, so it must
     * stay valid for as long as pages or requests are alive.
     */
    public Context context;
    /**
     * Page order follows list order, and a null list counts as zero pages in getCount.
     * getItemPosition uses contains and indexOf, so the equality of entries decides whether a page
     * survives notifyDataSetChanged.
     */
    public List<HomeTopicData> topics;
    public static final String TAG = "TopicPKPagerAdapter";
    /**
     * One popup is shared by all pages and both event handlers. Each dismiss listener installed
     * here resets it to null, so the next click or update event builds a fresh window.
     */
    private TopicPKPopupWindow popupWindow;

    public TopicPKHomeViewPagerAdapter(Context context) {
        this.context = context;
        // The default EventBus rejects registering the same subscriber twice, so the check keeps
        // the constructor from throwing if this instance is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            Log.e(TAG, "TopicPKHomeViewPagerAdapter EventBus register");
        }
    }

    /**
     * The list is kept by reference and notifyDataSetChanged is not called here, so the caller
     * must trigger the refresh after changing topics.
     */
    public void setTopics(List<HomeTopicData> topics) {
        this.topics = topics;
    }

    /**
     * Return the proportional width of a given page, as a percentage of the
     * ViewPager's measured width from 0.f-1.f
     * <p>
     * 设置显示一个或者多个页面
     *
     * @param position the position of the page requested
     * @return proportional width for the given page position
     */
    @Override
    public float getPageWidth(final int position) {

        // An empty list gives a width of zero. Otherwise, for example, three topics give 0.66, so
        // about one and a half cards show at once, while a single topic fills the full width.
        if ((topics != null) && (topics.size() == 0)) {
            return 0.0f;
        }
        return topics.size() > 1 ? 0.66f : 1f;
    }

    @Override
    public int getCount() {
        return topics == null ? 0 : topics.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * notifyDataSetChanged() 时 ViewPager 会调用此方法更新界面：
     * 返回 POSITION_NONE 会刷新当前所有 View，返回 position 则不刷新。
     *
     * @see PagerAdapter#POSITION_UNCHANGED
     * @see PagerAdapter#POSITION_NONE
     */
    @Override
    public int getItemPosition(Object object) {

        // Returning the current index keeps the page in place, and POSITION_NONE makes the
        // ViewPager destroy the page and call instantiateItem again.
        return (object != null) && topics.contains(object) ? topics.indexOf(object)
            : POSITION_NONE;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // Inflated without a parent; the view is attached to the container further down, before it
        // is returned.
        View view = LayoutInflater.from(context).inflate(R.layout.topic_pk_item_layout, null);
        TextView titleTV = (TextView) view.findViewById(R.id.topic_pk_item_title);
        ImageView imageIV = (ImageView) view.findViewById(R.id.topic_pk_item_image);
        ImageView toPkIV = (ImageView) view.findViewById(R.id.topic_pk_item_to_pk);
        ConstraintLayout resultLayout = (ConstraintLayout) view.findViewById(R.id.topic_pk_item_resulte_layout);

        // A status of 5 switches the card to the result layout, which shows the winning side's
        // percentage and viewpoint under a second title. Any other status shows the plain title
        // and the to-PK icon and hides the result block.
        if (topics.get(position).status == 5) {
            titleTV.setVisibility(View.GONE);
            toPkIV.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);

            TextView titleTV2 = (TextView) view.findViewById(R.id.topic_pk_item_resulte_title);
            TextView winPercentTV = (TextView) view.findViewById(R.id.topic_pk_item_resulte_detail_win_percent);
            TextView winViewpointTV = (TextView) view.findViewById(R.id.topic_pk_item_resulte_detail_win_viewpoint);
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.topic_pk_item_resulte_progressBar);
            ConstraintLayout topic_pk_home_layout = (ConstraintLayout) view.findViewById(R.id.topic_pk_home_layout);
            topic_pk_home_layout.setBackgroundColor(context.getResources().getColor(R.color.topic_pk_home_layout_bg, null));
            // A victory of 1 selects the red fields and 2 selects the blue ones. Any other value
            // leaves the progress bar and both detail texts as inflated. For example, a red_per of
            // 62.5 sets the progress to 62, because the cast truncates, and the text to "62.5%".
            int victory = topics.get(position).victory;

            if (victory == 1) {
                progressBar.setProgress((int) topics.get(position).red_per);
                winPercentTV.setText(String.valueOf(topics.get(position).red_per) + "%");
                winViewpointTV.setText(topics.get(position).red_viewpoint + "以");
            } else if (victory == 2) {
                progressBar.setProgress((int) topics.get(position).blue_per);
                winPercentTV.setText(String.valueOf(topics.get(position).blue_per) + "%");
                winViewpointTV.setText(topics.get(position).blue_viewpoint + "以");
            }

            titleTV2.setText(topics.get(position).topic_name);
        } else {
            titleTV.setVisibility(View.VISIBLE);
            toPkIV.setVisibility(View.VISIBLE);
            titleTV.setText(topics.get(position).topic_name);
            resultLayout.setVisibility(View.GONE);
        }

        // With one card or none the image is centred unscaled; with several cards it is stretched
        // to fill the narrower 0.66-width page.
        if (topics.size() <= 1) {
            imageIV.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            imageIV.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        RequestOptions requestOptions =
            new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.IMMEDIATE);

        // Glide caches every form of the image on disk and loads it at immediate priority into the
        // card's image view.
        Glide.with(context)
            .load(topics.get(position).image_url)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .priority(Priority.IMMEDIATE)
            .into(imageIV);

        // The same view object is added here and returned below, because isViewFromObject matches
        // pages by identity.
        container.addView(view);

        // The listener captures position and reads topics.get(position) only when tapped, so it
        // sees whatever list is set at that moment.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // A window is built ahead of the request if none exists. Its dismiss listener
                // clears the shared field, so a dismissed window is never reused.
                if (popupWindow == null) {
                    popupWindow = new TopicPKPopupWindow(context);
                    popupWindow
                        .setAnimationStyle(com.android.newsflowcore.R.style.mypopwindow_anim_style);

                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        public void onDismiss() {
                            if (popupWindow != null) {
                                popupWindow = null;
                            }
                        }
                    });
                }

                // One request per page number, 1 through 5, each built with the user token read
                // from BrowserSetting at that moment.
                Observable[] observableList = new Observable[5];

                for (int i = 0; i < 5; i++) {
                    String userToken =
                        BrowserSetting.getInstance().getLetoutiaoUserToken();

                    observableList[i] = TopicPkNetworkManager.getInstance()
                        .getListTopics(userToken, i + 1);
                }

                // zip waits until each of the five requests has emitted and then merges them into
                // one model; an error from any request fails the whole chain. Work runs on the io
                // scheduler, retries go through RetryWithTime, and results are delivered on the
                // main thread, where the popup and toasts can be touched.
                Disposable disposable = Observable.zip(observableList[0],
                    observableList[1],
                    observableList[2],
                    observableList[3],
                    observableList[4],
                    new Function5<ListTopicsModel<List<ListTopicsData>>, ListTopicsModel<List<ListTopicsData>>, ListTopicsModel<List<ListTopicsData>>, ListTopicsModel<List<ListTopicsData>>, ListTopicsModel<List<ListTopicsData>>, ListTopicsModel<List<ListTopicsData>>>() {

                        @Override
                        public ListTopicsModel<List<ListTopicsData>> apply(
                            ListTopicsModel<List<ListTopicsData>> listTopicsModel,
                            ListTopicsModel<List<ListTopicsData>> listTopicsModel2,
                            ListTopicsModel<List<ListTopicsData>> listTopicsModel3,
                            ListTopicsModel<List<ListTopicsData>> listTopicsModel4,
                            ListTopicsModel<List<ListTopicsData>> listTopicsModel5)
                            throws Exception {

                            return mergeModels(listTopicsModel,
                                listTopicsModel2,
                                listTopicsModel3,
                                listTopicsModel4,
                                listTopicsModel5);
                        }

                        // Appends the items of pages 2 to 5 to the first page's list, in page
                        // order, skipping any page that is null or empty. For example, pages of
                        // 10, 10, 0, 10 and 5 items give a first.data of 35. If the first page is
                        // null or empty, it is returned unchanged and later pages are dropped.
                        public ListTopicsModel<List<ListTopicsData>> mergeModels(
                            ListTopicsModel<List<ListTopicsData>> first,
                            ListTopicsModel<List<ListTopicsData>> second,
                            ListTopicsModel<List<ListTopicsData>> third,
                            ListTopicsModel<List<ListTopicsData>> fourth,
                            ListTopicsModel<List<ListTopicsData>> fifth)
                            throws Exception {

                            if (first != null && first.data != null
                                && first.data.size() > 0) {
                                if (second != null && second.data != null
                                    && second.data.size() > 0) {
                                    first.data.addAll(second.data);
                                }
                                if (third != null && third.data != null
                                    && third.data.size() > 0) {
                                    first.data.addAll(third.data);
                                }
                                if (fourth != null && fourth.data != null
                                    && fourth.data.size() > 0) {
                                    first.data.addAll(fourth.data);
                                }
                                if (fifth != null && fifth.data != null
                                    && fifth.data.size() > 0) {
                                    first.data.addAll(fifth.data);
                                }

                                // The merged model reports the fifth response's cur_page instead
                                // of the first one's.
                                first.cur_page = fifth.cur_page;
                                return first;
                            }

                            return first;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .onTerminateDetach()
                    .retryWhen(new RetryWithTime(1, 200))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ListTopicsModel<List<ListTopicsData>>>() {
                        @Override
                        public void accept(ListTopicsModel<List<ListTopicsData>> listTopicsModel)
                            throws Exception {

                            handleTopics(listTopicsModel);
                        }

                        public void handleTopics(ListTopicsModel<List<ListTopicsData>> resultTopics)
                            throws Exception {

                            // This error number is passed, with its message, to
                            // NewsFlow.onTokenExpired, and the popup is neither shown nor filled.
                            if (resultTopics != null && resultTopics.errno == 14912) {
                                NewsFlow.onTokenExpired(null,
                                    resultTopics.errno,
                                    resultTopics.errmsg);
                            } else if (resultTopics != null && resultTopics.data != null
                                && resultTopics.data.size() > 0) {
                                // The window may have been dismissed while the requests were in
                                // flight, which nulls the field, so it is rebuilt here before the
                                // topics are shown.
                                if (popupWindow == null) {
                                    popupWindow = new TopicPKPopupWindow(context);
                                    popupWindow.setAnimationStyle(com.android.newsflowcore.R.style.mypopwindow_anim_style);

                                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                        public void onDismiss() {
                                            if (popupWindow != null) {
                                                popupWindow = null;
                                            }
                                        }
                                    });
                                }
                                if (popupWindow != null) {
                                    // The window is shown first and then given the merged topics.
                                    popupWindow.show();
                                    popupWindow.showTopics(resultTopics);
                                }

                            } else {
                                // An empty or null result only drops the reference without
                                // dismissing the window, then shows a network-error toast.
                                if (popupWindow != null) {
                                    popupWindow = null;
                                }
                                Log.d(TAG, "click home topic error!");
                                Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            handleError(throwable);
                        }

                        public void handleError(Throwable throwable) throws Exception {
                            if (popupWindow != null) {
                                popupWindow = null;
                            }
                            // onTokenExpired reports whether it handled the throwable; the toast
                            // is shown only when it returns false.
                            if (!NewsFlow.onTokenExpired(throwable, -1, "")) {
                                Log.d(TAG, "image onclick eror :" + throwable.getMessage());
                                Toast.makeText(context, "网络出问题了！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Action() {
                        @Override
                        public void run() throws Exception {
                            Log.d(TAG, "TopicPKPopupWindow.show() complete");
                        }
                    });

                // The subscription joins NewsFlow's shared composite so it can be disposed along
                // with the app's other requests.
                NewsFlow.getCompositeDisposable().add(disposable);

                // The click is reported with the topic id as soon as the requests start, without
                // waiting for their result.
                Reporter.getInstance().reportTopicEvent(topics.get(position).topic_id, "w_list_pk_click", "click");
            }
        });

        return view;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        // Removes the same view that instantiateItem added and returned as the page object.
        container.removeView((View) object);
    }

    /**
     * Exposes the shared popup, which is null whenever no window is open or the last request
     * failed.
     */
    public TopicPKPopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * Replaces the shared popup. A window set here keeps whatever dismiss listener it already has,
     * so the field is cleared on dismiss only if that listener does so.
     */
    public void setPopupWindow(TopicPKPopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    /**
     * Runs on the main thread; it dismisses the open window, and the window's own dismiss listener
     * then clears the field.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDismissTopicPKPopupwindow(DismissTopicPKPopupwindowEvent event) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Unlike the click path, this shows the window before loading and then refills it with pages 1
     * to 5. The window is built here if absent, with the same dismiss listener that clears the
     * field.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateTopicPKPopupwindow(UpdateTopicPKPopupwindowEvent event) {
        Log.e(TAG, "setTopicPKPopupWindowShow");
        if (popupWindow == null) {
            popupWindow = new TopicPKPopupWindow(context);
            popupWindow.setAnimationStyle(com.android.newsflowcore.R.style.mypopwindow_anim_style);

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() {
                    if (popupWindow != null) {
                        popupWindow = null;
                    }
                }
            });
        }
        // Shown at once so the window is visible while the five requests run.
        popupWindow.show();

        // Same five page requests as the click handler, each carrying the current user token.
        Observable[] observableList = new Observable[5];

        for (int i = 0; i < 5; i++) {
            String userToken =
                BrowserSetting.getInstance().getLetoutiaoUserToken();

            observableList[i] = TopicPkNetworkManager.getInstance()
                .getListTopics(userToken, i + 1);
        }

        // Same zip, scheduling and retry chain as the click path: any single failure fails the
        // whole load, and results arrive on the main thread.
        Disposable disposable = Observable.zip(observableList[0],
            observableList[1],
            observableList[2],
            observableList[3],
            observableList[4],
            new Function5<ListTopicsModel<List<ListTopicsData>>, ListTopicsModel<List<ListTopicsData>>, ListTopicsModel<List<ListTopicsData>>, ListTopicsModel<List<ListTopicsData>>, ListTopicsModel<List<ListTopicsData>>, ListTopicsModel<List<ListTopicsData>>>() {

                @Override
                public ListTopicsModel<List<ListTopicsData>> apply(
                    ListTopicsModel<List<ListTopicsData>> listTopicsModel,
                    ListTopicsModel<List<ListTopicsData>> listTopicsModel2,
                    ListTopicsModel<List<ListTopicsData>> listTopicsModel3,
                    ListTopicsModel<List<ListTopicsData>> listTopicsModel4,
                    ListTopicsModel<List<ListTopicsData>> listTopicsModel5)
                    throws Exception {

                    return mergeModels(listTopicsModel,
                        listTopicsModel2,
                        listTopicsModel3,
                        listTopicsModel4,
                        listTopicsModel5);
                }

                // Same merge as the click path: pages 2 to 5 are appended to the first page's list
                // only when that list is non-empty.
                public ListTopicsModel<List<ListTopicsData>> mergeModels(
                    ListTopicsModel<List<ListTopicsData>> first,
                    ListTopicsModel<List<ListTopicsData>> second,
                    ListTopicsModel<List<ListTopicsData>> third,
                    ListTopicsModel<List<ListTopicsData>> fourth,
                    ListTopicsModel<List<ListTopicsData>> fifth)
                    throws Exception {

                    if (first != null && first.data != null
                        && first.data.size() > 0) {
                        if (second != null && second.data != null
                            && second.data.size() > 0) {
                            first.data.addAll(second.data);
                        }
                        if (third != null && third.data != null
                            && third.data.size() > 0) {
                            first.data.addAll(third.data);
                        }
                        if (fourth != null && fourth.data != null
                            && fourth.data.size() > 0) {
                            first.data.addAll(fourth.data);
                        }
                        if (fifth != null && fifth.data != null
                            && fifth.data.size() > 0) {
                            first.data.addAll(fifth.data);
                        }

                        // The merged model takes its cur_page from the fifth response.
                        first.cur_page = fifth.cur_page;
                        return first;
                    }

                    return first;
                }
            })
            .subscribeOn(Schedulers.io())
            .onTerminateDetach()
            .retryWhen(new RetryWithTime(1, 200))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<ListTopicsModel<List<ListTopicsData>>>() {
                @Override
                public void accept(ListTopicsModel<List<ListTopicsData>> listTopicsModel)
                    throws Exception {

                    handleTopics(listTopicsModel);
                }

                public void handleTopics(ListTopicsModel<List<ListTopicsData>> resultTopics)
                    throws Exception {

                    // This error number is passed to NewsFlow.onTokenExpired; the window already
                    // shown stays open without new topics.
                    if (resultTopics != null && resultTopics.errno == 14912) {
                        NewsFlow.onTokenExpired(null,
                            resultTopics.errno,
                            resultTopics.errmsg);
                    } else if (resultTopics != null && resultTopics.data != null
                        && resultTopics.data.size() > 0) {
                        // Rebuilds the window if it was dismissed while the requests were running.
                        if (popupWindow == null) {
                            popupWindow = new TopicPKPopupWindow(context);
                            popupWindow.setAnimationStyle(com.android.newsflowcore.R.style.mypopwindow_anim_style);

                            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                public void onDismiss() {
                                    if (popupWindow != null) {
                                        popupWindow = null;
                                    }
                                }
                            });
                        }
                        if (popupWindow != null) {
                            // Only showTopics is called, because show() was called before the
                            // requests were started.
                            popupWindow.showTopics(resultTopics);
                        }

                    } else {
                        // An empty or null result only drops the reference without dismissing the
                        // visible window, then shows a network-error toast.
                        if (popupWindow != null) {
                            popupWindow = null;
                        }

                        Log.d(TAG, "click home topic error!");
                        Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    handleError(throwable);
                }

                // Drops the popup reference, then shows a toast unless onTokenExpired reports that
                // it handled the throwable.
                public void handleError(Throwable throwable) throws Exception {
                    if (popupWindow != null) {
                        popupWindow = null;
                    }
                    if (!NewsFlow.onTokenExpired(throwable, -1, "")) {
                        Log.d(TAG, "image onclick eror :" + throwable.getMessage());

                        Toast.makeText(context, "网络出问题了！", Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Action() {
                @Override
                public void run() throws Exception {
                    Log.d(TAG, "TopicPKPopupWindow.show() complete");
                }
            });

        // Added to NewsFlow's shared composite so the update request can be disposed together with
        // other requests.
        NewsFlow.getCompositeDisposable().add(disposable);
    }

    /**
     * Unregisters from EventBus if still registered, then releases the context and the topic list.
     */
    @Override
    protected void finalize() throws Throwable {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            Log.e(TAG, "TopicPKHomeViewPagerAdapter EventBus unregister");
        }
        super.finalize();

        context = null;
        // Clearing the list also empties the caller's list, because setTopics kept the same
        // reference.
        if (topics != null) {
            topics.clear();
            topics = null;
        }
    }
}
