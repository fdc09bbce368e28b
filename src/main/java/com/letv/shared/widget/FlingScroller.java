package com.letv.shared.widget;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/**
 * This class encapsulates scrolling with the ability to overshoot the bounds
 * of a scrolling operation. This class'es behavior is, for the most part,
 * identical to {@code android.widget.Scroller} included in Android, please
 * refer to that class's description for information about the common members of
 * this class. In addition to these, this class allows custom interpolators to
 * be specified, although only a single value is returned by the interpolator.
 * Also, overScroll methods have been added to the the
 * {@code android.widget.Scroller} original methods:
 * <p>
 * {@code springBack(int, int, int, int, int, int)} is used to notify the
 * scroller that the over scrolling operation should return to normal.
 * <p>
 * {@code fling(int, int, int, int, int, int, int, int)} and
 * {@code fling(int, int, int, int, int, int, int, int, int, int)} are used
 * to fling the scroller with support for overshot values.
 * 
 * @see android.widget.Scroller
 */
public class FlingScroller {

	// viscous fluid scrolling
	private static float viscousScale = 8.0f;
	private static float viscousNormalize;
	static {
		// Set to 1 first so the next line's viscousFluid(1) returns the raw value; its reciprocal
		// then makes viscousFluid(1) exactly 1. This relies on viscousScale being initialized
		// above this block.
		viscousNormalize = 1.0f;
		viscousNormalize = 1.0f / viscousFluid(1.0f);
	}

	/** Mode for duration-based scrolls. */
	static final int MODE_DEFAULT = 0;
	/** Mode for flings, spring-backs and edge bounces. */
	static final int MODE_BOUNCE = 1;

	private int mode;
	private long lastTime = 0;

	public int getMode() {
		return mode;
	}

	private final Interpolator interpolator;

	private ScrollAxis xAxis;
	private ScrollAxis yAxis;

	static class ScrollAxis {
		/** Distance the fling may run beyond the bounds. */
		private int overscrollDistance;

		/** Deceleration used while gravity deceleration is enabled. */
		static float physicalCoeff;

		private static void initViscous(Context context) {
			final float ppi = context.getResources().getDisplayMetrics().density * 160.0f;
			// Static and shared by every instance; each constructor recomputes it from its own
			// context's density, so the last one created wins.
			physicalCoeff = 9.80665f // g is a good approximation of Earth's gravity
					* 39.37f // inch/meter
					* ppi // pixels per inch
					* ViewConfiguration.getScrollFriction();
		}

		/**
		 * flingCount starts at 1 and grows with every fling; updatePosition reads it before
		 * enabling gravity deceleration.
		 */
		ScrollAxis() {
			flingCount = 1;
			avgFrameTime = 0;
		}

		float currVelocity;
		private int numFrames = 0;

		/** Distance accumulated by the frame-based decay. */
		private float accumOffset = 0;
		/** Per-frame step, decayed each frame. */
		private float amplitude = 0;
		private float decay = 0;
		/**
		 * Position to spring back to after an edge bounce.
		 */
		private int edgeTarget = 0;

		/** Total distance to go on Spring. */
		private int totalDistance = 0;

		private boolean gravityEnabled = false;

		void interpolate(float v) {
			// Maps v in 0..1 from start to finalPos, rounded; e.g. start 0, finalPos 300 and v 0.5
			// give 150.
			current = start + Math.round(v * (finalPos - start));
		}

		int current;
		int finalPos;
		int start;

		// constant gravity
		static float computeDeceleration(int velocity) {
			// Always opposes the velocity; a velocity of 0 gets a positive deceleration.
			return velocity > 0 ? -physicalCoeff : physicalCoeff;
		}

		float deceleration;

		long startTime;

		int duration;

		int velocity;

		void startScroll2(int start, int distance, int duration) {
			finished = false;
			this.start = start;
			finalPos = start + distance;
			startTime = AnimationUtils.currentAnimationTimeMillis();
			this.duration = duration;
			deceleration = 0.0f;
			velocity = 0;
		}

		void finish() {
			current = finalPos;

			// force next computeScrollOffset to return false "we're done"
			finished = true;
		}

		void setFinal(int v) {
			finalPos = v;
			// Clears finished so an ended axis resumes toward the new position.
			finished = false;
		}

