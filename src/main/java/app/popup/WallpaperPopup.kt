package app.popup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.screens.AppState
import store.WallpaperSource
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.elsalin.snow.R
import valsaVio.customs.SimpleTextButton
import valsaVio.customs.ImageButtonView

/**
 * A popup window that offers to unlock wallpapers, either the present ones or the present
 * and future ones. It can be closed with its exit button.
 */
class WallpaperPopup {
    /**
     * Kept so dismissOnUiThread can post to the activity that showed the popup. It is only set
     * when that activity was usable.
     */
    private var activity: FragmentActivity? = null

    /** This popup's window, the entry of AppState.popups that dismissPopup closes. */
    private var window: PopupWindow? = null

    /**
     * Adjusts the appearance of the popup window to ensure it has a dimmed background.
     *
     * This function modifies the window layout parameters to apply a semi-transparent dim effect
     * behind the popup, helping to highlight the popup's content and improve user focus.
     *
     * @param window The [PopupWindow] instance whose background will be dimmed.
     */
    private fun dimWindow(window: PopupWindow) {
        // On API 23 and later the content view has an extra wrapping container, and the background
        // adds another. The dim must be set on the outermost view the WindowManager holds.
        val targetView = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.contentView.parent as View
        } else {
            window.contentView
        }
        val dimBackgroundContainer = if (window.background != null) {
            targetView.parent as View
        } else {
            targetView
        }

        val windowManager =
            window.contentView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val windowParams = dimBackgroundContainer.layoutParams as WindowManager.LayoutParams
        windowParams.flags = windowParams.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        // 0.55f darkens the background by 55%. The window is already attached, so the change goes
        // through updateViewLayout.
        windowParams.dimAmount = 0.55f
        windowManager.updateViewLayout(dimBackgroundContainer, windowParams)
    }

    /**
     * Dismisses this popup's window and removes it from the list.
     */
    private fun dismissPopup() {
        // Only this popup's own entry is closed and removed, whichever popup is on top.
        window?.let { popup ->
            popup.dismiss()
            AppState.popups.remove(popup)
        }
    }

    /**
     * Displays a popup window allowing the user to unlock present or future wallpapers.
     *
     * @param activity The [FragmentActivity] from which the popup is launched. This activity
     * is used to display the popup and interact with the Android view system.
     * @param frag The [Fragment] handed to the wallpaper source when the user picks
     * an unlock option.
     */
    fun show(activity: FragmentActivity?, frag: Fragment) {
        // For a null, finishing or destroyed activity nothing is shown, and the stored activity is
        // left as it was.
        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
            this.activity = activity
            val binding =
                ui.binding.PurchaseDialogBinding
                    .inflate(activity.layoutInflater)
            // Pushed onto the shared stack that the click handlers read through last().
            AppState.popups.add(
                PopupWindow(
                    binding.root,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    false
                )
            )
            AppState.popups.lastOrNull()?.let { pWindow ->
                window = pWindow
                pWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                pWindow.animationStyle = R.style.popup_window_animation
                pWindow.isTouchable = true
                pWindow.isOutsideTouchable = false
                pWindow.update(0, 0, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
                // On failure the entry is popped, so a popup that never showed does not stay on
                // the stack.
                try {
                    pWindow.showAtLocation(binding.root, Gravity.CENTER, 0, 0)
                    dimWindow(pWindow)
                } catch (e: RuntimeException) {
                    e.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(e)
                    if (pWindow.isShowing) {
                        pWindow.dismiss()
                    }
                    if (pWindow.isShowing) {
                        pWindow.dismiss()
                    }
                    AppState.popups.removeLast()
                }
            }
            val source = WallpaperSource.getFor(activity.applicationContext)
            // When the source reports it is available, the popup is closed again at once.
            // Otherwise the buttons get their labels from the source.
            if (WallpaperSource.isAvailable) {
                if (AppState.popups.size > 0) {
                    // The size check above keeps last() from throwing on an empty stack.
                    if (AppState.popups.last()!!.isShowing &&
                        !activity.isFinishing && !activity.isDestroyed
                    ) {
                        dismissOnUiThread()
                    }
                }
            } else {
                if (AppState.popups.size > 0) {
                    // Labels are set only while this popup is on top and showing. If showing
                    // failed, the buttons keep the text from their layout.
                    if (AppState.popups.last()!!.isShowing &&
                        !activity.isFinishing && !activity.isDestroyed
                    ) {
                        binding.unlockPresent
                            .setButtonText(
                                "All present wallpapers " + source.allWallpapers().label
                            )
                        binding.unlockFuture
                            .setButtonText(
                                "Present & Future walls " +
                                    source
                                        .futureWallpapers()
                                        .label
                            )
                    }
                }
            }
            binding.unlockPresent.setListener(object : SimpleTextButton.ClickListener {
                override fun onClickStarted() {
                    binding.unlockPresent.let {
                        if (!it.isRippleActive) {
                            it.startRipple()
                        }
                    }
                }

                // Navigation happens only while the top popup is still showing, so a click that
                // ends after dismissal does nothing.
                override fun onClickEnded() {
                    if (AppState.popups.size > 0) {
                        if (AppState.popups.last()!!.isShowing) {
                            // The string key tells the source which unlock option was chosen,
                            // "presentUnlock" here and "futureUnlock" for the other button.
                            source.navigateTo(frag, "presentUnlock")
                        }
                    }
                }
            })
            binding.unlockFuture.setListener(object : SimpleTextButton.ClickListener {
                override fun onClickStarted() {
                    binding.unlockFuture.let {
                        if (!it.isRippleActive) {
                            it.startRipple()
                        }
                    }
                }

                override fun onClickEnded() {
                    if (AppState.popups.size > 0) {
                        if (AppState.popups.last()!!.isShowing) {
                            source.navigateTo(frag, "futureUnlock")
                        }
                    }
                }
            })
            binding.exit.setClickListener(object : ImageButtonView.ClickListener {
                override fun onStart() {
                    if (!binding.exit.isAnimating) {
                        binding.exit.startAnimation()
                    }
                }

                override fun onEnd() {
                    // Closing goes through dismissOnUiThread, so it is skipped once the activity
                    // is finishing or destroyed.
                    dismissOnUiThread()
                }
            })
        }
    }

    /**
     * Dismisses the popup on the UI thread of the activity it was shown in.
     * If that activity is missing, finishing or destroyed, this function does nothing.
     */
    fun dismissOnUiThread() {
        this.activity?.let { activity ->
            if (!activity.isDestroyed && !activity.isFinishing) {
                // PopupWindow must be dismissed on the UI thread. Posting here also makes the call
                // safe from other threads.
                activity.runOnUiThread {
                    dismissPopup()
                }
            }
        }
    }
}
