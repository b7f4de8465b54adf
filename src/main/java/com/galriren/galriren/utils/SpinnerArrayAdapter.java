/*
 * An ArrayAdapter for spinners that can treat the first entry as a placeholder the user cannot
 * select. While firstItemDisabled is true, which is the default, isEnabled rejects position 0 and
 * getDropDownView shows it in grey. Other dropdown rows get the app's text colour and default
 * font. The closed spinner's view uses the secondary colour.
 */
package com.galriren.galriren.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galriren.galriren.R;

import java.util.List;

public class SpinnerArrayAdapter<T> extends ArrayAdapter<T> {

    private boolean firstItemDisabled = true;

    public SpinnerArrayAdapter(Context context, List<T> objects) {
        super(context, R.layout.spinner_item, objects);

        setDropDownViewResource(R.layout.spinner_dropdown_item);
    }

    public void setFirstItemDisabled(boolean firstItemDisabled){
        this.firstItemDisabled  = firstItemDisabled;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View mView = super.getDropDownView(position, convertView, parent);
        // This cast requires the root of the dropdown layout to be a TextView.
        TextView mTextView = (TextView) mView;
        // Grey applies only when both conditions hold. After setFirstItemDisabled(false), row 0
        // gets the normal text colour like every other row.
        int textColor = firstItemDisabled && position==0?Color.GRAY:mView.getContext().getResources()
                .getColor(R.color.color_text);
        mTextView.setTextColor(textColor);
        TypefaceUtils.applyFont(mView.getContext(), mView);
        return mView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View v = super.getView(position, convertView, parent);
        if (v instanceof TextView) {
            final TextView mTextView = (TextView) v;
            mTextView.setTextColor(mTextView.getContext().getResources().getColor(R.color.colorSecondary));
        }
        return v;
    }

    @Override
    public boolean isEnabled(int position){
        // Only position 0 with the flag on is disabled. For example, with the flag true, position
        // 0 gives false and position 1 gives true.
        return !firstItemDisabled || position != 0;
    }
}
