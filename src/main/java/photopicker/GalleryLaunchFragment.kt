// The "galleryLaunch" screen: asks the system's content picker for an image and hands it to the cropper.
package photopicker

import android.net.Uri
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import app.screens.AppState
import app.screens.ScreenNavigator

class GalleryLaunchFragment : Fragment() {

    /**
     * A null uri means the picker closed with no choice: previewState goes back to 0 and the
     * preview returns; otherwise the uri is stored in AppState for the cropper before its screen
     * replaces this one.
     */
    private val pick = registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        if (uri == null) {
            AppState.previewState = 0
            ScreenNavigator.swapScreenDetach(requireActivity(), "showPreviewFrag", "galleryLaunch")
        } else {
            AppState.photoUri = uri
            ScreenNavigator.swapScreenDetach(requireActivity(), "photoCropperFrag", "galleryLaunch")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pick.launch("image/*")
    }
}
