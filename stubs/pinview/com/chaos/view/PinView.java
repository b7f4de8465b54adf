package com.chaos.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.util.AttributeSet;

/**
 * Stand-in for the PinView widget of the com.chaos.view library; it is not that library. The
 * library's widget is built on AndroidX, which this support-library app cannot load, so this plain
 * edit text takes its place. It keeps input to itemCount characters; it draws no pin cells, so the
 * look setters that VerifyMobileActivity calls are accepted and do nothing.
 */
public class PinView extends AppCompatEditText {

    public PinView(Context context) {
        super(context);
    }

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Input is cut to itemCount characters.
     */
    public void setItemCount(int itemCount) {
        setFilters(new InputFilter[] {new InputFilter.LengthFilter(itemCount)});
    }

    public void setItemHeight(int itemHeight) {
    }

    public void setItemWidth(int itemWidth) {
    }

    public void setItemRadius(int itemRadius) {
    }

    public void setItemSpacing(int itemSpacing) {
    }

    public void setLineWidth(int lineWidth) {
    }

    public void setLineColor(int color) {
    }

    public void setAnimationEnable(boolean enable) {
    }

    public void setCursorColor(int color) {
    }

    public void setCursorWidth(int width) {
    }
}
