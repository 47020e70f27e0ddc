/*
 * Takes the photo URI held in AppState, shrinks it in a background coroutine through Glide, blurs
 * a copy, and shows both in the picked-photo view with a progress bar while the work runs.
 * onViewCreated starts the flow. It records the screen size that decodeBitmap needs, wires the
 * dialog listeners and calls showPhoto. showPhoto sizes the view to the screen's aspect ratio and
 * then calls processPhoto, which passes its results back through a callback that updates views on
 * the UI thread. A missing URI or a failed decode sends the user to the cropper screen after
 * setting AppState.previewState.
 */
package photopicker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Display
import android.view.View
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.elsalin.snow.R
import ui.binding.ScreenImagePickerBinding
import helpers.BitmapBlurrer
import helpers.viewBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import app.screens.AppState
import app.screens.ScreenNavigator
import android.transition.TransitionInflater
import kotlin.math.min

class ImagePickerFragment : Fragment(R.layout.screen_image_picker) {

    /**
     * assigned in onAttach and read later from the background coroutine, so it must be set before
     * any other method here runs.
     */
    private lateinit var activity: FragmentActivity

    private val bindingDelegate = viewBinding(ViewBindingFunction)

    private val binding: ScreenImagePickerBinding by bindingDelegate

    /**
     * filled in onViewCreated before showPhoto runs; while they are still 0, decodeBitmap's bounds
     * would be 0 too.
     */
    private var screenHeight = 0f
    private var screenWidth = 0f

    private fun decodeBitmap(uri: Uri): Bitmap? {
        // each bound is the smaller of 2400 and 1.5 times the screen side, so a 1080x2340 screen
        // gives 1620 wide and 2400 high, since 3510 is capped. CENTER_INSIDE then fits the image
        // inside that box without upscaling.
        val maxSize = min(1200 * 2, (screenWidth * 1.5f).toInt())
        val maxHeight = min(1200 * 2, (screenHeight * 1.5f).toInt())

        return try {
            // submit().get() blocks until the bitmap is ready, so this must run off the main
            // thread, as it does from processPhoto. Both caches are skipped, so each call decodes
            // the URI again.
            Glide.with(activity)
                .asBitmap()
                .load(uri)
                .apply(
                    RequestOptions()
                        .override(maxSize, maxHeight)
                        .downsample(DownsampleStrategy.CENTER_INSIDE)
                )
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .submit()
                .get()
        } catch (e: Exception) {
            // any decode failure is reported and turned into null, which processPhoto treats as
            // the error path.
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
            null
        }
    }

    private fun showCropError() {
        Toast.makeText(
            activity,
            "Can't open this photo. Please pick again.",
            Toast.LENGTH_LONG
        ).show()
        // the out-of-memory path in processPhoto also uses 4 before swapping screens.
        AppState.previewState = 4
        ScreenNavigator.swapScreenDetach(
            activity,
            AppState.fragmentTag,
            "photoCropperFrag"
        )
    }

    /**
     * swaps screens without touching previewState, so the caller sets it first.
     */
    private fun showCropperFragment() {
        ScreenNavigator.swapScreenDetach(
            activity,
            AppState.fragmentTag,
            "photoCropperFrag"
        )
    }

    private fun processPhoto(
        uri: Uri,
        onPhotoReady: (Bitmap, Bitmap?) -> Unit
    ) {
        // this scope is not bound to the fragment, so the callback checks whether the view still
        // exists before using the binding.
        CoroutineScope(Dispatchers.Default).launch {

            val photo = decodeBitmap(uri)


            if (photo == null) {
                activity.runOnUiThread { showCropError() }
            } else {
                try {
                    // OutOfMemoryError is an Error, not an Exception, so it needs its own catch.
                    // The callback's second parameter is nullable.
                    val blurred = BitmapBlurrer(10f, 4).blur(activity, photo)
                    onPhotoReady(photo, blurred)
                }
                catch (e: OutOfMemoryError) {
                    e.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(e)
                    AppState.previewState = 4
                    activity.runOnUiThread { showCropperFragment() }
                    cancel()
                }

            }
        }
    }

