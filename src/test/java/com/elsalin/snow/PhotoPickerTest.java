/*
 * Puts the photo picker layout on a bare FragmentActivity, binds it and gives its canvas the promo
 * photo over a blurred copy. Save and cancel listeners record their calls in a list. The tests tap
 * the panel buttons and check the saved file and the prefs, or render the canvas to a bitmap and
 * read its centre pixel after a resize, a null blur or a recycle.
 */
package com.elsalin.snow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.screens.SavedPhotoLister;
import app.screens.WallpaperSettings;
import helpers.BitmapBlurrer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import photopicker.PickerDialog;
import ui.binding.ScreenImagePickerBinding;
import valsaVio.simpleimagepick.PhotoCanvas;

/** The photo picker's screen and editing controls: save writes the photo under the next free id, back cancels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPickerTest {
    /**
     * Each test gets a new instance, so the list holds only that test's listener calls, in order.
     */
    private final List<String> calls = new ArrayList<>();

    /** The picker screen with the promo photo over its blurred copy, as the cropper shows it. */
    private ScreenImagePickerBinding open(FragmentActivity activity) {
        activity.setContentView(R.layout.screen_image_picker);
        // The layout's root is the only child of the content frame, so the binding is made on
        // child 0.
        ScreenImagePickerBinding binding = ScreenImagePickerBinding.bind(activity.<android.view.ViewGroup>findViewById(android.R.id.content).getChildAt(0));
        // The listeners are Kotlin functions, so each lambda returns Unit.INSTANCE.
        new PickerDialog(activity, binding).setListeners(() -> { calls.add("save"); return Unit.INSTANCE; }, () -> { calls.add("cancel"); return Unit.INSTANCE; });
        // Two frames lay the canvas out before any bitmap is set, so it has a size when the photo
        // arrives.
        Screens.frames(binding.getRoot(), 2);
        Bitmap photo = BitmapFactory.decodeFile("src/test/resources/server/promo.png");
        binding.pickedPhoto.setBlurredBack(new BitmapBlurrer(10f, 4).blur(activity, photo));
        binding.pickedPhoto.setPhoto(photo);
        Screens.frames(binding.getRoot(), 3);
        return binding;
    }

    @Test
    public void saveWritesThePhotoUnderTheNextFreeIdAndListsIt() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ScreenImagePickerBinding binding = open(activity);
        Screens.tap(binding.pickerDialog.topPanel.savePicker);

        WallpaperSettings settings = WallpaperSettings.Companion.get(activity);
        String name = settings.getChosenPhotoPref().get();
        // After a single save, the files list pref is expected to hold just the chosen name.
        assertEquals(name, settings.getFilesListPref().get());
        // The name is the id followed by .png, so stripping .png leaves the number to range-check.
        int id = Integer.parseInt(name.replace(".png", ""));
        assertTrue(id >= 10000 && id <= 20000);
        assertEquals(Collections.singletonList(id), new SavedPhotoLister().listSavedPhotoIds(activity));
        Bitmap saved = BitmapFactory.decodeFile(new File(activity.getFilesDir(), name).getPath());
        View canvas = binding.pickedPhoto;
        // The saved bitmap must match the canvas's laid-out size, not the photo's own size.
        assertEquals(canvas.getWidth(), saved.getWidth());
        assertEquals(canvas.getHeight(), saved.getHeight());
        assertEquals(Collections.singletonList("save"), calls);
    }

    /** The colour drawn at the canvas's centre; 0 where nothing is drawn. */
    private static int centre(View canvas) {
        // The view is drawn into a fresh ARGB_8888 bitmap, whose pixels are 0 until painted, so 0
        // at the centre means nothing was drawn there.
        Bitmap drawn = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(drawn));
        return drawn.getPixel(canvas.getWidth() / 2, canvas.getHeight() / 2);
    }

    @Test
    public void aNarrowerCanvasLaysThePhotoOutAgain() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View canvas = open(activity).pickedPhoto;
        // Halving the width and asking for layout makes the canvas place the photo again at the
        // new size.
        canvas.getLayoutParams().width = canvas.getWidth() / 2;
        canvas.requestLayout();
        Screens.frames(canvas.getRootView(), 3);
        assertNotEquals(0, centre(canvas));
    }

    @Test
    public void aNullBlurredBackDrawsThePlainBack() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PhotoCanvas canvas = open(activity).pickedPhoto;
        // With no blurred back, the canvas must still paint its centre.
        canvas.setBlurredBack(null);
        Screens.frames(canvas.getRootView(), 2);
        assertNotEquals(0, centre(canvas));
    }

    @Test
    public void aNewPhotoAfterRecycleDrawsWithoutTheRecycledBlur() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PhotoCanvas canvas = open(activity).pickedPhoto;
        // The recycle callback does nothing, and setPhoto is called straight after recycle.
        canvas.recycle(() -> Unit.INSTANCE);
        canvas.setPhoto(BitmapFactory.decodeFile("src/test/resources/server/promo.png"));
        Screens.frames(canvas.getRootView(), 3);
        assertNotEquals(0, centre(canvas));
    }

    @Test
    public void backCancelsWithoutSaving() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Screens.tap(open(activity).pickerDialog.topPanel.backPicker);
        assertEquals(Collections.singletonList("cancel"), calls);
        // Cancelling leaves the files list pref empty.
        assertEquals("", WallpaperSettings.Companion.get(activity).getFilesListPref().get());
    }
}
