package pl.zenteno.android.mojaciaza;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Frees the bitmap an ImageView shows.
 */
public final class ImageRecycler {
    private ImageRecycler() {
    }

    /** Clears the view first, so it never draws the recycled bitmap. A null view is ignored. */
    public static void recycle(ImageView imageView) {
        // A null view is ignored.
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        // Detached before recycling, so the view never draws a freed bitmap.
        imageView.setImageDrawable(null);
        // Other kinds of drawable are only detached.
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // The bitmap must not be shown anywhere else, since recycling frees it for every user;
            // the isRecycled check keeps it from being freed twice.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
}
