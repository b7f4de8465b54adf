package com.galriren.galriren.utils;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.transitionseverywhere.Transition;
import com.transitionseverywhere.TransitionValues;

/**
 * Animates a TextView target's text size and text colour from their values before the scene
 * change to their values after it. Targets that are not TextViews are left alone.
 */
public class ViewTransition extends Transition {
    private static final String TEXT_SIZE = "galriren:view:textSize";
    private static final String TEXT_COLOR = "galriren:view:textColor";

    private void captureTextValues(TransitionValues transitionValues) {
        if (transitionValues.view instanceof TextView) {
            TextView view = (TextView) transitionValues.view;
            transitionValues.values.put(TEXT_SIZE, view.getTextSize());
            transitionValues.values.put(TEXT_COLOR, view.getCurrentTextColor());
        }
    }

    @Override
    public void captureStartValues(TransitionValues transitionValues) {
        captureTextValues(transitionValues);
    }

    @Override
    public void captureEndValues(TransitionValues transitionValues) {
        captureTextValues(transitionValues);
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
        if (startValues == null || endValues == null
                || !startValues.values.containsKey(TEXT_SIZE) || !endValues.values.containsKey(TEXT_SIZE)) {
            return null;
        }
        final TextView view = (TextView) endValues.view;
        final float startSize = (float) startValues.values.get(TEXT_SIZE);
        final float endSize = (float) endValues.values.get(TEXT_SIZE);
        final int startColor = (int) startValues.values.get(TEXT_COLOR);
        final int endColor = (int) endValues.values.get(TEXT_COLOR);
        if (startSize == endSize && startColor == endColor) {
            return null;
        }

        // One animator drives both: the size (in pixels) from its value, the colour from the
        // fraction. Its first update, on start, puts the start values back on the view.
        final ArgbEvaluator colorEvaluator = new ArgbEvaluator();
        ValueAnimator animator = ValueAnimator.ofFloat(startSize, endSize);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) animation.getAnimatedValue());
                view.setTextColor((int) colorEvaluator.evaluate(animation.getAnimatedFraction(), startColor, endColor));
            }
        });
        return animator;
    }
}
