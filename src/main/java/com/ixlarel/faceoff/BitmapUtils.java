/*
 * Static helpers that size and decode bitmaps. fitSize computes the largest box with a bitmap's
 * aspect ratio, and resizeBitmap draws the whole bitmap into a new ARGB_8888 bitmap of that box.
 * loadBitmap decodes a content Uri in two passes: the first reads only the bounds, and the second
 * decodes the pixels at a power-of-two sample size chosen from those bounds.
 */
package com.ixlarel.faceoff;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    /**
     * Multiplies by the display density and rounds to the nearest pixel. For example, 10dp at
     * density 2.75 gives 27.5, which rounds to 28.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The largest {width, height} with the ratio of width:height that fits in maxWidth x maxHeight.
     */
    public static int[] fitSize(int width, int height, int maxWidth, int maxHeight) {
        // Taking the smaller ratio makes both sides fit. For 300x400 into 500x200 the ratios are
        // 1.67 and 0.5, so the scale is 0.5 and the result is 150x200. The Math.min on each side
        // stops rounding from going one pixel past the box.
        float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
        return new int[]{Math.min(maxWidth, Math.round(width * scale)), Math.min(maxHeight, Math.round(height * scale))};
    }

    /**
     * Decodes the picture at the Uri, subsampled by a power of two while it stays at least maxWidth wide.
     */
    public static Bitmap loadBitmap(Uri uri, Context context, int maxWidth) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The stream is opened twice because the bounds pass reads from the first stream, and the
        // full decode needs a fresh one.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = 1;
        // Doubles the sample size only while the halved width still reaches maxWidth. For outWidth
        // 300 and maxWidth 100, 150 is at least 100 so the size becomes 2, then 75 is below 100,
        // so the decoded width is 150.
        while (options.outWidth / (options.inSampleSize * 2) >= maxWidth) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /**
     * A new bitmap with the ratio of the given one, fitted into maxWidth x maxHeight, scaled down or up.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        int[] size = fitSize(bitmap.getWidth(), bitmap.getHeight(), maxWidth, maxHeight);
        Bitmap resized = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
        // A null source rect draws the whole bitmap, and FILTER_BITMAP_FLAG smooths the scaled
        // pixels.
        new Canvas(resized).drawBitmap(bitmap, null, new Rect(0, 0, size[0], size[1]), new Paint(Paint.FILTER_BITMAP_FLAG));
        return resized;
    }

    /**
     * Delegates to resizeBitmap, so width and height act as a bounding box, not an exact size.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return resizeBitmap(bitmap, width, height);
    }
}
