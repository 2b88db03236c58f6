/*
 * Sets item offsets in a grid RecyclerView so that every cell gets the same total horizontal inset
 * while the gaps between columns add up to colSpace. Every row except the first gets rowSpace
 * above it.
 */
package com.selrivia.aixuepinyin.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps for a grid: rowSpace px between rows, colSpace px between columns.
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    public int spanCount;
    public int rowSpace;
    public int colSpace;

    public GridSpaceItemDecoration(int spanCount, int rowSpace, int colSpace) {
        this.spanCount = spanCount;
        this.rowSpace = rowSpace;
        this.colSpace = colSpace;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // Each cell takes its share of the gaps from its column. With 3 columns and colSpace 30,
        // column 0 gets 0 and 20, column 1 gets 10 and 10, and column 2 gets 20 and 0, so each gap
        // is 20 + 10 = 30.
        outRect.left = column * colSpace / spanCount;
        outRect.right = colSpace - (column + 1) * colSpace / spanCount;
        // Positions below spanCount are the first row, so they get no top gap.
        outRect.top = position >= spanCount ? rowSpace : 0;
    }
}
