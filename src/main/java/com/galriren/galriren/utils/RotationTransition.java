/*
 * A Transition that rotates a view between two preset angles rather than measured ones.
 * captureStartValues and captureEndValues store the startRotation and endRotation fields under one
 * shared key, and createAnimator reads them back. setStartRotation and setEndRotation must
 * therefore be called before the transition plays.
 */
package com.galriren.galriren.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.transitionseverywhere.Transition;
import com.transitionseverywhere.TransitionValues;

public class RotationTransition extends Transition {
    private float startRotation;
    private float endRotation;

    @Override
    public void captureStartValues(TransitionValues transitionValues) {
        transitionValues.values.put("rotator:rotate:rotation", startRotation);
    }

    @Override
    public void captureEndValues(TransitionValues transitionValues) {
        transitionValues.values.put("rotator:rotate:rotation", endRotation);
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
        // With either set of values missing there is nothing to compare, so no animator is
        // created.
        if (startValues == null) {
            return null;
        } else if (endValues == null) {
            return null;
        }
        View view = endValues.view;
        float startRotation = (float) startValues.values.get("rotator:rotate:rotation");
        float endRotation = (float) endValues.values.get("rotator:rotate:rotation");

        // Equal angles produce no animator. Otherwise the view is set to the start angle before
        // animating. For example, 0 to 180 turns the view half a turn from upright.
        if(startRotation != endRotation){

            view.setRotation(startRotation);
            return ObjectAnimator.ofFloat(view, View.ROTATION, startRotation, endRotation);

        }
        return null;
    }

    public void setStartRotation(float startRotation) {
        this.startRotation = startRotation;
    }

    public void setEndRotation(float endRotation) {
        this.endRotation = endRotation;
    }
}
