/*
 * Builds state-list drawables for a round floating button with a layered shadow. Each state gets a
 * LayerDrawable with one shadow shape per padding entry, topped by a shape filled with the last
 * color. States that contain state_pressed add one more layer in that state's color.
 * createLayerDrawable walks the padding array and reads shadow at the same index, so shadowColors
 * and shadowPaddings must keep matching lengths.
 */
package com.letv.leui.support.drawable;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;

import com.letv.leui.support.R;

public class ShadowStateDrawables {
	/* shadow layer colors, one per shadow padding */
	public static int[] shadowColors = { 0x02000000, 0x03000000, 0x04000000,
			0x05000000, 0x06000000, 0x07000000, 0x08000000, 0x09000000,
			0x10000000, 0x11000000 };
	/**
	 * With LayerDrawable's default nested padding, each layer sits inside the summed paddings of
	 * the layers below; these ten add up to 12 left, 3 top, 12 right and 22 bottom, so the shadow
	 * shows mostly below the shape.
	 */
	public static Rect[] shadowPaddings = { new Rect(2, 1, 2, 3),
			new Rect(2, 1, 2, 3), new Rect(1, 1, 1, 2), new Rect(1, 0, 1, 2),
			new Rect(1, 0, 1, 2), new Rect(1, 0, 1, 2), new Rect(1, 0, 1, 2),
			new Rect(1, 0, 1, 2), new Rect(1, 0, 1, 2), new Rect(1, 0, 1, 2) };

	public static Drawable getFabStateListDrawableWidthShaow(int bgColor,
			int pressColor) {
		// StateListDrawable uses the first matching set, and the empty set matches any state, so
		// pressed must come first; colors follows the same order, pairing pressColor with pressed
		// and bgColor with the default.
		int actions[][] = { { android.R.attr.state_pressed }, {} };

		int[] colors = new int[] { pressColor, bgColor };
		return getStateListDrawableWithShaow(actions, colors, shadowColors,
				shadowPaddings, (Shape) new OvalShape());
	}

	public static Drawable getFabStateListDrawableWidthShaow(Context context,
			int bgColor) {
		return getFabStateListDrawableWidthShaow(bgColor, context.getResources()
				.getColor(R.color.le_fab_bg_color_press));
	}

	public static Drawable getStateListDrawableWithShaow(int[][] actions,
			int[] colors, int[] shadow, Rect[] padding, Shape shape) {
		// At least two states are required and colors must pair one-to-one with actions.
		if (actions == null || colors == null || actions.length != colors.length
				|| colors.length < 2) {
			StringBuilder exception = new StringBuilder();
			if (colors.length < 2) {
				exception
						.append("colors length must more than 2,include press_state and normal_state  color.");
			} else {
				exception
						.append("Error state or color argument,state and color length must equal!");
			}
			throw new IllegalArgumentException(exception.toString());
		}
		final StateListDrawable drawable = new StateListDrawable();
		for (int i = 0; i < actions.length; i++) {
			// Every state's base uses the last color, so that color is the fill seen whenever no
			// pressed layer is added.
			LayerDrawable layerDrawable = createLayerDrawable(
					colors[colors.length - 1], shadow, padding, shape);
			for (int j = 0; j < actions[i].length; j++) {
				// Only state_pressed entries add an overlay; other attributes in a state set add
				// nothing beyond the base.
				if (actions[i][j] == android.R.attr.state_pressed) {
					layerDrawable.addLayer(createShapeDrawable(colors[i],
							colors[i], null, shape));
				}
			}
			drawable.addState(actions[i], layerDrawable);
		}
		return drawable;
	}

	private static LayerDrawable createLayerDrawable(int color, int[] shadow,
			Rect[] padding, Shape shape) {
		Drawable[] drawable = new Drawable[padding.length];

		for (int i = 0; i < padding.length; i++) {
			drawable[i] = createShapeDrawable(color, shadow[i], padding[i],
					shape);
		}
		LayerDrawable layerDrawable = new LayerDrawable(drawable);
		layerDrawable.addLayer(createShapeDrawable(color, color, null, shape));
		return layerDrawable;
	}

	private static Drawable createShapeDrawable(int tint, int color,
			Rect padding, Shape shape) {
		ShapeDrawable shapeDrawable = new ShapeDrawable();
		shapeDrawable.setShape(shape);
		// -1 acts as a skip marker here: the paint color is set only when tint is not -1, and the
		// SRC_ATOP tint only when color is not -1.
		if (tint != -1) {
			shapeDrawable.getPaint().setColor(color);
		}
		if (color != -1) {
			shapeDrawable.setTint(tint);
			shapeDrawable.setTintMode(PorterDuff.Mode.SRC_ATOP);
		}
		if (padding != null) {
			shapeDrawable.setPadding(padding.left, padding.top, padding.right,
					padding.bottom);
		}
		return (Drawable) shapeDrawable;
	}

}
