/*
 * Drives the add-your-own-photo path in the launched Begin activity: the preview moves to its
 * add-photo entry, the system picker's request is answered with a file or a cancel, and the
 * cropper runs. The pick helper does the shared steps in the order the screens need them, waiting
 * for each preview state and screen before the next tap. The tests then check the saved photo ids,
 * what the preview draws, the toast and the pending action left in AppState.
 */
package com.elsalin.snow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.screens.AppState;
import app.screens.SavedPhotoLister;
import valsaVio.activities.Begin;

/** Your own photo: from the preview's add-photo entry through the system picker and the cropper back to the preview. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoFlowTest {
    @After
    public void end() throws InterruptedException {
        // Runs after every test, whatever its result.
        BeginTest.end();
    }

    /** The preview on its add-photo entry, then the system picker answered with file (null: cancelled). */
    private static Fragment pick(Begin begin, File file) throws Exception {
        Fragment preview = BeginTest.openPreview(begin);
        assertTrue(PreviewTest.awaitState(begin, preview, "RunNormally"));
        // nextLeft moves the preview from RunNormally to its add-photo entry, WaitPhotoCropper.
        Screens.tap(begin.findViewById(R.id.nextLeft));
        assertTrue(PreviewTest.awaitState(begin, preview, "WaitPhotoCropper"));
        // Two frames lay the entry out before its add-photo button is clicked.
        Screens.frames(begin.getWindow().getDecorView(), 2);
        begin.findViewById(R.id.addYourPhoto).performClick();
        assertNotNull(BeginTest.awaitScreen(begin, "galleryLaunch"));
        // The picker launch is taken from the activity's started-for-result queue and answered
        // directly, with the file's Uri on OK, or with no data on a cancel.
        ShadowActivity.IntentForResult request = shadowOf(begin).getNextStartedActivityForResult();
        shadowOf(begin).receiveResult(request.intent, file == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                file == null ? null : new Intent().setData(Uri.fromFile(file)));
        return preview;
    }

    @Test
    public void aPickedPhotoIsSavedAndThePreviewRendersItWithSnow() throws Exception {
        Begin begin = BeginTest.launch();
        Fragment preview = pick(begin, new File("src/test/resources/server/promo.png"));
        assertNotNull(BeginTest.awaitScreen(begin, "photoCropperFrag"));
        // Save is tapped only after the cropper's progress bar is hidden, once the photo has
        // loaded.
        assertTrue(Screens.await(() -> begin.findViewById(R.id.iPickerCircularBar).getVisibility() != android.view.View.VISIBLE));
        Screens.frames(begin.getWindow().getDecorView(), 2);
        Screens.tap(begin.findViewById(R.id.savePicker));
        assertTrue(PreviewTest.awaitState(begin, preview, "RunNormally"));
        int id = AppState.getCurrentPhotoId();
        // The saved ids must be exactly the preview's current photo id.
        assertEquals(java.util.Collections.singletonList(id), new SavedPhotoLister().listSavedPhotoIds(begin));
        Screens.frames(begin.getWindow().getDecorView(), 3);
        // Three frames later, the preview's draws must include both the photo's id.png and the
        // snow.
        assertTrue(PreviewTest.drawn(id + ".png") > 0);
        assertTrue(PreviewTest.drawn("snow.png") > 0);
    }

    @Test
    public void aPhotoThatCannotBeDecodedAsksForAnother() throws Exception {
        Begin begin = BeginTest.launch();
        // items.json is not an image, so decoding it fails.
        Fragment preview = pick(begin, new File("src/test/resources/server/items.json"));
        // Polls for up to 300 frames with a 16 ms sleep each, about 4.8 s, until a toast appears.
        for (int i = 0; i < 300 && ShadowToast.getLatestToast() == null; i++) {
            Screens.frames(begin.getWindow().getDecorView(), 1);
            Thread.sleep(16);
        }
        assertEquals("Can't open this photo. Please pick again.", ShadowToast.getTextOfLatestToast());
        // The preview reads the picker's answer (4) on its next poll and reloads the add-photo entry.
        Screens.frames(begin.getWindow().getDecorView(), 30);
        assertTrue(PreviewTest.awaitState(begin, preview, "WaitPhotoCropper"));
        assertTrue(preview.isVisible());
        // A pending action of 1 is what the preview expects while it waits on its add-photo entry.
        assertEquals(1, AppState.getPendingAction());
    }

    @Test
    public void backOnTheCropperCancelsToThePreview() throws Exception {
        Begin begin = BeginTest.launch();
        Fragment preview = pick(begin, new File("src/test/resources/server/promo.png"));
        assertNotNull(BeginTest.awaitScreen(begin, "photoCropperFrag"));
        begin.getOnBackPressedDispatcher().onBackPressed();
        Screens.frames(begin.getWindow().getDecorView(), 30);
        assertTrue(PreviewTest.awaitState(begin, preview, "WaitPhotoCropper"));
        assertTrue(preview.isVisible());
        assertEquals(1, AppState.getPendingAction());
        // Backing out must save nothing.
        assertTrue(new SavedPhotoLister().listSavedPhotoIds(begin).isEmpty());
    }
}
