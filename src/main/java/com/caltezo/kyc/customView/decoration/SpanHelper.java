/*
 * Decides whether an item sits in the final row of a GridLayoutManager by summing span sizes;
 * every other layout manager, staggered grids included, gets false.
 */
package com.caltezo.kyc.customView.decoration;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class SpanHelper {

    /**
     * 判断view是否是最后一行（方格式）
     */
    public static boolean isLastRow(RecyclerView recyclerView, View view) {

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();


        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;

            GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();

            int itemPosition = recyclerView.getChildAdapterPosition(view);
            int itemCount = gridLayoutManager.getItemCount();

            // Items before the last spanCount positions are rejected without summing spans.
            if (itemPosition < itemCount - gridLayoutManager.getSpanCount()) {
                return false;
            }

            int totalSpanSize = 0;
            int totalLastSpanSize = 0;

            for (int i = 0; i < itemCount; i++) {

                totalSpanSize += spanSizeLookup.getSpanSize(i);
                if (i <= itemPosition) {
                    totalLastSpanSize += spanSizeLookup.getSpanSize(i);
                }
            }
            // The remainder is the span count of a partial last row; zero means the row is full,
            // so a whole spanCount is used instead.
            int surplusSpaceSize = totalSpanSize % gridLayoutManager.getSpanCount();

            if (surplusSpaceSize == 0) {
                surplusSpaceSize = gridLayoutManager.getSpanCount();
            }
            // Example: spanCount 3 and seven items of span 1 give a total of 7, a remainder of 1
            // and a threshold of 6. Position 6 sums to 7 and is last; position 5 sums to 6 and is
            // not.
            if (totalLastSpanSize > totalSpanSize - surplusSpaceSize) {
                return true;
            } else {
                return false;
            }

        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return false;
        }
        return false;
    }

}
