/*
 * Lists invitees who can be awakened, relying on InviteeInfoBaseActivity for the layout, the list,
 * the session fields and the loading state. It supplies only the title, the request and the item
 * click. Its loadPage sends just the token and an empty string, so no page number reaches the
 * server, and it does not enable paging the way the income list does.
 */
package com.alvonix.news;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.data.Model;
import com.alvonix.news.data.invite.InviteeAwakenInfo;
import com.alvonix.news.divider.AwakenDialog;
import com.alvonix.news.divider.InviteManager;

import java.util.List;

public class InviteeAwakenInfoActivity extends InviteeInfoBaseActivity {
    private static final String TAG = InviteeAwakenInfoActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleText.setText(getResources().getString(R.string.awaken_investor));
    }

    @Override
    protected void loadPage(int page) {
        // The page argument is not part of this request; the whole list comes back in one call.
        InviteManager.getInstance().getInviteeAwakenList(ssoToken, "", new Response.Listener<Model<List<InviteeAwakenInfo>>>() {
            @Override
            public void onResponse(Model<List<InviteeAwakenInfo>> response) {
                Log.d(TAG, "onResponse: " + response);
                // Only errno 10000 counts as success; any other errno or a network error shows the
                // failed state instead of items.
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

    @Override
    public void onItemClick(View view, int position) {
        // Only items of type 3 are actionable, and they are cast to InviteeAwakenInfo to read the
        // member id; the dialog needs a non-null user with a non-empty uid and a non-empty member
        // id, otherwise the tap is ignored.
        if (items.get(position).getType() == 3) {
            String memberId = ((InviteeAwakenInfo) items.get(position)).getMember_id();
            if (user != null && !TextUtils.isEmpty(user.getUid()) && !TextUtils.isEmpty(memberId)) {
                AwakenDialog.show(this, user.getUid(),memberId);
            }
        }
    }
}
