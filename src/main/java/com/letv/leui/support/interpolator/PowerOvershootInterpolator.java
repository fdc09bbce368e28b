/*
 * Raises the input to the power 2^power, then passes it through an OvershootInterpolator; e.g.
 * power 1 squares the input, so 0.5 reaches the overshoot as 0.25, while the no-argument
 * constructor keeps exponent 1.
 */
package com.letv.leui.support.interpolator;

import android.view.animation.BaseInterpolator;
import android.view.animation.OvershootInterpolator;

public class PowerOvershootInterpolator extends BaseInterpolator {

	private BaseInterpolator overshoot = null;

	private double exponent = 1.0d;

	public PowerOvershootInterpolator() {
		overshoot = new android.view.animation.OvershootInterpolator();
	}

	public PowerOvershootInterpolator(float tension, float power) {
		overshoot = new android.view.animation.OvershootInterpolator(tension);
		exponent = Math.pow(2, power);
	}

	@Override
	public float getInterpolation(float input) {
		float result = (float) Math.pow(input, exponent);
		if (overshoot != null) {
			return overshoot.getInterpolation(result);
		}
		return 0.0f;
	}
}
