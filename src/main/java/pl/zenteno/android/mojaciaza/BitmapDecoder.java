package pl.zenteno.android.mojaciaza;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an image to fit width x height, keeping its proportions. It reads the size first and
 * then decodes with the largest power-of-two sample size that still covers the target, so a large
 * photo never needs its full size in memory.
 */
public class BitmapDecoder {
    private final Uri uri;
    private final ContentResolver resolver;
    private final int width;
    private final int height;

    public BitmapDecoder(Uri uri, ContentResolver resolver, Context context, int width, int height) {
        this.uri = uri;
        this.resolver = resolver;
        this.width = width;
        this.height = height;
    }

    /** Returns null when the data is not an image; throws when it can't be read. */
    public Bitmap decode() throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass only fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        // The stream is read twice, and a used stream can't be rewound, so each pass opens it
        // again.
        try (InputStream in = open()) {
            BitmapFactory.decodeStream(in, null, options);
        }
        // Sizes stay at -1 when the data could not be read as an image.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // Example: 4000x3000 for a 500x500 target gives 4 (1000x750). At 8 the height would drop
        // to 375, below 500.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap sampled;
        try (InputStream in = open()) {
            sampled = BitmapFactory.decodeStream(in, null, options);
        }
        if (sampled == null) {
            return null;
        }
        // The image is fitted inside the target: 1000x750 into 500x500 gives scale 0.5 and
        // 500x375. max(1, …) keeps a side from rounding to 0.
        float scale = Math.min((float) width / sampled.getWidth(), (float) height / sampled.getHeight());
        int scaledWidth = Math.max(1, Math.round(sampled.getWidth() * scale));
        int scaledHeight = Math.max(1, Math.round(sampled.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(sampled, scaledWidth, scaledHeight, true);
        // createScaledBitmap can return the same bitmap when the size is unchanged, and recycling
        // it then would free the result.
        if (scaled != sampled) {
            sampled.recycle();
        }
        return scaled;
    }

    private InputStream open() throws IOException {
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            throw new IOException("Can't open " + uri);
        }
        return in;
    }
}
