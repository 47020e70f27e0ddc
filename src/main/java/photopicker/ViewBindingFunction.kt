package photopicker

import android.view.View
import ui.binding.ScreenImagePickerBinding

// binds the image picker screen's views
internal object ViewBindingFunction : (View) -> ScreenImagePickerBinding {
    /**
     * Expects the layout's root view; bind fails when a required view is missing.
     */
    override fun invoke(view: View): ScreenImagePickerBinding = ScreenImagePickerBinding.bind(view)
}
