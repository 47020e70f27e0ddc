/*
 * Shows a short text message in a centred, dimmed popup that is tracked in the shared
 * AppState.popups list. With a duration of 0, an OK button is shown and the user must close the
 * popup. A tap outside also closes it. A positive duration schedules closing on the main
 * dispatcher instead. Every close path goes through dismissCurrent, which dismisses the window
 * this instance remembers and removes that same entry from the list.
 */
package app.popup

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.fragment.app.FragmentActivity
import app.screens.AppState
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.elsalin.snow.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import valsaVio.customs.SimpleTextButton
import ui.binding.ShortMessageDialogBinding

class MessagePopup {

    /**
     * Activity from the last showMessage call; dismiss uses it to check the activity is still
     * alive and to reach its UI thread.
     */
    private var host: FragmentActivity? = null

    /** This popup's window, the entry of AppState.popups that dismissCurrent closes. */
    private var window: PopupWindow? = null

    /**
     * Shows an instant popup message on the Activity window.
     *
     * @param duration Delay before auto-dismissal in milliseconds.
     *    0 (Default) = Popup does not auto-dismiss; User's manual dismissal is required.
     */
    fun showMessage(activity: FragmentActivity, message: String, duration: Long = 0) {

        if (activity.isFinishing || activity.isDestroyed) {
            return  // Activity is finishing or destroyed, don't show the popup.
        }

        // host is set only after the finishing check, so a rejected call leaves dismiss with the
        // previous host or none.
        host = activity

        val popupViewBinding = ShortMessageDialogBinding.inflate(activity.layoutInflater)

        AppState.popups.add(
            PopupWindow(
                popupViewBinding.root,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                false
            )
        )

        AppState.popups.lastOrNull()?.apply {
            // Kept so dismissCurrent closes this window and not whatever is last in the shared
            // list.
            window = this
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            animationStyle = R.style.popup_window_animation
            isTouchable = true
            isOutsideTouchable = true
            // A tap outside closes the popup through dismissCurrent, so its entry leaves the list.
            setTouchInterceptor { _, event ->
                if (event.action == MotionEvent.ACTION_OUTSIDE) dismissCurrent()
                // Returning true consumes outside touches, so they do not reach the window
                // underneath.
                event.action == MotionEvent.ACTION_OUTSIDE
            }
            update(0, 0, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
            try {
                showAtLocation(popupViewBinding.root, Gravity.CENTER, 0, 0)
                applyDimming(this)
            } catch (it: RuntimeException) {
                it.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(it)
                if (isShowing)
                    dismiss()
                AppState.popups.removeLast()
            }
        }

        // Update message text.
        popupViewBinding.messageText.let { textView ->
            textView.text = message
            // The extra top and bottom margins apply only in the manual-dismiss layout, where the
            // OK button sits below the text.
            if (duration == 0L) {
                (textView.layoutParams as LinearLayout.LayoutParams).let { layoutParams ->
                    val marginBottom = dpToPx(8f)
                    // With a density of 2.625, 24dp gives 63px and 8dp gives 21px, because toInt
                    // truncates.
                    val marginTop = dpToPx(24f)
                    layoutParams.setMargins(
                        layoutParams.leftMargin,
                        marginTop,
                        layoutParams.rightMargin,
                        marginBottom
                    )
                }
            }
        }

        if (duration == 0L) {
            popupViewBinding.ok.apply {
                visibility = View.VISIBLE
                setListener(object : SimpleTextButton.ClickListener {
                    override fun onClickStarted() {
                        // The guard keeps a repeated press from restarting a ripple that is still
                        // running.
                        if (!this@apply.isRippleActive) {
                            this@apply.startRipple()
                        }
                    }

                    override fun onClickEnded() {
                        dismissCurrent()
                    }
                })
            }
        } else {
            // The OK button is left in its layout visibility here and gets no listener, so only
            // the timer or an outside tap closes the popup.
            scheduleDismiss(duration)
        }
    }

    /**
     * Can be called from any thread. It does nothing if showMessage never got past its checks or
     * the activity is finishing or destroyed; otherwise it posts the close to the UI thread.
     */
    fun dismiss() {
        host?.let { activity ->
            if (!(activity.isDestroyed || activity.isFinishing))
                activity.runOnUiThread {
                    dismissCurrent()
                }
        }
    }

    /**
     * Closes this popup and takes its own entry out of AppState.popups, even when another popup
     * was shown after it or its entry is already gone.
     */
    private fun dismissCurrent() {
        // If window is null, nothing is dismissed or removed.
        window?.let {
            it.dismiss()
            AppState.popups.remove(it)
        }
    }

    /** Automatically dismisses the popup view after a specified time.
     * @param duration Time delay in milliseconds.
     */
    private fun scheduleDismiss(duration: Long) {
        // The scope belongs to no lifecycle, so the coroutine runs out its full delay; the
        // activity check in dismiss decides whether anything is closed.
        CoroutineScope(Dispatchers.Main).launch {
            delay(duration)
            dismiss()
        }
    }

    private fun dpToPx(dp: Float): Int {
        // This uses the system display density, not the activity's own resources.
        val density = Resources.getSystem().displayMetrics.density
        return (dp * density).toInt()
    }

    /**
     * Same window lookup and dimming as in ActivityPopup: up one level on API 23 and later, plus
     * one more with a background, then FLAG_DIM_BEHIND at 0.55 through the window manager.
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
        layoutParams.dimAmount = 0.55f
        windowManager.updateViewLayout(viewGroup, layoutParams)
    }
}
