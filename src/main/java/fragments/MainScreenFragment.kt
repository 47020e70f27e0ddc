package fragments

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.screens.ScreenNavigator
import appstatus.AppStatus
import com.elsalin.snow.R
import ui.binding.MainScreenBinding
import valsaVio.customs.ImageButtonView

/** The "mainScreenFrag" screen; its button leads to the wallpaper preview. */
class MainScreenFragment : Fragment(R.layout.screen_main) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val button = MainScreenBinding.bind(view).button
        button.setClickListener(object : ImageButtonView.ClickListener {
            override fun onStart() {
                button.startClick()
            }

            override fun onEnd() {
                ScreenNavigator.swapScreen(requireActivity(), "showPreviewFrag", tag)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        AppStatus.mainScreenShown = true
        ScreenNavigator.setCurrentScreen(tag!!)
    }
}
