package com.letv.shared.widget.picker;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * Pools item views removed from a wheel's layout. items holds real positions. emptyItems holds
 * positions outside the adapter on a non-cyclic wheel. Both lists are null until something is
 * first recycled.
 */
public class  WheelRecycler {
   private WheelView wheelView;
   private List<View> items;
   private List<View> emptyItems;
   
   public WheelRecycler(WheelView wheelView) {
      this.wheelView = wheelView;
   }

   /**
    * Recycles the items outside the specified range from layout
    * @param layout the layout containing items to be cleared
    * @param firstItem the number of first item in layout
    * @param range the range of item numbers to be kept
    * @return the new first item number
    */
   public int recycleItems(LinearLayout layout, int firstItem, IntRange range) {
      int index = firstItem;
      range.getFirst();
      range.getLast();
      layout.getChildCount();
      // i advances only when a child is kept, because removeViewAt shifts later children down.
      // index advances every pass. For example, with firstItem 3 and range 4..6, the child for
      // item 3 is removed and 4 is returned.
      for (int i = 0; i< layout.getChildCount();) {
         if (!range.contains(index)) {
            recycleView(layout.getChildAt(i), index);
            layout.removeViewAt(i);
            // Only removals at the front move the first item number.
            if (i == 0) {
               firstItem++;
            }
         } else {
            i++;
         }
         index++;
      }
      return firstItem;
   }

   /**
    * Returns null when the pool is empty or was never created.
    */
   public View getItem() {
      return pollFirst(items);
   }

   public View getEmptyItem() {
      return pollFirst(emptyItems);
   }

   public void clearAll() {
      if (items != null) {
         items.clear();
      }
      if (emptyItems != null) {
         emptyItems.clear();
      }
   }
   
   private List<View> addToList(View view, List<View> cache) {
      if (cache ==  null) {
         cache = new LinkedList<View>();
      }
      cache.add(view);
      return cache;
   }

   private void recycleView(View view, int index) {
      int count = wheelView.getViewAdapter().getItemsCount();
      // On a cyclic wheel, out-of-range positions still count as real items.
      if ((index < 0 || index >= count) && !wheelView.isCyclic()) {
         emptyItems = addToList(view, emptyItems);
      } else {
         // A negative position wraps around. With count 10, index -3 becomes 7.
         while (index < 0) {
            index = count + index;
         }
         index %= count;
         items = addToList(view, items);
      }
   }
   
   /**
    * Takes from the head, so views are reused in the order they were recycled.
    */
   private View pollFirst(List<View> list) {
      View view = null;
      if (list != null && list.size() > 0) {
         view = list.get(0);
         list.remove(0);
      }
      return view;
   }
}
