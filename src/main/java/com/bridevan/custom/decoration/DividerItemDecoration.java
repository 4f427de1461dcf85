/*
 * RecyclerView decoration that reserves space after each item and paints a divider drawable into
 * it. The drawable is the settings_menu_divider_drawable resource, and its intrinsic height or
 * width sets both the gap from getItemOffsets and the drawn thickness. setOrientation, also called
 * by the constructor, accepts only LinearLayoutManager's two orientations. onDraw branches on that
 * same value: a vertical list gets horizontal lines below each child, and a horizontal list gets
 * vertical lines to the right of each child.
 */
package com.bridevan.custom.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridevan.lycaepin.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[] {
            android.R.attr.listDivider
    };

    private Drawable divider;
    private int orientation;

    public DividerItemDecoration(Context context, int orientation) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = context.getResources().getDrawable(R.drawable.settings_menu_divider_drawable);
        a.recycle();
        setOrientation(orientation);
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Only the bottom edge grows, by the divider's height; e.g. a 2 px drawable pushes the
            // next item 2 px down.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            // Only the right edge grows, by the divider's width, leaving top, left and bottom at
            // 0.
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }

    // Draws a divider to the right of each child.
    public void drawVertical(Canvas c, RecyclerView parent) {
        // Every line spans the parent's height inside its vertical padding, the same for each
        // child.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // Starts at the child's right edge plus its right margin, so the line sits just past
            // the margin; e.g. right 300, margin 8 and width 2 give bounds 308 to 310.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    // Draws a divider below each child.
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        // Every line spans the parent's width inside its horizontal padding.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // Starts below the child's bottom margin; e.g. bottom 120, margin 4 and height 2 give
            // bounds 124 to 126.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public void setOrientation(int orientation) {
        // Any other value throws IllegalArgumentException, and the previous orientation is kept.
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

}
