/*
 * Hosts the login flow as pages of an AnimatedViewPager driven by AuthPagerAdapter, over the same
 * zooming panorama background as the other auth screens. onCreate reads an optional login reason
 * from the intent and tints the shared logo and back arrow. Only after the background bitmap is
 * set does it build the adapter, handing it the pager, the background and the shared elements.
 * Fragments reach the activity through AuthFragment.ActivityCallback to read the login reason, to
 * show or hide the progress overlay, and to bring the first page forward.
 */
package com.galriren.galriren.authProvider.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.galriren.galriren.R;
import com.galriren.galriren.authProvider.fragments.AuthFragment;
import com.galriren.galriren.authProvider.tools.AuthPagerAdapter;
import com.galriren.galriren.utils.AnimatedViewPager;

import java.util.List;

public class LoginActivity extends AppCompatActivity implements AuthFragment.ActivityCallback {

    /**
     * Intent extra key under which a caller passes the login reason, such as
     * FORGOT_PASSWORD_LOGIN.
     */
    public static final String LOGIN_REASON_TAG = "LoginReason";

    public static final int FORGOT_PASSWORD_LOGIN = 1;

    private static final String TAG = "LoginActivity";

    @BindView( R.id.pager )
    protected AnimatedViewPager pager;

    @BindView( R.id.progressView )
    protected FrameLayout progressBar;

    @BindView( R.id.go_back )
    protected ImageView goBackButton;

    @BindView( R.id.scrolling_background )
    protected ImageView background;

    @BindViews( { R.id.logo, R.id.go_back } )
    protected List<ImageView> sharedElements;

    private AuthPagerAdapter authPagerAdapter;

    /**
     * Stays -1 when the intent carries no extras. When extras exist but lack the key,
     * Bundle.getInt returns 0 instead.
     */
    int loginReason = -1;

    boolean lock;
    Handler activityHandler;

    /**
     * returns screen dimensions in int[]
     */
    private int[] screenSize() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        return new int[] { size.x, size.y };
    }

    @Override
    public int getLoginReason() {
        return loginReason;
    }

    @Override
    public void makeLoginTop() {
        // Works only after the adapter exists. That happens once the background has loaded and the
        // pager's posted runnable has run; before that the field is null.
        authPagerAdapter.getItem(0).unfold();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

//      data for login reason shall be collected here and dispatched to sub-fragments as they wish
        setContentView(R.layout.activity_login);

        ButterKnife.bind(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            loginReason = extras.getInt(LOGIN_REASON_TAG);
        }

        activityHandler = new Handler();

        final int [] displaySize = screenSize();
        // The background is requested at double the screen width, for example 2160 by 1920 on a
        // 1080 by 1920 display.
        final int barWidth = displaySize[0] * 2;
        final int barHeight = displaySize[1];

        // The logo takes the log-in logo colour, and the back arrow, the only other shared
        // element, takes white_transparent.
        for (ImageView imageView : sharedElements) {
            int color = R.color.white_transparent;
            if (imageView.getId() == R.id.logo) {
                color = R.color.color_logo_log_in;
            }
            DrawableCompat.setTint(imageView.getDrawable(), ContextCompat.getColor(this, color));
        }

        Glide
                .with(this)
                .load( R.drawable.scaffolding )
                .asBitmap()
                .override(barWidth, barHeight)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into( new ImageViewTarget<Bitmap>(background) {
                    @Override
                    protected void setResource( Bitmap resource ) {
                        background.setImageBitmap(resource);
                        background.post(new Runnable() {
                            @Override
                            public void run() {
                                // Shifts the content right by half the view width, 540 px on a
                                // 1080 px wide view, before zooming from 4x to the current scale
                                // over the duration resource.
                                background.scrollTo(-background.getWidth() / 2, 0);

                                ObjectAnimator scaleX = ObjectAnimator.ofFloat(background, View.SCALE_X, 4f, background.getScaleX());
                                ObjectAnimator scaleY = ObjectAnimator.ofFloat(background, View.SCALE_Y, 4f, background.getScaleY());
                                AnimatorSet animatorSet = new AnimatorSet();
                                animatorSet.playTogether(scaleX, scaleY);
                                animatorSet.setDuration( getResources().getInteger(R.integer.duration) );
                                animatorSet.start();
                            }
                        });

                        // Building the adapter waits on the pager's message queue until after the
                        // bitmap is set, so the pager and the background are laid out when the
                        // adapter aligns the shared elements.
                        pager.post(new Runnable() {
                            @Override
                            public void run() {
                                authPagerAdapter = new AuthPagerAdapter(
                                        getSupportFragmentManager(),
                                        pager,
                                        background,
                                        sharedElements
                                );
                                pager.setAdapter(authPagerAdapter);

                                authPagerAdapter.alignSharedElements();
                            }
                        });
                    }
                });

        goBackButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                }
        );
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reset to false each time the activity becomes visible.
        lock = false;
    }


    @Override
    public void setProgressBarStatus(int status) {
        // status goes straight to setVisibility, so callers pass View.VISIBLE, View.INVISIBLE or
        // View.GONE.
        progressBar.setVisibility(status);
    }
}
