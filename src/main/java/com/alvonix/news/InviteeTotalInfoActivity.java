/*
 * Paged list of invitee totals, titled with the number_of_investor string. loadPage requests each
 * page from InviteManager.getIncomeTotalList with the token, the page number and PAGE_SIZE. A good
 * response is appended to the base list; a rejected response or a network error puts the list into
 * the error state.
 */
package com.alvonix.news;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.data.Model;
import com.alvonix.news.data.invite.InviteeTotalInfo;
import com.alvonix.news.divider.InviteManager;

import java.util.List;

public class InviteeTotalInfoActivity extends InviteeInfoBaseActivity {
  private static final String TAG = InviteeTotalInfoActivity.class.getSimpleName();

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override protected void initViews() {
    super.initViews();
    // Runs after super.initViews, which is what assigns titleText.
    titleText.setText(getResources().getString(R.string.number_of_investor));
  }

  /**
   * Turns on paging, so each full page of PAGE_SIZE items lets scrolling to the end fetch the next
   * one.
   */
  @Override protected boolean isPagingEnabled() {
    return true;
  }

  @Override protected void loadPage(int page) {
    InviteManager.getInstance()
        .getIncomeTotalList(ssoToken, page, PAGE_SIZE, "",
            new Response.Listener<Model<List<InviteeTotalInfo>>>() {
              @Override
              public void onResponse(Model<List<InviteeTotalInfo>> data) {
                Log.d(TAG, "onResponse: " + data);
                // An errno of exactly 10000 is the only value that appends items; any other value
                // leaves page unchanged, so a retry refetches it.
                if (data.getErrno() != 10000) {
                  showLoadFailed();
                } else {
                  appendItems(data.getData());
                }
              }
            }, new Response.ErrorListener() {
              @Override
              public void onErrorResponse(VolleyError error) {
                // Network failures also set the error state, so scrolling to the end retries the
                // same page.
                showLoadFailed();
                error.printStackTrace();
                Log.d(TAG, "onErrorResponse: error = " + error.getMessage());
              }
            });
  }
}
