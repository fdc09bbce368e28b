/*
 * Implements a list preference that lets the user pick one of several entries, each backed by a
 * stored string value, through one of three pickers chosen by the mode field: the inherited
 * single-choice dialog, a bottom sheet built with LeAlertBuilder, or an anchored drop-down list
 * popup. The value, its index and the summary text shared by all pickers live on the preference;
 * every picker writes a new choice through onDialogClosed(true), which asks the change listener
 * and then calls setValue. setValue persists the string, recomputes valueIndex and re-checks the
 * bottom-sheet item. While the drop-down is open the activity window is dimmed step by step by a
 * Handler and brightened again on dismiss.
 */
package com.letv.shared.preference;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.letv.leui.support.widget.dialog.LeAlertBuilder;
import com.letv.shared.util.ReflectUtil;
import com.letv.shared.widget.LeCheckBox;
import com.letv.shared.R;

import java.util.ArrayList;

public class LeListPreference extends DialogPreference {
	public static final int MODE_DIALOG = 0;
	public static final int MODE_LIST = 1;
	public static final int MODE_POPUP = 2;
	public static final int MODE_SPINNER = 3;
	public static final int MODE_CUSTOM = 4;
	public static final int MODE_BOTTOM_SHEET = 7;
	
	private ListPopup popup;
	/**
	 * Either a pixel width or WRAP_CONTENT/MATCH_PARENT; both of those make the popup measure its
	 * items instead of using a fixed width.
	 */
	private int dropDownWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
	Drawable arrowDrawable;
	/**
	 * Resource id for list item backgrounds; both -1 (the default) and 0 are treated as unset.
	 */
	private int listSelector = -1;
	private View arrowView;
	private View rootView;
	private int maxDropDownHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
	private int dividerHeight = -1;
	/**
	 * Becomes true once an initial value is set or a view is bound; onBindView uses it with the
	 * view tag to decide whether to re-apply the index.
	 */
	private boolean bound = false;
	private Drawable dividerDrawable;
	private Drawable popupBackground;
	/**
	 * Background always applied to the drop-down in ListPopup.show(), which replaces any
	 * background set earlier.
	 */
	private final int backgroundRes = R.drawable.le_listpreference_bg;
	/**
	 * Scratch rect reused by show() and measureContentWidth() to read the background's padding.
	 */
	private Rect popupPadding = new Rect();
	private View messageView;
	private View anchorView;
	/**
	 * Screen orientation captured when the popup opens; a later layout pass with a different
	 * orientation dismisses the popup.
	 */
	private int orientation;
	/**
	 * MODE_POPUP opens the bottom sheet, MODE_DIALOG the inherited dialog, and any other value the
	 * anchored drop-down.
	 */
	private int mode = MODE_POPUP;
	// 4 aligns the popup with the anchor's right edge
	private int popGravity = 4;
	private int titleColorNormal = 0;
	private int titleColorSelected = 0;
	private float dimAmount = 0;
	/**
	 * Time of the last accepted click, used by onClick() to drop a second tap arriving within 500
	 * ms.
	 */
	private long lastClickTime = 0;
	
	public static final int MODE_BOTTOM_SHEET_LIGHT = 8;
	private AlertDialog mBottomSheetDialog;
	private int bottomSheetTheme;
	private String bottomSheetTitle;
	private String cancelText;
	private ArrayList<Integer> unableItems;
	/**
	 * Passed to the builder's setCheckIsOn each time the item list is rebuilt.
	 */
	private boolean checkIsOn = true;
	/**
	 * Zero means no custom item colour is applied to the bottom sheet.
	 */
	private int itemColor;
	private LeAlertBuilder bottomSheetBuilder;
	/**
	 * Parcelable state holding the current value and whether the bottom sheet was open, so both
	 * survive recreation; showing is written as 1 or 0 because Parcel has no boolean writer used
	 * here.
	 */
	private static class SavedState extends BaseSavedState {
		public static final Parcelable.Creator<SavedState> CREATOR =
				new Creator<SavedState>() {
					@Override
					public SavedState createFromParcel(Parcel in) {
						return new SavedState(in);
					}
					
					@Override
					public SavedState[] newArray(int size) {
						return new SavedState[size];
					}
				};
		
		String value;
		boolean showing;
		
		public SavedState(Parcel source) {
			super(source);
			value = source.readString();
			showing = source.readInt() == 1;
		}
		
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeString(value);
			dest.writeInt(showing ? 1 : 0);
		}
		
