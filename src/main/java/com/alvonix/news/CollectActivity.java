/*
 * Shows the user's collected articles in a list and lets the user select and delete them in an
 * edit mode. The list reloads asynchronously from the LitePal database on every resume. Two lists
 * are shared by reference with CollectAdapter: collects holds the raw query rows, and displayItems
 * holds the rows after NewsUtils.combineCollectData. The adapter talks back through the
 * SelectionListener and OrderEditCallback methods (updateSelectView, afterConfirmDelete,
 * unSelect). These swap the title bar and operate bar, keep the select-all box in step, and
 * re-query after a successful delete.
 */
package com.alvonix.news;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.adapter.CollectAdapter;
import com.alvonix.news.data.Collect;
import com.alvonix.news.util.NewsUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.FindMultiCallback;

public class CollectActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener, CollectAdapter.SelectionListener, OrderEditCallback {
    private static String logTag = CollectActivity.class.getSimpleName();

    private ImageView backButton;
    private TextView editButton;
    private TextView deleteButton;
    private TextView cancelButton;
    private CheckBox selectAllBox;
    private TextView selectCountText;
    private RelativeLayout titleBar;
    private RelativeLayout operateBar;
    private ListView collectList;
    private LinearLayout tipLayout;
    private CollectAdapter collectAdapter;
    /**
     * Rows shown by the list, including rows whose isDate() is true; the positions passed to
     * onItemClick index into this list.
     */
    private List<Collect> displayItems = new ArrayList<>();
    /**
     * Only the query results, so its size is the count at which every item counts as selected.
     */
    private List<Collect> collects = new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, which is the point by which requestWindowFeature has to
        // run.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.collect);
        tipLayout = (LinearLayout) findViewById(R.id.tip);
        backButton = (ImageView) findViewById(R.id.back);
        editButton = (TextView) findViewById(R.id.edit);
        deleteButton = (TextView) findViewById(R.id.delete);
        cancelButton = (TextView) findViewById(R.id.cancel);
        selectAllBox = (CheckBox) findViewById(R.id.select_all);
        selectCountText = (TextView) findViewById(R.id.select_count);
        // The title bar is found by the support library's title id, so the layout must give it
        // that id.
        titleBar = (RelativeLayout) findViewById(android.support.v4.R.id.title);
        operateBar = (RelativeLayout) findViewById(R.id.operate);
        collectList = (ListView) findViewById(R.id.collect_list);
        backButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // setChecked calls elsewhere in this class also fire this listener whenever the checked
        // state changes; for example, afterConfirmDelete unchecking a checked box passes false
        // here.
        selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                collectAdapter.selectAllOrCancelAll(isChecked);
            }
        });
        // The counter starts at 0 because nothing can be selected before edit mode starts.
        selectCountText.setText(String.format(getString(R.string.select_count), 0));
        // The adapter holds both lists by reference, so updateActivity clears and refills them in
        // place and then calls notifyDataSetChanged.
        collectAdapter = new CollectAdapter(this, this, displayItems, collects, this);
        collectList.setAdapter(collectAdapter);
        collectList.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-querying on every resume keeps the list in step with the database whenever this
        // screen comes back to the foreground.
        updateActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.edit:
                // Entering edit mode hides the title bar and shows the operate bar;
                // afterConfirmDelete swaps them back.
                titleBar.setVisibility(View.GONE);
                operateBar.setVisibility(View.VISIBLE);
                collectAdapter.editCollect();
                break;
            case R.id.cancel:
                // Cancel reuses afterConfirmDelete(false) to restore the bars and clear the
                // select-all box without re-querying, then takes the adapter out of edit mode.
                afterConfirmDelete(false);
                collectAdapter.cancelEdit();
                break;
            case R.id.delete:
                // An empty list shows the no-data toast, and no selection shows the please-select
                // toast; only a non-empty list with a selection reaches deleteCollect.
                if (displayItems.size() > 0) {
                    if (collectAdapter.hasChecked()) {
                        collectAdapter.deleteCollect();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.please_select_before_delete, Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.no_data_to_delete, Toast.LENGTH_SHORT)
                            .show();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Collect collect = displayItems.get(position);
        // Rows marked as dates open nothing; only article rows start the detail screen.
        if (!collect.isDate()) {
            NewsUtils.startDetailActivity(this, collect.getTitle(), collect.getSource(), collect.getArticleUrl(),
                    collect.getChannel(), collect.getImage(), collect.isAdvertisement(), collect.isVideo());
        }
    }

    @Override
    public void updateSelectView(int selectedCount) {
        // The box follows the count. With 3 collects, selecting all 3 checks it, 0 unchecks it,
        // and a count of 1 or 2 leaves it as it was.
        if (selectedCount == 0) {
            selectAllBox.setChecked(false);
        } else if (selectedCount == collects.size()) {
            selectAllBox.setChecked(true);
        }
        selectCountText.setText(String.format(getString(R.string.select_count), selectedCount));
    }

    @Override
    public void afterConfirmDelete(boolean deleteSuccess) {
        Log.i(logTag, "afterConfirmDelete=" + deleteSuccess);
        selectAllBox.setChecked(false);
        operateBar.setVisibility(View.GONE);
        titleBar.setVisibility(View.VISIBLE);
        // Only a successful delete re-queries; otherwise the current lists stay as they are.
        if (deleteSuccess) {
            updateActivity();
        }
    }

    /**
     * Loads rows whose status is not -1, newest collect_time first, off the main thread; the
     * callback refills both lists, or shows the tip layout when nothing is found.
     */
    public void updateActivity() {
        DataSupport
                .order("collect_time desc")
                .where("status != -1")
                .findAsync(Collect.class)
                .listen(new FindMultiCallback() {
                    @Override
                    public <T> void onFinish(List<T> t) {
                        Log.i(logTag, "updateActivity=" + t.size());
                        // When the query returns no rows the lists are not cleared; the list view
                        // is hidden and the tip layout is shown instead.
                        if (t.size() > 0) {
                            displayItems.clear();
                            collects.clear();
                            // The unchecked cast relies on findAsync(Collect.class) returning only
                            // Collect rows.
                            collects.addAll((List<Collect>) t);
                            displayItems.addAll(NewsUtils.combineCollectData((List<Collect>) t));
                            tipLayout.setVisibility(View.GONE);
                            editButton.setVisibility(View.VISIBLE);
                            collectList.setVisibility(View.VISIBLE);
                            collectAdapter.notifyDataSetChanged();
                        } else {
                            editButton.setVisibility(View.GONE);
                            editButton.setVisibility(View.GONE);
                            tipLayout.setVisibility(View.VISIBLE);
                            collectList.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void unSelect() {
        // If the box was checked, this also runs the listener from onCreate with false, which
        // calls selectAllOrCancelAll(false).
        selectAllBox.setChecked(false);
    }
}
