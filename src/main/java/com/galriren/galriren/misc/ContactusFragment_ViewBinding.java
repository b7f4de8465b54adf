/*
 * Looks up the contact fragment's three text views in a given view and stores them in its fields,
 * then clears them again on unbind.
 */
package com.galriren.galriren.misc;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galriren.galriren.R;

public class ContactusFragment_ViewBinding implements Unbinder {
    private ContactusFragment target;

    public ContactusFragment_ViewBinding(ContactusFragment target, View source) {
        this.target = target;

        // Each lookup is required: an id missing from the source view, or a view of another type,
        // makes the constructor throw.
        target.phone = Utils.findRequiredViewAsType(source, R.id.txt_contactus_phone, "field 'phone'", TextView.class);
        target.email = Utils.findRequiredViewAsType(source, R.id.txt_contactus_email, "field 'email'", TextView.class);
        target.phone2 = Utils.findRequiredViewAsType(source, R.id.txt_contactus_phone2, "field 'phone2'", TextView.class);
    }

    @Override
    public void unbind() {
        ContactusFragment target = this.target;
        // Unbinding twice throws, since the first call drops the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.phone = null;
        target.email = null;
        target.phone2 = null;
    }

}
