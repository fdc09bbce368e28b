/*
 * Shows saved search entries as rows of a word and a delete icon, reusing rows through a view
 * holder stored in each row's tag. The adapter itself is the click listener for every delete icon.
 * It passes the clicked view to the listener given at construction, which can read the row
 * position from that view's tag.
 */
package com.android.newsflow.home;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.newsflow.data.SearchHistory;
import com.android.newsflowcore.R;

import java.util.List;

/**
 * Adapter for the search history list; delete clicks go to the listener.
 */
public class SearchHistoryAdapter extends BaseAdapter implements View.OnClickListener{

    private static final String TAG = SearchHistoryAdapter.class.getSimpleName();

    private Context mContext;
    private List<SearchHistory> mSearchHistories;
    private OnDeleteClickListener mListener;

    public SearchHistoryAdapter(Context context, List<SearchHistory> searchHistories, OnDeleteClickListener l) {
        mContext = context;
        mSearchHistories = searchHistories;
        mListener = l;
    }

    @Override
    public int getCount() {
        // The list must not be null here, since this adapter has no empty fallback for a null
        // list.
        return mSearchHistories.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchHistoryViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_history_item, parent, false);

            holder = new SearchHistoryViewHolder();
            holder.wordView = (TextView) convertView.findViewById(R.id.word);
            holder.deleteView = (ImageView) convertView.findViewById(R.id.del);
            holder.rootView = convertView;

            convertView.setTag(holder);
        } else {
            holder = (SearchHistoryViewHolder) convertView.getTag();
        }

        // The position tag is rewritten on every bind because a recycled row may now show a
        // different entry, and the delete listener reads this tag to know which entry was clicked.
        holder.deleteView.setTag(position);
        holder.deleteView.setOnClickListener(this);
        Log.i(TAG, "searchHistory=" + getItem(position) + ";position=" + position);
        holder.wordView.setText(((SearchHistory)getItem(position)).getWord());

        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return mSearchHistories.get(position);
    }

    private static class SearchHistoryViewHolder {
        public TextView wordView;
        public ImageView deleteView;
        public View rootView;
    }

    @Override
    public void onClick(View v) {
        // Passes on the icon view itself, whose tag is the Integer position set in getView.
        mListener.onClickDelete(v);
    }

    public interface OnDeleteClickListener {
        public void onClickDelete(View v);
    }
}