		void extendDuration2(int extend) {
			long time = AnimationUtils.currentAnimationTimeMillis();
			int elapsedTime = (int) (time - startTime);
			// Counted from the original startTime so the scroll ends extend ms from now.
			duration = elapsedTime + extend;
			finished = false;
		}

		void setFriction(float friction) {
			this.friction = friction;
		}

		private int flingCount = 1;
		private int sampleCount = 0;
		private int flingScale = 50;
		private long avgFrameTime = 0;

		public void setEnabledGravityDeceleration(boolean enabled) {
			gravityEnabled = enabled;
		}

		/**
		 * finished is set first and only startSpring clears it, so the result is true exactly when
		 * start lies outside [min, max]. Inside the bounds the axis ends at once with zero
		 * duration.
		 */
		boolean springBack2(int start, int min, int max) {

			finished = true;
			this.start = start;
			current = finalPos = start;
			startTime = AnimationUtils.currentAnimationTimeMillis();
			duration = 0;

			if (start < min) {
				startSpring(start, min, false);
			} else if (start > max) {
				startSpring(start, max, true);
			}

			return !finished;
		}

		private void startSpring(int start, int end, boolean positive) {
			finished = false;
			state = SPRING;
			decay = 0.7f;

			finalPos = end;
			this.totalDistance = end - start;

			// First term of a geometric series with ratio 0.95 whose 50 terms sum to
			// totalDistance; e.g. 100 px gives about 5.42 per frame and, with flingScale 50, a
			// velocity of 270. The spring itself follows easeOutQuint, so this only seeds
			// velocity.
			this.amplitude = (float) ((this.totalDistance * (1.f - 0.95f)) / (1.f - Math
					.pow(0.95, 50.f)));
			velocity = (int) (this.amplitude * flingScale);
			currVelocity = velocity;
			accumOffset = 0;
			// A zero-distance spring ends on the first update.
			if (totalDistance == 0) {
				duration = 0;
			} else {
				duration = SPRING_DURATION;
			}
			startTime = AnimationUtils.currentAnimationTimeMillis();
		}

		void startFling(int start, int velocity, int min, int max, int over) {
			state = NONE;

			this.overscrollDistance = over;
			finished = false;
			this.start = start;
			current = start;
			startTime = AnimationUtils.currentAnimationTimeMillis();

			this.velocity = velocity;
			currVelocity = velocity;
			final int absVelocity = Math.abs(velocity);
			flingCount++;
			sampleCount = 0;

			// Frame-based decay unless gravity deceleration is enabled
			if (!gravityEnabled) {

				numFrames = 0;
				accumOffset = 0;
				decay = 0.97f;
				// Frame-based decay: each update moves amplitude px and shrinks it by decay, so
				// motion is per frame, not per second. Velocity 1000 with flingScale 50 gives
				// amplitude 20, numFrames 99 and a distance of about 634.
				this.amplitude = 1.0f * velocity / flingScale;

				// Counts frames until the truncated step reaches 0; a zero velocity skips the loop
				// and gives distance 0.
				while ((int) (amplitude * Math.pow(decay, numFrames)) != 0) {
					numFrames++;
				}

				final int distance = (int) ((amplitude * (1.f - Math.pow(
						decay, numFrames)) / (1.f - decay)));

				// Here duration is only a timeout for the frame steps. Below 200 px/s the axis
				// jumps straight to its end position.
				if (absVelocity > 2000) {
					duration = 250 * 20; // 5 seconds
				} else if (absVelocity < 200) {
					duration = 0;
					current = this.start + distance;
				} else {
					duration = 150 * 20; // 3 seconds
				}
				finalPos = this.start + distance;
			} else {
				deceleration = computeDeceleration(velocity);
				// Time to zero velocity in ms, and the v²/2a stopping distance; e.g. velocity 1000
				// and deceleration -2000 give 500 ms and 250 px.
				duration = (int) (-1000.0f * velocity / deceleration);
				finalPos = start
						- Math.round((velocity * velocity)
								/ (2.0f * deceleration));
			}

			// Clamped before the out-of-bounds checks below, which may replace finalPos again.
			if (finalPos < min)
				finalPos = min;
			if (finalPos > max)
				finalPos = max;

			// The fling starts beyond the bounds
			if (start > max) {
				// Starting at or past the overscroll limit springs back from the limit itself.
				if (start >= (max + overscrollDistance)) {
					springBack2(max + overscrollDistance, min, max);
				} else if (velocity <= 0) {
					// Already moving back toward the bounds, so this is a plain spring back from
					// where it is.
					springBack2(start, min, max);
				} else {
					// Still moving outward: startTime is moved back by t0 seconds and the fling
					// restarts at max with velocity divided by the cosine of the phase.
					// snapToBounds then picks the turning point.
					final long t = AnimationUtils.currentAnimationTimeMillis();
					// Calculate physics
					final double t0 = Math.atan((start - max) * 5.083483f / velocity)
							/ 5.0834832191467285;

					startTime = (long) (t - 1000.0 * t0);
					this.start = max;
					this.velocity = (int) (velocity / Math.cos(t0 * 5.0834832191467285));
					snapToBounds();
				}
			} else if (start < min) {
				if (start <= min - overscrollDistance) {
					springBack2(min - overscrollDistance, min, max);
				} else if (velocity >= 0) {
					springBack2(start, min, max);
				} else {

					// Mirror of the case above, for a start below min.
					final long t = AnimationUtils.currentAnimationTimeMillis();
					// Calculate physics
					double t0 = Math.atan((start - min) * 5.083483f / velocity)
							/ 5.0834832191467285;

					startTime = (long) (t - 1000.0 * t0);
					this.start = min;
					this.velocity = (int) (velocity / Math.cos(t0 * 5.0834832191467285));
					snapToBounds();
				}
			}
		}

