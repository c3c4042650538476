/*
 * Robolectric tests that drive FaceMorphActivity through Flow, starting from a photo picked in
 * MainActivity. They cover detection on the fitted frame, the no-face and unreadable-photo paths,
 * morphing from the faces strip, and the rating prompt counted in the "FaceOffPref" preferences.
 * They also cover text stickers that are added, moved, edited and cancelled through TextActivity,
 * and Done capturing the frame for PreviewImageActivity. State is read directly from
 * FaceMorphActivity's static bitmaps and from the shared preferences. Each step that starts
 * background work is followed by Flow.waitForDialog, because that work counts as finished only
 * once no progress dialog is showing.
 */
package com.ixlarel.faceoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixlarel.textmodule.TextStickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FaceMorphActivityTest {

    /**
     * The ImageView main_img must hold a BitmapDrawable, or this cast fails.
     */
    private static Bitmap shown(FaceMorphActivity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.main_img)).getDrawable()).getBitmap();
    }

    @Test
    public void aPhotoWithAFaceIsShownFittedAndKeepsItsLandmarks() throws Exception {
        FaceMorphActivity activity = Flow.openPhoto(Flow.photo(true));
        Bitmap photo = FaceMorphActivity.mainBitmap;
        // assertSame requires the very object stored in mainBitmap, not an equal copy.
        assertSame(photo, shown(activity));
        ViewGroup.LayoutParams frame = activity.findViewById(R.id.main_rel).getLayoutParams();
        // The layout sizes are whole pixels, so the ratios are compared with a tolerance of 0.02.
        // The photo itself is 300x400, a ratio of 0.75.
        assertEquals(photo.getWidth() * 1f / photo.getHeight(), frame.width * 1f / frame.height, 0.02f);
        assertEquals(8, activity.mainLandmarks.size());
        // The latest alert was a ProgressDialog even though waitForDialog has already seen it
        // close. This proves detection showed progress.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
    }

    @Test
    public void aPhotoWithoutAFaceShowsTheNoFaceDialogAndOneThatCannotBeReadAnError() throws Exception {
        FaceMorphActivity activity = Flow.openPhoto(Flow.photo(false));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.face_err_title), shadowOf(dialog).getTitle().toString());
        // mainLandmarks is expected to stay null when no face is found.
        assertNull(activity.mainLandmarks);

        File text = File.createTempFile("photo", ".jpg");
        // The file has a .jpg name but holds plain text, so decoding fails. The test then expects
        // the activity to finish and show the import_error toast.
        Files.write(text.toPath(), "not a photo".getBytes());
        FaceMorphActivity unreadable = Flow.openPhoto(Uri.fromFile(text));
        assertTrue(unreadable.isFinishing());
        assertEquals(activity.getString(R.string.import_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingAFaceShowsTheMorphAndAPictureWithoutAFaceWarns() throws Exception {
        FaceMorphActivity activity = Flow.openPhoto(Flow.photo(true));
        Flow.pickFace(activity, 3);
        Flow.waitForDialog();
        Bitmap morphed = shown(activity);
        assertSame(FaceMorphActivity.morphedBitmap, morphed);
        int face = morphed.getPixel(morphed.getWidth() / 2, morphed.getHeight() / 2);
        // The centre pixel must differ from both colours. The second is the oval colour Flow
        // painted, so the shown bitmap's centre must not keep the photo's own pixel there.
        assertNotEquals(Color.rgb(224, 172, 138), face);
        assertNotEquals(Flow.PHOTO_SKIN, face);

        // Runs the inner MorphTask directly with a drawable that is expected to have no face. The
        // test expects a warning toast and the previous morph left on screen.
        activity.new MorphTask().execute(R.drawable.no_image);
        Flow.waitForDialog();
        assertEquals(activity.getString(R.string.face_err_warnn), ShadowToast.getTextOfLatestToast());
        assertSame(morphed, shown(activity));
    }

    @Test
    public void theFifthPickAsksForARatingAndLaterStillMorphs() throws Exception {
        FaceMorphActivity activity = Flow.openPhoto(Flow.photo(true));
        // Four picks, each waited for, leave 4 under "clickCount".
        for (int i = 0; i < 4; i++) {
            Flow.pickFace(activity, i);
            Flow.waitForDialog();
        }
        assertEquals(4, activity.getSharedPreferences("FaceOffPref", Context.MODE_PRIVATE).getInt("clickCount", 0));
        Bitmap before = shown(activity);
        // The fifth pick shows a dialog with button1 and button2 instead of only progress.
        // Clicking button1 closes it, and the morph still runs and resets the count to 0.
        Flow.pickFace(activity, 4);
        Dialog rating = ShadowDialog.getLatestDialog();
        assertNotNull(rating.findViewById(R.id.button2));
        rating.findViewById(R.id.button1).performClick();
        Flow.waitForDialog();
        assertFalse(rating.isShowing());
        assertNotEquals(before, shown(activity));
        assertEquals(0, activity.getSharedPreferences("FaceOffPref", Context.MODE_PRIVATE).getInt("clickCount", -1));
    }

    @Test
    public void rateNowOpensTheStoreAndItsReturnEndsThePrompts() throws Exception {
        // commit writes synchronously, so the activity created next already sees 4 and treats its
        // first pick as the fifth.
        RuntimeEnvironment.getApplication().getSharedPreferences("FaceOffPref", Context.MODE_PRIVATE).edit()
                .putInt("clickCount", 4).commit();
        FaceMorphActivity activity = Flow.openPhoto(Flow.photo(true));
        Flow.pickFace(activity, 0);
        // Clicking button2 is expected to start an ACTION_VIEW intent whose data ends with the
        // app's package id, while the morph still completes.
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        Flow.waitForDialog();
        assertNotNull(FaceMorphActivity.morphedBitmap);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getData().toString().endsWith("id=com.ixlarel.faceoff"));

        // Any result for the store intent, even a cancel, is expected to show the thanks toast and
        // set "isRatingDone". After that, five more picks each show only a ProgressDialog.
        shadowOf(activity).receiveResult(store, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.thank_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getSharedPreferences("FaceOffPref", Context.MODE_PRIVATE).getBoolean("isRatingDone", false));
        for (int i = 0; i < 5; i++) {
            Flow.pickFace(activity, i);
            assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
            Flow.waitForDialog();
        }
    }

    /**
     * Stickers are the children of txt_stkr_rel in drawing order, so a touched sticker moves to
     * the last index.
     */
    private static TextStickerView sticker(FaceMorphActivity activity, int index) {
        return (TextStickerView) ((ViewGroup) activity.findViewById(R.id.txt_stkr_rel)).getChildAt(index);
    }

    private static boolean borderShown(View sticker) {
        Bitmap bitmap = Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(bitmap));
        // The border is a white stroke inset by half its width, so pixel (0,0) is white only while
        // the border is shown.
        return bitmap.getPixel(0, 0) == Color.WHITE;
    }

    private static void touch(View view, int action, long time, float x, float y) {
        // The event is built at the given local coordinates with equal raw coordinates. Moving
        // from x 5 to 35 therefore gives a raw delta of 30.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

    private static FaceMorphActivity photoWithStickers(String... texts) throws Exception {
        FaceMorphActivity activity = Flow.openPhoto(Flow.photo(true));
        for (String text : texts) {
            // Each click starts TextActivity, and typeText answers it, so each text becomes one
            // more sticker.
            activity.findViewById(R.id.btn_text).performClick();
            Flow.typeText(activity, text);
        }
        return activity;
    }

    private static void tap(View view, long time) {
        // The up comes 50 ms after the down. Two taps at least a few hundred ms apart never count
        // as a double tap.
        touch(view, MotionEvent.ACTION_DOWN, time, 5, 5);
        touch(view, MotionEvent.ACTION_UP, time + 50, 5, 5);
    }

    @Test
    public void theTypedTextShowsAsAStickerOverThePhoto() throws Exception {
        FaceMorphActivity activity = Flow.openPhoto(Flow.photo(true));
        // Starts the editor from txt_text rather than btn_text. The test expects one sticker
        // either way.
        activity.findViewById(R.id.txt_text).performClick();
        Flow.typeText(activity, "Hello");
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.txt_stkr_rel)).getChildCount());
        assertEquals("Hello", sticker(activity, 0).getText().toString());
    }

    @Test
    public void aDoubleTapEditsTheMovedStickerAndCancelKeepsIt() throws Exception {
        FaceMorphActivity activity = photoWithStickers("One", "Two");

        TextStickerView one = sticker(activity, 0);
        float x = one.getX();
        long t = SystemClock.uptimeMillis();
        // The down at t, the move by (30,20) and the up at t+40 drag the sticker. The down at
        // t+100, 60 ms after that up, is within the double-tap timeout and requests an edit.
        touch(one, MotionEvent.ACTION_DOWN, t, 5, 5);
        touch(one, MotionEvent.ACTION_MOVE, t + 20, 35, 25);
        touch(one, MotionEvent.ACTION_UP, t + 40, 35, 25);
        touch(one, MotionEvent.ACTION_DOWN, t + 100, 35, 25);
        Intent edit = Flow.typeText(activity, "Uno");
        // The editor's intent carries the old text and the moved X as an int, so it is the
        // truncated start x plus 30.
        assertEquals("One", edit.getStringExtra("text"));
        assertEquals((int) x + 30, edit.getIntExtra("X", 0));
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.txt_stkr_rel)).getChildCount());
        // The edited sticker now draws last, with its new text, and the untouched one sits at
        // index 0.
        assertEquals("Two", sticker(activity, 0).getText().toString());
        assertEquals("Uno", sticker(activity, 1).getText().toString());

        TextStickerView two = sticker(activity, 0);
        // The first tap's down is 960 ms after the earlier up, so it only selects. The second
        // tap's down comes 50 ms after the first tap's up and starts an edit.
        tap(two, t + 1000);
        tap(two, t + 1100);
        Intent cancelled = shadowOf(activity).getNextStartedActivity();
        // After a cancel, "Two" keeps its text and stays last, where the touch moved it.
        shadowOf(activity).receiveResult(cancelled, Activity.RESULT_CANCELED, null);
        assertEquals("Two", sticker(activity, 1).getText().toString());
        // A new sticker added after a cancelled edit is expected to be added, not to replace one,
        // making three.
        activity.findViewById(R.id.btn_text).performClick();
        Flow.typeText(activity, "Three");
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.txt_stkr_rel)).getChildCount());
    }

    @Test
    public void touchingThePhotoOrAnotherStickerClearsTheBorders() throws Exception {
        FaceMorphActivity activity = photoWithStickers("One", "Two");
        TextStickerView one = sticker(activity, 0);
        TextStickerView two = sticker(activity, 1);

        long t = SystemClock.uptimeMillis();
        tap(one, t);
        assertTrue(borderShown(one));
        // Tapping a second sticker is expected to clear the first one's border, and a down on the
        // photo clears the remaining one.
        tap(two, t + 1000);
        assertFalse(borderShown(one));
        assertTrue(borderShown(two));
        touch(activity.findViewById(R.id.main_img), MotionEvent.ACTION_DOWN, t + 2000, 5, 5);
        assertFalse(borderShown(two));
    }

    @Test
    public void doneCapturesThePhotoWithItsStickersAndOpensThePreview() throws Exception {
        FaceMorphActivity activity = photoWithStickers("Hi");
        TextStickerView hi = sticker(activity, 0);
        tap(hi, SystemClock.uptimeMillis());
        assertTrue(borderShown(hi));

        // Done is expected to store a bitmap the size of main_rel in savedBitmap and start
        // PreviewImageActivity.
        activity.findViewById(R.id.btn_done).performClick();
        Bitmap saved = FaceMorphActivity.savedBitmap;
        View frame = activity.findViewById(R.id.main_rel);
        assertEquals(frame.getWidth(), saved.getWidth());
        assertEquals(frame.getHeight(), saved.getHeight());
        // One pixel in from the sticker's corner must be neither border white nor the shown
        // photo's corner colour. This shows the border was hidden before capture while the sticker
        // was still drawn.
        int corner = saved.getPixel((int) hi.getX() + 1, (int) hi.getY() + 1);
        assertNotEquals(Color.WHITE, corner);
        assertNotEquals(shown(activity).getPixel(0, 0), corner);
        assertEquals(PreviewImageActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
