/*
 * Feeds a popup list either from a list of PopupItem objects or from a plain CharSequence array,
 * building one row view per position and telling the divider-drawing list where separators go.
 * Each PopupItem derives its row type from which of its fields were set. getItemViewType passes
 * that type, or the fixed type given to the array constructor, to getView. getView inflates a
 * layout and a ViewHolder for a new row, or rebinds the cached holder when a row is recycled.
 * Checked rows get a blue title, and a static flag shared by every adapter switches single-text
 * rows to taller padding once any double-text row has been bound.
 */
package com.letv.shared.widget.popupwindow;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.letv.shared.R;
import com.letv.shared.widget.DividerAdapter;
import com.letv.shared.widget.LeCheckBox;
import com.letv.shared.widget.LeSwitch;

import java.util.List;

public class ListPopupAdapter extends BaseAdapter implements DividerAdapter{
	/**
	 * Callers never store a row type on a PopupItem; getType recomputes it from the item's fields
	 * on every call.
	 */
	public static class PopupItem {		
		private CharSequence mainText = null;
		private CharSequence subText = null;
		
		private int hasIcon=0;
		private boolean checked=false;	
		private boolean switchEnabled=false;
		private boolean hasCheckBox=false;
		
		private int viewType;

		/**
		 * Later checks override earlier ones, so with a subtitle a checkbox outranks an icon, and
		 * a checkbox plus a switch gives the switch row: subText set, setStutes(true) and
		 * useSwtich() give 13. Without a subtitle only the checkbox flag matters and the switch
		 * flag is ignored.
		 */
		public int getType() {
			if(subText!=null){
				viewType = TYPE_DOUBLE_TEXT;
				if(hasIcon!=0) viewType = TYPE_DOUBLE_TEXT_ICON;
				if(hasCheckBox) viewType = TYPE_DOUBLE_TEXT_CHECKABLE;
				if(hasCheckBox&&switchEnabled) viewType = TYPE_DOUBLE_TEXT_SWITCH;
			}else{
				viewType = TYPE_SINGLE_TEXT;
				if(hasCheckBox) viewType = TYPE_SINGLE_TEXT_CHECKABLE;
			}
			return viewType;
		}
		
		public CharSequence getMainText() {
			return mainText;
		}
		public void setMainText(CharSequence mainText) {
			
			this.mainText = mainText;
		}
		public CharSequence getSubText() {
			return subText;
		}
		public void setSubText(CharSequence subText) {
			this.subText = subText;
		}
		/**
		 * Returns the checked state that getView pushes into the checkbox or switch and uses to
		 * pick the title color.
		 */
		public boolean getStutes(){
			return checked;
		}
		/**
		 * Any call, even with false, marks the item as having a checkbox, which moves getType from
		 * a plain type to a checkable one.
		 */
		public void setStutes(boolean checked){
			this.hasCheckBox = true;
			this.checked = checked;
		}
		/**
		 * Has an effect only together with setStutes and a subtitle, since getType requires the
		 * checkbox flag before it chooses the switch row.
		 */
		public void useSwtich(){
			this.switchEnabled = true;
		}
		public boolean ifHasCheckBox(){
			return hasCheckBox;
		}
	}
	
	/**
	 * Cached child views, stored as the row view's tag so a recycled row can be rebound without
	 * findViewById; subtitleView is filled only for double-text rows and switchView only for
	 * switch rows.
	 */
	class ViewHolder{
		private TextView titleView;
		private TextView subtitleView;
		private LeCheckBox checkBox;
		private LeSwitch switchView;
	}
	public CharSequence[] textItems;
	private List<PopupItem> items;
	private LayoutInflater inflater;
	// Set once a double-text item has been shown; single-text items then use the larger padding
	private static boolean useLargePadding=false; 
	/**
	 * Row type codes returned by getItemViewType. getType never produces TYPE_MULTI_CHOICE, so
	 * that row appears only when the array constructor is given it as the fixed type.
	 */
	public  static final int TYPE_SINGLE_TEXT = 0;	
	public  static final int TYPE_SINGLE_TEXT_CHECKABLE	= 1; 
	public  static final int TYPE_MULTI_CHOICE = 2;
	public  static final int TYPE_DOUBLE_TEXT = 10;	
	public  static final int TYPE_DOUBLE_TEXT_CHECKABLE	= 11; 
	public  static final int TYPE_DOUBLE_TEXT_ICON = 12; 
	public  static final int TYPE_DOUBLE_TEXT_SWITCH = 13; 
	/**
	 * View type count reported when the list constructor gets a mask above 1; it is larger than
	 * the highest type code, 13.
	 */
	public  static final int VIEW_TYPE_COUNT_EXTENDED = 20;
	
