// Stand-in for the auto-scroll-view-pager library's
// cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager: a support ViewPager that, once
// started, moves to the next page every interval and wraps from the last page to the first.
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class AutoScrollViewPager extends ViewPager {

    private static final long DEFAULT_INTERVAL_MS = 1500;

    private final Handler myHandler = new Handler(Looper.getMainLooper());
    private long myInterval = DEFAULT_INTERVAL_MS;
    private boolean myAutoScroll;

    private final Runnable myScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                int aNext = getCurrentItem() + 1;
                setCurrentItem(aNext >= getAdapter().getCount() ? 0 : aNext, true);
            }
            myHandler.postDelayed(this, myInterval);
        }
    };

    public AutoScrollViewPager(Context aContext) {
        super(aContext);
    }

    public AutoScrollViewPager(Context aContext, AttributeSet aAttrs) {
        super(aContext, aAttrs);
    }

    public void startAutoScroll() {
        myAutoScroll = true;
        myHandler.removeCallbacks(myScrollRunnable);
        myHandler.postDelayed(myScrollRunnable, myInterval);
    }

    public void stopAutoScroll() {
        myAutoScroll = false;
        myHandler.removeCallbacks(myScrollRunnable);
    }

    /** Time between page changes; when already scrolling, the next change comes one interval from now. */
    public void setInterval(long aIntervalMs) {
        myInterval = aIntervalMs;
        if (myAutoScroll) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        myHandler.removeCallbacks(myScrollRunnable);
        super.onDetachedFromWindow();
    }
}
