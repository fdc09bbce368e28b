/*
 * Draws a separator above every RecyclerView item except the first. getItemOffsets reserves a 1 px
 * gap above each item and sets dividerHeight, and onDraw then fills that gap with a white band
 * across the padded width and draws a gray line over it, inset by 16 dp. onDraw depends on
 * getItemOffsets having run first, because dividerHeight stays 0 until then.
 */
package com.alvonix.news.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.newsflow.util.ScreenUtil;
import com.android.newsflowcore.R;

public class DividerDecoration extends RecyclerView.ItemDecoration {

    private Context context;

    private float dividerHeight;

    private Paint dividerPaint;

    public DividerDecoration(Context context) {
        this.context = context;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Adapter position 0 gets no offset, so the list starts without a separator.
        int target = parent.getChildAdapterPosition(view);
        if (target == 0) {
            return;
        }
        // Moving the item down 1 px leaves exactly the gap of height dividerHeight that onDraw
        // paints.
        outRect.top = 1;
        dividerHeight = 1;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            int target = parent.getChildAdapterPosition(view);
            if (target == 0) {
                continue;
            }

            // Example: a child whose top is at y 200 gets a band from y 199 to y 200, which is the
            // gap reserved above it.
            float dividerTop = view.getTop() - dividerHeight;
            float dividerLeft = parent.getPaddingLeft();
            float dividerBottom = view.getTop();
            float dividerRight = parent.getWidth() - parent.getPaddingRight();

            dividerPaint = new Paint();
            dividerPaint.setAntiAlias(true);
            dividerPaint.setColor(context.getResources().getColor(R.color.white));
            c.drawRect(dividerLeft, dividerTop, dividerRight, dividerBottom, dividerPaint);

            dividerPaint.setColor(context.getResources().getColor(R.color.gray));
            // The gray line starts margin pixels from the RecyclerView's left edge, not from
            // paddingLeft, and ends margin pixels before the padded right edge.
            int margin = ScreenUtil.dp2px(context, 16.0F);
            c.drawLine(margin, dividerTop, dividerRight - margin, view.getTop(), dividerPaint);
        }
    }
}
