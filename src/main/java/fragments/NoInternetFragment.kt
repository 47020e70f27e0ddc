/*
 * The retry button plays its ripple on press and, when the click ends, asks ScreenNavigator to
 * open the preview. Each resume records this fragment's tag as the current screen.
 */
package fragments

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.screens.ScreenNavigator
import com.elsalin.snow.R
import ui.binding.NoInternetBinding
import valsaVio.customs.SimpleTextButton

/** The "noInternetFrag" screen; Retry goes back to the wallpaper preview, which loads again. */
class NoInternetFragment : Fragment(R.layout.screen_no_internet) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val retry = NoInternetBinding.bind(view).retryButton
        retry.setListener(object : SimpleTextButton.ClickListener {
            override fun onClickStarted() {
                // A press during a running ripple doesn't restart it.
                if (!retry.isRippleActive) retry.startRipple()
            }

            override fun onClickEnded() {
                ScreenNavigator.openScreen(requireActivity(), "showPreviewFrag")
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // The fragment must be added with a tag, or this throws.
        ScreenNavigator.setCurrentScreen(tag!!)
    }
}
