// Stand-in for the LabelView library's com.lid.lib.LabelImageView: an ImageView with a label band
// across its top, showing the layout's android:text in white on red. setLabelVisual shows or
// hides the label (shown by default).
package com.lid.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LabelImageView extends ImageView {

    private final Paint myBandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint myTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final CharSequence myLabelText;
    private boolean myLabelVisual = true;

    public LabelImageView(Context aContext, AttributeSet aAttrs) {
        super(aContext, aAttrs);
        TypedArray aArray = aContext.obtainStyledAttributes(aAttrs, new int[]{android.R.attr.text});
        CharSequence aText = aArray.getText(0);
        aArray.recycle();
        myLabelText = aText == null ? "" : aText;
        myBandPaint.setColor(0xddc62828);
        myTextPaint.setColor(0xffffffff);
        myTextPaint.setTextAlign(Paint.Align.CENTER);
        myTextPaint.setTextSize(12 * aContext.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setLabelVisual(boolean aVisual) {
        myLabelVisual = aVisual;
        invalidate();
    }

    public boolean isLabelVisual() {
        return myLabelVisual;
    }

    public CharSequence getLabelText() {
        return myLabelText;
    }

    @Override
    protected void onDraw(Canvas aCanvas) {
        super.onDraw(aCanvas);
        if (!myLabelVisual) {
            return;
        }
        // Draws a fixed red band across the top, unlike the library, which draws a diagonal corner
        // label whose colours, size and corner come from its attributes.
        float aBandHeight = myTextPaint.getTextSize() * 1.8f;
        aCanvas.drawRect(0, 0, getWidth(), aBandHeight, myBandPaint);
        float aBaseline = aBandHeight / 2 - (myTextPaint.descent() + myTextPaint.ascent()) / 2;
        aCanvas.drawText(myLabelText.toString(), getWidth() / 2f, aBaseline, myTextPaint);
    }
}
