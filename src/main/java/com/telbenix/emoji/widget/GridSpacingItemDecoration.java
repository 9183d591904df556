/*
 * Computes per-item offsets for a grid RecyclerView so that the columns share the spacing evenly.
 * Each offset comes from the item's adapter position, and its column is that position modulo
 * spanCount.
 */
package com.telbenix.emoji.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    /**
     * @param spanCount   每行的列数
     * @param spacing     每个item之间的间距
     * @param includeEdge 是否在列表边缘也留出间距；为false时，第一列和最后一列的item靠着边
     */
    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //当前view的idx值
        int position = parent.getChildAdapterPosition(view);
        // item column
        int column = position % spanCount;

        if (includeEdge) {
            // With edges, spanCount 3 and spacing 30 give left/right of 30/10, 20/20 and 10/30, so
            // each gap between items and each outer edge totals 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column+1) * spacing / spanCount;

            if (position < spanCount) {
                // top edge
                outRect.top = spacing;
            }
            // item bottom
            outRect.bottom = spacing;
        } else {
            // Without edges the same case gives 0/20, 10/10 and 20/0; integer division can leave a
            // pixel off when spacing is not a multiple of spanCount.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column+1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
