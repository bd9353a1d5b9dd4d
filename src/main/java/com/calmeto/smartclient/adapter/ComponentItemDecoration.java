/*
 * Gives every grid cell the same margin on all four sides, about 1dp converted to pixels, so
 * adjacent cells end up two margins apart.
 */
package com.calmeto.smartclient.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 组件网格的间距：每格四周留 1dp
 */
public class ComponentItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public ComponentItemDecoration(Context context) {
        // Adding 0.5 before truncating rounds the density to the nearest pixel: a density of 2.75
        // gives 3, and 1.0 gives 1.
        space = (int) (context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(space, space, space, space);
    }
}
