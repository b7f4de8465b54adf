/*
 * Inflates a static about screen, sets a font on its message text and tells the host activity to
 * hide its loading view as soon as the view is built, since nothing here is loaded from the
 * backend.
 */
package com.galriren.galriren.misc;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galriren.galriren.R;
import com.galriren.galriren.listeners.LoadingListener;
import com.galriren.galriren.utils.TypefaceUtils;

/**
 * This fragment can be used as an info container for not updated
 * large description about the app
 */

public class AboutUsFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_us , container,false);
        Context context = container.getContext();

        TypefaceUtils.applyFont(
                context,
                view.findViewById(R.id.txt_aboutus_message),
                getString(R.string.thuluth_font_address)
        );

        // The host must implement LoadingListener; any other host makes view creation fail with a
        // RuntimeException rather than leaving the loading view shown.
        if(getActivity() instanceof LoadingListener) {
            ((LoadingListener) getActivity()).hideLoading();
        } else {
            throw new RuntimeException("Cannot access to the host activity");
        }

        return view;
    }

}
