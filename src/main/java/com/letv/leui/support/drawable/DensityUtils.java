package com.letv.leui.support.drawable;

import android.content.Context;

public class DensityUtils {

    /**
     * Rounds to the nearest pixel: 1.5dp at density 2 gives 3.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The look of a divider. Every method has a default, so a style overrides only what it
     * changes. Margins are in dp, the height in px.
     */
    public interface DividerStyle {
        default int dividerPaddingColor() {
            return 0;
        }

        default int leftDividerMargin() {
            return 0;
        }

        default int rightDividerMargin() {
            return 0;
        }

        default int dividerColor() {
            return 0x1F000000;
        }

        default int dividerHeight() {
            return 1;
        }
    }
}
