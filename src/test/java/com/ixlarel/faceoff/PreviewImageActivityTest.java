/*
 * Robolectric tests of the preview screen that Flow.openPreview opens. The screen holds three
 * pictures, read here straight from fields: templateBitmap, composedBitmap and
 * FaceMorphActivity.savedBitmap. Each picture has its own save and share button. The tests click a
 * button and call Flow.waitForDialog. Then they read the latest toast, the files in the
 * Flow.faceOffDir folder and the next started activity.
 */
package com.ixlarel.faceoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PreviewImageActivityTest {

    /**
     * Casts the ImageView's drawable to BitmapDrawable, so it throws ClassCastException if the
     * view shows another kind of drawable.
     */
    private static Bitmap shown(PreviewImageActivity preview, int id) {
        return ((BitmapDrawable) ((ImageView) preview.findViewById(id)).getDrawable()).getBitmap();
    }

    @Test
    public void thePreviewShowsTheReelTheInsetAndTheResult() throws Exception {
        PreviewImageActivity preview = Flow.openPreview();
        for (int id : new int[]{R.id.rel1, R.id.rel2, R.id.rel3}) {
            assertEquals(View.VISIBLE, preview.findViewById(id).getVisibility());
        }
        Bitmap reel = preview.templateBitmap;
        // The reel must be exactly three times as tall as it is wide; a reel 200 wide must be 600
        // high.
        assertEquals(reel.getWidth() * 3, reel.getHeight());
        Bitmap result = FaceMorphActivity.savedBitmap;
        assertEquals(result.getWidth(), preview.composedBitmap.getWidth());
        // img1's bitmap must be more than twice as tall as wide. A 100×300 bitmap passes; a
        // 100×200 one does not.
        assertTrue(shown(preview, R.id.img1).getHeight() > shown(preview, R.id.img1).getWidth() * 2);
        // img3 must keep the result's aspect ratio within 0.02. A 480×640 result gives 0.75, so
        // 0.73 to 0.77 pass.
        assertEquals(result.getWidth() * 1f / result.getHeight(),
                shown(preview, R.id.img3).getWidth() * 1f / shown(preview, R.id.img3).getHeight(), 0.02f);
        assertTrue(((TextView) preview.findViewById(R.id.tag_text)).getText().toString().endsWith("#FaceOff"));
        assertEquals(preview.getString(R.string.otherapps), ((TextView) preview.findViewById(R.id.moreapp_title)).getText());
    }

    @Test
    public void eachSaveButtonWritesANewJpegOfItsPicture() throws Exception {
        File dir = Flow.faceOffDir();
        PreviewImageActivity preview = Flow.openPreview();
        Bitmap[] pictures = {preview.templateBitmap, preview.composedBitmap, FaceMorphActivity.savedBitmap};
        int[] buttons = {R.id.btn_save1, R.id.btn_save2, R.id.btn_save3};
        for (int i = 0; i < 3; i++) {
            preview.findViewById(buttons[i]).performClick();
            Flow.waitForDialog();
            // Only names like Photo_12.jpg count. The count must grow by one per button, so every
            // save adds a new file rather than overwriting one.
            File[] saved = dir.listFiles((d, name) -> name.matches("Photo_\\d+\\.jpg"));
            assertEquals(i + 1, saved.length);
            String toast = ShadowToast.getTextOfLatestToast();
            // The toast is taken to be the saved text, one separator character, then the path.
            // With a saved text of length 5, the path starts at index 6.
            File file = new File(toast.substring(preview.getString(R.string.saved).length() + 1));
            Bitmap jpeg = BitmapFactory.decodeFile(file.getPath());
            // The decoded JPEG must have the same width and height as the bitmap behind its
            // button.
            assertEquals(pictures[i].getWidth(), jpeg.getWidth());
            assertEquals(pictures[i].getHeight(), jpeg.getHeight());
        }
    }

    @Test
    public void aFileWhereTheFolderShouldBeMakesSaveAndShareShowTheirErrors() throws Exception {
        File dir = Flow.faceOffDir();
        PreviewImageActivity preview = Flow.openPreview();
        // Puts an ordinary file where the folder should be. createNewFile returns true only if
        // nothing was there, which proves the folder did not already exist.
        dir.getParentFile().mkdirs();
        assertTrue(dir.createNewFile());
        preview.findViewById(R.id.btn_save1).performClick();
        Flow.waitForDialog();
        assertEquals(preview.getString(R.string.error_while_saving), ShadowToast.getTextOfLatestToast());

        // Share must report create_dir_err instead of the save error and must start no chooser.
        preview.findViewById(R.id.btn_share1).performClick();
        Flow.waitForDialog();
        assertEquals(preview.getString(R.string.create_dir_err), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(preview).getNextStartedActivity());
    }

    @Test
    public void eachShareButtonWritesTheTempFileAndOffersAChooser() throws Exception {
        File temp = new File(Flow.faceOffDir(), ".temp/tempimg.jpg");
        PreviewImageActivity preview = Flow.openPreview();
        Bitmap[] pictures = {preview.templateBitmap, preview.composedBitmap, FaceMorphActivity.savedBitmap};
        int[] buttons = {R.id.btn_share1, R.id.btn_share2, R.id.btn_share3};
        for (int i = 0; i < 3; i++) {
            preview.findViewById(buttons[i]).performClick();
            Flow.waitForDialog();
            // Every share button rewrites the same temp file, so each pass checks the latest
            // write; only the height is compared.
            assertEquals(pictures[i].getHeight(), BitmapFactory.decodeFile(temp.getPath()).getHeight());
            Intent chooser = shadowOf(preview).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/*", send.getType());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // The stream names the temp file through the provider: the authority, then face_off,
            // then the path .temp/tempimg.jpg.
            assertEquals("content://com.ixlarel.faceoff.provider/face_off/.temp/tempimg.jpg", stream.toString());
        }
    }

    @Test
    public void homeReturnsToMainActivityAndBackFinishes() throws Exception {
        PreviewImageActivity preview = Flow.openPreview();
        preview.findViewById(R.id.btn_home).performClick();
        Intent home = shadowOf(preview).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The flags are masked, so other flags may be set, but both CLEAR_TOP and SINGLE_TOP must
        // be present.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP,
                home.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        assertTrue(preview.isFinishing());

        PreviewImageActivity again = Flow.openPreview();
        // A new preview must not start out finishing, so the check after the click shows that
        // btn_back alone finishes it.
        assertFalse(again.isFinishing());
        again.findViewById(R.id.btn_back).performClick();
        assertTrue(again.isFinishing());
    }
}
