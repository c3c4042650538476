/*
 * Robolectric tests of the start screen's three paths: startup, picking a photo and opening the
 * gallery. Each test starts MainActivity through Flow.start and reads the intents it fires from
 * its shadow. The picker's answers are fed back with receiveResult on the same pick intent, the
 * way the system would return them.
 */
package com.ixlarel.faceoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTheMainScreenAndCreatesTheFaceHelpers() {
        // Cleared first so that a value left from earlier cannot pass the not-null checks; only
        // starting MainActivity can set them.
        FaceMorphActivity.faceDetector = null;
        FaceMorphActivity.faceMorpher = null;
        MainActivity main = Flow.start();
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_pick).getVisibility());
        assertNotNull(FaceMorphActivity.faceDetector);
        assertNotNull(FaceMorphActivity.faceMorpher);
    }

    @Test
    public void aPickedPhotoOpensFaceMorphActivityAndACancelledPickDoesNothing() {
        MainActivity main = Flow.start();
        main.findViewById(R.id.btn_pick).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        // The picker must ask for any image type.
        assertEquals("image/*", pick.getType());

        // A cancelled pick with no data must start no activity at all.
        shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());

        Uri photo = Uri.parse("file:///sdcard/photo.jpg");
        // The picked Uri must reach FaceMorphActivity unchanged, as the intent's data.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(FaceMorphActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(photo, started.getData());
    }

    @Test
    public void theGalleryButtonOpensTheGallery() {
        MainActivity main = Flow.start();
        main.findViewById(R.id.btn_gallery).performClick();
        assertEquals(GalleryActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
