/*
 * Moves the view it is attached to upward while a Snackbar is shown in the same CoordinatorLayout,
 * so the Snackbar does not cover it.
 */
package pl.zenteno.android.mojaciaza.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

public class SnackbarBehaviour extends CoordinatorLayout.Behavior<View> {
    public SnackbarBehaviour(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Example: a 120 px Snackbar fully shown (translation 0) gives -120. While sliding in at
        // translation 120 the result is 0, and min keeps the view from moving down.
        float translationY = Math.min(0, dependency.getTranslationY() - dependency.getHeight());
        child.setTranslationY(translationY);
        // true reports that the child's position changed.
        return true;
    }
}
