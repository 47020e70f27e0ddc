package app.popup

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import app.screens.AppState
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.elsalin.snow.R
import valsaVio.customs.SimpleTextButton
import util.BrowserOpener

/**
 * Displays an app rating prompt popup in the center of the screen.
 *
 * This popup window includes two buttons: one for dismissing the popup and another for opening
 * the app's page in the Play Store. The popup dims the background to emphasize the prompt.
 */
class RatePopup {
    /**
     * Adjusts the appearance of the popup window to ensure it has a dimmed background.
     *
     * This function modifies the window layout parameters to apply a semi-transparent dim effect
     * behind the popup, helping to highlight the popup's content and improve user focus.
     *
     * @param window The [PopupWindow] instance whose background will be dimmed.
     */
    private fun adjustWindow(window: PopupWindow) {
        // On API 23 and later, PopupWindow wraps the content view in an extra container, so the
        // window root sits one level higher than on older versions.
        val targetView = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.contentView.parent as View
        } else {
            window.contentView
        }
        // A non-null background adds one more wrapping layer. The dim flags only work on the view
        // the WindowManager holds, since only its layout params are WindowManager.LayoutParams.
        val dimBackgroundContainer = if (window.background != null) {
            targetView.parent as View
        } else {
            targetView
        }

        val windowManager =
            window.contentView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val windowParams = dimBackgroundContainer.layoutParams as WindowManager.LayoutParams
        windowParams.flags = windowParams.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        // Darkens what lies behind the popup by 55%, where 0 is no dim and 1 is black.
        windowParams.dimAmount = 0.55f
        // The window is already attached, so editing the params alone would not apply them until
        // this update.
        windowManager.updateViewLayout(dimBackgroundContainer, windowParams)
    }

    /**
     * Displays a rating prompt popup window that allows the user to open the app's market page
     * to leave a review of the app.
     *
     * This function ensures that the activity is still valid before displaying the popup.
     * If successful, it configures the popup with custom animations, sets up click listeners
     * for the buttons within the popup.
     *
     * @param activity The [Activity] from which this function is called. Popup is displayed on top
     * of this activity.
     */
    fun show(activity: Activity) {
        // A window cannot be shown over a finishing or destroyed activity, so in that case nothing
        // is inflated or added to the stack.
        if (!activity.isFinishing && !activity.isDestroyed) {
            val binding = ui.binding.RateAppBinding.inflate(activity.layoutInflater)
            // The popup goes on top of the shared AppState.popups stack. The dismiss handler
            // relies on it still being the last entry.
            AppState.popups.add(
                PopupWindow(
                    binding.root,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    false
                )
            )
            AppState.popups.lastOrNull()?.let { pWindow ->

                // This also makes window.background non-null, which adjustWindow relies on to find
                // the outer container.
                pWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                pWindow.animationStyle = R.style.popup_window_animation
                pWindow.isTouchable = true
                pWindow.isOutsideTouchable = false
                pWindow.update(0, 0, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
                // If showing or dimming throws, the error is reported, the window is closed if it
                // appeared, and its entry is popped, so the stack lists only shown popups.
                try {
                    pWindow.showAtLocation(binding.root, Gravity.CENTER, 0, 0)
                    adjustWindow(pWindow)
                } catch (e: RuntimeException) {
                    e.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(e)
                    if (pWindow.isShowing) {
                        pWindow.dismiss()
                    }
                    AppState.popups.removeLast()
                }
            }
            binding.dismissButton.setListener(object : SimpleTextButton.ClickListener {
                override fun onClickStarted() {
                    // A ripple starts only while neither button is rippling, so only one of the
                    // two presses at a time is acted on.
                    if (!binding.dismissButton.isRippleActive && !binding.marketButton.isRippleActive) {
                        binding.dismissButton.startRipple()
                    }
                }

                // Closes and pops the top popup, which must still be this one.
                override fun onClickEnded() {
                    AppState.popups.lastOrNull()?.let { item ->
                        item.dismiss()
                    }
                    AppState.popups.removeLast()
                }
            })
            binding.marketButton
                .setListener(object : SimpleTextButton.ClickListener {
                    override fun onClickStarted() {
                        if (!binding.dismissButton.isRippleActive && !binding.marketButton.isRippleActive) {
                            binding.marketButton.startRipple()
                        }
                    }

                    override fun onClickEnded() {
                        try {
                            var appURl = "market://details?id=" + activity.packageName
                            val pIntent =
                                Intent(Intent.ACTION_VIEW, Uri.parse(appURl))
                            // With the Play Store package set, a missing store app makes
                            // startActivity throw ActivityNotFoundException, which leads to the
                            // web page fallback.
                            pIntent.setPackage("com.android.vending")
                            // These flags open the store page in its own task instead of on this
                            // activity's back stack.
                            pIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            pIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                            pIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            ContextCompat.startActivity(
                                activity,
                                pIntent,
                                null
                            )
                        } catch (e: ActivityNotFoundException) {
                            // No Play Store app installed: fall back to the web page
                            val appURl = "https://play.google.com/store/apps/details?id=" +
                                activity.packageName
                            BrowserOpener.openUrl(activity, appURl)
                        }
                    }
                })
        }
    }
}
