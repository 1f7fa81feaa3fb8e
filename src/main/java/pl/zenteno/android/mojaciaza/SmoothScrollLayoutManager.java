/*
 * A LinearLayoutManager whose smoothScrollToPosition uses a LinearSmoothScroller with its own
 * speed, so the time a smooth scroll takes per pixel is set by screen density.
 */
package pl.zenteno.android.mojaciaza;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SmoothScrollLayoutManager extends LinearLayoutManager {

        public SmoothScrollLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       final int position) {

        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {

            // Scroll speed depends on the screen density
            @Override
            public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel: at 320 dpi this is 100 / 320 ≈ 0.31 ms, so denser
                // screens move each pixel faster.
                return 100f / displayMetrics.densityDpi;
            }
        };
        smoothScroller.setTargetPosition(position);

            startSmoothScroll(smoothScroller);
    }
}
