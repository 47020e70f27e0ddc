// The preview screen's helper, made with the screen's activity and views; the screen calls nothing
// else on it.
package app.photo.preview

import androidx.fragment.app.FragmentActivity
import ui.binding.PhotoEditBinding

internal class PreviewHelper(private val activity: FragmentActivity, private val binding: PhotoEditBinding)
