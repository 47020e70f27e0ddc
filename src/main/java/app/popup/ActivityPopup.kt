/*
 * Builds a thank-you popup, registers it in the shared AppState.popups list and shows it centred
 * over the activity with the screen behind it dimmed. show adds the window to the list first and
 * then styles and displays it; if showing fails, the entry is taken back out. Its OK button later
 * looks up this popup's entry by content view, so the list and the visible windows stay in step.
 */
package app.popup

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import app.screens.AppState
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.elsalin.snow.R
import valsaVio.customs.SimpleTextButton
import ui.binding.ThankYouDialogBinding

class ActivityPopup {

    /**
     * Shows an instant popup message on the Activity window.
     */
    fun show(activity: Activity) {

        if (activity.isFinishing || activity.isDestroyed) {
            return  // Activity is finishing or destroyed, don't show the popup.
        }

        // The inflated root is both the popup's content and the anchor view passed to
        // showAtLocation below.
        val popupViewBinding = ThankYouDialogBinding.inflate(activity.layoutInflater)

        // The last argument makes the window non-focusable, so key events keep going to the
        // activity.
        AppState.popups.add(
            PopupWindow(
                popupViewBinding.root,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                false
            )
        )

        // lastOrNull is the window added just above, so the setup below applies to this popup.
        AppState.popups.lastOrNull()?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            animationStyle = R.style.popup_window_animation
            isTouchable = true
            isOutsideTouchable = false
            update(0, 0, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
            try {
                showAtLocation(popupViewBinding.root, Gravity.CENTER, 0, 0)
                // Dimming runs inside the try, so a failure while adjusting the window layout is
                // caught and handled like a failed show.
                applyDimming(this)
            } catch (it: RuntimeException) {
                it.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(it)
                if (isShowing)
                    dismiss()
                // removeLast takes out the entry this call added, so a failed popup leaves no
                // stale window in the list.
                AppState.popups.removeLast()
            }
        }

        popupViewBinding.okThankYou.setListener(object : SimpleTextButton.ClickListener {
            override fun onClickStarted() {
                popupViewBinding.okThankYou.startRipple()
            }

            override fun onClickEnded() {
                // Closes this popup's own entry in AppState.popups, even if another was shown
                // later.
                AppState.popups.firstOrNull { it.contentView == popupViewBinding.root }?.let {
                    it.dismiss()
                    AppState.popups.remove(it)
                }
            }
        })
    }

    /**
     * Walks up from the content view to the view that holds the popup window's
     * WindowManager.LayoutParams: on API 23 and later one level up, plus one more when a
     * background drawable is set. It adds FLAG_DIM_BEHIND there and pushes the change through the
     * window manager.
     */
    private fun applyDimming(popupWindow: PopupWindow) {
        var viewGroup =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                popupWindow.contentView.parent as View
            } else {
                popupWindow.contentView
            }
        if (popupWindow.background != null)
            viewGroup = viewGroup.parent as View
        val windowManager = popupWindow.contentView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val layoutParams = viewGroup.layoutParams as WindowManager.LayoutParams
        layoutParams.flags = layoutParams.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        // 0.55 darkens the content behind the popup by a bit over half, on the 0 (no dim) to 1
        // (fully dark) scale.
        layoutParams.dimAmount = 0.55f
        windowManager.updateViewLayout(viewGroup, layoutParams)
    }
}
