/*
 * Lists income earned from invitees page by page, relying on InviteeInfoBaseActivity for the
 * layout, the list and the loading state. It supplies the title, turns paging on and requests each
 * page the base class asks for with a fixed size of 20. Each response is appended to the shown
 * items, or the failed state is shown instead.
 */
package com.alvonix.news;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.data.Model;
import com.alvonix.news.data.invite.InviteeDetailInfo;
import com.alvonix.news.divider.InviteManager;

import java.util.List;

public class InviteeDetailInfoActivity extends InviteeInfoBaseActivity {
    private static final String TAG = InviteeDetailInfoActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleText.setText(getResources().getString(R.string.income_from_investor));
    }

    @Override
    protected boolean isPagingEnabled() {
        // Turns on the base class's paging, so it calls loadPage again with later page numbers.
        return true;
    }

    @Override
    protected void loadPage(int page) {
        // Each call asks for one page of 20 entries; a non-10000 errno or a network error shows
        // the failed state, and successful data is appended rather than replacing the list.
        InviteManager.getInstance().getIncomeDetailList(ssoToken, page, 20, "", new Response.Listener<Model<List<InviteeDetailInfo>>>() {
            @Override
            public void onResponse(Model<List<InviteeDetailInfo>> response) {
                Log.d(TAG, "onResponse: " + response);
                if (10000 != response.getErrno()) {
                    showLoadFailed();
                } else {
                    appendItems(response.getData());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showLoadFailed();
                error.printStackTrace();
                Log.d(TAG, "onErrorResponse: error = " + error.getMessage());
            }
        });
    }
}
