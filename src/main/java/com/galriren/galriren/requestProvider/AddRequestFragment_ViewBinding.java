/*
 * Binds the six annotated view fields of AddRequestFragment by id from the inflated view, and
 * clears them on unbind. Each lookup goes through ButterKnife's Utils.findRequiredViewAsType, so
 * binding fails if a view is missing or has the wrong type. Unbinding works once. A second call
 * throws IllegalStateException because the target is nulled on the first.
 */
package com.galriren.galriren.requestProvider;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galriren.galriren.R;

public class AddRequestFragment_ViewBinding implements Unbinder {
    private AddRequestFragment target;

    public AddRequestFragment_ViewBinding(AddRequestFragment target, View source) {
        this.target = target;

        // The quoted field name appears in the error raised when the id is missing or the view
        // type does not match.
        target.nameSpinner = Utils.findRequiredViewAsType(source, R.id.request_name_spinner, "field 'nameSpinner'", Spinner.class);
        target.provinceSpinner = Utils.findRequiredViewAsType(source, R.id.province_spinner, "field 'provinceSpinner'", Spinner.class);
        target.citySpinner = Utils.findRequiredViewAsType(source, R.id.city_spinner, "field 'citySpinner'", Spinner.class);
        target.phoneText = Utils.findRequiredViewAsType(source, R.id.request_phone_edit, "field 'phoneText'", EditText.class);
        target.summaryText = Utils.findRequiredViewAsType(source, R.id.request_summary_edit, "field 'summaryText'", EditText.class);
        target.btnSend = Utils.findRequiredViewAsType(source, R.id.send_button, "field 'btnSend'", Button.class);
    }

    @Override
    public void unbind() {
        AddRequestFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields is what makes a repeated unbind hit the check above.
        this.target = null;

        target.nameSpinner = null;
        target.provinceSpinner = null;
        target.citySpinner = null;
        target.phoneText = null;
        target.summaryText = null;
        target.btnSend = null;
    }
}
