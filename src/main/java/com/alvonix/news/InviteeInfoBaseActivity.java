/*
 * Shows a paged list of invite items in a RecyclerView, with subclasses supplying the actual fetch
 * through loadPage. onCreate builds the views, reads the login token and requests page 1. The
 * subclass must answer each request by calling appendItems, replaceItems or showLoadFailed. Those
 * calls advance the page counter and set loadState. At the end of the list, the scroll listener
 * reads loadState to decide whether to fetch the next page, retry after an error, or stop. Account
 * change events from EventBus refresh the token and user that later requests use.
 */
package com.alvonix.news;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.account.AccountChangeEvent;
import com.alvonix.news.account.AccountManager;
import com.alvonix.news.data.invite.InviteItem;
import com.alvonix.news.data.login.User;
import com.alvonix.news.divider.DividerDecoration;
import com.alvonix.news.divider.InviteeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class InviteeInfoBaseActivity extends Activity implements View.OnClickListener,
    InviteeAdapter.OnItemClickListener {
  private static final String TAG = InviteeInfoBaseActivity.class.getSimpleName();

  /**
   * Load states, also passed to adapter.changeLoadMoreStatus. IDLE covers both "nothing loaded
   * yet" and "a request is in flight", and the scroll listener ignores scrolls in that state.
   */
  private static final int STATE_IDLE = 0;
  private static final int STATE_END = 1;
  private static final int STATE_ERROR = 2;
  private static final int STATE_HAS_MORE = 3;
  /**
   * A response with at least this many items counts as a full page, so another page may follow.
   */
  protected static final int PAGE_SIZE = 20;

  private ImageView backButton;
  protected TextView titleText;
  protected RecyclerView recyclerView;
  /**
   * The adapter shares this list and is changed in place, so changes appear only after
   * notifyDataSetChanged.
   */
  protected ArrayList<InviteItem> items = new ArrayList<>();
  protected InviteeAdapter adapter;
  private Handler handler = new Handler();

  private int loadState = STATE_IDLE;

  protected User user;
  protected String ssoToken;
  /**
   * 1-based number of the next page to request. appendItems increments it after every successful
   * response, even an empty one.
   */
  private int page = 1;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // initViews must run before initData, because initData can call showLoadFailed, which uses the
    // adapter.
    setContentView(R.layout.activity_invitee);
    initViews();
    initData();
    EventBus.getDefault().register(this);
  }

  /**
   * Subclasses that override this call super first, so titleText and the adapter exist before they
   * use them.
   */
  protected void initViews() {
    backButton = (ImageView) findViewById(R.id.back);
    titleText = (TextView) findViewById(R.id.title_text);
    recyclerView = (RecyclerView) findViewById(R.id.invitee_list);
    adapter = new InviteeAdapter<>(this, items);
    DividerDecoration divider = new DividerDecoration(this);
    final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.addItemDecoration(divider);
    recyclerView.setAdapter(adapter);
    backButton.setOnClickListener(this);
    adapter.setOnItemClickListener(this);
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

      // Fires only when the scroll state changes, so the user must scroll to reach the bottom
      // before another page loads.
      @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (loadState == STATE_END) {
          return;
        }
        // With paging disabled, a scroll to the end can still retry after an error, but never
        // requests more pages.
        if ((!isPagingEnabled() && loadState != STATE_ERROR)) {
          return;
        }
        // True when the last visible position is the adapter's last item; with 20 items, position
        // 19 gives 19 + 1 == 20.
        if (layoutManager.findLastVisibleItemPosition() + 1 == adapter.getItemCount()) {
          if (loadState == STATE_IDLE) {
            return;
          }
          if (loadState == STATE_ERROR) {
            adapter.changeLoadMoreStatus(STATE_IDLE);
          }
          // Moving to IDLE before the delay makes further scroll events return early until the
          // response sets a new state.
          loadState = STATE_IDLE;
          handler.postDelayed(new Runnable() {
            @Override
            public void run() {
              // The token is read again when the runnable fires, because an account event during
              // the 1000 ms delay may have cleared it.
              if (!TextUtils.isEmpty(ssoToken)) {
                loadPage(page);
              } else {
                showLoadFailed();
              }
            }
          }, 1000);
        }
      }
    });
  }

  @Override public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.back:
        finish();
        break;
    }
  }

  /**
   * ssoToken stays unset unless the user is logged in, so a logged-out start goes straight to the
   * error state.
   */
  public void initData() {
    if (AccountManager.getInstance().isLogin()) {
      ssoToken = AccountManager.getInstance().getSsoToken();
      user = AccountManager.getInstance().getUser();
    }
    if (!TextUtils.isEmpty(ssoToken)) {
      loadPage(page);
    } else {
      showLoadFailed();
    }
  }

  /**
   * Implementations must end every request with appendItems, replaceItems or showLoadFailed;
   * otherwise loadState stays IDLE and scrolling never loads again.
   */
  protected abstract void loadPage(int page);

  @Override
  public void onItemClick(View itemView, int position) {

  }

  /**
   * page is not advanced here, so the retry from the scroll listener requests the same page again.
   */
  protected void showLoadFailed() {
    loadState = STATE_ERROR;
    adapter.changeLoadMoreStatus(STATE_ERROR);
  }

  /**
   * With the default false, the first appendItems marks the list as ended.
   */
  protected boolean isPagingEnabled() {
    return false;
  }

  /**
   * Only the list is reset; page keeps counting up, because appendItems increments it.
   */
  protected void replaceItems(List<? extends InviteItem> itemList) {
    items.clear();
    appendItems(itemList);
  }

  /**
   * Example with paging enabled: page 1 returns 20 items, so the state becomes HAS_MORE and page
   * becomes 2; if page 2 returns 7 items, the state becomes END. A null list adds nothing and also
   * ends the list.
   */
  protected void appendItems(List<? extends InviteItem> itemList) {
    page++;
    if (itemList != null && itemList.size() > 0) {
      items.addAll(itemList);
    }
    if (isPagingEnabled() && itemList != null && itemList.size() >= PAGE_SIZE) {
      loadState = STATE_HAS_MORE;
    } else {
      adapter.changeLoadMoreStatus(STATE_END);
      loadState = STATE_END;
    }
    adapter.notifyDataSetChanged();
  }

  /**
   * Runs on the main thread. Statuses 0 to 2 copy the current login state into ssoToken and user;
   * the list is not reloaded.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(AccountChangeEvent event) {
    if (event.isSuccess()) {
      switch (event.getStatus()) {
        case 0:
        case 1:
        case 2:
          if (AccountManager.getInstance().isLogin()) {
            ssoToken = AccountManager.getInstance().getSsoToken();
            user = AccountManager.getInstance().getUser();
          } else {
            // An empty token makes the next delayed load call showLoadFailed instead of loadPage.
            user = null;
            ssoToken = "";
          }
          break;
      }
    }
  }
}
