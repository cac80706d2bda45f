package com.zennovel.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: its items scroll past a middle row, and the item that settles there is the
 * selected one. Offset is the number of rows shown above and below the middle one. Once the
 * items are set, and again after each scroll comes to rest, the listener is told the index (0 for
 * the first item) and text of the selected item.
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private static final int ITEM_HEIGHT_DP = 40;

    private LinearLayout myItemsLAY;
    private List<String> myItems = new ArrayList<String>();
    private int myOffset = 1;
    private int myItemHeight;
    private int myLastScrollY = -1;
    private OnWheelViewListener myListener;

    /**
     * Runs until the scroll position stops changing (a fling may still be moving it), then snaps
     * to the nearest item and reports it.
     */
    private Runnable myScrollCheck = new Runnable() {
        @Override
        public void run() {
            if (getScrollY() == myLastScrollY) {
                settle();
            } else {
                myLastScrollY = getScrollY();
                postDelayed(this, 50);
            }
        }
    };

    public WheelView(Context aContext, AttributeSet aAttrs) {
        super(aContext, aAttrs);
        setVerticalScrollBarEnabled(false);
        myItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_HEIGHT_DP, getResources().getDisplayMetrics());
        myItemsLAY = new LinearLayout(aContext);
        myItemsLAY.setOrientation(LinearLayout.VERTICAL);
        addView(myItemsLAY);
    }

    public void setOffset(int aOffset) {
        myOffset = aOffset;
        requestLayout();
    }

    public void setOnWheelViewListener(OnWheelViewListener aListener) {
        myListener = aListener;
    }

    /**
     * Shows these items with the first one in the middle row, and reports it once laid out.
     */
    public void setItems(List<String> aItems) {
        myItems = new ArrayList<String>(aItems);
        myItemsLAY.removeAllViews();
        for (int i = 0; i < myOffset; i++) {
            myItemsLAY.addView(createItemView(""));
        }
        for (String aItem : myItems) {
            myItemsLAY.addView(createItemView(aItem));
        }
        for (int i = 0; i < myOffset; i++) {
            myItemsLAY.addView(createItemView(""));
        }
        scrollTo(0, 0);
        refreshItemColors();
        post(new Runnable() {
            @Override
            public void run() {
                settle();
            }
        });
    }

    private TextView createItemView(String aText) {
        TextView aItemTXT = new TextView(getContext());
        aItemTXT.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, myItemHeight));
        aItemTXT.setGravity(Gravity.CENTER);
        aItemTXT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        aItemTXT.setText(aText);
        return aItemTXT;
    }

    private int getMiddleIndex() {
        int aIndex = Math.round(getScrollY() / (float) myItemHeight);
        return Math.max(0, Math.min(aIndex, myItems.size() - 1));
    }

    private void settle() {
        if (myItems.isEmpty()) {
            return;
        }
        int aIndex = getMiddleIndex();
        if (getScrollY() != aIndex * myItemHeight) {
            scrollTo(0, aIndex * myItemHeight);
        }
        if (myListener != null) {
            myListener.onSelected(aIndex, myItems.get(aIndex));
        }
    }

    /**
     * The middle row is drawn dark, the rows around it light.
     */
    private void refreshItemColors() {
        int aMiddle = getMiddleIndex() + myOffset;
        for (int i = 0; i < myItemsLAY.getChildCount(); i++) {
            ((TextView) myItemsLAY.getChildAt(i)).setTextColor(i == aMiddle ? Color.BLACK : Color.GRAY);
        }
    }

    @Override
    protected void onScrollChanged(int aLeft, int aTop, int aOldLeft, int aOldTop) {
        super.onScrollChanged(aLeft, aTop, aOldLeft, aOldTop);
        refreshItemColors();
    }

    @Override
    protected void onMeasure(int aWidthMeasureSpec, int aHeightMeasureSpec) {
        super.onMeasure(aWidthMeasureSpec, MeasureSpec.makeMeasureSpec(myItemHeight * (myOffset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent aEvent) {
        if (aEvent.getAction() == MotionEvent.ACTION_UP || aEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            myLastScrollY = -1;
            removeCallbacks(myScrollCheck);
            postDelayed(myScrollCheck, 50);
        }
        return super.onTouchEvent(aEvent);
    }
}
