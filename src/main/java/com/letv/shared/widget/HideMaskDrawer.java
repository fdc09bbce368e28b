/*
 * Clears a full-width band of the canvas to transparent, anchored at the top or bottom edge. The
 * band is sized as a fraction of the canvas height. The setters store the fraction, the on/off
 * flag and the edge, and draw applies them only while transparent is set.
 */
package com.letv.shared.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

public class HideMaskDrawer {
	public static final boolean ENABLED = true;
	public static final boolean DISABLED = false;
	private float hidePercent;
	private boolean transparent = false;
	private boolean hideFromTop = true;

	public void setHidePercent(float hidePercent) {
		this.hidePercent = hidePercent;
	}

	public void setTrasparent(boolean flag) {
		transparent = flag;
	}

	public boolean isTrasparent() {
		return transparent;
	}

	public void setHideMode(boolean hideFromTop) {
		this.hideFromTop = hideFromTop;
	}

	public void draw(Canvas canvas) {
		if (transparent) {
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// CLEAR mode zeroes the covered pixels, alpha included, rather than painting a colour
			// over them.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			if (hideFromTop) {
				canvas.drawRect(new RectF(0, 0, 
						canvas.getWidth(), canvas.getHeight()* hidePercent),
						paint);
			}else {
				// With hidePercent 0.25 on a 400-pixel canvas, this clears from y=300 to y=400.
				canvas.drawRect(new RectF(0, canvas.getHeight() * (1-hidePercent), 
						canvas.getWidth(), canvas.getHeight()),
						paint);
			}
		}
	}
}