    private fun showPhoto(uri: Uri) {

        binding.circularBar.setVisibility(View.VISIBLE)

        val display: Display
        val displayMetrics = DisplayMetrics()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            display = activity.display!!
            display.getRealMetrics(displayMetrics)
        } else {
            activity.windowManager.defaultDisplay.getRealMetrics(displayMetrics)
        }
        // the screen's height-to-width ratio, for example 2340 / 1080 ≈ 2.17.
        val ratio = displayMetrics.heightPixels / displayMetrics.widthPixels.toFloat()
        val photoView = binding.pickedPhoto
        // when blurred is null, a dark solid colour is used as the background.
        val onPhotoReady: (Bitmap, Bitmap?) -> Unit = { photo, blurred ->
            // called off the ui thread, so the views are updated on it
            activity.runOnUiThread {
                // a null view means the fragment's view was destroyed before decoding finished, so
                // the binding must not be touched.
                if (view != null) {
                    if (blurred != null) {
                        binding.pickedPhoto.setBlurredBack(blurred)
                    } else
                        binding.pickedPhoto.setBackColorInt(Color.parseColor("#111111"))
                    binding.pickedPhoto.setPhoto(photo)
                    binding.circularBar.setVisibility(View.GONE)
                }
            }
        }

        // size the photo view to the screen's aspect ratio once it has been laid out,
        // then load the photo
        if (!ViewCompat.isLaidOut(photoView) || photoView.isLayoutRequested) {
            photoView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    // removing the listener first makes it run once; otherwise the requestLayout
                    // below would trigger it again and restart processing.
                    v.removeOnLayoutChangeListener(this)
                    // width is height divided by ratio, so a 1800 px tall view with ratio 2.17
                    // becomes about 829 px wide and keeps the screen's proportions.
                    val newWidth = (v.height / ratio).toInt()
                    v.layoutParams.width = newWidth
                    v.requestLayout()
                    processPhoto(uri, onPhotoReady)
                }
            })
        } else {
            // the view is already laid out, so it is sized and processed straight away.
            val newWidth = (photoView.height / ratio).toInt()
            photoView.layoutParams.width = newWidth
            photoView.requestLayout()
            processPhoto(uri, onPhotoReady)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        activity = requireActivity()

        // tag!! throws unless the fragment was added with a tag.
        ScreenNavigator.setCurrentScreen(tag!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setEnterTransition(
            TransitionInflater
                .from(requireContext())
                .inflateTransition(R.transition.fade)
        )
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // when the screen is shown again after being hidden, it reports itself as the current
        // screen.
        if (!hidden) {
            ScreenNavigator.setCurrentScreen(
                tag!!
            )
        }
    }

    override fun onResume() {
        super.onResume()

        ScreenNavigator.setCurrentScreen(tag!!)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val photoURI = AppState.photoUri

        // with no URI to show, previewState is reset to 0 and the cropper screen replaces this
        // one.
        if (photoURI == null) {
            AppState.previewState = 0
            ScreenNavigator.swapScreenDetach(
                activity,
                AppState.fragmentTag,
                "photoCropperFrag"
            )
        } else {
            // these must be set before showPhoto, because decodeBitmap reads them.
            this.screenHeight = resources.displayMetrics.heightPixels.toFloat()
            this.screenWidth = resources.displayMetrics.widthPixels.toFloat()

            val dialog = PickerDialog(activity, binding)

            dialog.setListeners(
                {
                    // the first listener does nothing while previewState is 0. Otherwise it sets
                    // -1 and swaps away from "showPreviewFrag".
                    if (AppState.previewState != 0) {
                        AppState.previewState = -1
                        ScreenNavigator.swapScreenDetach(
                            activity,
                            "showPreviewFrag",
                            "photoCropperFrag"
                        )
                    }
                },
                {
                    // the second listener resets previewState to 0 and swaps away from the current
                    // fragment tag.
                    AppState.previewState = 0
                    ScreenNavigator.swapScreenDetach(
                        activity,
                        AppState.fragmentTag,
                        "photoCropperFrag"
                    )
                }
            )

            // AppState.photoUri is read again here and must still be non-null, or !! throws.
            showPhoto(AppState.photoUri!!)
        }
    }
}