		public SavedState(Parcelable superState) {
			super(superState);
		}
	}
	
	/**
	 * Used for the bottom sheet's single button, which only closes the sheet without changing the
	 * value.
	 */
	DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	};

	/**
	 * Handles a bottom-sheet pick: the sheet is closed first, a tap on the already-selected index
	 * changes nothing, otherwise the new index is committed through onDialogClosed(true) and the
	 * summary view is refreshed. The summary shows messages[i] when a messages array is set, else
	 * entries[i], so messages must have at least as many items as entries.
	 */
	private DialogInterface.OnClickListener itemClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (mBottomSheetDialog != null) {
				mBottomSheetDialog.dismiss();
			}
			if (valueIndex == which) {
				return;
			}
			valueIndex = which;
			onDialogClosed(true);
			if (messageView != null) {
				messageView.setVisibility(View.VISIBLE);
				if (entries != null && getValueIndex() >= 0
						&& getValueIndex() < entries.length) {
					if (messages != null) {
						((TextView) messageView)
								.setText(messages[findIndexOfValue(value)]);
					} else {
						((TextView) messageView)
								.setText(entries[findIndexOfValue(value)]);
					}
				}
			}
		}
	};
	
	public LeListPreference(Context context,
							AttributeSet attrs,
							int defStyleAttr){
		super(context, attrs, defStyleAttr);
		// The divider and popup background attributes may hold either a drawable or a plain
		// colour; when no drawable resolves, a non-zero colour is wrapped in a ColorDrawable, and
		// zero leaves the field null.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LeListPreference, defStyleAttr, 0);
		if (a != null) {
			entries = a.getTextArray(R.styleable.LeListPreference_android_entries);
			entryValues = a.getTextArray(R.styleable.LeListPreference_android_entryValues);
			mode = a.getInteger(R.styleable.LeListPreference_leListPreferenceMode, MODE_POPUP);
			popGravity = a.getInteger(R.styleable.LeListPreference_lePopGravity, 4);
			dropDownWidth = a.getLayoutDimension(R.styleable.LeListPreference_leDropDownWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
			maxDropDownHeight = a.getLayoutDimension(R.styleable.LeListPreference_leMaxDropDownHeight, maxDropDownHeight);
			listSelector = a.getResourceId(R.styleable.LeListPreference_listSelector, listSelector);
			dividerHeight = a.getDimensionPixelSize(R.styleable.LeListPreference_android_dividerHeight, dividerHeight);			
			dividerDrawable = a.getDrawable(R.styleable.LeListPreference_android_divider);
			if (dividerDrawable == null) {
				int d = a.getColor(R.styleable.LeListPreference_android_divider, 0);
				if (d != 0) {
					dividerDrawable = new ColorDrawable(d);
				}
			}
			popupBackground = a.getDrawable(R.styleable.LeListPreference_lePopupBackground);
			if (popupBackground == null) {
				int d = a.getColor(R.styleable.LeListPreference_lePopupBackground, 0);
				if (d != 0) {
					popupBackground = new ColorDrawable(d);
				}
			}
			titleColorNormal = a.getColor(R.styleable.LeListPreference_leListTitleColorNormal, 0);
			titleColorSelected = a.getColor(R.styleable.LeListPreference_leListTitleColorSelected, 0);
		}
		a.recycle();
		// Default label of the bottom sheet's only button, replaceable through
		// setBottomSheetBtnText.
		cancelText = getContext().getResources().getText(android.R.string.cancel).toString();
	}
	
	public LeListPreference(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.dialogPreferenceStyle);
	}
	
	public LeListPreference(Context context) {
		this(context, null);
	}
	private CharSequence[] entries;
	private CharSequence[] messages;
	private CharSequence[] entryValues;
	private String value;
	private boolean valueSet;
	/**
	 * Cached position of the chosen entry; -1 when the value matches no entry value. Pickers write
	 * it before calling onDialogClosed, which reads it.
	 */
	private int valueIndex;

    public void setEntries(CharSequence[] entries) {
        this.entries = entries;
    }

    public void setEntries(int entriesResId) {
        setEntries(getContext().getResources().getTextArray(entriesResId));
    }

    public CharSequence[] getEntries() {
        return this.entries;
    }

	public CharSequence[] getMessages() {
		return this.messages;
	}

	public void setMessages(CharSequence[] messages) {
		this.messages = messages;
	}

	public void setMessages(int messagesResId) {
		setMessages(getContext().getResources().getTextArray(messagesResId));
	}

    public void setEntryValues(CharSequence[] entryValues) {
        this.entryValues = entryValues;
    }

    public void setEntryValues(int entryValuesResId) {
        setEntryValues(getContext().getResources().getTextArray(entryValuesResId));
    }

    public CharSequence[] getEntryValues() {
        return this.entryValues;
    }

    /**
     * Persists even an unchanged value the first time it is set, but notifies listeners only on a
     * real change; for example setting "a" twice persists once and notifies once.
     */
    public void setValue(String value) {
        final boolean changed = !TextUtils.equals(this.value, value);
        if (changed || !this.valueSet) {
            this.value = value;
            this.valueSet = true;
            persistString(value);
			// Keeps the cached index and the bottom sheet's checked row in step with the new
			// string.
			valueIndex = findIndexOfValue(value);
			setBottomSheetItemChecked(valueIndex);
            if (changed) {
                notifyChanged();
            }
        }
    }

    public String getValue() {
        return this.value;
    }

    public CharSequence getEntry() {
        int index = getValueIndex();
        // Returns null when the value matches no entry value or no entries are set.
        return index >= 0 && entries != null ? entries[index] : null;
    }
	
    /**
     * Scans from the end, so if an entry value appears twice the higher index wins; a null value
     * or null entryValues gives -1.
     */
    public int findIndexOfValue(final String value) {
        if (value != null && entryValues != null) {
            for (int i = entryValues.length - 1; i >= 0; i--) {
                if (entryValues[i].equals(value)) {
                    return i;
                }
            }
        }
        return -1;
    }

	/**
	 * Out-of-range or negative indexes, including -1, are ignored without error.
	 */
	public void setValueIndex(int index) {
        if(entryValues != null && index < entryValues.length && index >= 0) {
			setValue(entryValues[index].toString());
		}
	}
	public int getValueIndex() {
		return findIndexOfValue(value);
	}
	
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
		// The inherited dialog needs both arrays; without them it fails before anything is shown.
		if (entries == null || entryValues == null) {
			throw new IllegalStateException(
					"ListPreference requires an entries array and an entryValues array.");
		}
		valueIndex = getValueIndex();
		// Picking a row commits at once as if the positive button were pressed and closes the
		// dialog, so the OK and Cancel buttons are removed below.
		builder.setSingleChoiceItems(entries, valueIndex, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				valueIndex = which;
				LeListPreference.this.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				dialog.dismiss();
			}

		});
		builder.setPositiveButton(null, null);
		builder.setNegativeButton(null, null);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		// A negative index or missing entryValues commits nothing; callChangeListener can also
		// veto the new value.
		if (positiveResult && valueIndex >= 0 && entryValues != null) {
			String value = entryValues[valueIndex].toString();
			if (callChangeListener(value)) {
				setValue(value);
			}
		}
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getString(index);
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		// When restoring, the current value serves as the fallback if nothing has been persisted
		// yet.
		setValue(restoreValue ? getPersistedString(value) : (String) defaultValue);
		if (entries != null && getValueIndex() >= 0
				&& getValueIndex() < entries.length) {
			valueIndex = getValueIndex();
		}
		bound = true;
	}

	@Override
	protected void onBindView(View view) {
		// Runs on the first bind or when the row view was last bound to another preference,
		// re-applying the index and resetting the double-tap guard for this view.
		if (!bound || view.getTag() != this) {
			setValueIndex(valueIndex);
			view.setTag(this);
			lastClickTime = 0;
			bound = true;
		}
		super.onBindView(view);
		// The message view serves as the summary line and always shows the label of the current
		// value, from messages when set, otherwise from entries.
		messageView = view.findViewById(android.R.id.message);
		if (messageView != null) {
			messageView.setVisibility(View.VISIBLE);
			if (entries != null && getValueIndex() >= 0
					&& getValueIndex() < entries.length) {
				if (messages != null) {
					((TextView) messageView)
							.setText(messages[findIndexOfValue(value)]);
				} else {
					((TextView) messageView)
							.setText(entries[findIndexOfValue(value)]);
				}
			}
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		final Parcelable superState = super.onSaveInstanceState();
		// Non-persistent preferences fall back to the parent state and so lose the open bottom
		// sheet on recreation.
		if (isPersistent()) {
			final SavedState myState = new SavedState(superState);
			myState.value = getValue();
			myState.showing = mBottomSheetDialog != null && mBottomSheetDialog.isShowing();
			return myState;
		}
		return superState;
	}
	
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// Any other state class came from the parent's save path and is passed through untouched.
		if (state == null || !state.getClass().equals(SavedState.class)) {
			// Didn't save state for us in onSaveInstanceState
			super.onRestoreInstanceState(state);
			return;
		}
		
		SavedState myState = (SavedState) state;
		super.onRestoreInstanceState(myState.getSuperState());
		// The saved value is applied only if it still matches one of the current entry values.
		if (myState != null && myState.value != null && this.entryValues != null) {
			for(CharSequence chr : entryValues) {
				if (chr.toString().equals(myState.value)) {
					this.setValue(myState.value);
					break;
				}
			}
		}
		// Re-opens the bottom sheet when it was showing at save time.
		if (myState.showing) {
			showBottomSheet();
		}
	}
	
	@Override
	protected void onClick() {
		// Taps within 500 ms of the previous accepted tap are ignored so a double tap cannot open
		// two pickers.
		if (System.currentTimeMillis() - lastClickTime < 500) {
			return;
		}
		lastClickTime = System.currentTimeMillis();
		hideKeyBoard();
		if (mode == MODE_DIALOG) {
			super.onClick();
		} else {
			if (MODE_POPUP == mode) {
				// Opens the sheet only when none is already showing.
				if (mBottomSheetDialog == null || !mBottomSheetDialog.isShowing()) {
					showBottomSheet();
				}
			} else {
				showPopup();
			}
		}
	}
	
	/**
	 * Creates the builder and dialog lazily; because onDismiss clears both, each fresh opening
	 * after a dismiss rebuilds them with the current entries and value.
	 */
	private void showBottomSheet() {
		if (mBottomSheetDialog == null) {
			if (bottomSheetBuilder == null) {
				buildBottomSheet();
			}
			// Registers this preference through ReflectUtil, looking the method up by name, so
			// onActivityDestroy can close the sheet with the activity; onDismiss makes the
			// matching unregister call.
			ReflectUtil.invokeMethod(getPreferenceManager(), "registerOnActivityDestroyListener", new Class[] { PreferenceManager.OnActivityDestroyListener.class }, new Object[]{this});
			// Hook for subclasses to adjust the builder before the dialog is created.
			prepareBottomSheet(bottomSheetBuilder);
			mBottomSheetDialog = bottomSheetBuilder.create();
			mBottomSheetDialog.setOnDismissListener(this);
		}
		mBottomSheetDialog.show();
	}
	
	/**
	 * Empty by default; called once per dialog creation, after the builder has been filled in.
	 */
	protected void prepareBottomSheet(LeAlertBuilder builder) {
	}

	private void buildBottomSheet() {
		if (bottomSheetBuilder == null) {
			bottomSheetBuilder = new LeAlertBuilder(getContext(),
					bottomSheetTheme);
		}
		// Title priority is dialog title, then preference title; if both are null the title from
		// setBottomSheetTitle is kept.
		if (getDialogTitle() != null) {
			bottomSheetTitle = getDialogTitle().toString();
		} else if (getTitle() != null) {
			bottomSheetTitle = getTitle().toString();
		}
		bottomSheetBuilder.setTitle(bottomSheetTitle);
		bottomSheetBuilder.setPositiveButton(cancelText, dismissListener);
		bottomSheetBuilder.setUnableItemIndex(unableItems);
		bottomSheetBuilder.setCheckIsOn(checkIsOn);
		// Refreshes the index from the value so the sheet opens with the current entry checked.
		valueIndex = getValueIndex();
		bottomSheetBuilder.setSingleChoiceItems(entries,
				valueIndex, itemClickListener);
		if (itemColor != 0) {
			bottomSheetBuilder.setItemColor(
					LeAlertBuilder.textColorPrimary, itemColor);
		}
	}
	
	public Dialog getBottomSheet() {
		return mBottomSheetDialog;
	}
	
	/**
	 * Also called for the inherited dialog; clearing the fields only matters for the bottom sheet.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		ReflectUtil.invokeMethod(getPreferenceManager(), "unregisterOnActivityDestroyListener", new Class[] { PreferenceManager.OnActivityDestroyListener.class }, new Object[]{this});
		mBottomSheetDialog = null;
		bottomSheetBuilder = null;
	}
	
	@Override
	public void onActivityDestroy() {
		// Closes whichever picker is open so no window outlives the activity.
		if (mBottomSheetDialog != null && mBottomSheetDialog.isShowing()) {
			mBottomSheetDialog.dismiss();
		}
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
		super.onActivityDestroy();
	}
	
	private void showPopup() {
		// Recorded so the popup's layout listener can detect a rotation and dismiss itself.
		orientation=getContext().getResources().getConfiguration().orientation;
		// A new popup is created on each opening, so its constructor reads the current value and
		// message view.
		popup = new ListPopup(getContext(), null, 0);
		rootView.setActivated(true);
		popup.setAnchorView(anchorView);
		// Each row marks its checkbox when its position matches the current value, the checked one
		// with the animated form of setChecked.
		popup.setAdapter(new ArrayAdapter<CharSequence>(getContext(),
				R.layout.le_spinner_preference_item, R.id.title, entries) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				if (listSelector != 0 && listSelector != -1) {
					view.setBackgroundResource(listSelector);
				}
				View titleView = view.findViewById(R.id.title);
				if (titleView instanceof TextView) {
					if (titleColorSelected != 0) {
						((TextView) titleView).setTextColor(titleColorNormal);
					}
				}
				View check = view.findViewById(R.id.checkbox);
				if(check instanceof LeCheckBox){
					if(position == getValueIndex()){
						((LeCheckBox) check).setChecked(true,true);
					}else{
						((LeCheckBox) check).setChecked(false);
					}
				}
				return view;
			}
		});
		popup.show();
		// dim the window while the popup is shown
		Message message = alphaHandler.obtainMessage(MSG_FADE_OUT);
		message.obj = maxAlpha;
		message.sendToTarget();
	}

	/**
	 * Hides the soft keyboard of the focused view before a picker opens; any exception is
	 * swallowed and the picker still opens.
	 */
	public void hideKeyBoard(){
		try{
			if(getContext() instanceof Activity
					&&((Activity) getContext()).getCurrentFocus() != null) {
				hide(getContext(), ((Activity) getContext()).getCurrentFocus().getWindowToken());
			}
		}catch (Exception e){
			//do nothing
		}
	}

	public void hide(Context context, IBinder windowToken) {
		getInputMethodManager(context).hideSoftInputFromWindow(windowToken, 0);
	}

	public InputMethodManager getInputMethodManager(Context context){
		return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	@Override
	public void setOnPreferenceChangeListener(OnPreferenceChangeListener onPreferenceChangeListener) {
		super.setOnPreferenceChangeListener(onPreferenceChangeListener);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		// The anchor for the drop-down is the arrow view if the layout has one, else the message
		// view, else the whole row.
		rootView = super.onCreateView(parent);
		messageView = rootView.findViewById(android.R.id.message);
		arrowView = rootView.findViewById(R.id.arrow);
		anchorView = arrowView != null ? arrowView : messageView != null ? messageView : rootView;
		rootView.setActivated(true);
		rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewDetachedFromWindow(View view) {
			}
			
			// When the row is reattached, for example after scrolling back, a popup still showing
			// is dismissed rather than left on a stale anchor.
			@Override
			public void onViewAttachedToWindow(View view) {
				if (popup != null && popup.isShowing()) {
					popup.dismiss();
				} 
			}
		});
		
		return rootView;
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	public void setDropDownWidth(int width) {
		this.dropDownWidth = width;
	}
	
	public void setMaxDropDownHeight(int height) {
		this.maxDropDownHeight = height;
	}
	
	/**
	 * Drop-down variant of the picker, anchored to anchorView; it reads and writes the outer
	 * preference's value, views and popup settings.
	 */
	private class ListPopup extends LeListPreferenceListPopupWindow {
		private boolean above = false;
		View promptView;
		Drawable promptArrowDrawable;
		Drawable anchorArrowDrawable;
		private ListAdapter adapter;
		
		public ListPopup(Context context, AttributeSet attrs, int defStyleAttr) {
			super(context, attrs, android.R.attr.listPopupWindowStyle, defStyleAttr);
			// Modal so that outside taps close the popup instead of reaching the screen below.
			setModal(true);
			setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView parent, View view, int position, long id) {
					// Same commit path as the bottom sheet's item listener: close, skip an
					// unchanged index, commit, then refresh the summary text.
					ListPopup.this.dismiss();
					if (valueIndex == position) {
						return;
					}
					valueIndex = position;
					onDialogClosed(true);
					if (messageView != null) {
						messageView.setVisibility(View.VISIBLE);
						if (entries != null && getValueIndex() >= 0
								&& getValueIndex() < entries.length) {
							if (messages != null) {
								((TextView) messageView)
										.setText(messages[findIndexOfValue(value)]);
							} else {
								((TextView) messageView)
										.setText(entries[findIndexOfValue(value)]);
							}
						}
					}
				}
			});
			
			// Only a TextView summary gets a prompt header, which repeats the current label in
			// titleColorSelected; tapping the header closes the popup.
			if (messageView != null && messageView instanceof TextView) {
				promptView = LayoutInflater.from(LeListPreference.this.getContext()).inflate(R.layout.le_preference_list_overlay, null);
				setPromptView(promptView);
				TextView t = (TextView)promptView.findViewById(android.R.id.title);
				t.setTextColor(titleColorSelected);
				if (entries != null && getValueIndex() >= 0
						&& getValueIndex() < entries.length) {
					if (messages != null) {
						t.setText(messages[findIndexOfValue(value)]);
					} else {
						t.setText(entries[findIndexOfValue(value)]);
					}
				}
				promptView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ListPopup.this.dismiss();
					}
				});
			}

			setOnShowListener(new LeListPreferencePopupWindow.OnShowListener() {
				@Override
				public void onShow() {
					// Rotates the prompt's arrow icon 90° one way or the other depending on
					// whether the popup opened above the anchor, and hides the row's own arrow
					// while the popup is open.
					above = isAbove();
					if (promptView != null) {
						View icon = promptView.findViewById(android.R.id.icon);
						arrowDrawable = ((ImageView)icon).getDrawable();
						ObjectAnimator animator;
						if (above) {
							animator = ObjectAnimator.ofFloat(icon, "rotation", 0f, 90f);
						} else {
							animator = ObjectAnimator.ofFloat(icon, "rotation", 0f, -90f);
						}
						animator.setDuration(300);
						animator.start();
						if (arrowView != null) {
							arrowView.setVisibility(View.INVISIBLE);
						}
						// Both drawables are kept so the dismiss animation can show the prompt's
						// arrow while it rotates back and then restore the row's own.
						promptArrowDrawable = ((ImageView)icon).getDrawable();
						if (arrowView != null) {
							anchorArrowDrawable = ((ImageView) arrowView).getDrawable();
						}
					}
				}
			});
		}

		@Override
		public void setAdapter(ListAdapter adapter) {
			super.setAdapter(adapter);
			// Kept here because show() measures the items itself to size the popup.
			this.adapter = adapter;
		}

		@Override
		public void preBuildListView(ListView listView) {
			super.preBuildListView(listView);
			listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			// The list fills the popup edge to edge, with scrollbars drawn outside the content.
			listView.setPadding(0, 0, 0, 0);
		}

		/**
		 * Measures at most 15 items around the selected one and returns the widest plus the
		 * background's horizontal padding. With 40 items and selection 38, end = 40, count = 2,
		 * start = max(0, 38 − 13) = 25, so items 25 to 39 are measured.
		 */
		int measureContentWidth(ListAdapter adapter, Drawable background) {
			int width = 0;
			if (adapter != null) {
				View itemView = null;
				int itemType = 0;
				final int widthMeasureSpec =
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
				final int heightMeasureSpec =
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

				// Make sure the number of items we'll measure is capped. If it's a huge data set
				// with wildly varying sizes, oh well.
				int start = Math.max(0, getSelectedItemPosition());
				final int end = Math.min(adapter.getCount(), start + 15);
				final int count = end - start;
				start = Math.max(0, start - (15 - count));
				for (int i = start; i < end; i++) {
					final int positionType = adapter.getItemViewType(i);
					// A convert view is reused only between items of the same view type.
					if (positionType != itemType) {
						itemType = positionType;
						itemView = null;
					}
					itemView = adapter.getView(i, itemView, null);
					if (itemView.getLayoutParams() == null) {
						itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
					}
					itemView.measure(widthMeasureSpec, heightMeasureSpec);
					width = Math.max(width, itemView.getMeasuredWidth());
				}
				// Add background padding to measured width
				if (background != null) {
					background.getPadding(popupPadding);
					width += popupPadding.left + popupPadding.right;
				}
			}
			return width;
		}

		@Override
		public void show() {
			setBackgroundDrawable(LeListPreference.this.getContext().getDrawable(backgroundRes));
			int hOffset = 0;
			Drawable background = getBackground();
			if (background != null) {
				background.getPadding(popupPadding);
				// With gravity 4 the offset starts at the right padding, otherwise at minus the
				// left padding, so the visible card edge rather than its shadow lines up.
				hOffset = popGravity == 4 ? popupPadding.right : -popupPadding.left;
			} else {
				popupPadding.right = popupPadding.left = 0;
			}
			final int paddingLeft = anchorView.getPaddingLeft();
			final int paddingRight = anchorView.getPaddingRight();
			final int anchorWidth = anchorView.getWidth();
			if (dropDownWidth != ViewGroup.LayoutParams.WRAP_CONTENT && dropDownWidth != ViewGroup.LayoutParams.MATCH_PARENT) {
				setContentWidth(dropDownWidth);
			} else {
				// Width is the measured content capped at screen width minus padding, but never
				// narrower than the anchor's content. Example: content 150, screen 1080, padding
				// 10+10 gives maxWidth 1060; anchor 300 with 20+20 padding gives 260, so 260 is
				// used.
				final int contentWidth = measureContentWidth(adapter, getBackground());
				final int maxWidth = LeListPreference.this.getContext().getResources().getDisplayMetrics().widthPixels - popupPadding.left - popupPadding.right;
				setContentWidth(Math.max(contentWidth > maxWidth ? maxWidth : contentWidth, anchorWidth - paddingLeft - paddingRight));
			}
			// right gravity lines up the popup's right edge with the anchor's content
			hOffset += popGravity == 4 ? anchorWidth - paddingRight - getWidth() - popupPadding.right : paddingLeft;
			setHorizontalOffset(hOffset);
			if (promptView != null) {
				// Moves the popup up by half the anchor height plus half the prompt height, so the
				// prompt header sits centred over the anchor.
				int promptSpec = View.MeasureSpec.makeMeasureSpec(dropDownWidth, View.MeasureSpec.AT_MOST);
				promptView.measure(promptSpec, 0);
				setVerticalOffset(-(anchorView.getHeight()/2 + promptView.getMeasuredHeight()/2));
			}
			setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
			super.show();
			if (popupBackground != null) {
			}
			if (listSelector != 0 && listSelector != -1) {
				getListView().setSelector(listSelector);
			}
			getListView().setTextFilterEnabled(true);
			getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			// Scrolls to and checks the current value's row after super.show(), once the list view
			// exists.
			setSelection(getValueIndex());
			getListView().setItemChecked(getValueIndex(), true);
			final ViewTreeObserver vto = anchorView.getViewTreeObserver();
			if (vto != null) {
				// While showing, an orientation change dismisses the popup, and a changed anchor
				// view re-anchors it and shows it again.
				final ViewTreeObserver.OnGlobalLayoutListener vtoListener = new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if (isShowing()) {
							if (anchorView == null || orientation != LeListPreference.this.getContext().getResources().getConfiguration().orientation) {
								ListPopup.this.dismiss();
							} else {
								if (isShowing() && anchorView != getAnchorView()) {
									popup.setAnchorView(anchorView);
									popup.show();
								}
							}
						}
					}
				};
				vto.addOnGlobalLayoutListener(vtoListener);
				
				// Undoes everything opening did: deactivates the row, drops the layout listener,
				// stops any dimming still queued and fades back in from 0.5, then rotates the
				// row's arrow back to 0° over 200 ms.
				this.setOnDismissListener(new LeListPreferencePopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						rootView.setActivated(false);
						final ViewTreeObserver vto = anchorView.getViewTreeObserver();
						if (vto != null) {
							vto.removeOnGlobalLayoutListener(vtoListener);
						}
						alphaHandler.removeMessages(MSG_FADE_OUT);
						Message message = alphaHandler.obtainMessage(MSG_FADE_IN);
						message.obj = 0.5f;
						message.sendToTarget();
						if (arrowView != null) {
							arrowView.setVisibility(View.VISIBLE);
							
							ObjectAnimator animator ;
							if (above) {
								animator = ObjectAnimator.ofFloat(arrowView, "rotation", 90f, 0f);
							} else {
								animator = ObjectAnimator.ofFloat(arrowView, "rotation", -90f, 0f);
							}
							
							((ImageView)arrowView).setImageDrawable(promptArrowDrawable);
							animator.addListener(new Animator.AnimatorListener() {
								@Override
								public void onAnimationStart(Animator animation) {
								}
								
								@Override
								public void onAnimationEnd(Animator animation) {
									((ImageView)arrowView).setImageDrawable(anchorArrowDrawable);
								}
								
								@Override
								public void onAnimationCancel(Animator animation) {
								}
								
								@Override
								public void onAnimationRepeat(Animator animation) {
								}
							});
							animator.setDuration(200);
							animator.start();
						}
					}
				});			
			}
		}
	}
	
	private final int MSG_FADE_OUT = 101;
	private final int MSG_FADE_IN = 102;
	private final float ALPHA_STEP = 0.05f;
	/**
	 * Upper alpha bound, used as the fade-out start and the fade-in end.
	 */
	private float maxAlpha = 1.0f;
	// Steps the window alpha down to 0.5 (fade out) or back up to maxAlpha (fade in)
	Handler alphaHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each fade-out step lowers alpha by 0.05 every 20 ms and stops once alpha is no
			// longer above 0.5; from 1.0 that takes about ten steps, roughly 200 ms.
			if (MSG_FADE_OUT == msg.what) {
				msg.obj = (Float)msg.obj - ALPHA_STEP;
				changeWindowAlpha((Float)msg.obj);
				Message msg1 = new Message();
				msg1.what = MSG_FADE_OUT;
				msg1.obj = msg.obj;
				if ((Float)msg.obj > 0.5) {
					alphaHandler.sendMessageDelayed(msg1, 20);
				}
			} else if (MSG_FADE_IN == msg.what) {
				// Fade-in raises alpha by 0.05 per 20 ms, clamped to maxAlpha, and stops when it
				// reaches it.
				msg.obj = (Float) msg.obj + 0.05f;
				msg.obj = (Float) msg.obj > maxAlpha  ? maxAlpha : (Float) msg.obj;
				changeWindowAlpha((Float)msg.obj);
				if ((Float)msg.obj < maxAlpha) {
					Message msg1 = new Message();
					msg1.what = MSG_FADE_IN;
					msg1.obj = msg.obj;
					alphaHandler.sendMessageDelayed(msg1, 20);
				}
			}
		}
	};
	
	/**
	 * Only works when the context is an Activity; otherwise the call does nothing.
	 */
	public void changeWindowAlpha(float alpha) {
		if (getContext() instanceof Activity) {
			final Window window = ((Activity)getContext()).getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.alpha = alpha;
			window.setAttributes(params);
		}
	} 
	public void setBottomSheetTitle(String title) {
		bottomSheetTitle = title;
		// Also updates a builder that already exists so the next sheet created from it shows the
		// new title.
		if (bottomSheetBuilder != null) {
			bottomSheetBuilder.setTitle(title);
		}
	}
	public void setBottomSheetBtnText(String btnText) {
		cancelText = btnText;
		if (bottomSheetBuilder != null) {
			bottomSheetBuilder.setPositiveButton(btnText, dismissListener);
		}
	}
	/**
	 * Sets the sheet theme and rebuilds the builder at once; values other than the two
	 * bottom-sheet modes are ignored. A sheet already created keeps its old theme until it is
	 * dismissed.
	 */
	public void setBottomSheetShowMode(int mode) {
		switch (mode) {
		case LeListPreference.MODE_BOTTOM_SHEET:
			bottomSheetTheme = R.style.ThemeOverlay_Eui_Dialog_BottomAlert;
			bottomSheetBuilder = null;
			buildBottomSheet();
			break;
		case LeListPreference.MODE_BOTTOM_SHEET_LIGHT:
			bottomSheetTheme = R.style.ThemeOverlay_Eui_Dialog_BottomAlert_Light;
			bottomSheetBuilder = null;
			buildBottomSheet();
			break;
		default:
			break;
		}
	}
	/**
	 * Indexes in this list are handed to the builder, which decides how those rows are shown.
	 */
	public void setUnableItemIndex(ArrayList<Integer> unableItemIndex) {
		unableItems = unableItemIndex;
		if (bottomSheetBuilder != null) {
			bottomSheetBuilder.setUnableItemIndex(unableItems);
		}
	}
	
	/**
	 * Rebuilds the item list because the check setting is applied together with the items.
	 */
	public void setBottomSheetItemCheckIsOn(boolean checkIsOn) {
		this.checkIsOn = checkIsOn;
		if (bottomSheetBuilder != null) {
			bottomSheetBuilder.setCheckIsOn(this.checkIsOn);
			bottomSheetBuilder.setSingleChoiceItems(entries,
					valueIndex, itemClickListener);
		}
	}
	
	/**
	 * Changes only the cached index and the builder's checked row, not the stored value; setValue
	 * calls it after each change.
	 */
	public void setBottomSheetItemChecked(int index) {
		valueIndex = index;
		if (bottomSheetBuilder != null) {
			bottomSheetBuilder.setCheckIsOn(checkIsOn);
			bottomSheetBuilder.setSingleChoiceItems(entries,
					valueIndex, itemClickListener);
		}
	}
	
	/**
	 * Zero leaves the builder's default colour in place when the sheet is next built.
	 */
	public void setItemColor(int itemColor) {
		this.itemColor = itemColor;
		if (bottomSheetBuilder != null) {
			bottomSheetBuilder.setItemColor(
					LeAlertBuilder.textColorPrimary, itemColor);
		}
	}
}
