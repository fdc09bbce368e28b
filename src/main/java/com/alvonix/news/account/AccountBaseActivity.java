/*
 * Base activity for account screens. onCreate inflates the subclass's layout, finds the tool_bar
 * toolbar, titles it, installs it as the action bar and makes its back icon finish the activity.
 * The layout must contain that toolbar, and subclasses must call super.onCreate before touching
 * views.
 */
package com.alvonix.news.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.valvario.zhuanzhuan.news.R;

public abstract class AccountBaseActivity extends AppCompatActivity {

    private Toolbar toolbar;

    protected abstract int getLayoutResId();

    protected abstract String getToolbarTitle();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutResId());

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle(getToolbarTitle());
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(com.android.newsflowcore.R.drawable.news_detail_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
