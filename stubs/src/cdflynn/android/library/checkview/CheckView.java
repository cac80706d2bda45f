// Stand-in for the CheckView library's cdflynn.android.library.checkview.CheckView: a view that,
// on check(), draws a circle and then a check mark inside it, stroke by stroke.
package cdflynn.android.library.checkview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Animates a circle sweeping clockwise from the top over the first half of a one-second run, then
 * the check mark over the second half, always in one fixed stroke color with a width of one
 * sixteenth of the view's padded size; the CheckView library instead takes its stroke color and
 * width from layout attributes, which this stub's constructor passes on but never reads.
 */
public class CheckView extends View {

    private static final long DURATION_MS = 1000;

    private final Paint myPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path myDrawnPath = new Path();
    private float myProgress;
    private boolean myChecked;

    public CheckView(Context aContext, AttributeSet aAttrs) {
        super(aContext, aAttrs);
        myPaint.setStyle(Paint.Style.STROKE);
        myPaint.setStrokeCap(Paint.Cap.ROUND);
        myPaint.setColor(0xff2e7d32);
    }

    /** Starts drawing the check; it is complete after about a second. */
    public void check() {
        myChecked = true;
        ValueAnimator aAnimator = ValueAnimator.ofFloat(0f, 1f);
        aAnimator.setDuration(DURATION_MS);
        aAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator aAnimation) {
                myProgress = (Float) aAnimation.getAnimatedValue();
                invalidate();
            }
        });
        aAnimator.start();
    }

    public boolean isChecked() {
        return myChecked;
    }

    @Override
    protected void onDraw(Canvas aCanvas) {
        super.onDraw(aCanvas);
        if (!myChecked) {
            return;
        }
        float aSize = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        if (aSize <= 0) {
            return;
        }
        float aStroke = aSize / 16f;
        myPaint.setStrokeWidth(aStroke);
        float aLeft = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - aSize) / 2f;
        float aTop = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - aSize) / 2f;
        RectF aCircle = new RectF(aLeft + aStroke, aTop + aStroke, aLeft + aSize - aStroke, aTop + aSize - aStroke);

        // First half of the progress draws the circle, the second half the check mark.
        aCanvas.drawArc(aCircle, -90f, 360f * Math.min(1f, myProgress * 2f), false, myPaint);
        if (myProgress > 0.5f) {
            Path aCheck = new Path();
            aCheck.moveTo(aLeft + aSize * 0.28f, aTop + aSize * 0.52f);
            aCheck.lineTo(aLeft + aSize * 0.44f, aTop + aSize * 0.68f);
            aCheck.lineTo(aLeft + aSize * 0.74f, aTop + aSize * 0.36f);
            PathMeasure aMeasure = new PathMeasure(aCheck, false);
            myDrawnPath.reset();
            aMeasure.getSegment(0, aMeasure.getLength() * (myProgress - 0.5f) * 2f, myDrawnPath, true);
            aCanvas.drawPath(myDrawnPath, myPaint);
        }
    }
}
