package com.android.newsflow.home.dynamicgridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

/**
 * A grid whose cells can be dragged to another place after startDrag (on a long press): the cell
 * follows the finger and the others make room as it passes over them. The first cell stays put.
 */
public class DynamicGridViewOfCategorySetting extends GridView {

    public interface OnDragListener {
        void onDragPositionsChanged(int oldPosition, int newPosition);

        void onDragStarted(int position);
    }

    private OnDragListener dragListener;
    private int dragPosition = INVALID_POSITION;
    private BitmapDrawable hoverCell;
    private final Rect hoverBounds = new Rect();
    private int lastX;
    private int lastY;

    public DynamicGridViewOfCategorySetting(Context context) {
        super(context);
    }

    public DynamicGridViewOfCategorySetting(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicGridViewOfCategorySetting(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnDragListener(OnDragListener listener) {
        dragListener = listener;
    }

    /**
     * Takes the item at position out of the grid and returns it.
     */
    public Object removeItemAt(int position) {
        DynamicGridAdapter adapter = (DynamicGridAdapter) getAdapter();
        Object item = adapter.getItem(position);
        adapter.remove(item);
        return item;
    }

    public boolean isDragging() {
        return hoverCell != null;
    }

    /**
     * Lifts the cell at position so that the finger now touching the grid drags it.
     */
    public void startDrag(int position) {
        View cell = getChildAt(position - getFirstVisiblePosition());
        if (position <= 0 || cell == null || cell.getWidth() == 0 || cell.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(bitmap));
        hoverCell = new BitmapDrawable(getResources(), bitmap);
        hoverBounds.set(cell.getLeft(), cell.getTop(), cell.getRight(), cell.getBottom());
        hoverCell.setBounds(hoverBounds);
        dragPosition = position;
        cell.setVisibility(INVISIBLE);
        if (dragListener != null) {
            dragListener.onDragStarted(position);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDragging()) {
                    hoverBounds.offset(x - lastX, y - lastY);
                    hoverCell.setBounds(hoverBounds);
                    lastX = x;
                    lastY = y;
                    moveDraggedCell(pointToPosition(hoverBounds.centerX(), hoverBounds.centerY()));
                    invalidate();
                    return true;
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging()) {
                    hoverCell = null;
                    dragPosition = INVALID_POSITION;
                    for (int i = 0; i < getChildCount(); i++) {
                        getChildAt(i).setVisibility(VISIBLE);
                    }
                    invalidate();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void moveDraggedCell(int target) {
        if (target == INVALID_POSITION || target == 0 || target == dragPosition) {
            return;
        }
        if (dragListener != null) {
            dragListener.onDragPositionsChanged(dragPosition, target);
        }
        ((DynamicGridAdapter) getAdapter()).reorderItems(dragPosition, target);
        dragPosition = target;
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        if (isDragging()) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setVisibility(getFirstVisiblePosition() + i == dragPosition ? INVISIBLE : VISIBLE);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (hoverCell != null) {
            hoverCell.draw(canvas);
        }
    }
}
