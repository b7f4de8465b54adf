/*
 * Base page for the authentication screens. A subclass supplies the layout, the title and the
 * views to slide, and this class inflates and binds them, links keyboard visibility to the
 * adapter's scale callback, and animates the page between folded and unfolded states. unfold, run
 * when the caption is clicked, slides the page elements, turns the caption from vertical to
 * horizontal and re-anchors it in a delayed transition. It then asks the adapter to show this page
 * and sets lock, so later clicks do nothing until a subclass's fold clears it. The adapter
 * callback must be set before the view is created, because the keyboard listener and unfold call
 * it without a check.
 */
package com.galriren.galriren.authProvider.fragments;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.transitionseverywhere.ChangeBounds;
import com.transitionseverywhere.TransitionManager;
import com.transitionseverywhere.TransitionSet;
import com.galriren.galriren.R;
import com.galriren.galriren.authProvider.tools.AuthDataListener;
import com.galriren.galriren.authProvider.tools.AuthDataManager;
import com.galriren.galriren.utils.RotationTransition;
import com.galriren.galriren.utils.VerticalTextView;
import com.galriren.galriren.utils.ViewTransition;

import java.util.List;

/**
 * Implements AuthDataListener so subclasses receive auth results, and onDestroy removes this
 * instance from AuthDataManager's listeners.
 */
public abstract class AuthFragment extends Fragment implements AuthDataListener {

    @BindView(R.id.caption)
    protected VerticalTextView caption;

    @BindView(R.id.parent_layout)
    protected ViewGroup parent;

    public abstract CharSequence getTitle();

    public abstract int authLayout();

    public abstract List<View> getPageElements();

    /**
     * Filled in onCreateView by casting the host activity, so every host must implement
     * ActivityCallback.
     */
    protected ActivityCallback activityCallback;
    protected Context mContext;
    /**
     * Always this instance, assigned in onCreate.
     */
    protected AuthFragment currentFragment;
    /**
     * Multiplier on the caption width that gives the slide distance: a 100 px caption slides
     * elements by 115 px.
     */
    protected float shiftFactor = 1.15f;
    /**
     * True once unfold has run, which blocks a second unfold; LoginFragment.fold sets it back to
     * false.
     */
    protected boolean lock;

    public interface AdapterCallback {
        void show(AuthFragment currentFragment);

        void scale(boolean status);

        float getPageOffsetX(AuthFragment currentFragment);
    }

    public interface ActivityCallback {
        void setProgressBarStatus(int progressBarStatus);

        void makeLoginTop();

        int getLoginReason();
    }

    protected AdapterCallback adapterCallback;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields such as lock and the callbacks survive configuration changes, but the view is
        // rebuilt each time, so onCreateView binds again.
        setRetainInstance(true);
        currentFragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(authLayout(), container, false);
        ButterKnife.bind(this, view);
        mContext = view.getContext();
        // Registered on the activity each time a view is created. Opening the keyboard scales the
        // pager, and closing it also drops focus from the subclass's inputs.
        KeyboardVisibilityEvent.setEventListener(getActivity(), new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                adapterCallback.scale(isOpen);
                if (!isOpen)
                    clearFocus();
            }
        });
        // Throws ClassCastException if the host activity does not implement ActivityCallback.
        setActivityCallback((ActivityCallback) getActivity());
        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        AuthDataManager.revokeTempData();
    }

    /**
     * The instance is retained, so this comes only when the login screen really ends.
     */
    @Override
    public void onDestroy() {
        AuthDataManager.removeAuthListener(this);
        super.onDestroy();
    }

    public abstract void clearFocus();

    public void setActivityCallback(ActivityCallback activityCallback) {
        this.activityCallback = activityCallback;
    }

    public void setAdapterCallback(AdapterCallback adapterCallback) {
        this.adapterCallback = adapterCallback;
    }

    public abstract void fold();

    /**
     * For each element the animation runs from 0 to offsetX minus the shift length, with both
     * signs flipped when shifting left. With an offset of 40 and a 100 px caption, shiftRight
     * gives 40 − 115 = −75 and left gives −40 + 115 = 75. All animators go into one set and play
     * together.
     */
    protected void shiftPageElements(boolean shiftRight, float defaultWidth) {
        float offsetX = adapterCallback.getPageOffsetX(this);
        AnimatorSet shiftAnimation = new AnimatorSet();
        for (View element : getPageElements()) {
            float elementOffsetX = shiftRight ? offsetX : -offsetX;
            float shiftLength = caption.getWidth() * shiftFactor;
            // Before layout the caption width is 0, so defaultWidth is used. The shown callers
            // pass 0, so the move is then just ±offsetX.
            shiftLength = shiftLength == 0 ? defaultWidth : shiftLength;
            shiftLength = shiftRight ? shiftLength : -shiftLength;
            shiftAnimation.playTogether(
                    ObjectAnimator.ofFloat(element, View.TRANSLATION_X, 0, elementOffsetX - shiftLength)
            );
        }

        shiftAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        // Half of the shared duration by integer division, so 501 becomes 250.
        shiftAnimation.setDuration(getContext().getResources().getInteger(R.integer.duration) / 2);
        shiftAnimation.start();
    }

    @OnClick(R.id.caption)
    public void unfold() {
        if (!lock) {
            // SignupFragment slides its elements right, while every other page slides left.
            shiftPageElements(this instanceof SignupFragment, 0);
            caption.setVerticalText(false);
            // Switches to horizontal text and asks for a new measure before the transition
            // captures its starting state.
            caption.requestLayout();
            final RotationTransition rotateTransition = new RotationTransition();

            rotateTransition.setStartRotation(-90.0f);
            rotateTransition.setEndRotation(0);
            rotateTransition.addTarget(caption);
            final TransitionSet set = new TransitionSet();
            set.setDuration(getResources().getInteger(R.integer.duration));
            set.addTransition(new ChangeBounds());
            set.addTransition(rotateTransition);
            ViewTransition viewTransition = new ViewTransition();
            viewTransition.addTarget(caption);
            set.addTransition(viewTransition);
            set.setOrdering(TransitionSet.ORDERING_TOGETHER);
            // Posting defers these edits until after the pending layout, so beginDelayedTransition
            // sees the remeasured caption as its start and animates to the new size, colour and
            // anchors.
            caption.post(new Runnable() {
                @Override
                public void run() {
                    TransitionManager.beginDelayedTransition(parent, set);
                    caption.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.unfolded_size));
                    caption.setTextColor(ContextCompat.getColor(mContext, R.color.color_label));
                    // Clears the horizontal offset that fold leaves on the caption.
                    caption.setTranslationX(0);
                    ConstraintLayout.LayoutParams params = getParams();
                    // Aligning the vertical text at the right of layout
                    params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                    // Aligning the vertical text at the left of layout
                    params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                    // Adjust the vertical text  bias at 85%
                    params.verticalBias = 0.85f;
                    caption.setLayoutParams(params);
                }
            });

            // lock is set after the adapter call, so a repeat click during the animation is
            // ignored.
            adapterCallback.show(this);
            lock = true;
        }
    }

    /**
     * The caption's parent must supply ConstraintLayout.LayoutParams params, or this cast fails. Edits take
     * effect only after setLayoutParams.
     */
    protected ConstraintLayout.LayoutParams getParams() {
        return (ConstraintLayout.LayoutParams) caption.getLayoutParams();
    }
}
