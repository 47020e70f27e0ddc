/*
 * Shows the unlock choice as a PopupWindow that it adds to AppState.popups. It builds one close
 * action that dismisses the window and removes that exact window from the list, so popups opened
 * after it stay listed. Go pro closes it before opening WallpaperPopup with the same fragment.
 * Watch ad leaves it open until RewardedAd's callback runs.
 */
package app.popup

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import ads.RewardedAd
import app.screens.AppState
import com.elsalin.snow.R
import ui.binding.UnlockPremiumDialogBinding
import valsaVio.customs.ImageButtonView
import valsaVio.customs.SimpleTextButton

/**
 * The unlock popup of a locked wallpaper: go pro (the purchase popup) or watch an ad, after whose
 * reward onUnlocked runs.
 */
class UnlockPopup {
    fun show(activity: FragmentActivity, fragment: Fragment, onUnlocked: () -> Unit) {
        val binding = UnlockPremiumDialogBinding.inflate(activity.layoutInflater)
        // The popup is sized by its layout and is not focusable.
        val window = PopupWindow(binding.root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.animationStyle = R.style.popup_window_animation
        AppState.popups.add(window)
        window.showAtLocation(binding.root, Gravity.CENTER, 0, 0)
        val close = {
            window.dismiss()
            AppState.popups.remove(window)
        }
        binding.goProButton.setListener(object : SimpleTextButton.ClickListener {
            override fun onClickStarted() {
                if (!binding.goProButton.isRippleActive) binding.goProButton.startRipple()
            }

            override fun onClickEnded() {
                close()
                WallpaperPopup().show(activity, fragment)
            }
        })
        binding.watchAdButton.setListener(object : SimpleTextButton.ClickListener {
            override fun onClickStarted() {
                if (!binding.watchAdButton.isRippleActive) binding.watchAdButton.startRipple()
            }

            override fun onClickEnded() {
                // Close and onUnlocked run only from the callback passed to RewardedAd.show; if
                // that callback never runs, the popup stays up and nothing is unlocked.
                RewardedAd.show {
                    close()
                    onUnlocked()
                }
            }
        })
        binding.exitButton.setClickListener(object : ImageButtonView.ClickListener {
            override fun onStart() {
                binding.exitButton.startClick()
            }

            override fun onEnd() {
                close()
            }
        })
    }
}