		void notifyEdgeReached(int start, int end, int over) {
			// Compares the absolute start, not its distance from end, with over. Otherwise, or
			// when already at end, this becomes a spring back over [0, end].
			if (Math.abs(start) < over && start != end) {
				state = EDGE;
				decay = 0.5f;
				accumOffset = 0;

				this.start = start;
				this.edgeTarget = end;
				finished = false;
				// Never times out. The EDGE state ends only when updatePosition reaches finalPos,
				// after which switchToSpring heads to edgeTarget.
				duration = Integer.MAX_VALUE;
				// For example, currVelocity 3000 gives amplitude 20, halving each frame: numFrames
				// 5 and an overshoot of 38 px.
				this.amplitude = this.currVelocity / 150;
				numFrames = 0;

				while ((int) (amplitude * Math.pow(decay, numFrames)) != 0) {
					numFrames++;
				}

				finalPos = this.start
						+ (int) ((amplitude * (1.f - Math.pow(decay, numFrames)) / (1.f - decay)));

			} else {
				springBack2(start, 0, end);
			}
		}

		private void snapToBounds() {
			// Turns at the bound itself when the scaled velocity is within overscrollDistance,
			// otherwise at the bound plus or minus overscrollDistance.
			if ((Math.abs(velocity / 5.083483f) < overscrollDistance)) {
				state = NONE;
				finalPos = start;
				duration = SPRING_DURATION;
			} else {
				state = NONE;
				finalPos = velocity > 0 ? start + overscrollDistance : start
						- overscrollDistance;
				duration = SPRING_DURATION;
			}
		}

		/**
		 * Returns false for NONE and SPRING so the caller finishes the axis. EDGE deliberately
		 * falls through to default, which takes the first spring step and returns true.
		 */
		boolean switchToSpring() {
			switch (state) {
			case NONE:
			case SPRING:
				break;
			case EDGE:
				// release to spring state
				state = SPRING;
				this.start = finalPos;
				final int distance = edgeTarget - finalPos;
				this.finalPos = this.edgeTarget;
				this.decay = 0.95f;
				this.amplitude = (float) ((distance * (1.f - decay)) / (1.f - Math
						.pow(0.95, 50.f)));
				// Uses a fixed 50 here rather than the measured flingScale.
				this.velocity = (int) (this.amplitude * 50);
				this.currVelocity = this.velocity;
				this.accumOffset = 0;
				this.duration = SPRING_DURATION;
				totalDistance = distance;
				startTime = AnimationUtils.currentAnimationTimeMillis();
			default:
				updatePosition();

				return true;
			}

			return false;
		}

