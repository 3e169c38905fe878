/*
 * Gives every RecyclerView item the same inset on all four sides, converted once from dp to
 * pixels.
 */
package com.taltatec.theboyzlyrics;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Transparent spacing, given in dp, on each side of every item.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public SpacingDecoration(Context context, float spacingDp) {
        // Rounded to whole pixels: 4 dp at density 1.5 gives 6.
        spacing = Math.round(spacingDp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring items each add their own inset, so the gap between two items is twice
        // spacing.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
