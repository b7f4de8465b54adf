/*
 * Screen where the user types a new phone number. On accept, it stores the number through
 * AuthDataManager, shows a toast that repeats it, and goes back. onCreate binds the views with
 * ButterKnife and tints the logo and back arrow. It then loads a panorama background with Glide
 * and plays a short zoom-out once the bitmap is in place. Binding must come first, because every
 * later step uses the bound views.
 */
package com.galriren.galriren.authProvider.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.galriren.galriren.R;
import com.galriren.galriren.authProvider.tools.AuthDataManager;

import java.util.List;

public class ChangePhoneNumberActivity extends AppCompatActivity {

    @BindView( R.id.phone_input_edit )
    protected EditText phoneInput;

    @BindView( R.id.caption )
    protected TextView btnAccept;

    @BindView( R.id.progressView )
    protected FrameLayout progressBar;

    @BindView( R.id.go_back )
    protected ImageView goBack;

    @BindView( R.id.scrolling_background )
    protected ImageView background;

    @BindViews( { R.id.logo, R.id.go_back } )
    protected List<ImageView> sharedElements;


    /**
     * returns screen dimensions in int[]
     */
    private int[] screenSize() {
        // Fills a Point with the default display's size in pixels. Index 0 of the result is the
        // width and index 1 is the height.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        return new int[] {size.x, size.y};
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone_number);

        ButterKnife.bind(this);

        final int [] displaySize = screenSize();
        // The bitmap is decoded at twice the screen width so it can be shown as a wide panorama.
        // On a 1080 by 1920 screen, Glide is asked for 2160 by 1920.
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

        // RESULT caches the resized bitmap on disk, so later visits load it at this size without
        // decoding the full drawable again.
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
                        // Posted so that it runs after the view has taken the new bitmap and its
                        // width is known.
                        background.post(new Runnable() {
                            @Override
                            public void run() {
                                // A negative scroll shifts the drawn content right by half the
                                // view width, for example 540 px on a 1080 px wide view.
                                background.scrollTo(-background.getWidth() / 2, 0);

                                ObjectAnimator scaleX = ObjectAnimator.ofFloat(background, View.SCALE_X, 4f, background.getScaleX());
                                ObjectAnimator scaleY = ObjectAnimator.ofFloat(background, View.SCALE_Y, 4f, background.getScaleY());
                                AnimatorSet animatorSet = new AnimatorSet();
                                animatorSet.playTogether(scaleX, scaleY);
                                // The scale runs from 4x back to the view's current scale in 10
                                // ms, so the zoom ends almost at once.
                                animatorSet.setDuration(10);
                                animatorSet.start();
                            }
                        });
                    }
                });

        goBack.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                }
        );

        btnAccept.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The text is stored exactly as typed. The toast then inserts the same
                        // text into the new_phone_number_got_message format string.
                        AuthDataManager.setUserPhone(phoneInput.getText().toString());

                        Toast.makeText(
                            ChangePhoneNumberActivity.this,
                                String.format(
                                        getString(R.string.new_phone_number_got_message),
                                        phoneInput.getText().toString()
                                ),
                                Toast.LENGTH_LONG
                        ).show();

                        onBackPressed();
                    }
                }
        );
    }

}