		private boolean updatePosition() {
			long time = AnimationUtils.currentAnimationTimeMillis();
			long elapsedTime = time - startTime;

			if (elapsedTime > duration) {
				// force final position
				if (numFrames != 0) {
					finalPos = current;
				}

				finished = true;
			} else {
				float timeCoef = elapsedTime / 1000.f;
				if (state == NONE) {
					float dist;

					if (gravityEnabled) {

						currVelocity = velocity + deceleration * timeCoef;
						dist = (velocity * timeCoef) + (deceleration * timeCoef)
								* timeCoef / 2.0f;
					} else {

						sampleCount++;
						// After the fifth frame of a fling, averages elapsed/5 with the previous
						// estimate; e.g. 80 ms elapsed from 0 gives 8 ms, so flingScale 50. The
						// scale affects later amplitudes. Exactly 40 ms changes nothing; slower
						// frames from the third fling on enable gravity deceleration.
						if (sampleCount == 5) {
							avgFrameTime = (avgFrameTime + (elapsedTime / sampleCount)) / 2;
							if (avgFrameTime < 20) {
								flingScale = 50;
							} else if (avgFrameTime < 40) {
								flingScale = 25;
							} else {
								if (avgFrameTime > 40 && flingCount >= 4) {
									gravityEnabled = true;
								}
							}
						}

						currVelocity *= decay;
						dist = accumOffset + amplitude;
						amplitude *= decay;
						accumOffset = dist;
					}
					current = (int) dist + start;
				} else if (state == EDGE) {
					currVelocity *= decay;
					float dist = accumOffset + amplitude;
					amplitude *= decay;
					accumOffset = dist;
					current = (int) dist + start;
				} else {
					// interpolate in spring state
					current = easeOutQuint(elapsedTime, start, totalDistance,
							duration);
				}

				// Also returns false once the position reaches finalPos, which lets EDGE switch to
				// spring before the timeout.
				return current != finalPos;
			}

			return false;
		}

		private int easeOutQuint(long elapsedTime, int start, int distance,
				long duration) {
			// Runs from start at t=0 to start+distance at t=duration; halfway through it has
			// covered about 97% of the distance.
			return (int) (distance * (1.f + Math.pow((elapsedTime * 1.f
					/ duration - 1.f), 5.f)) + start);
		}

		private static final int NONE = 0;
		private static final int EDGE = 1;
		private static final int SPRING = 2;

		private int state = NONE;
		private float friction = DEFAULT_FRICTION;
		boolean finished = true;
	}

	public FlingScroller(final Context context) {
		this(context, null);
	}

	/**
	 * Create a Scroller with the specified interpolator. If the interpolator is
	 * null, the default (viscous) interpolator will be used.
	 * 
	 * @param context
	 *            The calling context for resources and configuration.
	 * @param scrollInterpolator
	 *            The user defined scroll {@link Interpolator}.
	 */
	public FlingScroller(final Context context,
			final Interpolator scrollInterpolator) {

		this(context, scrollInterpolator, DEFAULT_FRICTION, DEFAULT_FRICTION);
	}

	/**
	 * Create a Scroller with specific friction coefficients.
	 * 
	 * @param context
	 *            The calling context for resources and configuration.
	 * @param scrollInterpolator
	 *            The user defined scroll {@link Interpolator}.
	 */
	public FlingScroller(Context context, Interpolator scrollInterpolator,
			float horizontalScrollFriction, float verticalScrollFriction) {
		interpolator = scrollInterpolator;
		xAxis = new ScrollAxis();
		yAxis = new ScrollAxis();

		// Overwrites the static physicalCoeff shared with all other instances.
		ScrollAxis.initViscous(context);
		xAxis.setFriction(horizontalScrollFriction);
		yAxis.setFriction(verticalScrollFriction);
	}

	/**
	 * Returns whether the scroller has finished scrolling.
	 * 
	 * @return True if the scroller has finished scrolling, false otherwise.
	 */
	public final boolean isFinished() {
		return xAxis.finished && yAxis.finished;
	}

	/**
	 * Forces the scroller to finish the scrolling operation. If the scrolling
	 * operation has not started yet, it will be forced to finish before it can
	 * start.
	 */
	public final void forceFinished(boolean finished) {
		xAxis.finished = yAxis.finished = finished;
	}

