/*
 * Builds the static contact screen: it inflates the layout, binds the two phone fields and the
 * email field, sets a font, hides the host's loading view and turns the three text fields into
 * tappable phone and email links.
 */
package com.galriren.galriren.misc;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galriren.galriren.R;
import com.galriren.galriren.listeners.LoadingListener;
import com.galriren.galriren.utils.TypefaceUtils;

/**
 * This class is used as a container for the Contact us information
 * It includes static contents such as phone coordinates
 */

public class ContactusFragment extends Fragment {
    @BindView(R.id.txt_contactus_phone)
    protected TextView phone;
    @BindView(R.id.txt_contactus_email)
    protected TextView email;
    @BindView(R.id.txt_contactus_phone2)
    protected TextView phone2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_us , container,false);
        // Binding must come before the Linkify calls below, which use the bound fields.
        ButterKnife.bind(this,view);
        Context context = container.getContext();

        TypefaceUtils.applyFont(
                context,
                view.findViewById(R.id.txt_aboutus_message),
                getString(R.string.thuluth_font_address)
        );

        // Hiding loading here requires the host to implement LoadingListener; otherwise a
        // RuntimeException aborts view creation.
        if(getActivity() instanceof LoadingListener) {
            ((LoadingListener) getActivity()).hideLoading();
        } else {
            throw new RuntimeException("Cannot access to the host activity");
        }
        // Linkify scans each field's current text, so the numbers and address linked are whatever
        // text the layout put there.
        Linkify.addLinks(phone, Linkify.PHONE_NUMBERS);
        Linkify.addLinks(phone2, Linkify.PHONE_NUMBERS);
        Linkify.addLinks(email, Linkify.EMAIL_ADDRESSES);

        return view;
    }
}
