/*
 * An EditText that paints extra decorations around its editable text: a title (text and/or icon)
 * on the left, and on the right a clear icon or clear text plus an optional password-visibility
 * switch, with an optional underline along the bottom. The constructor reads styled attributes
 * into fields and measures the title. getCompoundPaddingLeft and getCompoundPaddingRight reserve
 * room for the decorations so the typed text avoids them, and onMeasure raises the height spec to
 * fit them. onDraw paints them in scrolled coordinates. onTouchEvent hit-tests the right-hand
 * areas and, on press and release inside one, either clears the text or toggles between hidden and
 * visible password input types, with inputVariation remembering which type family the caller asked
 * for.
 */
package com.letv.shared.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.EditText;

import com.letv.shared.R;

/**
 * A EditText sub class which support left title for text hinting and right icon for text clear/viewing.
 */
public class LeTitleEditTextExt extends EditText {
    /**
     * Measured width of the title text plus the left and right title padding, or 0 when there is
     * no title; it feeds the left compound padding and the start of the underline.
     */
    private int titleWidth;

    /**
     * The measured height of title text.
     */
    private int titleHeight;

    /**
     * The measured width of clear text.
     */
    private int clearTextWidth;

    /**
     * The measured height of clear text.
     */
    private int clearTextHeight;

    /**
     * The padding of left title text.
     */
    Rect titlePadding = new Rect();

    /**
     * Whether to show password visible switch view.
     */
    private boolean showPwdVisibleSwitch;

    /**
     * Whether the password visible switch is active.
     */
    private boolean pwdSwitchActive;

    /**
     * The color state list for the password visible switching view.
     */
    private ColorStateList pwdSwitchColor;

    /**
     * The padding of right clear text.
     */
    private Rect clearTextPadding;

    /**
     * When non-null, a completed tap on the clear area calls this instead of emptying the text;
     * only the private setOnClearListener assigns it.
     */
    private OnClearListener clearListener;

    /**
     * The drawable to be drawn as the title icon.
     */
    private Drawable titleIcon;

    /**
     * A character sequence used for title hinting.
     */
    private CharSequence titleText;

    /**
     * A character sequence shown as the clear text.
     */
    private CharSequence clearText;

    /**
     * The drawable to be drawn as the clear icon.
     */
    private Drawable clearDrawable;

    /**
     * The drawable to be drawn as the password visible switching.
     */
    private Drawable pwdSwitchDrawable;

    /**
     * Space in pixels added on each side of the clear icon, so it counts twice in the reserved
     * width and height; it also enlarges the touch targets on their left, top and bottom edges.
     */
    private int clearIconPadding;

    /**
     * The color state list of title text.
     */
    private ColorStateList titleTextColor;

    /**
     * The color state list of clear text.
     */
    private ColorStateList clearTextColor;

    /**
     * Is clear pressed.
     */
    private boolean titleClearPressed;
    /**
     * Set by ACTION_DOWN on the password switch area and cleared on ACTION_UP or ACTION_CANCEL;
     * titleClearPressed plays the same role for the clear icon area.
     */
    private boolean clearPressed;

    /**
     * Last colors resolved from the state lists; the update methods compare against them so a
     * state change that leaves the color unchanged causes no redraw.
     */
    private int titleCurrentColor;
    private int clearCurrentColor;

    /**
     * Stays 0 until underlineColor is set and resolved; onDraw applies it to the paint only while
     * drawing the line.
     */
    private int underlineCurrentColor;

    /**
     * The color state list of underline. <br/>
     * Underline is used to split title text from the next editing text.
     */
    private ColorStateList underlineColor;

    /**
     * The size of title text.
     */
    private float titleTextSize;

    /**
     * The paint of title text.
     */
    private final TextPaint titlePaint;

    /**
     * The size of clear text.
     */
    private float clearTextSize;

    /**
     * The paint of clear text.
     */
    private final TextPaint clearTextPaint;

    /**
     * the line width of underline.
     */
    private float underlineStrokeWidth;

    /**
     * Color for the selected state of the default password switch tint list; the theme's
     * colorControlActivated replaces the resource color when the theme defines it.
     */
    private int defaultClearColor;

    public LeTitleEditTextExt(Context context) {
        this(context, null);
    }

