/*
 * Holds one int assigned in a static block, so callers read it at run time instead of inlining it.
 */
package com.android.resource.ids;

public final class ViewIds {
  public static final class BindingIds {
    public static final int dataBinding;

    static {
      dataBinding = 0x7f120017;
    }
  }
}
