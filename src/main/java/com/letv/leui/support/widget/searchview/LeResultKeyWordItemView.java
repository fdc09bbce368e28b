/*
 * Lays out an array of key words as rounded, outlined chips that flow left to right and wrap into
 * at most maxLine rows, and reports a tapped word through KeyWordClickListener. onMeasure computes
 * every chip's position and width into keyWordItems and each row's end index into
 * lineStartIndices, then fixes the height from the number of rows. onDraw and the touch methods
 * only read those results, so they rely on a measure pass after setKeyWords. A chip hit on
 * ACTION_DOWN is held in pressedItem and drawn with a translucent fill. It counts as clicked on
 * ACTION_UP if the finger is still inside it.
 */
package com.letv.leui.support.widget.searchview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class LeResultKeyWordItemView extends View {

    private final int paddingStart;
    private final int paddingTop;
    private final int paddingBottom;
    private final int paddingEnd;
    private final int textPaddingEnd;
    private final int textPaddingStart;
    private final int keyWordHeight;
    private final int keyWordGap;
    private final int rowSpacing;
    /**
     * Half the chip height, so both ends of each chip are semicircles.
     */
    private final int cornerRadius;
    private final int pressedFillColor;
    private final int rippleColor = 0x4d000000;
    /**
     * One paint serves the borders, the press fill and the text; onDraw resets its style and
     * colour before each use.
     */
    private final TextPaint textPaint;

    /**
     * Matches the initial three-slot lineStartIndices; setMaxLine resizes that array whenever it
     * changes.
     */
    private int maxLine = 3;
    /**
     * Read only in onDraw; the setters below don't invalidate, so a new colour appears on the next
     * redraw.
     */
    private int textColor;
    private int btnBorderColor = 0xff898b94;
    private String[] keyWords;
    // End index (exclusive) of the key words on each line
    private int[] lineStartIndices;
    private ArrayList<KeyWordItem> keyWordItems = new ArrayList<>();
    private KeyWordItem pressedItem;
    private KeyWordClickListener keyWordClickListener;

    public LeResultKeyWordItemView(Context context) {
        this(context, null);
    }

    public LeResultKeyWordItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeResultKeyWordItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public LeResultKeyWordItemView(Context context, AttributeSet attrs,
                              int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        DisplayMetrics dm = getResources().getDisplayMetrics();

        paddingStart = SearchViewUtils.dpToPx(dm, 16);
        paddingTop = SearchViewUtils.dpToPx(dm, 20);
        paddingBottom = SearchViewUtils.dpToPx(dm, 20);
        paddingEnd = paddingStart;
        textPaddingEnd = SearchViewUtils.dpToPx(dm, 20);
        textPaddingStart = textPaddingEnd;
        keyWordHeight = SearchViewUtils.dpToPx(dm, 31);
        keyWordGap = SearchViewUtils.dpToPx(dm, 14);
        rowSpacing = SearchViewUtils.dpToPx(dm, 10);
        cornerRadius = keyWordHeight / 2;
        pressedFillColor = 0x1a000000;

        textColor = 0xff000000;
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, dm));
        textPaint.setColor(0xff000000);

        lineStartIndices = new int[3];

        setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom);
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getBtnBorderColor() {
        return btnBorderColor;
    }

    public void setBtnBorderColor(int btnBorderColor) {
        this.btnBorderColor = btnBorderColor;
    }

    /**
     * Chip positions exist only after onMeasure, which is why layout is requested along with a
     * redraw.
     */
    public void setKeyWords(String[] words) {
        this.keyWords = words;
        requestLayout();
        invalidate();
    }

    /**
     * Keeps the first min(old, new) row indices: going from 3 to 5 keeps three and appends zeros,
     * going from 3 to 2 drops the third. No layout is requested.
     */
    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
        if (lineStartIndices != null) {
            int[] newArray = new int[maxLine];
            int length = lineStartIndices.length;

            if (length > maxLine) {
                length = maxLine;
            }

            System.arraycopy(lineStartIndices, 0, newArray, 0, length);
            lineStartIndices = newArray;
        } else {
            lineStartIndices = new int[maxLine];
        }
    }

    public int getMaxLine() {
        return maxLine;
    }

    public void setOnKeyWordClickListener(KeyWordClickListener listener) {
        keyWordClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int hMode = MeasureSpec.getMode(heightMeasureSpec);
        final int hSize = MeasureSpec.getSize(heightMeasureSpec);
        final int wMode = MeasureSpec.getMode(widthMeasureSpec);
        final int wSize = MeasureSpec.getSize(widthMeasureSpec);

        int h = 0;
        int width = wSize - getPaddingLeft() - getPaddingRight();

        int left = 0, top = 0;
        int indicesIndex = 0, keyWordIndex = 0;
        lineStartIndices[indicesIndex] = 0;
        // Items are rebuilt from scratch on every measure pass.
        keyWordItems.clear();

        // Lay the key words out in rows, wrapping when a row is full
        while (keyWords != null && keyWordIndex < keyWords.length) {
            KeyWordItem item = new KeyWordItem();
            // Text width plus 20dp on each side, capped at the content width so a single long word
            // fills one row; onDraw then ellipsizes its text.
            item.width = textPaint.measureText(keyWords[keyWordIndex]) + textPaddingStart + textPaddingEnd;
            item.width = Math.min(item.width, width);

            // Example: with a width of 300, a gap of 42 and chips 120 and 150 wide, the first chip
            // sits at 0 and left becomes 162; 162 + 150 = 312 > 300, so the second chip wraps and
            // index 1 is recorded as row 0's end.
            if (left + item.width > width) {
                lineStartIndices[indicesIndex] = keyWordIndex;
                indicesIndex ++;

                // Once the next row would exceed maxLine, the remaining words get no item and are
                // neither drawn nor clickable.
                if (indicesIndex >= maxLine) {
                    break;
                }

                left = 0;
                top += keyWordHeight + rowSpacing;
            }
            item.left = left;
            item.top = top;
            item.keyWord = keyWords[keyWordIndex];
            keyWordItems.add(item);

            // The gap is added after every chip, so the wrap test accounts for the gap before the
            // next chip.
            left += item.width + keyWordGap;
            keyWordIndex ++;
        }

        // When the loop ends without overflowing, the last row's end index becomes the word count;
        // after the break, indicesIndex equals maxLine and nothing is written.
        if (indicesIndex < maxLine && keyWords != null && keyWords.length > 0) {
            lineStartIndices[indicesIndex] = keyWords.length;
        }

        // One chip height plus the last row's top plus padding: two rows give 31 + 41 + 40 =
        // 112dp. EXACTLY stops the parent from changing it.
        h = keyWordHeight + top + paddingTop + paddingBottom;
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (keyWords != null) {
            for (int i = 0; i < keyWordItems.size(); i ++) {
                KeyWordItem item = keyWordItems.get(i);
                final boolean pressed = item == pressedItem;
                final int x = item.left + getPaddingLeft();
                final int y = item.top + getPaddingTop();
                float horizontalOffset = x;
                // Because ascent is negative, subtracting descent and ascent and halving the
                // result puts the baseline so the glyph box is vertically centred in the chip.
                float verticalOffset = getPaddingTop() + item.top + (keyWordHeight - textPaint.descent() - textPaint.ascent()) / 2;
                textPaint.setStyle(Paint.Style.STROKE);
                textPaint.setStrokeWidth(1);
                textPaint.setColor(btnBorderColor);
                canvas.drawRoundRect(x, y, x + item.width, y + keyWordHeight, cornerRadius, cornerRadius, textPaint);
                textPaint.setStyle(Paint.Style.FILL);

                if (pressed) {
                    textPaint.setColor(pressedFillColor);
                    // The translucent press fill is drawn over the already stroked border.
                    canvas.drawRoundRect(x, y, x + item.width, y + keyWordHeight, cornerRadius, cornerRadius, textPaint);
                }

                textPaint.setColor(textColor);
                // Indexing keyWords by i works because items were added in word order from index
                // 0.
                CharSequence ellipsizedText = TextUtils.ellipsize(keyWords[i], textPaint,
                        item.width - textPaddingStart - textPaddingEnd, TextUtils.TruncateAt.END);
                int length = ellipsizedText.length();

                canvas.drawText(ellipsizedText, 0, length, horizontalOffset + textPaddingStart, verticalOffset, textPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        boolean contains;

        if (keyWords == null) {
            return super.onTouchEvent(event);
        }

        final float x = event.getX();
        final float y = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                pressedItem = findKeyWordAt(x, y);
                if (pressedItem != null) {
                    // Only the chip's own rectangle is redrawn; returning true claims the rest of
                    // the gesture.
                    invalidate(pressedItem.left + getPaddingLeft(), pressedItem.top + getPaddingTop(),
                            (int)(pressedItem.left + getPaddingLeft() + pressedItem.width + 0.5), pressedItem.top + keyWordHeight);
                    return true;
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (pressedItem != null) {
                    invalidate(pressedItem.left + getPaddingLeft(), pressedItem.top + getPaddingTop(),
                            (int)(pressedItem.left + getPaddingLeft() + pressedItem.width + 0.5), pressedItem.top + keyWordHeight);
                    KeyWordItem tmpItem = pressedItem;
                    // Cleared before the check so the redraw shows the chip unpressed whether or
                    // not the click lands.
                    pressedItem = null;
                    // The click fires only if the finger is lifted inside the same chip that was
                    // pressed.
                    contains = isTouchOnKeyWord(tmpItem, x, y);

                    if (contains) {
                        if (keyWordClickListener != null) {
                            keyWordClickListener.onClick(tmpItem.keyWord);
                        }
                        return true;
                    }
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                if (pressedItem != null) {
                    invalidate(pressedItem.left + getPaddingLeft(), pressedItem.top + getPaddingTop(),
                            (int)(pressedItem.left + getPaddingLeft() + pressedItem.width + 0.5), pressedItem.top + keyWordHeight);
                }
                pressedItem = null;
                break;
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * Converts to content coordinates, the frame chips are stored in; edges count as inside.
     */
    private boolean isTouchOnKeyWord(KeyWordItem item, float x, float y) {
        if (item != null) {
            x -= getPaddingLeft();
            y -= getPaddingTop();

            if (x >= item.left && x <= item.left + item.width
                    && y >= item.top && y <= item.top + keyWordHeight) {
                return true;
            }
        }
        return false;
    }

    /**
     * With 93px chips and 30px spacing, y = 100 gives row 0 but fails 100 < 93, so a touch in the
     * gap finds nothing; y = 130 gives row 1 and passes 130 < 216. The row's items are then
     * scanned by x, between the previous row's end index and this row's end index.
     */
    private KeyWordItem findKeyWordAt(float x, float y) {
        x -= getPaddingLeft();
        y -= getPaddingTop();

        KeyWordItem ret = null;

        if (y >= 0) {
            int line = (int)y / (keyWordHeight + rowSpacing);

            if (line < lineStartIndices.length && y < (line + 1) * keyWordHeight + rowSpacing * line) {
                int begin = line > 0 ? lineStartIndices[line - 1] : 0;
                int end = lineStartIndices[line];

                while (begin < end) {
                    KeyWordItem item = keyWordItems.get(begin);

                    if (x >= item.left && x <= item.left + item.width) {
                        ret = item;
                        break;
                    }

                    begin ++;
                }
            }
        }

        return ret;
    }

    /**
     * left and top are in content coordinates, excluding padding; width is kept as a float from
     * the text measurement.
     */
    private class KeyWordItem {
        public String keyWord;
        int left, top;
        float width;
    }

    /**
     * Receives the text of the tapped key word.
     */
    public interface KeyWordClickListener {
        void onClick(String key);
    }
}
