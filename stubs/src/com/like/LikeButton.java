// Stand-in for the Like Button library's com.like.LikeButton: a heart, filled red when liked and
// a grey outline when not. A tap toggles it and tells the OnLikeListener (liked or unLiked);
// setLiked sets the state without telling it.
package com.like;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class LikeButton extends View {

    private final Paint myPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean myLiked;
    private OnLikeListener myListener;

    public LikeButton(Context aContext, AttributeSet aAttrs) {
        super(aContext, aAttrs);
        setClickable(true);
        myPaint.setStrokeWidth(2 * aContext.getResources().getDisplayMetrics().density);
    }

    public void setOnLikeListener(OnLikeListener aListener) {
        myListener = aListener;
    }

    public void setLiked(boolean aLiked) {
        myLiked = aLiked;
        invalidate();
    }

    public boolean isLiked() {
        return myLiked;
    }

    @Override
    public boolean performClick() {
        myLiked = !myLiked;
        invalidate();
        if (myListener != null) {
            if (myLiked) {
                myListener.liked(this);
            } else {
                myListener.unLiked(this);
            }
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int aWidthSpec, int aHeightSpec) {
        int aSize = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(aSize, aWidthSpec), resolveSize(aSize, aHeightSpec));
    }

    /**
     * Draws a plain heart path, unlike the library, which shows icon drawables that can be set and
     * plays a burst animation when a tap likes the button.
     */
    @Override
    protected void onDraw(Canvas aCanvas) {
        super.onDraw(aCanvas);
        float aSize = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()) * 0.8f;
        if (aSize <= 0) {
            return;
        }
        float aX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - aSize) / 2;
        float aY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - aSize) / 2;
        Path aHeart = new Path();
        aHeart.moveTo(aX + aSize / 2, aY + aSize);
        aHeart.cubicTo(aX - aSize * 0.1f, aY + aSize * 0.55f, aX + aSize * 0.05f, aY - aSize * 0.1f, aX + aSize / 2, aY + aSize * 0.25f);
        aHeart.cubicTo(aX + aSize * 0.95f, aY - aSize * 0.1f, aX + aSize * 1.1f, aY + aSize * 0.55f, aX + aSize / 2, aY + aSize);
        aHeart.close();
        myPaint.setStyle(myLiked ? Paint.Style.FILL : Paint.Style.STROKE);
        myPaint.setColor(myLiked ? 0xffe53935 : 0xff9e9e9e);
        aCanvas.drawPath(aHeart, myPaint);
    }
}
