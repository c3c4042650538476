/*
 * Test driver used by the Robolectric tests. It writes synthetic JPEG photos, walks MainActivity's
 * pick flow into FaceMorphActivity, answers TextActivity, and opens PreviewImageActivity. Started
 * activities are read from the shadow's queue with getNextStartedActivity, so each helper must
 * take the intent it expects before the next one is read. Background work is awaited by idling the
 * main looper until no ProgressDialog is showing, with a 20 second limit.
 */
package com.ixlarel.faceoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlarel.textmodule.TextActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/** Uses the app as a person would, from MainActivity on. */
class Flow {
    /**
     * Colour of the painted face oval. Tests compare morphed pixels against it.
     */
    static final int PHOTO_SKIN = Color.rgb(200, 120, 90);

    /** One external storage for the whole run, as on a device: FileProvider keeps the first root it finds. */
    private static final Path STORAGE = Paths.get("target", "storage").toAbsolutePath();

    /** An empty DCIM/Face Off, where the FileProvider's external-path finds the pictures, as on a device. */
    static File faceOffDir() throws IOException {
        // Both roots point at the same directory, so the public DCIM folder lies inside external
        // storage.
        ShadowEnvironment.setExternalStorageDirectory(STORAGE);
        ShadowEnvironment.setExternalStoragePublicDirectory(STORAGE);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Face Off");
        if (dir.exists()) {
            try (Stream<Path> files = Files.walk(dir.toPath())) {
                // Files.walk lists a directory before its contents. Reverse order deletes the
                // children first, so each directory is empty when its turn comes. The directory
                // itself is removed too, so the returned File does not exist yet. Delete failures
                // are ignored.
                files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
        return dir;
    }

    /** A 300x400 JPEG photo on a blue background, with a skin-toned face or without one. */
    static Uri photo(boolean withFace) throws Exception {
        // Portrait 300x400, matching the widths that BitmapUtilsTest expects. The oval is 120x160,
        // centred at (150,180).
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(40, 80, 160));
        if (withFace) {
            Paint paint = new Paint();
            paint.setColor(PHOTO_SKIN);
            canvas.drawOval(90, 100, 210, 260, paint);
        }
        File file = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return Uri.fromFile(file);
    }

    static MainActivity start() {
        // setup runs create, start and resume. The idle call then runs anything those steps
        // posted.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** Picks the photo in MainActivity and opens FaceMorphActivity with it, waiting for the face detection. */
    static FaceMorphActivity openPhoto(Uri photo) {
        MainActivity main = start();
        main.findViewById(R.id.btn_pick).performClick();
        // The picker intent is answered with RESULT_OK and the photo as its data. MainActivity
        // then starts FaceMorphActivity, whose intent is taken next.
        Intent pick = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        FaceMorphActivity activity = Robolectric.buildActivity(FaceMorphActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        waitForDialog();
        return activity;
    }

    /** Waits until the workers are done: no progress dialog shows. */
    static void waitForDialog() {
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    static void waitFor(BooleanSupplier condition) {
        // Polls every 10 ms, idling the main looper each time so that results posted back from
        // background work can run. After 20 seconds the assertion fails with "timed out".
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Rethrown unchecked, because BooleanSupplier callers cannot declare
                // InterruptedException.
                throw new RuntimeException(e);
            }
            idle();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the faces strip and taps the picture at position, waiting for the morph. */
    static void pickFace(FaceMorphActivity activity, int position) {
        activity.findViewById(R.id.btn_faces).performClick();
        idle();
        RecyclerView strip = activity.findViewById(R.id.default_faces_recyclerview);
        // The strip is expected to hold 42 faces.
        assertEquals(42, strip.getAdapter().getItemCount());
        // A row that has not been laid out has no holder, and findViewHolderForAdapterPosition
        // would return null, so the strip is scrolled and idled first.
        strip.scrollToPosition(position);
        idle();
        // Does not wait for the morph. Callers follow with waitForDialog, or handle a rating
        // dialog first.
        strip.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Answers the TextActivity that the activity started: types text and taps done. */
    static Intent typeText(FaceMorphActivity activity, String text) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TextActivity.class.getName(), started.getComponent().getClassName());
        TextActivity editor = Robolectric.buildActivity(TextActivity.class, started).setup().get();
        ((EditText) editor.findViewById(R.id.edit_text)).setText(text);
        editor.findViewById(R.id.btn_done).performClick();
        // Delivers the editor's result code and intent back to the activity, as the framework
        // would.
        shadowOf(activity).receiveResult(started, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        idle();
        // Returns the intent that started the editor, so callers can check the extras it carried.
        return started;
    }

    /** Adds a morph and opens the preview from Done. */
    static PreviewImageActivity openPreview() throws Exception {
        FaceMorphActivity activity = openPhoto(photo(true));
        pickFace(activity, 0);
        waitForDialog();
        // Done is expected to start PreviewImageActivity, which is then built from that queued
        // intent.
        activity.findViewById(R.id.btn_done).performClick();
        PreviewImageActivity preview = Robolectric.buildActivity(PreviewImageActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        idle();
        return preview;
    }
}
