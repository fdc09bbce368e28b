/*
 * Declares a class with no fields and no behaviour beyond a public no-argument constructor.
 */
package com.letv.shared.widget.picker;

public class EmptyPlaceholder {
    public EmptyPlaceholder() {
    }
}
