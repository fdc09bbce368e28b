/*
 * Static helpers for search-result rows: type constants that getViewByType maps to row views,
 * keyword highlighting with a foreground colour span, dp-to-pixel conversion, press alpha for
 * drawables, and a plain "more" row.
 */
package com.letv.leui.support.widget.searchview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class SearchViewUtils {

    //定义搜索结果的类型
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_START_ITEM = 2;
    public static final int TYPE_WALLPAPER_ITEM = 3;
    public static final int TYPE_KEYWORD_ITEM = 4;
    public static final int TYPE_MORE = 5;
    public static final int TYPE_STAR_ITEM = 6;

    public static CharSequence highlightKeyWords(Context context, CharSequence value, CharSequence keyWord) {
        return highlightKeyWords(context, value, keyWord, false);
    }

    public static CharSequence highlightKeyWords(Context context, CharSequence value, CharSequence keyWord, boolean ignoreCase) {
        // Fallback highlight colour, used when the theme does not resolve colorControlActivated.
        int keyWordColor = -14445074;//默认高亮颜色
        TypedValue typedValue = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.colorControlActivated, typedValue, true)) {
            keyWordColor = typedValue.data;
        }
        return highlightKeyWords(value, keyWord, keyWordColor, ignoreCase);
    }

    public static CharSequence highlightKeyWords(CharSequence value, CharSequence keyWord, int keyWordColor) {
        return highlightKeyWords(value, keyWord, keyWordColor, false);
    }

    public static CharSequence highlightKeyWords(CharSequence value, CharSequence keyWord, int keyWordColor, boolean ignoreCase) {
        if (value == null || keyWord == null) {
            //没办法高亮了,只能这样了
            return value;
        }
        final Spannable spannable;
        // A Spannable input gets the span added in place and is returned as is; other text is
        // wrapped by SpannableString.valueOf.
        if (value instanceof Spannable) {
            spannable = (Spannable) value;
        } else {
            spannable = SpannableString.valueOf(value);
        }
        String str = value.toString();
        String key = keyWord.toString();
        // Lowercasing is used only to find the match; the span is applied to the original text at
        // the same indices.
        if (ignoreCase) {
            str = str.toLowerCase();
            key = key.toLowerCase();
        }
        // Only the first occurrence is highlighted; for example, "abcab" with key "ab" gets a span
        // over 0–2 only.
        int start = TextUtils.indexOf(str, key);
        int end = start + key.length();
        if (end > str.length()) {
            end = str.length();
        }
        // When the key is not found, start is -1 and the text is returned without a new span.
        if (start >= 0 && start < str.length()) {
            spannable.setSpan(new ForegroundColorSpan(keyWordColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }


    public static int dpToPx(DisplayMetrics metrics, int dp) {
        // Same rounding as the star view's converter: truncation after adding 0.5.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics) + 0.5);
    }


    public static void setPressState(Drawable drawable, boolean pressed) {
        if (pressed) {
            if (drawable != null) {
                // Alpha 77 of 255 (about 30% opacity) while pressed and fully opaque otherwise; a
                // null drawable is ignored.
                drawable.setAlpha(77);
            }
        } else {
            if (drawable != null) {
                drawable.setAlpha(255);
            }
        }
    }

    public static TextView getMoreItemView(Context context) {
        TextView textView = new TextView(context);
        textView.setTextColor(0xff54555c);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Fixed 48dp height with centred text; the caller sets the text.
        int height = dpToPx(context.getResources().getDisplayMetrics(), 48);//48dp
        textView.setHeight(height);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    public static View getViewByType(Context context, int type) {
        View view = null;
        // Any type not listed here returns null.
        switch (type) {
            case TYPE_TITLE:
                view = new LeResultTitleView(context);
                break;
            case TYPE_ITEM:
                view = new LeResultItemView(context);
                break;
            case TYPE_START_ITEM:
                view = new LeResultStartItemView(context);
                break;
            case TYPE_WALLPAPER_ITEM:
                view = new LeResultWallpaperItemView(context);
                break;
            case TYPE_KEYWORD_ITEM:
                view = new LeResultKeyWordItemView(context);
                break;
            case TYPE_MORE:
                view = getMoreItemView(context);
                break;
            case TYPE_STAR_ITEM:
                view = new LeStarViewVertical(context);
                break;
        }
        return view;
    }
}
