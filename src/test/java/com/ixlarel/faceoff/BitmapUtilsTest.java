/*
 * Robolectric tests of BitmapUtils sizing. They cover fitted boxes, new bitmaps from resizeBitmap
 * when shrinking, enlarging and keeping the size, and loadBitmap's subsample loop on the
 * 300-pixel-wide photo that Flow writes.
 */
package com.ixlarel.faceoff;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {

    @Test
    public void fitSizeKeepsTheRatioAndFitsTheBox() {
        assertArrayEquals(new int[]{150, 200}, BitmapUtils.fitSize(300, 400, 500, 200));
        // The ratios are 5 and 8, so the scale is 5 and 100x50 becomes 500x250, enlarging the
        // bitmap.
        assertArrayEquals(new int[]{500, 250}, BitmapUtils.fitSize(100, 50, 500, 400));
    }

    @Test
    public void resizeBitmapMakesANewFittedBitmapDownAndUp() {
        Bitmap large = Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888);
        Bitmap down = BitmapUtils.resizeBitmap(large, 400, 400);
        assertEquals(400, down.getWidth());
        assertEquals(200, down.getHeight());

        Bitmap small = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        Bitmap up = BitmapUtils.resizeBitmap(small, 400, 300);
        assertEquals(150, up.getWidth());
        assertEquals(300, up.getHeight());

        // Even at the same size a new bitmap comes back, so recycling it leaves the source usable.
        Bitmap same = BitmapUtils.resizeBitmap(down, 400, 400);
        assertNotSame(down, same);
        same.recycle();
        assertEquals(400, down.getWidth());
    }

    @Test
    public void loadBitmapSubsamplesButStaysAtLeastMaxWidth() throws Exception {
        Uri photo = Flow.photo(true);
        // For maxWidth 100, the sample size stops at 2 because 300/4 = 75 is under 100. For
        // maxWidth 200, 150 is already under 200, so the full 300 width is decoded.
        assertEquals(150, BitmapUtils.loadBitmap(photo, RuntimeEnvironment.getApplication(), 100).getWidth());
        assertEquals(300, BitmapUtils.loadBitmap(photo, RuntimeEnvironment.getApplication(), 200).getWidth());
    }
}
