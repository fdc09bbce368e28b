package com.letv.leui.support.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.letv.leui.support.R;

/**
 * Fills the bottom-sheet layout of an alert dialog with what the platform dialog does not: the
 * sub-title, sub-icon and description, the choice list, the custom content, the button patterns
 * and the window gravity.
 */
public class LeAlertController {
    private static final int[] BUTTONS = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
            DialogInterface.BUTTON_NEUTRAL};
    private static final int[] BUTTON_IDS = {android.R.id.button1, android.R.id.button2, android.R.id.button3};

    protected final Context context;
    protected final DialogInterface dialog;
    protected final Window window;
    protected View dialogView;
    protected ListView listView;

    public LeAlertController(Context context, DialogInterface dialog, Window window, View dialogView) {
        this.context = context;
        this.dialog = dialog;
        this.window = window;
        this.dialogView = dialogView;
    }

    /**
     * A view of the layout by its library id, or by the platform id of the same name that
     * LeAlertBuilder gives it.
     */
    static View findPanel(View root, int libraryId, String name) {
        View view = root.findViewById(libraryId);
        return view != null ? view : root.findViewById(root.getResources().getIdentifier(name, "id", "android"));
    }

    public static class AlertParams {
        public final Context context;
        public final LayoutInflater inflater;
        public View view;
        public ListView listView;

        public CharSequence title;
        public CharSequence message;
        public Drawable icon;
        public Drawable subIcon;
        public CharSequence subTitle;
        public CharSequence titleDescribe;

        public boolean cancelable = true;
        public DialogInterface.OnCancelListener onCancelListener;
        public DialogInterface.OnDismissListener onDismissListener;
        public DialogInterface.OnKeyListener onKeyListener;

        public CharSequence[] items;
        public DialogInterface.OnClickListener listener;
        public ListAdapter adapter;
        public Cursor cursor;
        public String labelColumn;
        public String isCheckedColumn;
        public DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
        public boolean[] checkedItems;
        public boolean isMultiChoice;
        public boolean isSingleChoice;
        public int checkedItem = -1;
        public AdapterView.OnItemSelectedListener onItemSelectedListener;

        public View customView;
        public int gravity = Gravity.CENTER_HORIZONTAL;
        public int yGravity = Gravity.BOTTOM;
        /**
         * The list is cut to this many rows, a fraction showing part of a row; 0 does not cut it.
         */
        public float maxShowItems;

        /**
         * Rows mapped to false are disabled.
         */
        public SparseBooleanArray itemsEnable;
        /**
         * Whether choice rows show their check mark.
         */
        public boolean checkIsOn = true;

        /**
         * By button (DialogInterface.BUTTON_*): a pattern, FLAG_TWO for a filled button, else
         * coloured text; its colour; whether it is enabled.
         */
        public final SparseIntArray buttonPatterns = new SparseIntArray();
        public final SparseIntArray buttonPatternColors = new SparseIntArray();
        public final SparseBooleanArray buttonEnabled = new SparseBooleanArray();

        public int checkedColor;
        public int color;
        public ColorStateList colorStateList;
        public int checkBoxColor;
        public int checkBoxUncheckedColor;
        public OnPrepareListViewListener onPrepareListViewListener;

        public AlertParams(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.alert_bottom_dialog, null);
        }

        public interface OnPrepareListViewListener {
            void onPrepareListView(ListView listView);
        }

        public void apply(LeAlertController controller) {
            ((TextView) findPanel(view, R.id.alertTitle, "alertTitle")).setText(title);
            showText(R.id.sub_alertTitle, subTitle);
            showText(R.id.describe, titleDescribe);
            if (subIcon != null) {
                ImageView subIconView = (ImageView) view.findViewById(R.id.sub_icon);
                subIconView.setImageDrawable(subIcon);
                subIconView.setVisibility(View.VISIBLE);
            }
            if (items != null || adapter != null || cursor != null) {
                listView = createListView(controller.dialog);
                controller.listView = listView;
            }
            ViewGroup contentPanel = (ViewGroup) findPanel(view, R.id.contentPanel, "contentPanel");
            View scrollView = findPanel(view, R.id.scrollView, "scrollView");
            TextView messageView = (TextView) view.findViewById(android.R.id.message);
            if (message != null) {
                messageView.setText(message);
            } else {
                // the list, or nothing, takes the message's place
                ((ViewGroup) messageView.getParent()).removeView(messageView);
                scrollView.setVisibility(View.GONE);
                if (listView == null && customView == null) {
                    contentPanel.setVisibility(View.GONE);
                }
            }
            if (listView != null) {
                contentPanel.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        listHeight(listView)));
            }
            if (customView != null) {
                contentPanel.addView(customView);
            }
            applyButtons();
            if (controller.window != null) {
                controller.window.setGravity(gravity | yGravity);
            }
        }

        private void showText(int id, CharSequence text) {
            TextView textView = (TextView) view.findViewById(id);
            textView.setText(text);
            textView.setVisibility(text != null ? View.VISIBLE : View.GONE);
        }

        private void applyButtons() {
            for (int i = 0; i < BUTTONS.length; i++) {
                Button button = (Button) view.findViewById(BUTTON_IDS[i]);
                int which = BUTTONS[i];
                if (buttonEnabled.indexOfKey(which) >= 0) {
                    button.setEnabled(buttonEnabled.get(which));
                }
                if (buttonPatterns.indexOfKey(which) >= 0) {
                    boolean filled = (buttonPatterns.get(which) & LeAlertBuilder.FLAG_TWO) != 0;
                    int buttonColor = buttonPatternColors.get(which,
                            filled ? LeAlertBuilder.defaultBackgroundColor : LeAlertBuilder.accentColor);
                    if (filled) {
                        button.setBackgroundColor(buttonColor);
                        button.setTextColor(0xFFFFFFFF);
                    } else {
                        button.setTextColor(buttonColor);
                    }
                }
            }
        }

        private ListView createListView(final DialogInterface dialog) {
            final ListView list = new ListView(context);
            int layout = isMultiChoice ? android.R.layout.select_dialog_multichoice
                    : isSingleChoice ? android.R.layout.select_dialog_singlechoice : android.R.layout.select_dialog_item;
            ListAdapter listAdapter = adapter;
            if (listAdapter == null && cursor != null) {
                listAdapter = new SimpleCursorAdapter(context, layout, cursor, new String[]{labelColumn},
                        new int[]{android.R.id.text1}, 0);
            } else if (listAdapter == null) {
                listAdapter = new ArrayAdapter<CharSequence>(context, layout, android.R.id.text1, items) {
                    @Override
                    public boolean isEnabled(int position) {
                        return itemsEnable == null || itemsEnable.get(position, true);
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View row = super.getView(position, convertView, parent);
                        styleRow((TextView) row.findViewById(android.R.id.text1), isEnabled(position));
                        return row;
                    }
                };
            }
            if (onPrepareListViewListener != null) {
                onPrepareListViewListener.onPrepareListView(list);
            }
            list.setAdapter(listAdapter);
            if (isMultiChoice) {
                list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                for (int i = 0; i < listAdapter.getCount(); i++) {
                    boolean checked = cursor != null && isCheckedColumn != null
                            ? cursor.moveToPosition(i) && cursor.getInt(cursor.getColumnIndexOrThrow(isCheckedColumn)) == 1
                            : checkedItems != null && checkedItems[i];
                    list.setItemChecked(i, checked);
                }
            } else if (isSingleChoice) {
                list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                if (checkedItem > -1) {
                    list.setItemChecked(checkedItem, true);
                    list.setSelection(checkedItem);
                }
            }
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                    if (isMultiChoice) {
                        boolean checked = list.isItemChecked(position);
                        if (checkedItems != null) {
                            checkedItems[position] = checked;
                        }
                        if (multiChoiceListener != null) {
                            multiChoiceListener.onClick(dialog, position, checked);
                        }
                        return;
                    }
                    if (listener != null) {
                        listener.onClick(dialog, position);
                    }
                    // a plain list closes on the first tap; a single choice stays open
                    if (!isSingleChoice) {
                        dialog.dismiss();
                    }
                }
            });
            if (onItemSelectedListener != null) {
                list.setOnItemSelectedListener(onItemSelectedListener);
            }
            return list;
        }

        private void styleRow(TextView text, boolean enabled) {
            text.setEnabled(enabled);
            if (colorStateList != null) {
                text.setTextColor(colorStateList);
            }
            if (text instanceof CheckedTextView) {
                CheckedTextView checkable = (CheckedTextView) text;
                if (!checkIsOn) {
                    checkable.setCheckMarkDrawable(null);
                } else if (checkBoxColor != 0 || checkBoxUncheckedColor != 0) {
                    checkable.setCheckMarkTintList(new ColorStateList(
                            new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                            new int[]{checkBoxColor, checkBoxUncheckedColor}));
                }
            }
        }

        private int listHeight(ListView list) {
            ListAdapter listAdapter = list.getAdapter();
            if (maxShowItems <= 0 || listAdapter.getCount() <= maxShowItems) {
                return ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            View row = listAdapter.getView(0, null, list);
            row.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            return (int) (row.getMeasuredHeight() * maxShowItems);
        }
    }
}
