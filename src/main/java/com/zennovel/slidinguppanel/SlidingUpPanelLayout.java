package com.zennovel.slidinguppanel;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A panel that slides up over the screen's content. The last child is the panel; the children
 * before it fill the layout behind it. Collapsed, the panel shows its top PanelHeight pixels at
 * the bottom; expanded, it shows whole (up to the layout's top). The user drags it by the top
 * strip of its scrollable view (see setScrollableView); on release it settles collapsed or
 * expanded, whichever the finger was heading for.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);
    }

    private static final int DEFAULT_PANEL_HEIGHT_DP = 68;

    private int myPanelHeight;
    private int myPanelTop = -1;
    private View myScrollableView;
    private int myScrollableViewOffset = 0;
    private boolean myDragViewTouchEvents = false;
    private boolean myIsTouchOnHandle = false;
    private PanelSlideListener myPanelSlideListener;
    private ViewDragHelper myDragHelper;

    public SlidingUpPanelLayout(Context aContext, AttributeSet aAttrs) {
        super(aContext, aAttrs);
        myPanelHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_PANEL_HEIGHT_DP, getResources().getDisplayMetrics());
        myDragHelper = ViewDragHelper.create(this, 1.0f, new DragHelperCallback());
    }

    /**
     * When true, taps on the drag strip still reach the views in it, and only a drag moves the
     * panel. When false (the default), the strip takes every touch that starts on it.
     */
    public void setEnableDragViewTouchEvents(boolean aEnabled) {
        myDragViewTouchEvents = aEnabled;
    }

    /**
     * The height in pixels the collapsed panel shows.
     */
    public void setPanelHeight(int aPanelHeight) {
        myPanelHeight = aPanelHeight;
        requestLayout();
    }

    /**
     * The view in the panel that drags it, by its top aOffset pixels (0 for all of it). Touches
     * below that strip go to the view's contents as usual.
     */
    public void setScrollableView(View aScrollableView, int aOffset) {
        myScrollableView = aScrollableView;
        myScrollableViewOffset = aOffset;
    }

    public void setPanelSlideListener(PanelSlideListener aListener) {
        myPanelSlideListener = aListener;
    }

    /**
     * Moves the panel so that its top is at aNewTop pixels from the layout's top (kept between the
     * expanded and collapsed positions) and tells the listener. The screens call it to set where
     * the panel starts.
     */
    public void onPanelDragged(int aNewTop) {
        View aPanel = getPanel();
        if (aPanel == null) {
            return;
        }
        myPanelTop = clampTop(aNewTop);
        aPanel.offsetTopAndBottom(myPanelTop - aPanel.getTop());
        dispatchSlide();
        dispatchState();
    }

    private View getPanel() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private int getCollapsedTop() {
        return getMeasuredHeight() - myPanelHeight;
    }

    private int getExpandedTop() {
        View aPanel = getPanel();
        return Math.min(getCollapsedTop(), Math.max(0, getMeasuredHeight() - aPanel.getMeasuredHeight()));
    }

    private int clampTop(int aTop) {
        return Math.max(getExpandedTop(), Math.min(aTop, getCollapsedTop()));
    }

    /**
     * 0 when collapsed, 1 when expanded.
     */
    private float getSlideOffset() {
        int aRange = getCollapsedTop() - getExpandedTop();
        return aRange <= 0 ? 0 : (getCollapsedTop() - myPanelTop) / (float) aRange;
    }

    private void dispatchSlide() {
        if (myPanelSlideListener != null) {
            myPanelSlideListener.onPanelSlide(getPanel(), getSlideOffset());
        }
    }

    private void dispatchState() {
        if (myPanelSlideListener == null) {
            return;
        }
        if (myPanelTop == getCollapsedTop()) {
            myPanelSlideListener.onPanelCollapsed(getPanel());
        } else if (myPanelTop == getExpandedTop()) {
            myPanelSlideListener.onPanelExpanded(getPanel());
        } else {
            myPanelSlideListener.onPanelAnchored(getPanel());
        }
    }

    @Override
    protected void onMeasure(int aWidthMeasureSpec, int aHeightMeasureSpec) {
        int aWidth = MeasureSpec.getSize(aWidthMeasureSpec);
        int aHeight = MeasureSpec.getSize(aHeightMeasureSpec);
        setMeasuredDimension(aWidth, aHeight);
        for (int i = 0; i < getChildCount(); i++) {
            View aChild = getChildAt(i);
            int aChildHeightSpec = aChild == getPanel()
                    ? MeasureSpec.makeMeasureSpec(aHeight, MeasureSpec.AT_MOST)
                    : MeasureSpec.makeMeasureSpec(aHeight, MeasureSpec.EXACTLY);
            aChild.measure(MeasureSpec.makeMeasureSpec(aWidth, MeasureSpec.EXACTLY), aChildHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean aChanged, int aLeft, int aTop, int aRight, int aBottom) {
        View aPanel = getPanel();
        if (aPanel == null) {
            return;
        }
        myPanelTop = myPanelTop < 0 ? getCollapsedTop() : clampTop(myPanelTop);
        for (int i = 0; i < getChildCount(); i++) {
            View aChild = getChildAt(i);
            int aChildTop = aChild == aPanel ? myPanelTop : 0;
            aChild.layout(0, aChildTop, aChild.getMeasuredWidth(), aChildTop + aChild.getMeasuredHeight());
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet aAttrs) {
        return new LayoutParams(getContext(), aAttrs);
    }

    private boolean isOnHandle(float aX, float aY) {
        View aHandle = myScrollableView != null ? myScrollableView : getPanel();
        if (aHandle == null) {
            return false;
        }
        int[] aHandleLocation = new int[2];
        int[] aLocation = new int[2];
        aHandle.getLocationOnScreen(aHandleLocation);
        getLocationOnScreen(aLocation);
        float aHandleX = aX + aLocation[0] - aHandleLocation[0];
        float aHandleY = aY + aLocation[1] - aHandleLocation[1];
        int aHandleHeight = myScrollableViewOffset > 0 ? Math.min(myScrollableViewOffset, aHandle.getHeight()) : aHandle.getHeight();
        return aHandleX >= 0 && aHandleX < aHandle.getWidth() && aHandleY >= 0 && aHandleY < aHandleHeight;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent aEvent) {
        if (aEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            myIsTouchOnHandle = isOnHandle(aEvent.getX(), aEvent.getY());
        }
        if (!myIsTouchOnHandle) {
            myDragHelper.cancel();
            return false;
        }
        return myDragHelper.shouldInterceptTouchEvent(aEvent) || !myDragViewTouchEvents;
    }

    @Override
    public boolean onTouchEvent(MotionEvent aEvent) {
        if (!myIsTouchOnHandle) {
            return false;
        }
        myDragHelper.processTouchEvent(aEvent);
        return true;
    }

    @Override
    public void computeScroll() {
        if (myDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragHelperCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View aChild, int aPointerId) {
            return aChild == getPanel() && myIsTouchOnHandle;
        }

        @Override
        public void onViewPositionChanged(View aChangedView, int aLeft, int aTop, int aDx, int aDy) {
            myPanelTop = aTop;
            dispatchSlide();
        }

        @Override
        public void onViewDragStateChanged(int aState) {
            if (aState == ViewDragHelper.STATE_IDLE) {
                dispatchState();
            }
        }

        @Override
        public void onViewReleased(View aReleasedChild, float aXVelocity, float aYVelocity) {
            boolean aExpand = aYVelocity < 0 || (aYVelocity == 0 && getSlideOffset() > 0.5f);
            myDragHelper.settleCapturedViewAt(aReleasedChild.getLeft(), aExpand ? getExpandedTop() : getCollapsedTop());
            invalidate();
        }

        @Override
        public int getViewVerticalDragRange(View aChild) {
            return getCollapsedTop() - getExpandedTop();
        }

        @Override
        public int clampViewPositionVertical(View aChild, int aTop, int aDy) {
            return clampTop(aTop);
        }
    }
}
