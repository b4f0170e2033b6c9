package com.renbevan.mugolaris.helper;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Spaces the rows of a list by the given number of dp. */
public class Jarak extends RecyclerView.ItemDecoration {
    private final int jarak;

    public Jarak(int dp, Context context) {
        // Example: 8 dp at density 1.5 gives 12 px, rounded to the nearest pixel.
        jarak = Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom is offset, so the last row also gets space below it.
        outRect.set(0, 0, 0, jarak);
    }
}
