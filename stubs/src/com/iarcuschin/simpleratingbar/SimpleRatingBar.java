// Stand-in for the SimpleRatingBar library's com.iarcuschin.simpleratingbar.SimpleRatingBar: a row
// of stars, filled up to the rating. A touch sets the rating to the touched star (in steps of
// android:stepSize, 1 by default); setRating sets it from code. Each change is reported to the
// OnRatingBarChangeListener, with fromUser telling which. The layout may give android:numStars
// (5 by default) and android:rating (0 by default).
package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SimpleRatingBar extends View {

    public interface OnRatingBarChangeListener {
        void onRatingChanged(SimpleRatingBar aSimpleRatingBar, float aRating, boolean aFromUser);
    }

    /**
     * This stub reads the platform attributes android:numStars, rating and stepSize. The real
     * library takes its own app:srb_numberOfStars, srb_rating and srb_stepSize, so a layout
     * written for it gets the defaults here.
     */
    private static final int[] ATTRS = {android.R.attr.numStars, android.R.attr.rating, android.R.attr.stepSize};

    private final Paint myFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint myBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int myNumStars;
    private final float myStepSize;
    private float myRating;
    private OnRatingBarChangeListener myListener;

    public SimpleRatingBar(Context aContext, AttributeSet aAttrs) {
        super(aContext, aAttrs);
        TypedArray aArray = aContext.obtainStyledAttributes(aAttrs, ATTRS);
        myNumStars = Math.max(1, aArray.getInt(0, 5));
        myStepSize = aArray.getFloat(2, 1f) > 0 ? aArray.getFloat(2, 1f) : 1f;
        myRating = clamp(aArray.getFloat(1, 0f));
        aArray.recycle();
        // The colours are fixed here, where the real view sets them from srb_fillColor and
        // srb_borderColor.
        myFillPaint.setColor(0xfff9a825);
        myBorderPaint.setColor(0xfff57f17);
        myBorderPaint.setStyle(Paint.Style.STROKE);
        myBorderPaint.setStrokeWidth(2 * aContext.getResources().getDisplayMetrics().density);
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener aListener) {
        myListener = aListener;
    }

    public float getRating() {
        return myRating;
    }

    public int getNumberOfStars() {
        return myNumStars;
    }

    public void setRating(float aRating) {
        changeRating(aRating, false);
    }

    private float clamp(float aRating) {
        return Math.max(0f, Math.min(myNumStars, aRating));
    }

    private void changeRating(float aRating, boolean aFromUser) {
        float aNewRating = clamp(aRating);
        if (aNewRating == myRating && aFromUser) {
            return;
        }
        myRating = aNewRating;
        invalidate();
        if (myListener != null) {
            myListener.onRatingChanged(this, myRating, aFromUser);
        }
    }

    @Override
    protected void onMeasure(int aWidthSpec, int aHeightSpec) {
        // Each star is a fixed 32 dp square here, where the real view sizes its stars by
        // srb_starSize.
        int aStar = (int) (32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(aStar * myNumStars + getPaddingLeft() + getPaddingRight(), aWidthSpec),
                resolveSize(aStar + getPaddingTop() + getPaddingBottom(), aHeightSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent aEvent) {
        if (!isEnabled()) {
            return false;
        }
        int aAction = aEvent.getActionMasked();
        if (aAction == MotionEvent.ACTION_DOWN || aAction == MotionEvent.ACTION_MOVE || aAction == MotionEvent.ACTION_UP) {
            float aStarWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) myNumStars;
            if (aStarWidth > 0) {
                float aStars = (aEvent.getX() - getPaddingLeft()) / aStarWidth;
                changeRating((float) Math.ceil(aStars / myStepSize) * myStepSize, true);
            }
            return true;
        }
        return super.onTouchEvent(aEvent);
    }

    @Override
    protected void onDraw(Canvas aCanvas) {
        super.onDraw(aCanvas);
        float aStarWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) myNumStars;
        float aSize = Math.min(aStarWidth, getHeight() - getPaddingTop() - getPaddingBottom());
        if (aSize <= 0) {
            return;
        }
        for (int i = 0; i < myNumStars; i++) {
            float aLeft = getPaddingLeft() + i * aStarWidth + (aStarWidth - aSize) / 2;
            Path aStar = star(aLeft + aSize / 2, getPaddingTop() + aSize / 2, aSize * 0.45f);
            float aFill = Math.max(0f, Math.min(1f, myRating - i));
            if (aFill > 0) {
                aCanvas.save();
                aCanvas.clipRect(aLeft, 0, aLeft + aSize * aFill, getHeight());
                aCanvas.drawPath(aStar, myFillPaint);
                aCanvas.restore();
            }
            aCanvas.drawPath(aStar, myBorderPaint);
        }
    }

    private static Path star(float aCentreX, float aCentreY, float aRadius) {
        Path aPath = new Path();
        for (int i = 0; i < 10; i++) {
            double aAngle = Math.PI / 5 * i - Math.PI / 2;
            float aR = i % 2 == 0 ? aRadius : aRadius * 0.45f;
            float aX = aCentreX + (float) (aR * Math.cos(aAngle));
            float aY = aCentreY + (float) (aR * Math.sin(aAngle));
            if (i == 0) {
                aPath.moveTo(aX, aY);
            } else {
                aPath.lineTo(aX, aY);
            }
        }
        aPath.close();
        return aPath;
    }
}
