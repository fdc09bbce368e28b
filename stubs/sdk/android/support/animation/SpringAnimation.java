/*
 * Stand-in for the support library's dynamic-animation module (support-dynamic-animation), which
 * is not served: a small working spring that moves a view property to its final position, frame
 * by frame, with the module's default spring (stiffness 1500, damping ratio 0.5).
 */
package android.support.animation;

import android.view.View;

public class SpringAnimation extends DynamicAnimation<SpringAnimation> {

    private static final double STIFFNESS = 1500;
    private static final double DAMPING_RATIO = 0.5;
    /** At rest within half a pixel and at under ten pixels a second. */
    private static final double REST_DISTANCE = 0.5;
    private static final double REST_VELOCITY = 10;

    private final float finalPosition;

    public SpringAnimation(View view, ViewProperty property, float finalPosition) {
        super(view, property);
        this.finalPosition = finalPosition;
    }

    /** The exact motion of the under-damped spring over the time, from the present state. */
    @Override
    boolean step(double seconds) {
        double omega = Math.sqrt(STIFFNESS);
        double decay = DAMPING_RATIO * omega;
        double omegaD = omega * Math.sqrt(1 - DAMPING_RATIO * DAMPING_RATIO);
        double a = value - finalPosition;
        double b = (velocity + decay * a) / omegaD;
        double e = Math.exp(-decay * seconds);
        double cos = Math.cos(omegaD * seconds);
        double sin = Math.sin(omegaD * seconds);
        double distance = e * (a * cos + b * sin);
        double speed = e * (-decay * (a * cos + b * sin) + omegaD * (b * cos - a * sin));
        if (Math.abs(distance) < REST_DISTANCE && Math.abs(speed) < REST_VELOCITY) {
            value = finalPosition;
            velocity = 0;
            return true;
        }
        value = (float) (finalPosition + distance);
        velocity = (float) speed;
        return false;
    }
}
