/*
 * Gives each child of a grid-backed RecyclerView the row and column data that a
 * GridLayoutAnimationController needs to stagger item animations. attachLayoutAnimationParameters
 * fills those values when the adapter is set and the layout manager is a GridLayoutManager;
 * otherwise it uses RecyclerView's default handling. setLayoutManager refuses any other kind of
 * layout manager, so the grid branch is the normal case.
 */
package pl.zenteno.android.mojaciaza.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridRecyclerView extends RecyclerView {

    public GridRecyclerView(final Context context) {
        super(context);
    }

    public GridRecyclerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public GridRecyclerView(final Context context, final AttributeSet attrs,
                            final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void attachLayoutAnimationParameters(final View child,
                                                final ViewGroup.LayoutParams params, final int index, final int count) {
        // Without an adapter or a grid manager there are no spans to place items by, so the
        // default handling applies.
        if (getAdapter() != null && getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutAnimationController.AnimationParameters animationParams =
                    (GridLayoutAnimationController.AnimationParameters)
                            params.layoutAnimationParameters;

            // If there are no animation parameters, create new once and attach them to the LayoutParams
            if (animationParams == null) {
                animationParams = new GridLayoutAnimationController.AnimationParameters();
                // Stored on the LayoutParams so later layout passes reuse the same object.
                params.layoutAnimationParameters = animationParams;
            }

            // The span count serves as the column count.
            int columns = ((GridLayoutManager) getLayoutManager()).getSpanCount();

            animationParams.count = count;
            animationParams.index = index;
            animationParams.columnsCount = columns;
            // Rounded up: 10 items in 3 columns gives 4 rows.
            animationParams.rowsCount = (count + columns - 1) / columns;

            // Positions are counted from the last item so the final row is full; with 10 items, 3
            // columns, index 0 gives inverted 9, column 2-0=2, row 4-1-3=0.
            final int invertedIndex = count - 1 - index;
            // For the last item, index 9 gives inverted 0, column 2 and row 3, so it sits
            // bottom-right, while the first row holds only index 0, at column 2.
            animationParams.column = columns - 1- (invertedIndex % columns);
            animationParams.row = animationParams.rowsCount - 1 - invertedIndex / columns;

        } else {
            // Covers a missing adapter; the setLayoutManager override already blocks non-grid
            // managers.
            super.attachLayoutAnimationParameters(child, params, index, count);
        }
    }

    @Override
    public void setLayoutManager(final LayoutManager layout) {
        // null also fails instanceof, so clearing the layout manager with null throws as well.
        if (!(layout instanceof GridLayoutManager)) {
            throw new ClassCastException(
                    "You should only use a GridLayoutManager with GridRecyclerView.");
        }
        super.setLayoutManager(layout);
    }



}
