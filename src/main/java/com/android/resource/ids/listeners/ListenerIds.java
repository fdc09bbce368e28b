/*
 * Int constants: dataBinding is initialized inline and so is a compile-time constant, while the
 * other three are set in the static block.
 */
package com.android.resource.ids.listeners;

public final class ListenerIds {
  public static final class ListenerIdValues {
    /**
     * Same value as ViewIds.BindingIds.dataBinding.
     */
    public static final int dataBinding = 0x7f120017;
    public static final int onAttachStateChangeListener;
    public static final int onDateChanged;
    public static final int textWatcher;

    static {
      onAttachStateChangeListener = 0x7f120040;
      onDateChanged = 0x7f120041;
      textWatcher = 0x7f120054;
    }
  }
}
