/*
 * A ViewPager whose swiping can be switched off while page changes through setCurrentItem still
 * work; the noScroll flag decides whether touch handling reaches ViewPager at all.
 */
package com.bravatro.sweet.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 禁止滑动ViewPaager
 */
public class NoScrollViewPager extends ViewPager {

    /**
     * True by default, so swiping is off until setNoScroll(false) is called.
     */
    private boolean noScroll = true;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollViewPager(Context cxt) {
        super(cxt);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent arg0) {
        return noScroll ? false : super.onTouchEvent(arg0);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        // Returning false while disabled never takes gestures away from children, so views inside
        // pages still get their touches.
        return noScroll ? false : super.onInterceptTouchEvent(arg0);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }
}
