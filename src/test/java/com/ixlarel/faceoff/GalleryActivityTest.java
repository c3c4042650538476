/*
 * Robolectric tests of the gallery screen. Each test writes small JPEG files with chosen
 * modification times into the Flow.faceOffDir folder. It opens GalleryActivity the way a user
 * does: it clicks the gallery button of a MainActivity from Flow.start and builds the gallery from
 * the intent that click fired. It then checks the grid's adapter, the txt_nopics empty text, and
 * the intents and files left by taps and long-press menus. ShareImageActivity is also built
 * directly from an intent that carries a plain file path in its "uri" extra.
 */
package com.ixlarel.faceoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
    private File dir;

    @Before
    public void setUp() throws Exception {
        dir = Flow.faceOffDir();
    }

    /**
     * Writes a real 40×30 JPEG at name under dir, making parent folders first so nested names such
     * as .temp/tempimg.jpg work, and returns the file.
     */
    private File picture(String name, long modified) throws Exception {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The time is set only after the stream has closed, because writing after this call could
        // move the time back to now. The ordering test reads these times, not the order of
        // writing.
        file.setLastModified(modified);
        return file;
    }

    private static GalleryActivity openGallery() {
        MainActivity main = Flow.start();
        main.findViewById(R.id.btn_gallery).performClick();
        // Builds the gallery from the exact intent the button started, so it gets the same
        // component and extras. setup drives it through create, start and resume, and Flow.idle
        // runs before the tests read the grid.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Flow.idle();
        return gallery;
    }

    private static GridView grid(GalleryActivity gallery) {
        return gallery.findViewById(R.id.gallery_grid);
    }

    /**
     * Calls the grid's long-click listener directly, with position as both the position and the
     * id. It then clicks the view with id option in the newest dialog. The grid must already have
     * a child at position, and the listener must have shown a dialog that holds that id.
     */
    private static void longPress(GalleryActivity gallery, int position, int option) {
        GridView grid = grid(gallery);
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, position);
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        Flow.idle();
    }

    @Test
    public void savedJpegsShowNewestFirstAsSquaresWithoutOtherFiles() throws Exception {
        // The kept files are old at 1,000,000 ms, middle at 2,000,000 and new at 3,000,000. The
        // png at 4,000,000 and the .temp file at 5,000,000 are newer but must be left out. A count
        // of 3 in the order new, middle, old therefore proves both the filter and the newest-first
        // sort, and that .JPG and .jpeg count too.
        File old = picture("old.jpg", 1000000);
        File newest = picture("new.jpeg", 3000000);
        File middle = picture("middle.JPG", 2000000);
        picture("other.png", 4000000);
        picture(".temp/tempimg.jpg", 5000000);

        GalleryActivity gallery = openGallery();
        GridView grid = grid(gallery);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(Uri.fromFile(newest), grid.getAdapter().getItem(0));
        assertEquals(Uri.fromFile(middle), grid.getAdapter().getItem(1));
        assertEquals(Uri.fromFile(old), grid.getAdapter().getItem(2));
        assertEquals(View.GONE, gallery.findViewById(R.id.txt_nopics).getVisibility());
        View thumbnail = grid.getChildAt(0);
        // A width above zero shows the grid was laid out; equal width and height mean square
        // cells.
        assertTrue(thumbnail.getWidth() > 0);
        assertEquals(thumbnail.getWidth(), thumbnail.getHeight());
    }

    @Test
    public void noSavedPicturesShowsTxtNopics() {
        GalleryActivity gallery = openGallery();
        assertEquals(0, grid(gallery).getAdapter().getCount());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.txt_nopics).getVisibility());
    }

    @Test
    public void aTapOrOpenShowsThePictureInShareImageActivity() throws Exception {
        File file = picture("Photo_1.jpg", 1000000);
        GalleryActivity gallery = openGallery();
        grid(gallery).performItemClick(grid(gallery).getChildAt(0), 0, 0);
        // The "uri" extra must hold file.getPath(), a plain path and not a Uri string.
        Intent open = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ShareImageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(file.getPath(), open.getStringExtra("uri"));

        ShareImageActivity share = Robolectric.buildActivity(ShareImageActivity.class, open).setup().get();
        Drawable shown = ((ImageView) share.findViewById(R.id.share_img)).getDrawable();
        // The shown drawable must report the 40×30 size that picture wrote.
        assertEquals(40, shown.getIntrinsicWidth());
        assertEquals(30, shown.getIntrinsicHeight());

        // The Open option in the long-press menu must start an intent with the same path.
        longPress(gallery, 0, R.id.open);
        assertEquals(file.getPath(), shadowOf(gallery).getNextStartedActivity().getStringExtra("uri"));
    }

    @Test
    public void deleteRemovesTheFileAndCancelKeepsIt() throws Exception {
        // Photo_2 has the later time, so it is at position 0. Cancel must keep it and the count of
        // 2. The first delete removes Photo_2 and leaves one item with txt_nopics hidden. The
        // second removes Photo_1 and shows txt_nopics again.
        File first = picture("Photo_1.jpg", 1000000);
        File second = picture("Photo_2.jpg", 2000000);
        GalleryActivity gallery = openGallery();

        longPress(gallery, 0, R.id.cancel);
        assertTrue(second.exists());
        assertEquals(2, grid(gallery).getAdapter().getCount());

        longPress(gallery, 0, R.id.delete);
        assertFalse(second.exists());
        assertEquals(gallery.getString(R.string.deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(1, grid(gallery).getAdapter().getCount());
        assertEquals(View.GONE, gallery.findViewById(R.id.txt_nopics).getVisibility());

        longPress(gallery, 0, R.id.delete);
        assertFalse(first.exists());
        assertEquals(0, grid(gallery).getAdapter().getCount());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.txt_nopics).getVisibility());
    }

    @Test
    public void shareImageActivitySharesTheFileThroughTheProvider() throws Exception {
        File file = picture("Photo_1.jpg", 1000000);
        ShareImageActivity share = Robolectric.buildActivity(ShareImageActivity.class,
                new Intent().putExtra("uri", file.getPath())).setup().get();
        share.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The shared stream is a content URI: the provider authority, then face_off, then the
        // file's name within that folder.
        assertEquals("content://com.ixlarel.faceoff.provider/face_off/Photo_1.jpg",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        share.findViewById(R.id.btn_back).performClick();
        assertTrue(share.isFinishing());
    }
}
