/*
 * An empty class with no fields, methods or behaviour of its own.
 */
package com.letv.shared.widget.picker;

public class PickerPlaceholder {
}
