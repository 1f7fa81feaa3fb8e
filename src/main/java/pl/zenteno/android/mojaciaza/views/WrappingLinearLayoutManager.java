/*
 * Lets a RecyclerView size itself to its content by measuring every adapter item itself. onMeasure
 * calls measureChild for each position. It adds up item sizes along the scroll direction and takes
 * the cross-axis size from the first item, and an EXACTLY spec then overrides the total.
 * measureChild writes each result into a two-element array, and onMeasure reuses the shared
 * measuredSizes array for this. Auto-measure is turned off so that RecyclerView calls this
 * onMeasure.
 */
package pl.zenteno.android.mojaciaza.views;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Custom linear layout manager that measures its items so the RecyclerView can wrap its content.
 */
public class WrappingLinearLayoutManager extends LinearLayoutManager {
    /**
     * Scratch buffer written by each measureChild call: index 0 is width, 1 is height, both
     * overwritten per item.
     */
    public int[] measuredSizes = new int[2];

    public final void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                                   int heightSpec, int[] measuredDimension) {
        final View view;
        try {
            // An out-of-range position yields a 0×0 result instead of an exception.
            view = recycler.getViewForPosition(position);
        } catch (IndexOutOfBoundsException ie) {
            measuredDimension[0] = 0;
            measuredDimension[1] = 0;
            return;
        }

        // Items that are GONE count as 0×0 and add nothing to the total.
        if (view.getVisibility() == View.GONE) {
            measuredDimension[0] = 0;
            measuredDimension[1] = 0;
            return;
        }

        // For adding Item Decor Insets to view
        super.measureChildWithMargins(view, 0, 0);
        final RecyclerView.LayoutParams lp =
                (RecyclerView.LayoutParams) view.getLayoutParams();

        // The child spec comes from the parent spec minus padding and decoration insets on both
        // sides, combined with the item's own layout width.
        final int widthUpdateSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                getPaddingLeft() + getPaddingRight() +
                        getRightDecorationWidth(view) + getLeftDecorationWidth(view),
                lp.width);
        final int heightUpdateSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                getPaddingTop() + getPaddingBottom() +
                        getTopDecorationHeight(view) + getBottomDecorationHeight(view),
                lp.height);
        view.measure(widthUpdateSpec, heightUpdateSpec);

        // Decorated sizes include item-decoration insets, and the margins are added on top.
        measuredDimension[0] = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
        measuredDimension[1] = getDecoratedMeasuredHeight(view) + lp.bottomMargin + lp.topMargin;

        // Returns the fetched view to the recycler so layout can reuse it.
        recycler.recycleView(view);
    }

    // for supporting RecyclerView's wrap_content
    @Override
    public void onMeasure(final RecyclerView.Recycler recycler, final RecyclerView.State state, final int widthSpec, final int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;
        // With no items, width and height stay 0 unless a spec is EXACTLY.
        for (int i = 0; i < getItemCount(); i++) {
            // Horizontal lists measure width unconstrained and add it up; for example, items 100,
            // 80 and 120 wide give 300, with the height taken from item 0.
            if (getOrientation() == LinearLayoutManager.HORIZONTAL) {
                measureChild(recycler, i,
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        heightSpec, measuredSizes);
                width = width + measuredSizes[0];
                if (i == 0) {
                    height = measuredSizes[1];
                }
            } else {
                measureChild(recycler, i,
                        widthSpec,
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        measuredSizes);
                height = height + measuredSizes[1];
                if (i == 0) {
                    width = measuredSizes[0];
                }
            }
        }
        // Only EXACTLY replaces the computed size; AT_MOST and UNSPECIFIED keep the total, so a
        // 300 sum under AT_MOST 250 stays 300.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        setMeasuredDimension(width, height);
    }

    /**
     * Returning false makes RecyclerView call this onMeasure instead of its own auto-measure.
     */
    @Override
    public boolean isAutoMeasureEnabled() {
        return false;
    }

    protected WrappingLinearLayoutManager() {
        // The one-argument LinearLayoutManager constructor gives the default vertical,
        // non-reversed layout.
        super(null);
    }
}
