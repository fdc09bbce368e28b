/*
 * Lists the stored browsing history, newest first, with an edit mode for deleting several entries
 * at once. updateActivity reads every History row through LitePal asynchronously, ordered by
 * visit_time descending. The raw rows go into historyRecords, and NewsUtils.combineHistoryData's
 * result, which may contain date entries, goes into historyItems. Both lists are shared with
 * HistoryAdapter, which tracks selection and calls back through updateSelectView,
 * afterConfirmDelete and unSelect. Entering edit mode swaps the title bar for the operate bar, and
 * a confirmed delete swaps them back and reloads.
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
import com.alvonix.news.adapter.HistoryAdapter;
import com.alvonix.news.data.History;
import com.alvonix.news.util.NewsUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.FindMultiCallback;

/**
 * 历史记录的页面
 *
 */
public class HistoryActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, HistoryAdapter.UnselectListener, OrderEditCallback {
    private static final String TAG = HistoryActivity.class.getSimpleName();
    //无任何历史记录时展示
    private LinearLayout tipLayout;
    //返回
    private ImageView backButton;
    //编辑
    private TextView editButton;
    //删除
    private TextView deleteButton;
    //取消
    private TextView cancelButton;
    //全选
    private CheckBox selectAllBox;
    //已选中的条目数量
    private TextView selectCountView;
    //标题布局
    private RelativeLayout titleLayout;
    //操作布局
    private RelativeLayout operateLayout;
    //历史列表
    private ListView historyList;

    private HistoryAdapter adapter;

    /**
     * The adapter holds these same list instances, so they are cleared and refilled in place and
     * never replaced. historyItems is what the list displays, while historyRecords holds only real
     * rows and gives the total for select-all.
     */
    private List<History> historyItems = new ArrayList<>();
    private List<History> historyRecords = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.history);

        tipLayout = (LinearLayout) findViewById(R.id.tip);
        backButton = (ImageView) findViewById(R.id.back);
        editButton = (TextView) findViewById(R.id.edit);
        cancelButton = (TextView) findViewById(R.id.cancel);
        deleteButton = (TextView) findViewById(R.id.delete);
        selectAllBox = (CheckBox) findViewById(R.id.select_all);
        selectCountView = (TextView) findViewById(R.id.select_count);
        titleLayout = (RelativeLayout) findViewById(R.id.title);
        operateLayout = (RelativeLayout) findViewById(R.id.operate);
        historyList = (ListView) findViewById(R.id.history_list);

        backButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // setChecked only fires this listener when the state actually changes. Calling
        // setChecked(false) from updateSelectView, afterConfirmDelete or unSelect while the box is
        // checked therefore also runs selectAllOrCancelAll(false) on the adapter.
        selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                adapter.selectAllOrCancelAll(isChecked);
            }
        });

        // The counter starts at zero because nothing is selected before edit mode.
        selectCountView.setText(String.format(this.getString(R.string.select_count), 0));
        adapter = new HistoryAdapter(this, this, historyItems, historyRecords, this);
        historyList.setAdapter(adapter);
        historyList.setOnItemClickListener(this);

        // Starts the first asynchronous load. The list stays empty until the query returns.
        updateActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                //关闭当前Activity
                finish();
                break;
            case R.id.edit:
                //显示删除布局
                titleLayout.setVisibility(View.GONE);
                operateLayout.setVisibility(View.VISIBLE);
                adapter.editHistory();
                break;
            case R.id.cancel:
                //去掉删除布局，显示标题布局
                afterConfirmDelete(false);
                //清除条目选择状态
                adapter.cancelEdit();
                break;
            case R.id.delete:
                // Two different toasts separate an empty list from a list with nothing selected.
                if (historyItems.size() > 0) {
                    //至少有一个条目处于选中状态
                    if (adapter.hasChecked()) {
                        //删除选中条目
                        adapter.deleteHistory();
                    } else {
                        Toast.makeText(getApplicationContext(),R.string.please_select_before_delete,Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(getApplicationContext(),R.string.no_data_to_delete,Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes historyItems, which can include date entries. Tapping a date entry does
        // nothing, and any other entry opens the article detail with its stored fields.
        History history = historyItems.get(position);
        if (!history.isDate()) {
            NewsUtils.startDetailActivity(this,
                    history.getTitle(),
                    history.getSource(),
                    history.getArticleUrl(),
                    history.getChannel(),
                    history.getImage(),
                    history.isAdvertisement(),
                    history.isVideo());
        }
    }

    @Override
    public void updateSelectView(int nSelect) {
        Log.i(TAG, "updateSelectView=" + nSelect);
        // nSelect is compared against historyRecords, not historyItems, so date entries never
        // count. For example, 5 records under 2 dates make 7 items, and selecting all 5 checks the
        // box. Counts between 0 and the total leave the box unchanged.
        if (nSelect == 0) {
            selectAllBox.setChecked(false);
        } else if (nSelect == historyRecords.size()) {
            selectAllBox.setChecked(true);
        }

        selectCountView.setText(String.format(this.getString(R.string.select_count), nSelect));
    }

    @Override
    public void afterConfirmDelete(boolean isUpdate) {
        selectAllBox.setChecked(false);
        operateLayout.setVisibility(View.GONE);
        titleLayout.setVisibility(View.VISIBLE);
        // Only a real delete passes true, which triggers a fresh query so the list matches the
        // database.
        if (isUpdate) {
            updateActivity();
        }
    }

    public void updateActivity() {
        DataSupport.order("visit_time desc").findAsync(History.class).listen(new FindMultiCallback() {
            @Override
            public <T> void onFinish(List<T> t) {
                Log.i(TAG, "dbHistory.size=" + t.size());
                // With no rows, only visibility changes: the tip is shown and the list and edit
                // button are hidden.
                if (t.size() > 0) {
                    historyItems.clear();
                    historyRecords.clear();
                    // The callback is generic, so the rows are cast back to History before being
                    // copied.
                    historyRecords.addAll((List<History>) t);
                    historyItems.addAll(NewsUtils.combineHistoryData((List<History>) t));
                    Log.i(TAG, "mHistoryList.size=" + historyItems.size());
                    tipLayout.setVisibility(View.GONE);
                    editButton.setVisibility(View.VISIBLE);
                    historyList.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                } else {
                    editButton.setVisibility(View.GONE);
                    tipLayout.setVisibility(View.VISIBLE);
                    historyList.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void unSelect() {
        // Called by the adapter to clear the select-all box. Going by the listener above, if the
        // box was checked this also runs selectAllOrCancelAll(false).
        selectAllBox.setChecked(false);
    }
}
