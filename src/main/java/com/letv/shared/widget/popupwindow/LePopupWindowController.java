/*
 * Builds the content of a dialog window anchored to the bottom of the screen from stored settings:
 * title or custom title, icon, message, a licence check box, up to three buttons, a custom view
 * and an optional list. Params gathers builder options, and its apply() pushes them into the
 * controller through the setters; createListView builds the list, its adapter and its click
 * handling. install() then applies window features, inflates contentLayoutResId and runs
 * setupViews, which reads the stored fields, fills the layout and hides unused panels. Most
 * setters must run before install(); afterwards only title, message, icon and licence text reach
 * views that were already found. Button clicks travel as Messages through ButtonHandler: the
 * button's own message goes first, then a dismiss message.
 */
package com.letv.shared.widget.popupwindow;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnMultiChoiceClickListener;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.letv.shared.R;
import com.letv.shared.widget.LeCheckBox;

import java.lang.ref.WeakReference;
import java.util.List;

public class LePopupWindowController {
	
	/**
	 * Static and public, so changing it affects every controller that calls install() afterwards,
	 * not just one instance.
	 */
	public static int contentLayoutResId = R.layout.le_popupwindow_default;

	private static float density;

	private final Window window;

	private final DialogInterface dialog;

	private Handler handler;

	private TextView messageView;

	protected boolean inverseBackground;
	
	/**
	 * True only after the five-argument setView; the one-argument setView resets it, so padding
	 * from an earlier call is not kept.
	 */
	private boolean hasCustomPadding = false;
	
	private int viewPaddingLeft;

	private int viewPaddingTop;

	private int viewPaddingRight;

	private int viewPaddingBottom;

	private CharSequence title;
	
	private View customTitleView;

	private CharSequence message;
	
	private CharSequence licenceText;
	
	private LeCheckBox licenceCheckBox;

	private Button positiveButton;

	private CharSequence positiveButtonText;

	private Message positiveButtonMessage;
	
	private ImageView positiveGapLine;

	private Button negativeButton;
	
	/**
	 * -1 means keep the layout's text colour; setupButtons applies any other value with
	 * setTextColor.
	 */
	private int negativeButtonColor = -1;
	
	private int positiveButtonColor = -1;
	
	private int neutralButtonColor = -1;
	
	private CharSequence negativeButtonText;
	
	private CharSequence neutralButtonText;
	
	private ImageView negativeGapLine;

	private Message negativeButtonMessage;

	private Button neutralButton;

	private Message neutralButtonMessage;
	
	private ImageView neutralGapLine;
	
	private CompoundButton.OnCheckedChangeListener licenceCheckedListener;
	private Drawable icon;

	private ImageView iconView;

	private TextView titleView;

	private View customView;

	/**
	 * Filled in by Params.createListView; setupListView caps the list height when this is above
	 * five.
	 */
	private int itemCount;

	private ListView listView;

	private ListAdapter adapter;

	/**
	 * 0 means no icon resource; setupTitle hides the icon view in that case when no drawable is
	 * set.
	 */
	private int iconId = 0;

	private ScrollView scrollView;

	/**
	 * -1 means no item is pre-checked; copied from Params.checkedItem.
	 */
	private int checkedItemPosition = -1;

	protected final Context context;

