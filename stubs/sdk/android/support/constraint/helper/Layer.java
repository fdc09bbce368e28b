/*
 * Stand-in for constraint-layout's Layer helper, which constraint-layout 1.1.3 (the served
 * version) lacks: here a Group, so that the views it references (constraint_referenced_ids) show
 * and hide with it, which is what its callers use it for.
 */
package android.support.constraint.helper;

import android.content.Context;
import android.support.constraint.Group;
import android.util.AttributeSet;

public class Layer extends Group {

    public Layer(Context context) {
        super(context);
    }

    public Layer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Layer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
