package com.bridevan.custom.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import app.network.util.ErrorReporter;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * Pager that changes pages only from code. Touches are neither intercepted nor handled.
 */
public class NonSwipeableViewPager extends ViewPager
{

    public NonSwipeableViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        replaceScroller();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {

        // Never allow swiping to switch between pages
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {

        // Never allow swiping to switch between pages
        return false;
    }

    private void replaceScroller()
    {
        try
        {
            // Replaces ViewPager's mScroller by reflection with a fixed-duration scroller. If the lookup or
            // set fails, the exception is logged and default scrolling stays.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);

            scroller.set(this, new FixedSpeedScroller(getContext()));
        }
        catch (Exception e)
        {
            ErrorReporter.logException(e);
        }
    }

    public class FixedSpeedScroller extends Scroller
    {

        public FixedSpeedScroller(Context context)
        {
            // Page changes slow down toward their end.
            super(context, new DecelerateInterpolator());
        }

        // Always scrolls with a fixed duration of 350 ms.
        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration)
        {
            // The caller's duration is ignored.
            super.startScroll(startX, startY, dx, dy, 350);
        }
    }
}
