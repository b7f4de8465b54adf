/*
 * A ViewPager that moves only when code tells it to, animating each page scroll over a set
 * duration. The constructors use reflection to replace the pager's private scroller with a
 * DurationScroller. Both touch handlers return false, so swipes are neither intercepted nor
 * handled. The scroller reads the duration field at the start of each scroll, so call setDuration
 * before setCurrentItem for the change to take effect.
 */
package com.galriren.galriren.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class AnimatedViewPager extends ViewPager {
	public AnimatedViewPager(Context context) {
		super(context);
		configureScroller();
	}

	public AnimatedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		configureScroller();
	}

	/**
	 * Both startScroll overloads ignore the requested duration and use the pager's duration field
	 * instead. That field is 0 until setDuration runs.
	 */
	public class DurationScroller extends Scroller {
		public DurationScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		public void startScroll(int startX, int startY, int dx, int dy) {
			super.startScroll(startX, startY, dx, dy, AnimatedViewPager.this.duration);
		}

		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			super.startScroll(startX, startY, dx, dy, AnimatedViewPager.this.duration);
		}
	}

	// Swaps the pager's private scroller for one that always uses the configured duration
	private void configureScroller() {
		// If the field lookup or assignment throws, the exception is swallowed and the pager keeps
		// its stock scroller and timing.
		try {
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			scrollerField.set(this, new DurationScroller(getContext(), new DecelerateInterpolator()));
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return false;
	}

	private int duration;

	public void setDuration(int duration) {
		this.duration = duration;
	}
}
