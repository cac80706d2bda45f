// Stand-in for the MaterialRefreshLayout library's com.cjj.MaterialRefreshLayout: a layout around
// one scrolling child. Pulling down while the child is scrolled to its top moves the child down
// with the finger; let go past the threshold (64 dp of pull) and the layout starts refreshing: a
// spinner shows above the child and the listener's onRefresh is called, once, until
// finishRefresh() ends the refreshing and moves the child back.
package com.cjj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Shows a plain indeterminate ProgressBar above the pulled-down child and reacts only to pulling
 * down, ignoring any layout attributes; the MaterialRefreshLayout library draws a wave header
 * configured through such attributes and can also load more when pulled up from the bottom, which
 * this stub never does.
 */
public class MaterialRefreshLayout extends FrameLayout {

    private static final float PULL_RESISTANCE = 0.5f;

    private final float myThreshold;
    private final int myTouchSlop;
    private final ProgressBar mySpinner;
    private MaterialRefreshListener myListener;
    private boolean myRefreshing;
    private boolean myPulling;
    private float myDownY;

    public MaterialRefreshLayout(Context aContext, AttributeSet aAttrs) {
        super(aContext, aAttrs);
        myThreshold = 64 * aContext.getResources().getDisplayMetrics().density;
        myTouchSlop = ViewConfiguration.get(aContext).getScaledTouchSlop();
        mySpinner = new ProgressBar(aContext);
        mySpinner.setIndeterminate(true);
        mySpinner.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int aSize = (int) (myThreshold * 0.6f);
        LayoutParams aParams = new LayoutParams(aSize, aSize, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        aParams.topMargin = (int) ((myThreshold - aSize) / 2);
        addView(mySpinner, aParams);
    }

    public void setMaterialRefreshListener(MaterialRefreshListener aListener) {
        myListener = aListener;
    }

    public void finishRefresh() {
        myRefreshing = false;
        mySpinner.setVisibility(GONE);
        View aContent = content();
        if (aContent != null) {
            aContent.animate().translationY(0).setDuration(200).start();
        }
    }

    public boolean isRefreshing() {
        return myRefreshing;
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mySpinner) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent aEvent) {
        View aContent = content();
        if (myRefreshing || aContent == null) {
            return false;
        }
        switch (aEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                myDownY = aEvent.getY();
                myPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (aEvent.getY() - myDownY > myTouchSlop && !aContent.canScrollVertically(-1)) {
                    myPulling = true;
                }
                break;
            default:
                break;
        }
        return myPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent aEvent) {
        View aContent = content();
        if (myRefreshing || aContent == null) {
            return super.onTouchEvent(aEvent);
        }
        float aPull = Math.max(0, (aEvent.getY() - myDownY) * PULL_RESISTANCE);
        switch (aEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                myDownY = aEvent.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                aContent.setTranslationY(aPull);
                return true;
            case MotionEvent.ACTION_UP:
                myPulling = false;
                if (aPull >= myThreshold) {
                    myRefreshing = true;
                    aContent.setTranslationY(myThreshold);
                    mySpinner.setVisibility(VISIBLE);
                    mySpinner.bringToFront();
                    if (myListener != null) {
                        myListener.onRefresh(this);
                    }
                } else {
                    aContent.animate().translationY(0).setDuration(200).start();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                myPulling = false;
                aContent.animate().translationY(0).setDuration(200).start();
                return true;
            default:
                return true;
        }
    }
}
