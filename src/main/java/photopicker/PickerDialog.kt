// The photo picker's editing controls (back, save, turn, flip, background row); save writes the photo as shown.
package photopicker

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.screens.WallpaperSettings
import ui.binding.ScreenImagePickerBinding
import valsaVio.customs.SpaceBarPickerPhotoBackground
import java.io.File

class PickerDialog(private val activity: FragmentActivity, screen: ScreenImagePickerBinding) {
    private val views = screen.pickerDialog

    /**
     * onSave runs only after save() has returned, so the new file and its entry in filesListPref
     * already exist when the caller moves on.
     */
    fun setListeners(onSave: () -> Unit, onCancel: () -> Unit) {
        val photo = views.pickedPhoto
        views.topPanel.backPicker.setOnClickListener { onCancel() }
        views.topPanel.savePicker.setOnClickListener {
            save()
            onSave()
        }
        views.bottomPanel.rotatePicker.setOnClickListener { photo.startSpin() }
        views.bottomPanel.flipHorizontalPicker.setOnClickListener { photo.flipHorizontal() }
        views.bottomPanel.flipVerticalPicker.setOnClickListener { photo.flipVertical() }
        // The background row is only shown here; its close() callback hides it again.
        views.bottomPanel.backgroundPicker.setOnClickListener { views.background.visibility = View.VISIBLE }
        views.background.setListener(object : SpaceBarPickerPhotoBackground.PickerListener {
            override fun onColorPicked() {
                // chosenColor -10 turns on the blurred backdrop, -20 uses the colour stored in
                // photoBackColorPref, and any other value is passed on as a colour resource.
                when (val color = views.background.chosenColor) {
                    -10 -> photo.setShowBlurred(true)
                    -20 -> photo.setBackColorInt(WallpaperSettings.Companion.get(activity).photoBackColorPref.get())
                    else -> photo.setBackColorResource(color)
                }
            }

            override fun close() {
                views.background.visibility = View.GONE
            }
        })
    }

    /** Draws the canvas as shown into a PNG named by the next free photo id and adds it to the saved list. */
    private fun save() {
        val photo = views.pickedPhoto
        // The bitmap has the canvas view's size, so the saved image matches the view pixel for
        // pixel.
        val shot = Bitmap.createBitmap(photo.width, photo.height, Bitmap.Config.ARGB_8888)
        photo.draw(Canvas(shot))
        val settings = WallpaperSettings.Companion.get(activity)
        // The file name is read from chosenPhotoPref only after choosePhotoForNewWallpaper has
        // run.
        settings.choosePhotoForNewWallpaper()
        val name = settings.chosenPhotoPref.get()
        // use closes the stream even if compress throws; the quality of 100 has no effect on PNG,
        // which is lossless.
        File(activity.filesDir, name).outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val list = settings.filesListPref.get()
        // Names are kept as one comma-and-space separated string: a blank list takes the name
        // alone, so saving p1 then p2 gives "p1" and then "p1, p2".
        settings.filesListPref.set(if (list.isBlank()) name else "$list, $name")
    }
}