    /**
     * Falls back to the platform editTextStyle attribute so the view picks up the theme's normal
     * EditText style.
     */
    public LeTitleEditTextExt(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public LeTitleEditTextExt(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The steps run in a fixed order: defaults first, then styled attributes override them, then
     * paints, measurements and drawable bounds are derived, and the input type is applied last so
     * showPwdVisibleSwitch and pwdSwitchDrawable are already known when applyInputType checks
     * them.
     */
    public LeTitleEditTextExt(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        final Resources res = getResources();
        final TypedArray styledAttributes;
        // -1 marks that no android:inputType attribute was given, so the type set by the
        // superclass is left alone.
        int inputType = -1;
        // The default EditText background is replaced by a transparent one; the only bottom line
        // drawn is the optional underline in onDraw.
        setBackground(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        clearTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        clearTextPadding = new Rect();

        CharSequence titleText = null;

        // Local value that shadows the field; it is copied into the field before setTitleText runs
        // so the title is measured at the final size.
        int titleTextSize = res.getDimensionPixelSize(R.dimen.le_default_edit_text_size);
        titleTextColor = res.getColorStateList(R.color.le_edit_text_title_color);
        // By default the clear text uses the same color state list object as the title.
        clearTextColor = titleTextColor;

        clearDrawable = res.getDrawable(R.drawable.le_edittext_clear);
        // Ten density-independent pixels converted to pixels, for example 30 pixels at a density
        // of 3.0.
        clearIconPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, res.getDisplayMetrics());

        showPwdVisibleSwitch = false;
        clearTextSize = titleTextSize;

        underlineStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, res.getDisplayMetrics());

        defaultClearColor = res.getColor(R.color.le_color_default_blue);
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.colorControlActivated, value, true)) {
            // Use activated color from the current theme
            defaultClearColor = value.data;
        }
        // The tint goes onto the default drawable only; a drawable supplied through leiconClear
        // replaces this object and receives no tint here.
        clearDrawable.setTint(0xffa6a7ae);
        // Two entries: while the drawable is in the selected state (set by applyInputType for a
        // visible password) it uses defaultClearColor, otherwise the grey value.
        pwdSwitchColor = new ColorStateList(new int[][]{SELECTED_STATE_SET, EMPTY_STATE_SET},
                new int[]{defaultClearColor, 0xffa6a7ae});

