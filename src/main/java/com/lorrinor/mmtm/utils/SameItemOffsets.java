/*
 * Adds horizontal spacing for a two-column RecyclerView. The gap between the columns totals about
 * 5pt, split between them, with no outer or vertical spacing.
 */
package com.lorrinor.mmtm.utils;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SameItemOffsets extends RecyclerView.ItemDecoration {


    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Even positions give column 1 and odd ones give column 2; with 5pt at 20px, column 1 gets
        // left 0, right 10 and column 2 gets left 10, right 0.
        int column = parent.getChildAdapterPosition(view) % 2 + 1;
        outRect.top = 0;
        outRect.bottom = 0;
        outRect.left = (column - 1) * DisplayUtils.pt2Px(view.getContext(), 5) / 2;
        outRect.right = (2 - column) * DisplayUtils.pt2Px(view.getContext(), 5) / 2;

    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Draws nothing beyond the default.
        super.onDrawOver(c, parent, state);
    }


}