	/**
	 * The current horizontal position of the scroller based on the most recent
	 * {@link #computeScrollOffset()} call.
	 * 
	 * @return The current horizontal position of the scroller in pixels.
	 */
	public final int getCurrX() {
		return xAxis.current;
	}

	/**
	 * The current vertical position of the scroller based on the most recent
	 * {@link #computeScrollOffset()} call.
	 * 
	 * @return The current vertical position of the scroller in pixels.
	 */
	public final int getCurrY() {
		return yAxis.current;
	}

	/**
	 * The current total velocity of the scroller (sqrt(x*x + y*y)).
	 * 
	 * @return The current velocity of the scroller in pixels per second.
	 */
	public float getCurrVelocity() {
		return (float) Math.sqrt(xAxis.currVelocity * xAxis.currVelocity
				+ yAxis.currVelocity * yAxis.currVelocity);
	}

	/**
	 * Returns the starting horizontal position of the scroll. Can be useful to
	 * determine the scrolling distance.
	 * 
	 * @return The horizontal start position of the scroll in pixels.
	 */
	public final int getStartX() {
		return xAxis.start;
	}

	/**
	 * Returns the starting vertical position of the scroll. Can be useful to
	 * determine the scrolling distance.
	 * 
	 * @return The vertical start position of the scroll in pixels.
	 */
	public final int getStartY() {
		return yAxis.start;
	}

	/**
	 * Returns the final horizontal position of the scroller after the scrolling
	 * operation has completed. If the scrolling is in progress, the result may
	 * vary.
	 * 
	 * @return The final horizontal position that the scroller is scrolling
	 *         towards.
	 */
	public final int getFinalX() {
		return xAxis.finalPos;
	}

	/**
	 * Returns the final vertical position of the scroller after the scrolling
	 * operation has completed. If the scrolling is in progress, the result may
	 * vary.
	 * 
	 * @return The final vertical position that the scroller is scrolling
	 *         towards.
	 */
	public final int getFinalY() {
		return yAxis.finalPos;
	}

	/**
	 * The total time of the scroll operation in milliseconds.
	 * 
	 * @return The total scroll time in milliseconds in the current time.
	 */
	public final int getDuration() {
		return Math.max(xAxis.duration, yAxis.duration);
	}

	/**
	 * Makes the active scroll animation end {@code extendTime} milliseconds
	 * from now.
	 * 
	 * @param extendTime
	 *            Remaining duration of the scroll in milliseconds.
	 */
	public void extendDuration(final int extendTime) {
		xAxis.extendDuration2(extendTime);
		yAxis.extendDuration2(extendTime);
	}

	/**
	 * Sets the final horizontal position for the scroller.
	 * 
	 * @param newPosition
	 *            The new horizontal position to scroll to.
	 */
	public void setFinalX(int newPosition) {
		xAxis.setFinal(newPosition);
	}

	/**
	 * Sets the final vertical position for the scroller.
	 * 
	 * @param newPosition
	 *            The new vertical position to scroll to.
	 */
	public void setFinalY(int newPosition) {
		yAxis.setFinal(newPosition);
	}

	/**
	 * Call this when you want to know the new location. If it returns true, the
	 * animation is not yet finished.
	 */
	public boolean computeScrollOffset() {
		// Returns true even on the call that finishes the last axis, and false only once both axes
		// were finished before the call.
		if (isFinished()) {
			return false;
		}

		// MODE_DEFAULT times both axes from xAxis, which works because startScroll gives both axes
		// the same duration.
		switch (mode) {
		case MODE_DEFAULT: {

			long time = AnimationUtils.currentAnimationTimeMillis();
			long elapsedTime = time - xAxis.startTime;

			final int duration = xAxis.duration;
			if (elapsedTime < duration) {
				float q = (float) elapsedTime / duration;
				if (interpolator == null) {
					q = viscousFluid(q);
				} else {
					q = interpolator.getInterpolation(q);
				}
				xAxis.interpolate(q);
				yAxis.interpolate(q);
			} else {
				// Past the duration, both axes snap to their final positions.
				abortAnimation();
			}
			break;
		}
		case MODE_BOUNCE: {

			if (!xAxis.finished) {
				if (!xAxis.updatePosition()) {
					if (!xAxis.switchToSpring()) {
						xAxis.finish();
					}
				}
			}

			if (!yAxis.finished) {
				if (!yAxis.updatePosition()) {
					if (!yAxis.switchToSpring()) {
						yAxis.finish();
					}
				}
				lastTime = AnimationUtils.currentAnimationTimeMillis();
			}
			break;
		}
		default: {
			break;
		}
		}

		return true;
	}

