/*
 * Stand-in for the support library's dynamic-animation module (support-dynamic-animation), which
 * is not served: a small working spring that moves a view property to its final position, frame
 * by frame, with the module's default spring (stiffness 1500, damping ratio 0.5).
 */
package android.support.animation;

import android.view.Choreographer;
import android.view.View;

import java.util.ArrayList;

public abstract class DynamicAnimation<T extends DynamicAnimation<T>> {

    public interface OnAnimationEndListener {
        void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity);
    }

    public abstract static class ViewProperty {
        abstract float getValue(View view);

        abstract void setValue(View view, float value);
    }

    public static final ViewProperty TRANSLATION_X = new ViewProperty() {
        @Override
        float getValue(View view) {
            return view.getTranslationX();
        }

        @Override
        void setValue(View view, float value) {
            view.setTranslationX(value);
        }
    };

    final View view;
    final ViewProperty property;
    float value;
    float velocity;
    private boolean running;
    private long lastFrameNanos;
    private final ArrayList<OnAnimationEndListener> endListeners = new ArrayList<>();

    private final Choreographer.FrameCallback frame = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            if (!running) {
                return;
            }
            // The first frame only sets the clock that the next ones step from.
            boolean done = lastFrameNanos >= 0 && step((frameTimeNanos - lastFrameNanos) / 1e9);
            lastFrameNanos = frameTimeNanos;
            property.setValue(view, value);
            if (done) {
                end(false);
            } else {
                Choreographer.getInstance().postFrameCallback(this);
            }
        }
    };

    DynamicAnimation(View view, ViewProperty property) {
        this.view = view;
        this.property = property;
    }

    /** Moves value and velocity on by the given seconds; true once at rest. */
    abstract boolean step(double seconds);

    @SuppressWarnings("unchecked")
    public T addEndListener(OnAnimationEndListener listener) {
        if (!endListeners.contains(listener)) {
            endListeners.add(listener);
        }
        return (T) this;
    }

    /** Starts from the property's value now, at rest; on the thread of a Looper (the main one). */
    public void start() {
        if (running) {
            return;
        }
        running = true;
        value = property.getValue(view);
        velocity = 0;
        lastFrameNanos = -1;
        Choreographer.getInstance().postFrameCallback(frame);
    }

    public void cancel() {
        if (running) {
            end(true);
        }
    }

    private void end(boolean canceled) {
        running = false;
        Choreographer.getInstance().removeFrameCallback(frame);
        for (OnAnimationEndListener listener : new ArrayList<>(endListeners)) {
            listener.onAnimationEnd(this, canceled, value, velocity);
        }
    }
}
