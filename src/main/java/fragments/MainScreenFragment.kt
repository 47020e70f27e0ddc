package fragments

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.popup.InfoPopup
import app.popup.WallpaperPopup
import app.screens.ScreenNavigator
import appstatus.AppStatus
import billing.BillingState
import com.elsalin.snow.R
import ui.binding.MainScreenBinding
import valsaVio.customs.ImageButtonView

/** The "mainScreenFrag" screen; its button leads to the wallpaper preview, its toolbar to the ad-free offer and the info popup. */
class MainScreenFragment : Fragment(R.layout.screen_main) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = MainScreenBinding.bind(view)
        binding.button.onClickEnd { ScreenNavigator.swapScreen(requireActivity(), "showPreviewFrag", tag) }
        // As the preview's ad-free button: shown only while the purchase offer is on.
        if (BillingState.offerMode() == 3) {
            binding.adFreeMain.onClickEnd { WallpaperPopup().show(requireActivity(), this) }
        } else {
            binding.adFreeMain.visibility = View.GONE
        }
        binding.infoMain.onClickEnd { InfoPopup().show(requireActivity()) }
    }

    /** The press plays its ripple; the action runs when the ripple ends. */
    private fun ImageButtonView.onClickEnd(action: () -> Unit) {
        val button = this
        setClickListener(object : ImageButtonView.ClickListener {
            override fun onStart() {
                button.startClick()
            }

            override fun onEnd() {
                action()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        AppStatus.mainScreenShown = true
        ScreenNavigator.setCurrentScreen(tag!!)
    }
}
