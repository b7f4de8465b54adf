/*
 * Drives a two-page pager, with login at position 0 and signup at position 1. Each page is
 * narrower than the pager, so part of the other page stays visible. getItem creates the fragments
 * on first request, caches them in authArray and makes this adapter their callback. When a
 * fragment calls show, the pager moves, the shared logo views and background slide and are tinted,
 * the other page folds, and AuthDataManager listening moves to the shown fragment. The pager must
 * already have a nonzero width when the adapter is built, because the page factor is computed from
 * it.
 */
package com.galriren.galriren.authProvider.tools;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.galriren.galriren.R;
import com.galriren.galriren.authProvider.fragments.AuthFragment;
import com.galriren.galriren.authProvider.fragments.LoginFragment;
import com.galriren.galriren.authProvider.fragments.SignupFragment;
import com.galriren.galriren.utils.AnimatedViewPager;

import java.util.List;

public class AuthPagerAdapter extends FragmentStatePagerAdapter implements AuthFragment.AdapterCallback {
    private final SparseArray<AuthFragment> authArray;
    private final List<ImageView> sharedElements;
    private final AnimatedViewPager pager;
    private final ImageView authBackground;
    private float factor;

    public AuthPagerAdapter(FragmentManager fragmentManager, AnimatedViewPager pager, ImageView authBackground, List<ImageView> sharedElements) {
        super(fragmentManager);
        this.authBackground = authBackground;
        this.pager = pager;
        authArray = new SparseArray<>(getCount());
        this.sharedElements = sharedElements;
        pager.setDuration(350);
        // Fraction of the pager one page fills. With folded_size 48, padding 16 and width 640, the
        // factor is 1 - 64/640 = 0.9.
        factor = 1 - (pager.getResources().getDimension(R.dimen.folded_size) + pager.getResources().getDimension(R.dimen.folded_label_padding)) / pager.getWidth();
    }

    private void shiftSharedElements(float x, boolean show) {
        int dest = authBackground.getWidth() / 2;
        Context c = pager.getContext();
        AnimatorSet animatorSet = new AnimatorSet();
        for (View sharedElement : sharedElements) {
            // Each element moves from 0 to x minus a third of its width when showing signup, or
            // the mirror value otherwise. With x 60 and width 90 that is 30 or -30.
            float translationX = (show ? x : -x) - (show ? sharedElement.getWidth() / 3f : -sharedElement.getWidth() / 3f);
            animatorSet.playTogether(ObjectAnimator.ofFloat(sharedElement, View.TRANSLATION_X, 0f, translationX));
        }

        int color = ContextCompat.getColor(c, show ? R.color.color_logo_sign_up : R.color.color_logo_log_in);
        // Only the first shared element is tinted, so the list must not be empty and its first
        // view must have a drawable.
        DrawableCompat.setTint(sharedElements.get(0).getDrawable(), color);
        animatorSet.playTogether(ObjectAnimator.ofInt(authBackground, "scrollX", show ? dest : -dest));

        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        // Runs at half the shared duration resource, in contrast to scale's fixed 200 ms.
        animatorSet.setDuration(pager.getResources().getInteger(R.integer.duration) / 2);
        animatorSet.start();
    }

    public void alignSharedElements() {
        // Needs the login fragment created and its view laid out; elements shift as if signup were
        // shown.
        float attachX = getPageOffsetX(authArray.get(0));

        shiftSharedElements(attachX, true);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public AuthFragment getItem(int position) {
        // The cache makes repeated calls return the same instance, and setAdapterCallback runs
        // only once per fragment.
        AuthFragment authFragment = authArray.get(position);
        if (authFragment == null) {
            switch (position) {
                case 1:
                    authFragment = new SignupFragment();
                    break;
                default:
                    authFragment = new LoginFragment();
            }
            authArray.put(position, authFragment);
            authFragment.setAdapterCallback(this);
        }
        return authFragment;
    }

    @Override
    public float getPageOffsetX(AuthFragment authFragment) {
        float pageWidth = authFragment.getView().getWidth();

        // The exposed strip is a tenth of the page when the factor is 0.9: a 600-pixel page gives
        // 60.
        return pageWidth - (pageWidth * factor);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The fragment for this position must already exist through getItem.
        return authArray.get(position).getTitle();
    }

    @Override
    public float getPageWidth(int position) {
        return factor;
    }

    @Override
    public void scale(boolean fold) {
        // Folding returns the background to 1 and shrinks the logo to 0.75. Unfolding enlarges the
        // background to 1.4 and restores the logo to 1. Both run from the current scale.
        float scaleFactor = fold ? 1 : 1.4f;
        float logoResizeFactor = fold ? 0.75f : 1.0f;
        View logoView = sharedElements.get(0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(logoView, View.SCALE_X, logoResizeFactor));
        animatorSet.playTogether(ObjectAnimator.ofFloat(logoView, View.SCALE_Y, logoResizeFactor));
        animatorSet.playTogether(ObjectAnimator.ofFloat(authBackground, View.SCALE_X, scaleFactor));
        animatorSet.playTogether(ObjectAnimator.ofFloat(authBackground, View.SCALE_Y, scaleFactor));
        animatorSet.setDuration(200);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.start();
    }

    @Override
    public void show(AuthFragment fragment) {
        AuthDataManager.addAuthListener(fragment);

        // Reverse lookup compares by identity, so the fragment must be one cached by getItem.
        int position = authArray.keyAt(authArray.indexOfValue(fragment));

        pager.setCurrentItem(position, true);

        float offset = getPageOffsetX(fragment);
        shiftSharedElements(offset, position == 1);

        // Index i is used as the key, which holds only because the keys are 0 and 1; both
        // fragments must exist.
        for (int i = 0; i < authArray.size(); i++) {
            if (i != position) {
                authArray.get(i).fold();
                AuthDataManager.removeAuthListener(authArray.get(i));
            }
        }
    }
}
