/*
 * Feeds a ranked list of words to a list widget and draws each row as its 1-based rank inside a
 * colored HTML font tag, followed by the word. Rows are inflated once and then reused through a
 * view holder kept in each row's tag. The word list is held by reference, so changes to it appear
 * only after the caller notifies the adapter.
 */
package com.android.newsflow.home;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.newsflowcore.R;

import java.util.List;

/**
 * Adapter for the ranked list of hot words.
 */

public class HotWordAdapter extends BaseAdapter {

    private static final String TAG = HotWordAdapter.class.getSimpleName();

    private Context mContext;
    private List<String> mWords;

    public HotWordAdapter(Context context, List<String> words) {
        mContext = context;
        mWords = words;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the widget shows no rows.
        return mWords == null ? 0 : mWords.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HotWordViewHolder holder;
        // A recycled row already carries its holder in its tag, so only a freshly inflated row
        // needs the child lookup.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.hot_word_item, parent, false);

            holder = new HotWordViewHolder();
            holder.wordView = (TextView) convertView.findViewById(R.id.word);
            holder.rootView = convertView;

            convertView.setTag(holder);
        } else {
            holder = (HotWordViewHolder) convertView.getTag();
        }

        // For position 0 and word w this builds a font tag around "1", then a space, then w. Each
        // of the top three positions gets its own color, and every later rank shares a fourth one.
        StringBuffer hotword = new StringBuffer();
        // 显示top1~top3
        if (position == 0) {
            hotword.append("<font color='" + "#EB2B1D" + "'>" + (position + 1) + "</font>");
        } else if (position == 1) {
            hotword.append("<font color='" + "#D2722B" + "'>" + (position + 1) + "</font>");
        } else if (position == 2) {
            hotword.append("<font color='" + "#E4A448" + "'>" + (position + 1) + "</font>");
        } else {
            hotword.append("<font color='" + "#BCBCBC" + "'>" + (position + 1) + "</font>");
        }
        hotword.append(" ");
        Log.i(TAG, "hotword=" + hotword + ";position=" + position);
        // The word is appended unescaped, so Html.fromHtml renders any markup inside it together
        // with the rank.
        holder.wordView.setText(Html.fromHtml(hotword.append((String) getItem(position)).toString()));

        return convertView;
    }

    private static class HotWordViewHolder {
        public TextView wordView;
        public View rootView;
    }

    @Override
    public Object getItem(int position) {
        return mWords.get(position);
    }
}