    private int viewTypeCount;
	/**
	 * -1 means types come per item from PopupItem.getType; any other value, set by the array
	 * constructor, forces that type on every row.
	 */
	private int viewType=-1;
	private Context context=null;
	/**
	 * List-backed mode: rows come from PopupItem objects and their types vary per item. A mask of
	 * 0 or 1 reports a single view type; anything larger reports VIEW_TYPE_COUNT_EXTENDED.
	 */
	public ListPopupAdapter(Context context, List<PopupItem> items, int mask){
		if(null!=this.items){
			this.items.clear();
		}
		this.items=items;
		if(mask<=1){
			viewTypeCount = 1;
		}
		else{
			viewTypeCount = VIEW_TYPE_COUNT_EXTENDED;
		}
		this.context = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	/**
	 * Array-backed mode: items stays null, so getCount, getItem and getView fall back to
	 * textItems, and every row uses the given viewType. Only the TYPE_SINGLE_TEXT and
	 * TYPE_MULTI_CHOICE cases read the array text; the other cases read a PopupItem, so only those
	 * two types suit this mode.
	 */
	public ListPopupAdapter(Context context, CharSequence[] items,int viewType){
		this.textItems = items;
		this.viewType = viewType;
		viewTypeCount = 1;
		this.context = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	@Override
	public int getCount() {
		// The list is used when it is present; in array mode the count is the array length.
		return items != null ? items.size() : textItems.length;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : textItems[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// In array mode item stays null and only itemText is set, which is why the single-text
		// case checks item before using it.
		CharSequence itemText = null;
		PopupItem item = null;
        if(this.items != null){
        	item = this.items.get(position);
        	itemText = item.getMainText();
        }else{
        	itemText = textItems[position];
        }
		
		int type=getItemViewType(position);
		// New row: inflate the layout for this type, cache its children in a ViewHolder tag, then
		// bind; the else branch reuses that tag.
		if(convertView==null){
			View view = null;
			switch (type) {
			case TYPE_SINGLE_TEXT:{
				ViewHolder holder = new ViewHolder();
				view = inflater.inflate(R.layout.le_popupwindow_singletextitem, null);
				holder.titleView = (TextView) view.findViewById(R.id.le_popupwindow_text);
				holder.checkBox = (LeCheckBox) view.findViewById(R.id.le_popupwindow_listview_item_chkbox);
				holder.checkBox.setVisibility(View.GONE);
				if(item!=null){
					holder.titleView.setText(item.getMainText());
				}else{
					holder.titleView.setText(itemText);
				}
				// Padding is chosen at bind time from the shared flag, so single-text rows bound
				// before the first double-text row keep 15dp until they are rebound. At density
				// 2.0, 18.5dp becomes 37px and 15dp becomes 30px.
				if(useLargePadding)
					holder.titleView.setPadding(0, dipToPx(18.5f), 0, dipToPx(18.5f));
				else
					holder.titleView.setPadding(0, dipToPx(15f), 0, dipToPx(15f));
				holder.titleView.setTextColor(context.getResources().getColor(R.color.le_lepopupwindow_itemtext_color));
				view.setTag(holder);
				break;
			}
			case TYPE_SINGLE_TEXT_CHECKABLE:{
				ViewHolder holder = new ViewHolder();
				view = inflater.inflate(R.layout.le_popupwindow_singletextitem, null);
				holder.titleView = (TextView) view.findViewById(R.id.le_popupwindow_text);
				holder.checkBox = (LeCheckBox) view.findViewById(R.id.le_popupwindow_listview_item_chkbox);				
				holder.titleView.setText(item.getMainText());
				holder.checkBox.setChecked(item.getStutes());
				if(useLargePadding)
					holder.titleView.setPadding(0, dipToPx(18.5f), 0, dipToPx(18.5f));
				else
					holder.titleView.setPadding(0, dipToPx(15f), 0, dipToPx(15f));
				// Checked items get the fixed blue title and unchecked ones the resource item
				// color; the checkbox was set from the same flag just above.
				if(item.getStutes()){
					holder.titleView.setTextColor(0xff2395ee);
				} 
				else{					
					holder.titleView.setTextColor(context.getResources().getColor(R.color.le_lepopupwindow_itemtext_color));
				}
				view.setTag(holder);
				break;
			}
			case TYPE_MULTI_CHOICE:{
				ViewHolder holder = new ViewHolder();
				/** step 1 - setting title */
				view = inflater.inflate(R.layout.le_popupwindow_multi_singletextitem, null);
				holder.titleView = (TextView) view.findViewById(R.id.le_popupwindow_text);
				holder.checkBox = (LeCheckBox) view.findViewById(R.id.le_popupwindow_listview_item_chkbox);
				holder.titleView.setText(itemText);
				/** step 2 - setting style */
				if(holder.checkBox.isChecked()){					
					holder.titleView.setTextColor(0xff2395ee);
				} 
				else{					
					holder.titleView.setTextColor(context.getResources().getColor(R.color.le_lepopupwindow_itemtext_color));
				}
				
				view.setTag(holder);
				break;
			}
			case TYPE_DOUBLE_TEXT_CHECKABLE:{
				// Binding any double-text row sets the static flag for every adapter instance, so
				// from then on single-text rows in any adapter get 18.5dp padding.
				useLargePadding = true;
				ViewHolder holder = new ViewHolder();
				view = inflater.inflate(R.layout.le_popupwindow_doubletextitem, null);
				holder.titleView = (TextView) view.findViewById(R.id.le_popupwindow_text);
				holder.subtitleView = (TextView) view.findViewById(R.id.le_popupwindow_subtext);
				holder.checkBox = (LeCheckBox) view.findViewById(R.id.le_popupwindow_listview_item_chkbox);
				holder.titleView.setText(item.getMainText());
				holder.subtitleView.setText(item.getSubText());
				holder.checkBox.setChecked(item.getStutes());
				if(item.getStutes()){
					holder.titleView.setTextColor(0xff2395ee);
				} 
				else{					
					holder.titleView.setTextColor(context.getResources().getColor(R.color.le_lepopupwindow_itemtext_color));
				}				
				view.setTag(holder);
				break;
			}

			case TYPE_DOUBLE_TEXT_SWITCH:{
				useLargePadding = true;
				ViewHolder holder = new ViewHolder();
				view = inflater.inflate(R.layout.le_popupwindow_doubletextitem, null);
				holder.titleView = (TextView) view.findViewById(R.id.le_popupwindow_text);
				holder.subtitleView = (TextView) view.findViewById(R.id.le_popupwindow_subtext);
				holder.checkBox = (LeCheckBox) view.findViewById(R.id.le_popupwindow_listview_item_chkbox);
				holder.switchView = (LeSwitch) view.findViewById(R.id.le_popupwindow_listview_item_swtich);
				// The double-text layout holds both a checkbox and a switch; this row hides the
				// checkbox and shows the switch, and sets the switch's track color only here, at
				// creation.
				holder.checkBox.setVisibility(View.GONE);
				holder.switchView.setVisibility(View.VISIBLE);
				holder.titleView.setText(item.getMainText());
				holder.subtitleView.setText(item.getSubText());
				holder.switchView.setChecked(item.getStutes());		
				holder.switchView.setTrackColor(0xff2395ee);
				holder.titleView.setTextColor(context.getResources().getColor(R.color.le_lepopupwindow_itemtext_color));
				view.setTag(holder);
				break;
			}
			
			case TYPE_DOUBLE_TEXT:{
				useLargePadding = true;
				ViewHolder holder = new ViewHolder();
				view = inflater.inflate(R.layout.le_popupwindow_doubletextitem, null);
				holder.titleView = (TextView) view.findViewById(R.id.le_popupwindow_text);
				holder.subtitleView = (TextView) view.findViewById(R.id.le_popupwindow_subtext);
				holder.checkBox = (LeCheckBox) view.findViewById(R.id.le_popupwindow_listview_item_chkbox);
				holder.checkBox.setVisibility(View.GONE);
				holder.titleView.setText(item.getMainText());
				holder.subtitleView.setText(item.getSubText());
				holder.titleView.setTextColor(context.getResources().getColor(R.color.le_lepopupwindow_itemtext_color));
				view.setTag(holder);
				break;
			}

			default:
				break;
			
			}
			return view;
		}
		else {
			// Recycled row: the holder from the tag is taken to match this type's layout, so only
			// text, checked state and color are rebound; visibility and track color stay as they
			// were set at creation.
			switch (type) {
			case TYPE_SINGLE_TEXT:{
				ViewHolder holder = (ViewHolder) convertView.getTag();
				if(item!=null){
					holder.titleView.setText(item.getMainText());
				}else{
					holder.titleView.setText(itemText);
				}
				if(useLargePadding)
				holder.titleView.setPadding(0, dipToPx(18.5f), 0, dipToPx(18.5f));
				else
					holder.titleView.setPadding(0, dipToPx(15f), 0, dipToPx(15f));
				holder.titleView.setTextColor(context.getResources().getColor(R.color.le_lepopupwindow_itemtext_color));
				convertView.setTag(holder);
				break;
			}
			case TYPE_SINGLE_TEXT_CHECKABLE:{
				ViewHolder holder = (ViewHolder) convertView.getTag();
				holder.titleView.setText(item.getMainText());
				holder.checkBox.setChecked(item.getStutes());
				if(useLargePadding)
				holder.titleView.setPadding(0, dipToPx(18.5f), 0, dipToPx(18.5f));
				else
					holder.titleView.setPadding(0, dipToPx(15f), 0, dipToPx(15f));
				if(item.getStutes()){
					holder.titleView.setTextColor(0xff2395ee);
				} 
				else{
					holder.titleView.setTextColor(context.getResources().getColor(R.color.le_lepopupwindow_itemtext_color));
				}
				break;
			}
			case TYPE_MULTI_CHOICE:{
				ViewHolder holder = (ViewHolder) convertView.getTag();
				holder.titleView.setText(itemText);
				/** step 2 - setting style */
				if(holder.checkBox.isChecked()){					
					holder.titleView.setTextColor(0xff2395ee);
				} 
				else{					
					holder.titleView.setTextColor(context.getResources().getColor(R.color.le_lepopupwindow_itemtext_color));
				}
				convertView.setTag(holder);
				break;
			}
			case TYPE_DOUBLE_TEXT_CHECKABLE:{
				useLargePadding = true;
				ViewHolder holder = (ViewHolder) convertView.getTag();
				holder.titleView.setText(item.getMainText());
				holder.subtitleView.setText(item.getSubText());
				holder.checkBox.setChecked(item.getStutes());
				if(item.getStutes()){
					holder.titleView.setTextColor(0xff2395ee);
				} 
				else{					
					holder.titleView.setTextColor(context.getResources().getColor(R.color.le_lepopupwindow_itemtext_color));
				}
				break;
			}

			case TYPE_DOUBLE_TEXT_SWITCH:{
				useLargePadding = true;
				ViewHolder holder = (ViewHolder) convertView.getTag();
				holder.titleView.setText(item.getMainText());
				holder.subtitleView.setText(item.getSubText());
				holder.switchView.setChecked(item.getStutes());
				holder.titleView.setTextColor(context.getResources().getColor(R.color.le_lepopupwindow_itemtext_color));
				break;
			}

			case TYPE_DOUBLE_TEXT:{
				useLargePadding = true;
				ViewHolder holder = (ViewHolder) convertView.getTag();
				holder.titleView.setText(item.getMainText());
				holder.subtitleView.setText(item.getSubText());
				holder.titleView.setTextColor(context.getResources().getColor(R.color.le_lepopupwindow_itemtext_color));
				break;
			}
			}
			return convertView;
		}
	}

	@Override
	public int getItemViewType(int position) {
		return viewType!=-1?viewType:items.get(position).getType();
	}

	@Override
	public int getViewTypeCount() {
		return viewTypeCount;
	}
	
	@Override
	public boolean bottomDividerEnabled() {
		return false;
	}
	@Override
	public boolean dividerEnabled(int position) {
		// Only the last row of the active data source loses its divider: with 3 items, positions 0
		// and 1 return true and position 2 returns false.
		if((this.items != null && position == this.items.size() - 1) || (this.textItems != null && position == this.textItems.length - 1))
			return false;
		else
			return true;
	}
	@Override
	public int leftDividerMargin(int pos) {
		// Divider inset of 16dp on each side, converted with the current screen density.
		return dipToPx(16f);
	}

	@Override
	public int rightDividerMargin(int pos) {
		return dipToPx(16f);
	}

	@Override
	public boolean topDividerEnabled() {
		return false;
	}
	
	@Override
	public boolean forceDrawDivider(int pos) {
		// Applies the same last-row rule as dividerEnabled.
		if((this.items != null && pos == this.items.size() - 1) || (this.textItems != null && pos == this.textItems.length - 1))
			return false;
		else
			return true;
	}

	@Override
	public int dividerPaddingColor() {
		return 0;
	}
	
	/**
	 * Scales dp by the display density and adds 0.5 before truncating, which rounds positive
	 * values to the nearest pixel: 18.5dp at density 3.0 gives 55.5 + 0.5 = 56px.
	 */
	private int dipToPx(float dip){
		Resources r = context.getResources();
		float px = dip*r.getDisplayMetrics().density+0.5f;
		return (int)px;
	}
}