	/**
	 * Start scrolling by providing a starting point and the distance to travel.
	 * The scroll will use the default value of 250 milliseconds for the
	 * duration.
	 * 
	 * @param startX
	 *            Starting horizontal scroll offset in pixels. Positive numbers
	 *            will scroll the content to the left.
	 * @param startY
	 *            Starting vertical scroll offset in pixels. Positive numbers
	 *            will scroll the content up.
	 * @param dx
	 *            Horizontal distance to travel. Positive numbers will scroll
	 *            the content to the left.
	 * @param dy
	 *            Vertical distance to travel. Positive numbers will scroll the
	 *            content up.
	 */
	public void startScroll(int startX, int startY, int dx, int dy) {
		startScroll(startX, startY, dx, dy, DEFAULT_DURATION);
	}

	/**
	 * Start scrolling by providing a starting point and the distance to travel.
	 * The scroll will use the specified duration.
	 * 
	 * @param startX
	 *            Starting horizontal scroll offset in pixels. Positive numbers
	 *            will scroll the content to the left.
	 * @param startY
	 *            Starting vertical scroll offset in pixels. Positive numbers
	 *            will scroll the content up.
	 * @param dx
	 *            Horizontal distance to travel. Positive numbers will scroll
	 *            the content to the left.
	 * @param dy
	 *            Vertical distance to travel. Positive numbers will scroll the
	 *            content up.
	 * @param duration
	 *            Duration of the scroll in milliseconds.
	 */
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		mode = MODE_DEFAULT;
		xAxis.startScroll2(startX, dx, duration);
		yAxis.startScroll2(startY, dy, duration);
	}

	/**
	 * Call this when you want to re-enter bounds after an overscroll. An axis
	 * whose start position lies outside its bounds springs back to the
	 * nearest bound.
	 * 
	 * @param newStartX
	 *            New start position for horizontal scroll.
	 * @param newStartY
	 *            New start position for vertical scroll.
	 * @param minX
	 *            Minimum allowed position for horizontal scroll.
	 * @param maxX
	 *            Maximum allowed position for horizontal scroll.
	 * @param minY
	 *            Minimum allowed position for vertical scroll.
	 * @param maxY
	 *            Maximum allowed position for vertical scroll.
	 * @return {@code true} if either axis springs back, {@code false}
	 *         otherwise.
	 */
	public boolean springBack(int newStartX, int newStartY, int minX, int maxX,
			int minY, int maxY) {
		mode = MODE_BOUNCE;
		// Both calls run before the OR, so each axis gets set up, not only the first.
		final boolean spingBackX = xAxis.springBack2(newStartX, minX, maxX);
		final boolean springBackY = yAxis.springBack2(newStartY, minY, maxY);
		return (spingBackX || springBackY);
	}

	/**
	 * Start scrolling based on a fling gesture. The distance traveled will
	 * depend on the initial velocity of the fling.
	 * 
	 * @param startX
	 *            Starting point of the scroll (X)
	 * @param startY
	 *            Starting point of the scroll (Y)
	 * @param velocityX
	 *            Initial velocity of the fling (X) measured in pixels per
	 *            second.
	 * @param velocityY
	 *            Initial velocity of the fling (Y) measured in pixels per
	 *            second
	 * @param minX
	 *            Minimum X value. The scroller will not scroll past this point.
	 * @param maxX
	 *            Maximum X value. The scroller will not scroll past this point.
	 * @param minY
	 *            Minimum Y value. The scroller will not scroll past this point.
	 * @param maxY
	 *            Maximum Y value. The scroller will not scroll past this point.
	 */
	public void fling(int startX, int startY, int velocityX, int velocityY,
			int minX, int maxX, int minY, int maxY) {
		fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
	}

	/**
	 * Start scrolling based on a fling gesture. The distance traveled will
	 * depend on the initial velocity of the fling.
	 * <p>
	 * This method sets up the overScrollDistance, if any, that overshoot will
	 * be limited to.
	 * 
	 * @param startX
	 *            Starting point of the scroll (X)
	 * @param startY
	 *            Starting point of the scroll (Y)
	 * @param velocityX
	 *            Initial velocity of the fling (X) measured in pixels per
	 *            second.
	 * @param velocityY
	 *            Initial velocity of the fling (Y) measured in pixels per
	 *            second
	 * @param minX
	 *            Minimum X value. The scroller will not scroll past this point.
	 * @param maxX
	 *            Maximum X value. The scroller will not scroll past this point.
	 * @param minY
	 *            Minimum Y value. The scroller will not scroll past this point.
	 * @param maxY
	 *            Maximum Y value. The scroller will not scroll past this point.
	 * @param overX
	 *            Limiting distance (X) in pixels.
	 * @param overY
	 *            Limiting distance (Y) in pixels.
	 */
	public void fling(int startX, int startY, int velocityX, int velocityY,
			int minX, int maxX, int minY, int maxY, int overX, int overY) {
		// The axes are independent: each runs its own fling, edge or spring state and ends on its
		// own.
		mode = MODE_BOUNCE;
		xAxis.startFling(startX, velocityX, minX, maxX, overX);
		yAxis.startFling(startY, velocityY, minY, maxY, overY);

	}

	/**
	 * Notify the scroller that we've reached a horizontal boundary.
	 * 
	 * @param startX
	 *            Starting position (X)
	 * @param finalX
	 *            Position to spring back to (X)
	 * @param overX
	 *            Maximum distance to overscroll (X)
	 */
	public void notifyHorizontalEdgeReached(int startX, int finalX, int overX) {
		mode = MODE_BOUNCE;
		xAxis.notifyEdgeReached(startX, finalX, overX);
	}

	/**
	 * Notify the scroller that we've reached a vertical boundary.
	 * 
	 * @param startY
	 *            Starting position (Y)
	 * @param finalY
	 *            Position to spring back to (Y)
	 * @param overY
	 *            Maximum distance to overscroll (Y)
	 */
	public void notifyVerticalEdgeReached(int startY, int finalY, int overY) {
		mode = MODE_BOUNCE;
		yAxis.notifyEdgeReached(startY, finalY, overY);
	}

	/**
	 * Returns whether the current Scroller is currently returning to a valid
	 * position.
	 */
	public boolean isOverScrolled() {
		// True while any unfinished axis is in the edge-bounce or spring state.
		return (!xAxis.finished && xAxis.state != ScrollAxis.NONE)
				|| (!yAxis.finished && yAxis.state != ScrollAxis.NONE);
	}

	static float viscousFluid(float x) {
		// Scaled by 8: below 1 it follows x - (1 - e^-x), and above it rises from 1/e toward 1.
		// The result is normalized so that 1 maps to 1.
		x *= viscousScale;
		if (x < 1.0f) {
			x -= (1.0f - (float) Math.exp(-x));
		} else {
			float start = 0.36787945f;// 1/e == exp(-1)
			x = 1.0f - (float) Math.exp(1.0f - x);
			x = start + x * (1.0f - start);
		}
		x *= viscousNormalize;
		return x;
	}

	/**
	 * Stops the animation. Contrary to {@link #forceFinished(boolean)},
	 * aborting the animating cause the scroller to move to the final x and y
	 * position.
	 * 
	 * @see #forceFinished(boolean)
	 */
	public void abortAnimation() {
		xAxis.finish();
		yAxis.finish();
	}

	/**
	 * Returns the time elapsed since the beginning of the scrolling.
	 * 
	 * @return The elapsed time in milliseconds.
	 */
	public int timePassed() {
		final long time = AnimationUtils.currentAnimationTimeMillis();
		// Measured from whichever axis started earlier.
		final long startTime = Math.min(xAxis.startTime, yAxis.startTime);
		return (int) (time - startTime);
	}

	public void setEnabledGravityDeceleration(boolean enabled) {
		xAxis.setEnabledGravityDeceleration(enabled);
		yAxis.setEnabledGravityDeceleration(enabled);
	}

	/*
	 * Constants values
	 */

	// Default friction
	private static final float DEFAULT_FRICTION = 0.16f;

	// Default time for a standard duration scroll (ms)
	private static final int DEFAULT_DURATION = 250;

	// Default time for spring effect (ms)
	private static final int SPRING_DURATION = 618;
}
