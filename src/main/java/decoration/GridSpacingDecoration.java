/*
 * Computes each item's offsets from its adapter position alone, so it assumes that every item
 * takes one span.
 */
package decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the cells of a grid: spacing between columns and between rows, none at the
 * outer edges. Without a span count, the grid's own GridLayoutManager gives it.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int spacing;

    public GridSpacingDecoration(int spanCount, int spacingPx) {
        this.spanCount = spanCount;
        this.spacing = spacingPx;
    }

    /**
     * A span count of 0 defers to the layout manager at layout time.
     */
    public GridSpacingDecoration(Context context, @DimenRes int spacingRes) {
        this(0, context.getResources().getDimensionPixelSize(spacingRes));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // An item with no adapter position gets no offsets.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int span = spanCount;
        if (span <= 0) {
            RecyclerView.LayoutManager manager = parent.getLayoutManager();
            // Any other layout manager is treated as a single column.
            span = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
        }
        int column = position % span;
        // The left and right parts add up to spacing*(span-1)/span per cell. Example: with span 3
        // and spacing 30, column 0 gets 0 and 20, column 1 gets 10 and 10, and column 2 gets 20
        // and 0, so every gap between cells is 30 and the outer edges get none.
        outRect.left = column * spacing / span;
        outRect.right = spacing - (column + 1) * spacing / span;
        outRect.top = position >= span ? spacing : 0;
    }
}
