/*
 * Keeps one shared instance of each animation interpolator in static fields so animation code can
 * reuse it instead of creating a new one each time. Every getter just returns its field, so init()
 * must run first; until then each getter returns null. init() builds all the instances, including
 * two cubic Bezier curves. The nested Inverse class wraps any interpolator and plays its curve
 * backwards.
 */
package com.google.android.apps.primer.util.general;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import androidx.core.view.animation.PathInterpolatorCompat;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

public class Terps {

	private static AccelerateInterpolator accelerateInterpolator;
	private static DecelerateInterpolator decelerateInterpolator;
	private static AccelerateDecelerateInterpolator accelerateDecelerateInterpolator;
	private static LinearInterpolator linearInterpolator;

	public static AccelerateInterpolator accelerate() {
		return accelerateInterpolator;
	}

	public static AccelerateDecelerateInterpolator accelerateDecelerate() {
		return accelerateDecelerateInterpolator;
	}

	/**
	 * Maps input t to the wrapped curve's value at 1 - t, so t = 0.25 reads the curve at 0.75 and
	 * the output runs from end to start; the wrapped interpolator must not be null.
	 */
	public static class Inverse implements Interpolator {
		private Interpolator reference;

		public Inverse(Interpolator reference) {
			this.reference = reference;
		}

		@Override
		public float getInterpolation(float input) {
			return reference.getInterpolation(1f - input);
		}

	}

	private static BounceInterpolator bounceInterpolator;
	private static OvershootInterpolator overshootInterpolator;

	private static LinearOutSlowInInterpolator linearOutSlowInInterpolator;
	private static FastOutLinearInInterpolator fastOutLinearInInterpolator;
	private static FastOutSlowInInterpolator fastOutSlowInInterpolator;
	private static Interpolator bez33;
	private static Interpolator bez50;

	public static Interpolator bez33() {
		return bez33;
	}

	public static Interpolator bez50() {
		return bez50;
	}

	public static BounceInterpolator bounce() {
		return bounceInterpolator;
	}

	public static Interpolator decelerate() {
		return decelerateInterpolator;
	}

	public static FastOutLinearInInterpolator fastOutLinearIn() {
		return fastOutLinearInInterpolator;
	}

	public static FastOutSlowInInterpolator fastOutSlowIn() {
		return fastOutSlowInInterpolator;
	}

	/**
	 * Calling this again replaces every field with new objects, while callers still hold the
	 * earlier ones, which keep working.
	 */
	public static void init() {
		accelerateInterpolator = new AccelerateInterpolator();
		decelerateInterpolator = new DecelerateInterpolator();
		accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
		linearInterpolator = new LinearInterpolator();

		bounceInterpolator = new BounceInterpolator();
		overshootInterpolator = new OvershootInterpolator();

		fastOutLinearInInterpolator = new FastOutLinearInInterpolator();
		fastOutSlowInInterpolator = new FastOutSlowInInterpolator();
		linearOutSlowInInterpolator = new LinearOutSlowInInterpolator();

		// Each cubic Bezier runs from (0,0) to (1,1) with control points (x1,y1) and (x2,y2). For
		// bez33 these are (0,.33) and (.66,1); bez50 uses (0,.5) and (.5,1).
		bez33 = PathInterpolatorCompat.create(0f, .33f, .66f, 1f);
		bez50 = PathInterpolatorCompat.create(0f, .5f, .5f, 1f);

	}

	public static LinearInterpolator linear() {
		return linearInterpolator;
	}

	public static LinearOutSlowInInterpolator linearOutSlowIn() {
		return linearOutSlowInInterpolator;
	}

	public static OvershootInterpolator overshoot() {
		return overshootInterpolator;
	}
}