	/**
	 * The no-argument Handler constructor binds ButtonHandler to the calling thread's Looper, so
	 * the controller must be built on a thread that has one, normally the UI thread.
	 */
	public LePopupWindowController(Context context, DialogInterface dialog, Window window) {
		this.context = context;
		this.dialog = dialog;
		this.window = window;
		handler = new ButtonHandler(dialog);
		density = this.context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Depth-first search that visits children from last to first and stops at the first view
	 * reporting itself as a text editor.
	 */
	static boolean hasTextEditor(View v) {
		if (v.onCheckIsTextEditor()) {
			return true;
		}
		if (!(v instanceof ViewGroup)) {
			return false;
		}
		ViewGroup vg = (ViewGroup) v;
		int i = vg.getChildCount();
		while (i > 0) {
			i--;
			v = vg.getChildAt(i);
			if (hasTextEditor(v)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Static and holding only a weak reference to the dialog, so queued messages do not keep the
	 * dialog alive; if it has been collected, onClick receives null.
	 */
	private static final class ButtonHandler extends Handler {
		// Button clicks have Message.what as the BUTTON{1,2,3} constant
		private static final int MSG_DISMISS_DIALOG = 1;

		private WeakReference<DialogInterface> dialogRef;

		public ButtonHandler(DialogInterface dialog) {
			dialogRef = new WeakReference<DialogInterface>(dialog);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DialogInterface.BUTTON_POSITIVE:
			case DialogInterface.BUTTON_NEGATIVE:
			case DialogInterface.BUTTON_NEUTRAL:
				((DialogInterface.OnClickListener) msg.obj).onClick(dialogRef.get(), msg.what);
				break;

			case MSG_DISMISS_DIALOG:
				((DialogInterface) msg.obj).dismiss();
			}
		}
	}

	/**
	 * requestFeature must come before setContentView, because the window rejects feature requests
	 * once content is set. Everything setupViews reads, including customView, the list and the
	 * button texts, must be stored before this call.
	 */
	public void install() {
		window.requestFeature(Window.FEATURE_NO_TITLE);
		// When the custom view has nothing to type into, FLAG_ALT_FOCUSABLE_IM keeps the window
		// from interacting with the input method, so no soft keyboard is brought up for it.
		if (customView == null || !hasTextEditor(customView)) {
			window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		}
		window.setContentView(contentLayoutResId); // 设置popupWindow的内容

		window.setGravity(Gravity.BOTTOM);
		
		setupViews();
	}

	/**
	 * After install titleView is set only if the title was non-empty during setup; otherwise the
	 * new text is stored but not shown.
	 */
	public void setTitle(CharSequence title) {
		this.title = title;
		if (titleView != null) {
			titleView.setText(title);
		}
	}
	
	/**
	 * Read only by setupTitle, so it has an effect only when set before install.
	 */
	public void setCustomTitle(View customTitleView) {
		this.customTitleView = customTitleView;
	}

	/**
	 * @param message
	 *            The message to display in the content area.
	 */
	public void setMessage(CharSequence message) {
		this.message = message;
		if (messageView != null) {
			messageView.setText(message);
		}
	}
	
	/**
	 * @param licenceText
	 * 			  The text to display for Licence
	 * @param onCheckedChangeListener
	 * 			  The listener notified when the licence check box changes.
	 */
	public void setLicence(CharSequence licenceText, OnCheckedChangeListener onCheckedChangeListener) {
		this.licenceText = licenceText;
		this.licenceCheckedListener = onCheckedChangeListener;
		if (licenceCheckBox != null){
			licenceCheckBox.setText(licenceText);
		}
	}
	
	/**
	 * 
	 * @param view
	 *            The view to use as the contents of the custom content area of
	 *            the dialog.
	 */
	public void setView(View view) {
		customView = view;
		hasCustomPadding = false;
	}

	/**
	 * Set the view to display in the dialog along with the spacing around that
	 * view
	 * 
	 * @param view
	 *            The view to show in the content area of the dialog
	 * @param viewPaddingLeft
	 *            Extra space to add at the left of the dialog to align the view
	 *            to other content
	 * @param viewPaddingTop
	 *            Extra space to add at the top of the dialog to align the view
	 *            to other content
	 * @param viewPaddingRight
	 *            Extra space to add at the right of the dialog to align the
	 *            view to other content
	 * @param viewPaddingBottom
	 *            Extra space to add at the bottom of the dialog to align the
	 *            view to other content
	 */
	public void setView(View view, int viewPaddingLeft, int viewPaddingTop, int viewPaddingRight,
			int viewPaddingBottom) {
		customView = view;
		hasCustomPadding = true;
		this.viewPaddingLeft = viewPaddingLeft;
		this.viewPaddingTop = viewPaddingTop;
		this.viewPaddingRight = viewPaddingRight;
		this.viewPaddingBottom = viewPaddingBottom;
	}

	/**
	 * Sets a click listener or a message to be sent when the button is clicked.
	 * You only need to pass one of {@code listener} or {@code msg}.
	 * 
	 * @param whichButton
	 *            Which button, can be one of
	 *            {@link DialogInterface#BUTTON_POSITIVE},
	 *            {@link DialogInterface#BUTTON_NEGATIVE}, or
	 *            {@link DialogInterface#BUTTON_NEUTRAL}
	 * @param text
	 *            The text to display in the button.
	 * @param listener
	 *            The {@link DialogInterface.OnClickListener} to use.
	 * @param msg
	 *            The {@link android.os.Message} to be sent when clicked.
	 */
	public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener,
			Message msg) {

		// An explicit msg wins. A listener alone is wrapped in a handler message whose what is
		// whichButton and whose obj is the listener, which is how ButtonHandler dispatches it.
		// With both null, the button still shows and clicking it only dismisses.
		if (msg == null && listener != null) {
			msg = handler.obtainMessage(whichButton, listener);
		}

		switch (whichButton) {

		case DialogInterface.BUTTON_POSITIVE:
			positiveButtonText = text;
			positiveButtonMessage = msg;
			break;

		case DialogInterface.BUTTON_NEGATIVE:
			negativeButtonText = text;
			negativeButtonMessage = msg;
			break;

		case DialogInterface.BUTTON_NEUTRAL:
			neutralButtonText = text;
			neutralButtonMessage = msg;
			break;

		default:
			throw new IllegalArgumentException("Button does not exist");
		}
	}

	/**
	 * The value is applied with setTextColor, so it is a packed colour, not a resource id; -1
	 * leaves the default.
	 */
	public void setButtonColor(int whichButton, int colorId) {
		switch (whichButton) {
		case DialogInterface.BUTTON_POSITIVE:
			positiveButtonColor = colorId;
			break;

		case DialogInterface.BUTTON_NEGATIVE:
			negativeButtonColor = colorId;
			break;

		case DialogInterface.BUTTON_NEUTRAL:
			neutralButtonColor = colorId;
			break;

		default:
			throw new IllegalArgumentException("Button does not exist");
		}
	}

	/**
	 * @param resId
	 *            the resource identifier of the drawable to use as the icon, or
	 *            0 for no icon
	 */
	public void setIcon(int resId) {
		// 0 hides an existing icon view; negative values are stored but leave the view as it is.
		iconId = resId;
		if (iconView != null) {
			if (iconId > 0) {
				iconView.setImageResource(iconId);
			} else if (iconId == 0) {
				iconView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * @param icon
	 *            the icon to be used in this dialog, or null for no icon
	 */
	public void setIcon(Drawable icon) {
		// A null drawable is stored but does not clear an image already shown.
		this.icon = icon;
		if ((iconView != null) && (this.icon != null)) {
			iconView.setImageDrawable(icon);
		}
	}

	/**
	 * Stores whether the background should be forced to inverse.
	 * 
	 * @param forceInverseBackground
	 *            Whether the dialog background should be forced to full
	 *            contrast.
	 */
	public void setInverseBackgroundForced(boolean forceInverseBackground) {
		inverseBackground = forceInverseBackground;
	}

	public ListView getListView() {
		return listView;
	}

	public LeCheckBox getLicenceCheckBox() {
		return licenceCheckBox;
	}

	public Button getButton(int whichButton) {
		switch (whichButton) {
		case DialogInterface.BUTTON_POSITIVE:
			return positiveButton;
		case DialogInterface.BUTTON_NEGATIVE:
			return negativeButton;
		case DialogInterface.BUTTON_NEUTRAL:
			return neutralButton;
		default:
			return null;
		}
	}

	/**
	 * Forwards keys to the message scroll view so arrow and page keys scroll a long message;
	 * unhandled keys return false so the dialog can process them.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (scrollView != null && scrollView.executeKeyEvent(event)) {
			return true;
		}
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (scrollView != null && scrollView.executeKeyEvent(event)) {
			return true;
		}
		return false;
	}

	/**
	 * Order matters: setupMessage may move the list into the content panel, and the gap-line
	 * checks and setupListView rely on listView having been set by Params.apply before install.
	 */
	private void setupViews() {

		FrameLayout customPanel = null;

		if (customView != null) {
			customPanel = (FrameLayout) window.findViewById(R.id.le_popupwindow_customPanel);

			FrameLayout custom = (FrameLayout) window.findViewById(R.id.le_popupwindow_custom);
			custom.addView(customView, new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
			if (hasCustomPadding) {
				custom.setPadding(viewPaddingLeft, viewPaddingTop, viewPaddingRight, viewPaddingBottom);
			}
			// With a list present the custom panel loses its weight so the list can take the
			// remaining height; this cast requires the panel's parent to be a LinearLayout.
			if (listView != null) {
				LinearLayout.LayoutParams customParams = (LinearLayout.LayoutParams) customPanel.getLayoutParams();
				customParams.weight = 0f;
			}
		} else {
			window.findViewById(R.id.le_popupwindow_customPanel).setVisibility(View.GONE);
		}

		LinearLayout contentPanel = (LinearLayout) window.findViewById(R.id.le_popupwindow_contentPanel);

		setupMessage(contentPanel);
		
		boolean hasButtons = setupButtons();
		
		LinearLayout topPanel = (LinearLayout) window.findViewById(R.id.le_popupwindow_topPanel);
		
		boolean hasTitle = setupTitle(topPanel);
		
		final boolean hasLicence = setupLicence();
		
		LinearLayout licencePanel = (LinearLayout) window.findViewById(R.id.le_popupwindow_licencePanel);
		if (hasLicence) {
			// A tap anywhere on the licence row toggles the check box, which also fires the
			// licence listener.
			licencePanel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!licenceCheckBox.isChecked()){
						licenceCheckBox.setChecked(true);
					} else {
						licenceCheckBox.setChecked(false);
					}
				}
			});
		} else {
			licencePanel.setVisibility(View.GONE);
		}

		View buttonPanel = window.findViewById(R.id.le_popupwindow_buttonPanel);
		if (!hasButtons) {
			buttonPanel.setVisibility(View.GONE);
		}

		// Since && binds tighter than ||, this reads: a visible custom view, or any list.
		if (customView != null && customView.getVisibility() != View.GONE || listView != null) {
			final ImageView titleGapLine = (ImageView) window.findViewById(R.id.le_popupwindow_titlegapline);
			titleGapLine.setVisibility(View.VISIBLE);
		}

		// The second gap line separates custom view and list, so both must be present.
		if (customView != null && customView.getVisibility() != View.GONE && listView != null) {
			ImageView contentGapLine = (ImageView) window.findViewById(R.id.le_popupwindow_contentgapline);
			contentGapLine.setVisibility(View.VISIBLE);
		}

		// The TypedArray argument is passed as null; setupListView only uses the list fields.
		setupListView(topPanel, contentPanel, customPanel, hasButtons, null,
				hasTitle, buttonPanel);

	}

	/**
	 * Sets up the title area and returns whether a title is shown.
	 */
	private boolean setupTitle(LinearLayout topPanel) {
		// Stays true when a custom title is used; only an empty text title without a custom title
		// makes it false.
		boolean hasTitle = true;
		if (customTitleView != null) {
			// Add the custom title view directly to the topPanel layout
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			topPanel.addView(customTitleView, lp);
			// Hide the title template
			View titleTemplate = window.findViewById(R.id.le_popupwindow_title_template);
			titleTemplate.setVisibility(View.GONE);
		} else {
			final boolean hasTextTitle = !TextUtils.isEmpty(title);

			iconView = (ImageView) window.findViewById(R.id.le_popupwindow_titleicon);
			if (hasTextTitle) {
				// Display the title if a title is supplied, else hide it
				titleView = (TextView) window.findViewById(R.id.le_popupwindow_title);
				titleView.setText(title);

				// Icon priority: a positive resource id, then a drawable, then no icon when iconId
				// is 0. With a title, no drawable and iconId 0, the title takes the icon's padding
				// and the icon is hidden.
				if (iconId > 0) {
					iconView.setImageResource(iconId);
				} else if (icon != null) {
					iconView.setImageDrawable(icon);
				} else if (iconId == 0) {
					// Apply the padding from the icon to ensure the title is
					// aligned correctly
					titleView.setPadding(iconView.getPaddingLeft(), iconView.getPaddingTop(), iconView.getPaddingRight(),
							iconView.getPaddingBottom());
					iconView.setVisibility(View.GONE);
				}
			} else {
				// Hide the title template
				View titleTemplate = window.findViewById(R.id.le_popupwindow_title_template);
				titleTemplate.setVisibility(View.GONE);
				iconView.setVisibility(View.GONE);
				hasTitle = false;
			}
		}
		return hasTitle;
	}

	/**
	 * Set up the Message and add it to LinearLayout
	 * 
	 * @param contentPanel
	 */
	private void setupMessage(LinearLayout contentPanel) {
		// The scroll view is stored before the null check so onKeyDown/onKeyUp can use it even
		// when the layout has no message view.
		scrollView = (ScrollView) window.findViewById(R.id.le_popupwindow_scrollView);
		scrollView.setFocusable(false);

		messageView = (TextView) window.findViewById(R.id.le_popupwindow_message);

		if (messageView == null) {
			return;
		}

		// Only null counts as no message; an empty string still keeps the content panel visible.
		if (message != null) {
			messageView.setText(message);
		} else {
			// 如果没有message，则把scrollView从布局中移除
			messageView.setVisibility(View.GONE);
			scrollView.removeView(messageView);
			// With no message but a list, the scroll view is replaced by the list, and the panel
			// gets height 0 with weight 1 so it fills the space left between the other panels.
			if (listView != null) {
				contentPanel.removeView(window.findViewById(R.id.le_popupwindow_scrollView));
				contentPanel.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
				contentPanel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0,
						1.0f));
			} else {
				contentPanel.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Setup the LeCheckBox used as Licence
	 */
	private boolean setupLicence() {
		boolean result = false;

		// The check box is looked up every time, so getLicenceCheckBox returns it after install
		// even when it is hidden.
		licenceCheckBox = (LeCheckBox) window.findViewById(R.id.le_bottomsheet_switchbutton_checkbox);
		
		if (licenceText != null) {
			licenceCheckBox.setText(licenceText);
			// An empty listener is substituted so a check box is never wired with a null listener.
			if (licenceCheckedListener == null) {
				licenceCheckedListener = new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					}
				};
			}
			licenceCheckBox.setOnCheckedChangeListener(licenceCheckedListener);
			result = true;
		} else {
			licenceCheckBox.setVisibility(View.GONE);
		}
		
		return result;
	}

	/**
	 * Sets up the three buttons and returns whether any of them is shown.
	 */
	private boolean setupButtons() {
		// Each visible button sets one bit; the mask is only checked against zero, so any single
		// button is enough to keep the button panel.
		int BIT_BUTTON_POSITIVE = 1;
		int BIT_BUTTON_NEGATIVE = 2;
		int BIT_BUTTON_NEUTRAL = 4;
		int whichButtons = 0;
		
		positiveButton = (Button) window.findViewById(R.id.le_popupwindow_button_positive);
		positiveButton.setOnClickListener(buttonClickListener);
		positiveGapLine =(ImageView)window.findViewById(R.id.le_popupwindow_gapline2);
		// An empty or null text hides the button together with its gap line; positive pairs with
		// gapline2, negative with gapline3 and neutral with gapline1.
		if (TextUtils.isEmpty(positiveButtonText)) {
			positiveButton.setVisibility(View.GONE);
			positiveGapLine.setVisibility(View.GONE);
		} else {
			positiveButton.setText(positiveButtonText);
			positiveButton.setVisibility(View.VISIBLE);
			if(positiveButtonColor!= -1){
				positiveButton.setTextColor(positiveButtonColor);
			}
			
			whichButtons = whichButtons | BIT_BUTTON_POSITIVE;
		}

		negativeButton = (Button) window.findViewById(R.id.le_popupwindow_button_negative);
		negativeButton.setOnClickListener(buttonClickListener);
		negativeGapLine = (ImageView)window.findViewById(R.id.le_popupwindow_gapline3);
		if (TextUtils.isEmpty(negativeButtonText)) {
			negativeButton.setVisibility(View.GONE);
			negativeGapLine.setVisibility(View.GONE);
		} else {
			negativeButton.setText(negativeButtonText);
			negativeButton.setVisibility(View.VISIBLE);
			if(negativeButtonColor != -1){
				negativeButton.setTextColor(negativeButtonColor);
			}
			whichButtons = whichButtons | BIT_BUTTON_NEGATIVE;
		}

		neutralButton = (Button) window.findViewById(R.id.le_popupwindow_button_neutral);
		neutralButton.setOnClickListener(buttonClickListener);
		neutralGapLine = (ImageView)window.findViewById(R.id.le_popupwindow_gapline1);
		if (TextUtils.isEmpty(neutralButtonText)) {
			neutralButton.setVisibility(View.GONE);
			neutralGapLine.setVisibility(View.GONE);
		} else {
			neutralButton.setText(neutralButtonText);
			neutralButton.setVisibility(View.VISIBLE);
			if(neutralButtonColor != -1){
				neutralButton.setTextColor(neutralButtonColor);
			}
			whichButtons = whichButtons | BIT_BUTTON_NEUTRAL;
		}
		

		return whichButtons == 0 ? false : true;
	}

	/**
	 * Attaches the adapter to the list and limits its height to 5.5 items when
	 * it holds more than five.
	 */
	private void setupListView(LinearLayout topPanel, LinearLayout contentPanel, View customPanel,
			boolean hasButtons, TypedArray a, boolean hasTitle, View buttonPanel) {
		// Nothing happens unless Params.createListView ran, since it sets both listView and
		// adapter.
		if (listView != null && adapter != null) {
			listView.setAdapter(adapter); //显示list内容适配器
			if (checkedItemPosition > -1) {
				listView.setItemChecked(checkedItemPosition, true);
				listView.setSelection(checkedItemPosition);
			}
			
			//修改listView高度
			if (itemCount > 5) {
				View itemView = listView.getAdapter().getView(0, null, listView);
				itemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

				float heightFloat = itemView.getMeasuredHeight() * 5.5f;

				ViewGroup.LayoutParams params = listView.getLayoutParams();
				params.height = (int) heightFloat;
				listView.setLayoutParams(params);
			}

		}
	}

	/**
	 * Message.obtain copies the stored message, so the original stays usable for later clicks.
	 * Both messages go to the same handler queue, so the listener runs before the dismiss, and
	 * every button click dismisses, even for a button with no message.
	 */
	View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			Message m = null;
			if (v == positiveButton && positiveButtonMessage != null) {
				m = Message.obtain(positiveButtonMessage);
			} else if (v == negativeButton && negativeButtonMessage != null) {
				m = Message.obtain(negativeButtonMessage);
			} else if (v == neutralButton && neutralButtonMessage != null) {
				m = Message.obtain(neutralButtonMessage);
			}
			if (m != null) {
				m.sendToTarget();
			}

			// Post a message so we dismiss after the above handlers are
			// executed
			handler.obtainMessage(ButtonHandler.MSG_DISMISS_DIALOG, dialog).sendToTarget();
		}
	};
	
	/**
	 * RecycleListView is a {@link ListView}.
	 * 
	 */
	public static class RecycleListView extends ListView {
		boolean recycleOnMeasure = true;

		public RecycleListView(Context context) {
			super(context);
		}

		public RecycleListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public RecycleListView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}

		protected boolean recycleOnMeasure() {
			return recycleOnMeasure;
		}
	}

	/**
	 * Builder-side holder of dialog options; apply() copies them into a controller and must run
	 * before that controller's install().
	 */
	public static class Params {
		public final Context context;
		public final LayoutInflater inflater;
		
		/**
		 * -1 means no resource id was given; apply forwards only values of 0 or more.
		 */
		public int iconId = -1;
		public Drawable icon;
		public CharSequence title;
		public View customTitleView;
		public CharSequence message;
		
		public boolean cancelable;
		public DialogInterface.OnCancelListener cancelListener;
		public DialogInterface.OnDismissListener dismissListener;
		public DialogInterface.OnKeyListener keyListener;
		
		public CharSequence positiveButtonText;
		public int positiveButtonColor = -1;
		public DialogInterface.OnClickListener positiveButtonListener;
		public CharSequence negativeButtonText;
		public int negativeButtonColor = -1;
		public DialogInterface.OnClickListener negativeButtonListener;
		public CharSequence neutralButtonText;
		public int neutralButtonColor = -1;
		public DialogInterface.OnClickListener neutralButtonListener;
		public boolean inverseBackground;
		
		public CharSequence licenceText;
		public OnCheckedChangeListener licenceCheckedListener;

		public boolean hasCustomPadding = false;
		public int viewPaddingLeft;
		public int viewPaddingTop;
		public int viewPaddingRight;
		public int viewPaddingBottom;
		public View customView;
		
		public List<ListPopupAdapter.PopupItem> checkBoxItems;
		public CharSequence[] items;
		public ListAdapter adapter;
		public DialogInterface.OnClickListener itemsClickListener;
		public OnMultiChoiceClickListener checkBoxClickListener;
		public DialogInterface.OnMultiChoiceClickListener multiChoiceClickListener;
		public boolean[] checkedItems;
		public boolean multiChoice;
		public boolean singleChoice;
		public Cursor cursor;
		public String labelColumn;
		public String valueColumn;
		public AdapterView.OnItemSelectedListener itemSelectedListener;
		public OnPrepareListViewListener onPrepareListViewListener;
		public int viewTypeCount;
		
		/**
		 * Item to pre-check in the list; -1 means none.
		 */
		public int checkedItem = -1;

		public boolean recycleOnMeasure = true;

		public boolean checkBoxMode = false;
		public OnCheckedChangeListener itemCheckedListener;
		/**
		 * Read only by the check-box click path, where it decides whether a tap closes the dialog.
		 */
		public boolean dismissOnClick;
		
		public Params(Context context) {
			this.context = context;
			cancelable = true;
			dismissOnClick = true;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Interface definition for a callback to be invoked after the list view
		 * is inflated.
		 */
		public interface OnPrepareListViewListener {
			/**
			 * Called after the ListView was inflated.
			 * 
			 * @param listView The ListView that prepared to be shown.
			 */
			void onPrepareListView(ListView listView);
		}
		
		/**
		 * A custom title replaces the text title and both icons. Drawable and resource icons may
		 * both be forwarded; setupTitle then prefers a positive resource id. Colours are forwarded
		 * apart from the texts, so a colour without a button text has no visible effect.
		 */
		public void apply(LePopupWindowController dialog) {		
			if (customTitleView != null) {
				dialog.setCustomTitle(customTitleView);
			} else {		
				if (title != null) {
					dialog.setTitle(title);
				}
				
				if (icon != null) {
					dialog.setIcon(icon);
				}

				if (iconId >= 0) {
					dialog.setIcon(iconId);
				}
			}
			
			if (message != null) {
				dialog.setMessage(message);
			}
			
			if (licenceText != null) {
				dialog.setLicence(licenceText, licenceCheckedListener);
			}

			if (positiveButtonText != null) {
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveButtonText, positiveButtonListener, null);
			}

			if (negativeButtonText != null) {
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeButtonText, negativeButtonListener, null);
			}

			if (neutralButtonText != null) {
				dialog.setButton(DialogInterface.BUTTON_NEUTRAL, neutralButtonText, neutralButtonListener, null);
			}
			
			if (positiveButtonColor != -1) {
				dialog.setButtonColor(DialogInterface.BUTTON_POSITIVE, positiveButtonColor);
			}
			if (negativeButtonColor != -1) {
				dialog.setButtonColor(DialogInterface.BUTTON_NEGATIVE, negativeButtonColor);
			}
			if (neutralButtonColor != -1) {
				dialog.setButtonColor(DialogInterface.BUTTON_NEUTRAL, neutralButtonColor);
			}
			
			if (inverseBackground) {
				dialog.setInverseBackgroundForced(true);
			}
			
			// For a customListLayout set the appropriate ListAdapter
			if (items != null || cursor != null || adapter != null || checkBoxItems != null) {
				createListView(dialog);
			}
			
			if (customView != null) {
				if (hasCustomPadding) {
					dialog.setView(customView, viewPaddingLeft, viewPaddingTop, viewPaddingRight, viewPaddingBottom);
				} else {
					dialog.setView(customView);
				}
			}
		}
		
		/**
		 * Counts how many distinct type values appear, for example types 0, 2, 2, 0 give 2. Types
		 * must lie between 0 and 19, or the array index fails.
		 */
		private int countViewTypes(List<ListPopupAdapter.PopupItem> items){
			//get Types
			int[] viewStatues = new int[20];
			for(int i = 0;i<items.size(); i++){
				int ticket = items.get(i).getType();
				viewStatues[ticket]++;
			}
			
			int viewCount = 0;
			for(int i =0; i<20; i++){
				if(viewStatues[i] != 0){
					viewCount ++;
				}
			}
			return viewCount;
		}

		private void createListView(final LePopupWindowController dialog) {
			// The cast requires the inflated layout's root to be a RecycleListView.
			final RecycleListView listView = (RecycleListView) inflater.inflate(
					R.layout.le_popupwindow_innerlist, null);
			ListAdapter adapter;
			// Adapter choice: check-box mode first, then multi-choice from items or a cursor,
			// otherwise a supplied adapter, plain items or a cursor.
			if (checkBoxMode) {
				viewTypeCount = countViewTypes(checkBoxItems);
				adapter = new ListPopupAdapter(context, checkBoxItems, viewTypeCount) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						View view = super.getView(position, convertView, parent);
						// Check state is taken from each item's status every time a row is built;
						// setItemChecked only takes effect once the choice mode set below is
						// single or multiple.
						if(checkBoxItems != null && checkBoxItems.get(position).getStutes()){
							listView.setItemChecked(position, true);
						}
						
						return view;
					}
				};
				dialog.itemCount = checkBoxItems.size();
			} else if (multiChoice) {
				if (cursor == null) {
					// 2: checkable item layout
					adapter = new ListPopupAdapter(context, items, 2) {
						@Override
						public View getView(int position, View convertView, ViewGroup parent) {
							View view = super.getView(position, convertView,
									parent);
							if (checkedItems != null && checkedItems[position]) {
								listView.setItemChecked(position, true);
							}

							return view;
						}
					};
				} else {
					// Column indices are resolved once when the adapter is created, and
					// getColumnIndexOrThrow throws if labelColumn or valueColumn is missing. A
					// value of 1 in valueColumn marks the row as checked.
					adapter = new CursorAdapter(context, cursor, false) {

						private final int labelIndex;
						private final int valueIndex;

						{
							final Cursor cursor = getCursor();
							labelIndex = cursor.getColumnIndexOrThrow(labelColumn);
							valueIndex = cursor.getColumnIndexOrThrow(valueColumn);
						}

						@Override
						public void bindView(View view, Context context,
								Cursor cursor) {
							final CheckedTextView text = (CheckedTextView) view
									.findViewById(android.R.id.text1);
							text.setText(cursor.getString(labelIndex));
							listView.setItemChecked(cursor.getPosition(),
									cursor.getInt(valueIndex) == 1);
						}

						@Override
						public View newView(Context context, Cursor cursor,
								ViewGroup parent) {
							return inflater
									.inflate(android.R.layout.select_dialog_multichoice,
											parent, false);
						}

					};
				}
			} else {
				// The chosen layout is used only on the cursor path; without a cursor,
				// single-choice lists still use ListPopupAdapter with type 0 or the supplied
				// adapter.
				int layout = singleChoice ? android.R.layout.select_dialog_singlechoice
						: android.R.layout.select_dialog_item;
				if (cursor == null) {
					// 0: plain item layout
					adapter = this.adapter != null ? this.adapter : new ListPopupAdapter(context, items, 0);
				} else {
					adapter = new SimpleCursorAdapter(context, layout, cursor,
							new String[] { labelColumn },
							new int[] { android.R.id.text1 });
				}
			}

			if (onPrepareListViewListener != null) {
				onPrepareListViewListener.onPrepareListView(listView);
			}

			// The controller reads adapter, checkedItemPosition and itemCount later in
			// setupListView; itemCount is overwritten here with the adapter's count, replacing the
			// check-box size set above.
			dialog.adapter = adapter;
			dialog.checkedItemPosition = checkedItem;

			if (adapter != null){
				dialog.itemCount = adapter.getCount();
			}
			
			// Only one click handler is attached, chosen in the order items listener, multi-choice
			// listener, check-box listener.
			if (itemsClickListener != null) {
				listView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView parent, View v, int position, long id) {
						// Plain lists close after a tap; single-choice lists stay open so the
						// choice can be changed before a button is pressed.
						itemsClickListener.onClick(dialog.dialog, position);
						if (!singleChoice) {
							dialog.dialog.dismiss();
						}
					}
				});
			} else if (multiChoiceClickListener != null) {
				listView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView parent, View v, int position, long id) {
						// checkedItems is updated from the list's check state before the adapter
						// refresh, because the multi-choice getView rereads checkedItems. The cast
						// requires the adapter to extend BaseAdapter.
						if (checkedItems != null) {
							checkedItems[position] = listView.isItemChecked(position);
						}
						
						((BaseAdapter)dialog.adapter).notifyDataSetChanged();
						
						multiChoiceClickListener.onClick(dialog.dialog, position, listView.isItemChecked(position));
					}
				});
			} else if (checkBoxClickListener != null) {
				listView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView parent, View v, int position, long id) {
						// Single choice clears every item that has a check box and then sets the
						// tapped one; multi-choice copies the list's check state to the tapped
						// item. Items without a check box are left alone.
						if (checkBoxItems != null) {
							if (singleChoice) {
								for(int i = 0; i < checkBoxItems.size(); i++){
									if(checkBoxItems.get(i).ifHasCheckBox()){
										checkBoxItems.get(i).setStutes(false);
									}
								}
								
								if(checkBoxItems.get(position).ifHasCheckBox()){
									checkBoxItems.get(position).setStutes(true);
								}
							} else if (multiChoice) {
								if(checkBoxItems.get(position).ifHasCheckBox()){
									checkBoxItems.get(position).setStutes(listView.isItemChecked(position));
								}
							}
						((BaseAdapter)dialog.adapter).notifyDataSetChanged();
						}
							checkBoxClickListener.onClick(dialog.dialog, position, listView.isItemChecked(position));
							if (dismissOnClick) {
								dialog.dialog.dismiss();
							}
					}
				});
			}

			if (itemSelectedListener != null) {
				listView.setOnItemSelectedListener(itemSelectedListener);
			}

			// Without one of these modes ListView ignores setItemChecked, so the pre-checked
			// states set by the adapters and setupListView would not show.
			if (singleChoice) {
				listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			} else if (multiChoice) {
				listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			}

			listView.recycleOnMeasure = recycleOnMeasure;
			// Stored last; setupViews and setupMessage use this field to decide the layout around
			// the list.
			dialog.listView = listView;
		}
	}
}
