/*
 * Each call pushes a new PopupWindow onto the shared AppState.popups list and then works on it as
 * the list's last entry, so the popups form a stack. A failed show is recorded in Crashlytics and
 * the window is taken back off the list, though the button handlers are still set up on the unseen
 * layout. Neither share nor withdraw consent closes the popup.
 */
package app.popup

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.fragment.app.FragmentActivity
import app.screens.AppState
import com.elsalin.snow.R
import com.google.firebase.crashlytics.FirebaseCrashlytics
import ui.binding.InfoGeneralDialogBinding
import util.AppSharer
import valsaVio.customs.SimpleTextButton
import valsaVio.customs.SmallToolbarView

/** The main screen's info popup: its toolbar closes it; share sends the app's link; withdraw consent opens ExitDialog. */
class InfoPopup {
    fun show(activity: FragmentActivity) {
        // Nothing is inflated or pushed for an activity that is going away.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        val binding = InfoGeneralDialogBinding.inflate(activity.layoutInflater)
        AppState.popups.add(
            PopupWindow(binding.root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)
        )
        AppState.popups.lastOrNull()?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            animationStyle = R.style.popup_window_animation
            isTouchable = true
            // It is not focusable and ignores outside touches, so only its toolbar takes it down.
            isOutsideTouchable = false
            try {
                showAtLocation(binding.root, Gravity.CENTER, 0, 0)
            } catch (e: RuntimeException) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
                if (isShowing) dismiss()
                AppState.popups.removeLast()
            }
        }
        binding.infoGeneralToolbar.setListener(object : SmallToolbarView.RippleEndListener {
            override fun onRippleEnd() {
                // This closes whichever popup is last in the list, which is this one only while
                // nothing has been pushed after it.
                AppState.popups.lastOrNull()?.dismiss()
                AppState.popups.removeLast()
            }
        })
        binding.shareInfoGeneral.setListener(object : SimpleTextButton.ClickListener {
            override fun onClickStarted() {
                if (!binding.shareInfoGeneral.isRippleActive) {
                    binding.shareInfoGeneral.startRipple()
                }
            }

            override fun onClickEnded() {
                AppSharer.share(activity)
            }
        })
        binding.withdrawConsent.setOnClickListener { ExitDialog().show(activity) }
    }
}
