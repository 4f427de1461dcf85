/*
 * Item decoration that puts the same horizontal gap on both sides of each RecyclerView item,
 * except the left side of the first. The spacing is given in dp and converted with the display
 * density each time offsets are requested.
 */
package com.bridevan.custom.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing = 5;
    private Context context;

    public SpacingItemDecoration(Context context, int spacing) {
        this.context = context;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // E.g. spacing 5 at density 2.0 gives 10 px; the cast drops any fraction.
        int px = (int) (spacing * context.getResources().getDisplayMetrics().density);
        outRect.left = px;
        outRect.right = px;
        outRect.bottom = 0;
        outRect.top = 0;

        // The first item gets no left spacing.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = 0;
        } else {
            outRect.left = px;
        }
    }
}
