/*
 * A TextView that can draw its text turned a quarter turn. The text reads upward by default, or
 * downward when topDown is set. Both flags come from the VerticalTextView styleable attributes or
 * from the setters. onMeasure swaps the width and height specs so the text is laid out as
 * horizontal text in the turned space, then swaps the measured size back. onDraw rotates the
 * canvas and draws the text layout directly.
 */
package com.galriren.galriren.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.galriren.galriren.R;

public class VerticalTextView extends AppCompatTextView{
    private final Rect textBounds = new Rect();
    private boolean verticalText = false;
    private int measuredWidth;
    private int measuredHeight;
    private boolean topDown = false;


    public VerticalTextView(Context context) {
        super(context);
    }

    public VerticalTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public VerticalTextView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        if(attributeSet != null){

            TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.VerticalTextView);

            // Attributes are read by index, 0 for vertical text and 1 for top-down, so this order
            // must match the order of the styleable.
            verticalText = typedArray.getBoolean(0, false);
            topDown = typedArray.getBoolean(1, false);

            typedArray.recycle();
        }
    }

    public boolean isVerticalText(){
        return verticalText;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if(verticalText) {
            TextPaint textPaint = getPaint();
            // The colour and drawable state are copied onto the paint by hand because the layout
            // is drawn directly rather than through the normal TextView drawing.
            textPaint.setColor(getCurrentTextColor());
            textPaint.drawableState = getDrawableState();


            canvas.save();

            // For upward text, the origin moves to the bottom-left corner and the canvas turns -90
            // degrees. For top-down text, it moves to the top-right corner and turns 90 degrees,
            // so a view 40 wide is shifted by (40, 0) before rotating.
            float rotationAngleDegrees = -90;
            if(topDown){
                canvas.translate(getWidth(), 0);
                rotationAngleDegrees = 90;
            }
            else {
                canvas.translate(0, getHeight());
            }

            canvas.rotate(rotationAngleDegrees);


            // Padding is applied in the rotated frame, so it lines up with the edges of the turned
            // text.
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());

            getLayout().draw(canvas);
            canvas.restore();
        }
        else super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Vertical text is measured as horizontal text within the turned constraints.
        if (verticalText) super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        else super.onMeasure(widthMeasureSpec, heightMeasureSpec);


        if(verticalText) {

            // For example, if the swapped measure gives 200 wide by 40 high, the view reports 40
            // wide by 200 high.
            measuredWidth = getMeasuredWidth();
            measuredHeight = getMeasuredHeight();
            setMeasuredDimension(measuredHeight, measuredWidth);

        }
    }

    public void setTopDown(boolean topDown) {
        this.topDown = topDown;
    }

    public void setVerticalText(boolean verticalText) {
        this.verticalText = verticalText;
    }
}