        // Attributes resolve from the XML set first, then the default style attribute, then the
        // default style resource.
        styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.LeTitleEditText, defStyleAttr, defStyleRes);
        if (styledAttributes != null) {
            if (styledAttributes.hasValue(R.styleable.LeTitleEditText_letitlePaddingLeft)) {
                titlePadding.left = styledAttributes.getDimensionPixelSize(R.styleable.LeTitleEditText_letitlePaddingLeft, 0);
            }

            if (styledAttributes.hasValue(R.styleable.LeTitleEditText_letitlePaddingRight)) {
                titlePadding.right = styledAttributes.getDimensionPixelSize(R.styleable.LeTitleEditText_letitlePaddingRight, 0);
            }

            if (styledAttributes.hasValue(R.styleable.LeTitleEditText_letitlePaddingTop)) {
                titlePadding.top = styledAttributes.getDimensionPixelSize(R.styleable.LeTitleEditText_letitlePaddingTop, 0);
            }

            if (styledAttributes.hasValue(R.styleable.LeTitleEditText_letitlePaddingBottom)) {
                titlePadding.bottom = styledAttributes.getDimensionPixelSize(R.styleable.LeTitleEditText_letitlePaddingBottom, 0);
            }

            if (styledAttributes.hasValue(R.styleable.LeTitleEditText_leiconTitle)) {
                titleIcon = styledAttributes.getDrawable(R.styleable.LeTitleEditText_leiconTitle);
            }

            if (styledAttributes.hasValue(R.styleable.LeTitleEditText_letitleText)) {
                titleText = styledAttributes.getText(R.styleable.LeTitleEditText_letitleText);
            }

            if (styledAttributes.hasValue(R.styleable.LeTitleEditText_letitleTextSize)) {
                titleTextSize = styledAttributes.getDimensionPixelSize(R.styleable.LeTitleEditText_letitleTextSize, titleTextSize);
            }

            if (styledAttributes.hasValue(R.styleable.LeTitleEditText_letitleTextColor)) {
                titleTextColor = styledAttributes.getColorStateList(R.styleable.LeTitleEditText_letitleTextColor);
            }

            if (styledAttributes.hasValue(R.styleable.LeTitleEditText_leclearIconPadding)) {
                clearIconPadding = styledAttributes.getDimensionPixelSize(R.styleable.LeTitleEditText_leclearIconPadding, clearIconPadding);
            }

            if (styledAttributes.hasValue(R.styleable.LeTitleEditText_leiconClear)) {
                clearDrawable = styledAttributes.getDrawable(R.styleable.LeTitleEditText_leiconClear);
            }

            if (styledAttributes.hasValue(R.styleable.LeTitleEditText_leUnderlineColor)) {
                underlineColor = styledAttributes.getColorStateList(R.styleable.LeTitleEditText_leUnderlineColor);
            }

            if (styledAttributes.hasValue(R.styleable.LeTitleEditText_android_inputType)) {
                inputType = styledAttributes.getInt(R.styleable.LeTitleEditText_android_inputType, -1);
            }

            if (styledAttributes.hasValue(R.styleable.LeTitleEditText_leshowPwdVisibleSwitch)) {
                showPwdVisibleSwitch = styledAttributes.getBoolean(R.styleable.LeTitleEditText_leshowPwdVisibleSwitch,
                        showPwdVisibleSwitch);
                // The drawable is loaded whenever the attribute is present, even if its value is
                // false. Padding depends only on the drawable; drawing and touch handling also
                // require pwdSwitchActive.
                pwdSwitchDrawable = res.getDrawable(R.drawable.le_btn_password_switch);
            }

            if (styledAttributes.hasValue(R.styleable.LeTitleEditText_lePwdSwitchColor)) {
                pwdSwitchColor = styledAttributes.getColorStateList(R.styleable.LeTitleEditText_lePwdSwitchColor);
            }
        }

        styledAttributes.recycle();
        // Must precede setTitleText below, because measureTitle reads the field rather than the
        // local.
        this.titleTextSize = titleTextSize;
        // Store the default title color as the current title color
        titleCurrentColor = titleTextColor.getDefaultColor();
        titlePaint.setColor(titleCurrentColor);

        // Store the default clear text color as the current clear text color
        clearCurrentColor = clearTextColor.getDefaultColor();
        clearTextPaint.setColor(clearCurrentColor);

        // Resolves the underline color against the current drawable state; it does nothing when no
        // underline color was given.
        updateUnderlineColor();

        // The field titleText is still null here, so setTitleText's identity check passes and the
        // title gets measured.
        if (titleText != null) {
            setTitleText(titleText);
        }

        // Bounds start at the origin because onDraw translates the canvas to each drawable's
        // position before drawing.
        if (titleIcon != null) {
            titleIcon.setBounds(0, 0, titleIcon.getIntrinsicWidth(), titleIcon.getIntrinsicHeight());
        }

        if (clearDrawable != null) {
            clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        }

        if (pwdSwitchDrawable != null) {
            if (pwdSwitchColor != null) {
                pwdSwitchDrawable.setTintList(pwdSwitchColor);
            }
            pwdSwitchDrawable.setBounds(0, 0, pwdSwitchDrawable.getIntrinsicWidth(), pwdSwitchDrawable.getIntrinsicHeight());
        }

        setIncludeFontPadding(false);

        // The mask 0xfff keeps the class and variation bits and drops the flag bits, for example
        // text password 0x81 with the no-suggestions flag 0x80000 is recorded as 0x81.
        if(inputType != -1) {
            this.inputVariation = inputType & 0xfff;
            setInputType(inputType);
        }
    }

    /**
     * Public callers go through here so the requested class and variation are recorded; the
     * internal toggle calls applyInputType directly so the recorded family survives the switch.
     */
    @Override
    public void setInputType(int type) {
        inputVariation = type & 0xfff;
        applyInputType(type);
    }

    /**
     * Class and variation bits of the input type last requested by the caller,
     * used to pick the matching visible / hidden password type when toggling.
     */
    private int inputVariation = -1;

    /**
     * Applies a type to the editor without touching inputVariation, then refreshes the switch
     * drawable's state and the cursor when the password switch is enabled.
     */
    private void applyInputType(int type) {
        super.setInputType(type);
        // The typeface is set after every type change because the superclass can choose its own
        // typeface for password variations.
        setTypeface(Typeface.create("helve-neue", Typeface.NORMAL));
        // Nothing below happens unless the leshowPwdVisibleSwitch attribute was true.
        if (showPwdVisibleSwitch) {
            boolean isPassword = isPasswordInputType(type);
            boolean isVisiblePassword = isVisiblePasswordInputType(type);
            if (isPassword) {
                if(pwdSwitchDrawable != null){
                    pwdSwitchDrawable.setState(EMPTY_STATE_SET);
                }
                // pwdSwitchActive is only ever set to true here, so once a password type has been
                // applied the switch stays drawn and hit-tested for later types as well.
                pwdSwitchActive = true;
            } else if (isVisiblePassword) {
                if(pwdSwitchDrawable != null){
                    pwdSwitchDrawable.setState(SELECTED_STATE_SET);
                }
                pwdSwitchActive = true;
            }

            // Puts the cursor after the last character, so toggling visibility leaves it at the
            // end of what was typed; an empty field is skipped.
            final int length = getText().length();
            if (length > 0) {
                setSelection(length);
            }
        }
    }

    /**
     * Check if input type is password.
     */
    public static boolean isPasswordInputType(int inputType) {
        // Recognises three masked values: text password 0x81, web password 0xe1 and number
        // password 0x12.
        final int variation = inputType & 0xfff;
        return variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                || variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
                || variation == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    /**
     * Check if input type is visible password.
     */
    public boolean isVisiblePasswordInputType(int inputType) {
        final int variation = inputType & 0xfff;
        // The visible form depends on the recorded family: if the caller asked for number password
        // (0x12), plain number 0x02 counts as visible; otherwise only text visible password 0x91
        // does.
        return inputVariation == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD)
                ? variation == InputType.TYPE_CLASS_NUMBER
                : variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
    }

    /**
     * Toggle visible password and password encrypt view.
     */
    public void onPwdVisibleSwitch() {
        final int type = getInputType();
        final boolean pwd = isPasswordInputType(type);
        final boolean visPwd = isVisiblePasswordInputType(type);

        // For the number family the toggle is 0x12 to 0x02 and back, since numbers have no
        // visible-password variation.
        if (inputVariation == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD)) {
            if (pwd) {
                applyInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (visPwd) {
                applyInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            }
        } else {
            // For text the toggle is 0x81 or 0xe1 to 0x91, and 0x91 back to 0x81, so a web
            // password returns as a plain text password; a type in neither group is left
            // unchanged.
            if (pwd) {
                applyInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

            } else if (visPwd) {
                applyInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        }
    }

    /**
     * The returned boolean is ignored by every caller in this class.
     */
    public interface OnClearListener {
        /**
         * Called when the clear action is triggered.
         */
        boolean onClear();
    }

    /**
     * Used for taps on the password switch, not for clearing; it toggles visibility only when the
     * switch was enabled by attribute.
     */
    private OnClearListener defaultClearListener = new OnClearListener() {

        @Override
        public boolean onClear() {
            if (showPwdVisibleSwitch) {
                onPwdVisibleSwitch();
            }
            return true;
        }
    };

    /**
     * Sets the Drawable (if any) to appear in place of the clear text.
     * 
     * @param resId
     *            A resource identifier of a drawable.
     */
    @SuppressWarnings("unused")
    private void setClearDrawable(int resId) {
        setClearDrawable(getContext().getDrawable(resId));
    }

    /**
     * Sets the Drawable (if any) to appear in place of the clear text.
     * 
     * @param drawable
     *            The Drawable to use as the clear text or null if you don't
     *            want anything.
     */
    public void setClearDrawable(Drawable drawable) {
        // Identity check, so setting the same drawable again does nothing.
        if (clearDrawable != drawable) {
            clearDrawable = drawable;

            if (clearDrawable != null) {
                clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
            }
            // Layout is requested because the right compound padding and the measured height both
            // depend on the clear drawable.
            requestLayout();
            invalidate();
        }
    }

    /**
     * Sets the text to use as the clear text.
     * 
     * @param text
     *            The clear text.
     */
    public void setClearText(CharSequence text) {
        // Once clear text is non-null, onDraw draws neither the clear icon nor the password
        // switch; null zeroes the measured size.
        if (text != clearText) {
            clearText = text;
            if (clearText != null) {
                measureClearText(clearTextPaint, clearTextSize, String.valueOf(clearText));
            } else {
                clearTextWidth = clearTextHeight = 0;
            }
            requestLayout();
            invalidate();
        }
    }

    /**
     * Set the default text size to the clear text of this text view. The value
     * is the number of pixels.
     * 
     * @param size
     *            The default clear text size value, in pixels.
     */
    public void setClearTextSize(int size) {
        // The int argument is compared with the float field; remeasuring only happens when clear
        // text exists.
        if (clearTextSize != size) {
            clearTextSize = size;
            if (clearText != null) {
                measureClearText(clearTextPaint, this.clearTextSize, String.valueOf(clearText));
            }
            requestLayout();
            invalidate();
        }
    }

    /**
     * Sets the default color for the clear text.
     * 
     * @param color
     *            The default color.
     */
    public void setClearTextColor(int color) {
        setClearTextColor(ColorStateList.valueOf(color));
    }

    /**
     * Sets the color state list for the clear text.
     * 
     * @param colors
     *            ColorState list for the clear text.
     */
    public void setClearTextColor(ColorStateList colors) {
        clearTextColor = colors;
        updateClearColor();
    }

    /**
     * Sets the padding rectangle for the clear text.
     * 
     * @param left
     *            The left padding value, in pixels.
     * @param top
     *            The top padding value, in pixels.
     * @param right
     *            The right padding value, in pixels.
     * @param bottom
     *            The bottom padding value, in pixels.
     */
    public void setClearTextPadding(int left, int top, int right, int bottom) {
        // Only stores the padding; it takes effect the next time measureClearText runs, through
        // setClearText with a different object or setClearTextSize with a new size.
        clearTextPadding.set(left, top, right, bottom);
    }

    /**
     * Sets the Drawable (if any) to appear in place of the title icon.
     * 
     * @param resId
     *            A resource identifier of a drawable.
     */
    public void setTitleIcon(int resId) {
        setTitleIcon(getResources().getDrawable(resId));
    }

    /**
     * Sets the Drawable (if any) to appear in place of the title icon.
     * 
     * @param drawable
     *            The Drawable to use as the title icon or null if you don't
     *            want anything.
     */
    public void setTitleIcon(Drawable drawable) {
        // Identity check, so setting the same drawable again does nothing; a new one gets bounds
        // at its intrinsic size and triggers layout because the left padding depends on its width.
        if (titleIcon != drawable) {
            titleIcon = drawable;

            if (titleIcon != null) {
                titleIcon.setBounds(0, 0, titleIcon.getIntrinsicWidth(), titleIcon.getIntrinsicHeight());
            }
            requestLayout();
            invalidate();
        }
    }

    /**
     * Sets the text to use as the title text.
     * 
     * @param text
     *            The title text.
     */
    public void setTitleText(CharSequence text) {
        // Compared by identity, so an equal string in a new object is still remeasured; null
        // zeroes the title size so no left space is reserved for it.
        if (text != titleText) {
            titleText = text;
            if (titleText != null) {
                measureTitle(titlePaint, titleTextSize, String.valueOf(titleText));
            } else {
                titleWidth = titleHeight = 0;
            }
            requestLayout();
            invalidate();
        }
    }

    /**
     * Set the default text size to the title text of this text view. The value
     * is the number of pixels.
     * 
     * @param titleSize
     *            The default text title size value, in pixels.
     */
    public void setTitleTextSize(float titleSize) {
        if (titleTextSize != titleSize) {
            this.titleTextSize = titleSize;
            if (titleText != null) {
                measureTitle(titlePaint, this.titleTextSize, String.valueOf(titleText));
            }
            requestLayout();
            invalidate();
        }
    }

    /**
     * Sets the default color for the title text.
     * 
     * @param color
     *            The default color.
     */
    public void setTitleTextColor(int color) {
        setTitleTextColor(ColorStateList.valueOf(color));
    }

    /**
     * Sets the color state list for the title text.
     * 
     * @param colors
     *            ColorState list for the title text.
     */
    public void setTitleTextColor(ColorStateList colors) {
        titleTextColor = colors;
        updateTitleColor();
    }

    /**
     * Refreshes title, clear and underline colors from the view's new drawable state and
     * invalidates once if any of them changed.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        boolean invalidate = false;

        // Only stateful lists are rechecked; a single-color list cannot change with state.
        if (titleTextColor != null && titleTextColor.isStateful()) {
            invalidate = updateTitleColor();
        }

        if (clearTextColor != null && clearTextColor.isStateful()) {
            invalidate |= updateClearColor();
        }

        int[] drawableState = getDrawableState();
        if (titleIcon != null && titleIcon.isStateful()) {
            titleIcon.setState(drawableState);
        }

        // The title icon's state change above does not count toward the redraw decision; only the
        // three color updates do.
        if (underlineColor != null && underlineColor.isStateful()) {
            invalidate |= updateUnderlineColor();
        }

        if (invalidate) {
            invalidate();
        }
    }

    private boolean updateTitleColor() {
        boolean changed = false;
        final int[] drawableState = getDrawableState();
        // The fallback 0 is used when no entry matches the state, which draws the title fully
        // transparent.
        final int color = titleTextColor.getColorForState(drawableState, 0);
        if (color != titleCurrentColor) {
            titleCurrentColor = color;
            titlePaint.setColor(titleCurrentColor);
            changed = true;
        }
        return changed;
    }

    private boolean updateClearColor() {
        boolean changed = false;
        final int[] drawableState = getDrawableState();
        final int color = clearTextColor.getColorForState(drawableState, 0);
        if (color != clearCurrentColor) {
            clearCurrentColor = color;
            clearTextPaint.setColor(clearCurrentColor);
            changed = true;
        }
        return changed;
    }

    /**
     * Only records the color; onDraw sets it on the paint just for the line.
     */
    private boolean updateUnderlineColor() {
        boolean changed = false;
        if (underlineColor != null) {
            int[] underlineDrawableState = getDrawableState();
            final int color = underlineColor.getColorForState(underlineDrawableState, 0);
            if (color != underlineCurrentColor) {
                underlineCurrentColor = color;
                changed = true;
            }
        }
        return changed;
    }

    private void measureTitle(TextPaint paint, float textSize, String text) {
        paint.setTextSize(textSize);
        paint.measureText(text);
        // Rounds by adding 0.5 before truncating, for example text width 40.3 with padding 8 and 8
        // gives 56.8 + 0.5 = 57.3, stored as 57.
        titleWidth = (int) (paint.measureText(text) + titlePadding.left + titlePadding.right + 0.5);
        // Height is the font's ascent-to-descent span at this size plus top and bottom title
        // padding.
        titleHeight = (int) (paint.descent() - paint.ascent() + titlePadding.top + titlePadding.bottom + 0.5);
    }

    private void measureClearText(TextPaint paint, float textSize, String text) {
        paint.setTextSize(textSize);
        paint.measureText(text);
        clearTextWidth = (int) (paint.measureText(text) + clearTextPadding.left + clearTextPadding.right + 0.5);
        clearTextHeight = (int) (paint.descent() - paint.ascent() + clearTextPadding.top + clearTextPadding.bottom + 0.5);
    }

    @Override
    public int getCompoundPaddingLeft() {
        // Reserves the larger of the title width and the title icon width, for example 57 against
        // 48 gives 57, on top of the normal padding.
        int paddingRight = titleWidth;
        if (titleIcon != null && titleIcon.getIntrinsicWidth() > paddingRight) {
            paddingRight = titleIcon.getIntrinsicWidth();
        }
        return super.getCompoundPaddingLeft() + paddingRight;
    }

    @Override
    public int getCompoundPaddingRight() {
        // A present, enabled clear drawable replaces the clear text width rather than adding to
        // it, for example icon 24 with padding 30 gives 84. The space is reserved even while the
        // text is empty and the icon is hidden, so text does not shift when the icon appears.
        int paddingRight = clearTextWidth;
        if (clearDrawable != null && isEnabled()) {
            paddingRight = clearDrawable.getIntrinsicWidth() + clearIconPadding * 2;
        }

        // The switch width is added whenever the drawable was loaded, whether or not
        // pwdSwitchActive is set, for example 84 + 48 = 132.
        if (pwdSwitchDrawable != null && isEnabled()) {
            paddingRight += pwdSwitchDrawable.getIntrinsicWidth();
        }

        return super.getCompoundPaddingRight() + paddingRight;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Raises the height size to the tallest of the title text, clear text, title icon, clear
        // icon with its padding, and switch; the mode is kept, so with EXACTLY the view is forced
        // to that height while with AT_MOST only the upper bound rises.
        if (titleHeight > heightSize) {
            heightSize = titleHeight;
        }

        if (clearTextHeight > heightSize) {
            heightSize = clearTextHeight;
        }

        if (titleIcon != null) {
            int imageHeight = titleIcon.getIntrinsicHeight();

            if (imageHeight > heightSize) {
                heightSize = imageHeight;
            }
        }

        if (clearDrawable != null && isEnabled()) {
            int imageHeight = clearDrawable.getIntrinsicHeight() + clearIconPadding * 2;

            if (imageHeight > heightSize) {
                heightSize = imageHeight;
            }

        }

        if (pwdSwitchDrawable != null && isEnabled()) {
            int imageHeight = pwdSwitchDrawable.getIntrinsicHeight();

            if (imageHeight > heightSize) {
                heightSize = imageHeight;
            }
        }

        // For example an AT_MOST 40 spec with a 24-pixel clear icon and padding 30 becomes AT_MOST
        // 84.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightSize, heightMode));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This local shadows the field: vertical positions below use the editor's own paint
        // metrics, while the title is drawn with the field paint.
        final TextPaint titlePaint = getPaint();

        if (titleText != null) {
            final String text = String.valueOf(titleText);
            // The canvas is in scrolled content coordinates, so adding the scroll offsets keeps
            // the title fixed while the edited text scrolls.
            float x = titlePadding.left + getScrollX();
            // Default placement sits the title's descent just above the bottom compound padding
            // and bottom title padding; CENTER_VERTICAL and TOP gravity override it below.
            float y = getHeight() - getCompoundPaddingBottom() - titlePadding.bottom - titlePaint.descent() + getScrollY();

            switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.CENTER_VERTICAL:
                // Centers the text's ascent-to-descent box within the space between the top and
                // bottom compound padding, less the title padding, then converts the box top to a
                // baseline by subtracting the negative ascent.
                y = getCompoundPaddingTop() + (getHeight() - getCompoundPaddingBottom() - getCompoundPaddingTop()
                        - titlePadding.top - titlePadding.bottom - titlePaint.descent() + titlePaint.ascent()) / 2.0f - titlePaint.ascent()
                        + getScrollY();
                break;
            case Gravity.TOP:
                y = getCompoundPaddingTop() + titlePadding.top - titlePaint.ascent() + getScrollY();
                break;
            }

            canvas.drawText(text, x, y, this.titlePaint);
        }

        if (titleIcon != null) {
            float x = titlePadding.left + getScrollX();
            float y = getHeight() - getCompoundPaddingBottom() - titlePadding.bottom - titleIcon.getIntrinsicHeight() + getScrollY();

            switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.CENTER_VERTICAL:
                // Integer division centers the icon, for example a content height of 100 and an
                // icon of 48 puts it 26 pixels below the top padding.
                y = getCompoundPaddingTop() + (getHeight() - getCompoundPaddingBottom()
                                - getCompoundPaddingTop() - titleIcon.getIntrinsicHeight()) / 2 + getScrollY();
                break;
            case Gravity.TOP:
                y = getCompoundPaddingTop() + titlePadding.top + getScrollY();
                break;
            }

            canvas.save();
            canvas.translate(x, y);
            titleIcon.draw(canvas);
            canvas.restore();
        }

        int switchWidth = 0;
        // The switch needs an active password type, no clear text and an enabled view; it is drawn
        // flush against the right edge and vertically centered.
        if (pwdSwitchDrawable != null && pwdSwitchActive  && clearText == null && isEnabled()) {
            int height = getHeight();
            final int pwdSwitchHeight = pwdSwitchDrawable.getIntrinsicHeight();
            switchWidth = pwdSwitchDrawable.getIntrinsicWidth();
            // switchWidth remains 0 when the switch is not drawn, so the clear icon then moves to
            // the right edge.
            float x = getWidth() + getScrollX() - switchWidth;
            float y = getCompoundPaddingTop() + (height - getCompoundPaddingBottom() - getCompoundPaddingTop() - pwdSwitchHeight) / 2
                    + getScrollY();
            canvas.save();
            canvas.translate(x, y);
            pwdSwitchDrawable.draw(canvas);
            canvas.restore();
        }

        // The clear icon is shown only while there is text to clear.
        if (clearDrawable != null && getText().length() > 0 && clearText == null && isEnabled()) {
            int height = getHeight();
            final int clearIconHeight = clearDrawable.getIntrinsicHeight() + clearIconPadding * 2;
            final int clearIconWidth = clearDrawable.getIntrinsicWidth() + clearIconPadding * 2;
            // Places the icon one padding inside its padded box, left of the switch, for example
            // width 600, icon 24, padding 30 and switch 48 give x = 600 - 84 + 30 - 48 = 498.
            float x = getWidth() + getScrollX() - clearIconWidth + clearIconPadding - switchWidth;
            float y = getCompoundPaddingTop() + (height - getCompoundPaddingBottom() - getCompoundPaddingTop() - clearIconHeight) / 2 + clearIconPadding + getScrollY();
            canvas.save();
            canvas.translate(x, y);
            clearDrawable.draw(canvas);
            canvas.restore();
        }

        if (clearText != null) {
            final String text = String.valueOf(clearText);
            // Right-aligned by its measured width, then shifted right by its left padding; it is
            // always vertically centered, whatever the gravity.
            float x = getWidth() + getScrollX() - clearTextWidth + clearTextPadding.left;
            float y = getCompoundPaddingTop()
                    + (getHeight() - getCompoundPaddingBottom() - getCompoundPaddingTop() - clearTextPadding.top - clearTextPadding.bottom - titlePaint
                            .descent() + titlePaint.ascent()) / 2.0f - titlePaint.ascent() + getScrollY();

            canvas.drawText(text, x, y, clearTextPaint);
        }

        if (underlineColor != null) {
            canvas.save();
            canvas.translate(getScrollX(), getScrollY());
            // The line starts where the left decoration ends, the larger of the title width and
            // icon width, and runs to the right edge one stroke width above the bottom.
            int paddingRight = titleWidth;
            if (titleIcon != null && titleIcon.getIntrinsicWidth() > paddingRight) {
                paddingRight = titleIcon.getIntrinsicWidth();
            }
            // The title paint is borrowed for the line and its stroke width and color are restored
            // afterwards, so the next title drawing keeps its own color.
            final float strokeWidth = this.titlePaint.getStrokeWidth();
            final int color = this.titlePaint.getColor();
            this.titlePaint.setColor(underlineCurrentColor);
            this.titlePaint.setStrokeWidth(underlineStrokeWidth);
            canvas.drawLine(paddingRight, getHeight() - underlineStrokeWidth,
                    getWidth(), getHeight() - underlineStrokeWidth, this.titlePaint);
            // Reset the params of pen used for drawing the underline.
            this.titlePaint.setStrokeWidth(strokeWidth);
            this.titlePaint.setColor(color);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        // Only an enabled view with at least one right-hand element intercepts touches; everything
        // else goes to the normal EditText handling.
        if ((clearDrawable != null || clearText != null || pwdSwitchDrawable != null) && isEnabled()) {
            int width = getWidth();
            int height = getHeight();
            int pwdSwitchLeft;
            int pwdSwitchRight;
            int pwdSwitchUp ;
            int pwdSwitchDown ;
            int paddingRight = 0;
            int left;
            int up;
            int down;

            // The switch area exists only while a password type is active; otherwise all four
            // edges are 0.
            if (pwdSwitchDrawable != null && pwdSwitchActive) {
                pwdSwitchLeft = width - pwdSwitchDrawable.getIntrinsicWidth();
                pwdSwitchUp = (height - pwdSwitchDrawable.getIntrinsicHeight()) / 2 ;
                // The bottom edge is the top plus the whole view height, for example height 120
                // and switch 48 give top 36 and bottom 156.
                pwdSwitchDown = pwdSwitchUp + height;
                paddingRight = pwdSwitchDrawable.getIntrinsicWidth();
                pwdSwitchRight = width;
            } else {
                pwdSwitchLeft = pwdSwitchRight = pwdSwitchUp = pwdSwitchDown = 0;
            }

            // With a clear drawable the clear area ends where the switch begins, because width is
            // reduced by the switch width; without one, the measured clear text box at the right
            // edge is used.
            if (clearDrawable != null) {
                left = width - clearDrawable.getIntrinsicWidth() - clearIconPadding * 2 - paddingRight;
                width -= paddingRight;
                up = (height - clearDrawable.getIntrinsicHeight() - clearIconPadding * 2) / 2 ;
                down = up + height + clearIconPadding * 2;
            } else {
                left = width - clearTextWidth;
                up = (height - clearTextHeight) / 2 ;
                down = up + clearTextHeight;
            }

            switch (action) {
            // The clear area is tested first and only counts when there is text; returning true
            // claims the gesture so the release arrives here and the cursor is not moved.
            case MotionEvent.ACTION_DOWN:
                if (event.getX() < width && event.getX() > left - clearIconPadding
                        && event.getY() < down + clearIconPadding && event.getY() > up - clearIconPadding
                        && !TextUtils.isEmpty(getText())) {
                    // Dims the icon while pressed so the user sees the press.
                    titleClearPressed = true;
                    setIconPressedAlpha(clearDrawable, true);
                    return true;
                } else if (event.getX() < pwdSwitchRight && event.getX() > pwdSwitchLeft - clearIconPadding
                        && event.getY() < pwdSwitchDown + clearIconPadding && event.getY() > pwdSwitchUp - clearIconPadding){
                    // Despite its name this flag marks a press on the password switch.
                    clearPressed = true;
                    setIconPressedAlpha(pwdSwitchDrawable, true);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // An action fires only if the finger is released inside the same area it went down
                // in; either way the flag and alpha are reset and the event is consumed.
                if (titleClearPressed) {
                    if (event.getX() < width && event.getX() > left - clearIconPadding
                            && event.getY() < down + clearIconPadding && event.getY() > up - clearIconPadding) {
                        performClear();
                    }
                    titleClearPressed = false;
                    setIconPressedAlpha(clearDrawable, false);
                    return true;
                } else if (clearPressed) {
                    if (event.getX() < pwdSwitchRight && event.getX() > pwdSwitchLeft - clearIconPadding
                            && event.getY() < pwdSwitchDown + clearIconPadding && event.getY() > pwdSwitchUp - clearIconPadding) {
                        defaultClearListener.onClear();
                    }
                    clearPressed = false;
                    setIconPressedAlpha(pwdSwitchDrawable, false);
                    return true;
                }
                break;
            // Resets both pressed flags and alphas, then lets the superclass handle the cancel as
            // well.
            case MotionEvent.ACTION_CANCEL:
                titleClearPressed = false;
                setIconPressedAlpha(clearDrawable, false);
                clearPressed = false;
                setIconPressedAlpha(pwdSwitchDrawable, false);
                break;
            }

        }

        return super.onTouchEvent(event);
    }

    /**
     * A registered listener replaces the default behaviour completely; without one the text is
     * emptied.
     */
    private void performClear() {
        if (clearListener != null) {
            clearListener.onClear();
        } else {
            setText("");
        }
    }

    private void setOnClearListener(OnClearListener l) {
        clearListener = l;
    }

    /**
     * 77 of 255 is roughly 30 percent opacity while pressed, and 255 restores full opacity; a null
     * drawable is ignored, as when clear text is used instead of an icon.
     */
    private void setIconPressedAlpha(Drawable iconDrawable, boolean down) {
        if (down) {
            if (iconDrawable != null) {
                iconDrawable.setAlpha(77);
            }
        } else {
            if (iconDrawable != null) {
                iconDrawable.setAlpha(255);
            }
        }
    }

}
