package app.popup

import android.app.Activity
import android.app.Dialog
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import valsaVio.customs.SimpleTextButton

/**
 * Shows a small dialog with a message and an "OK" button that dismisses it.
 */
class MessageDialog {
    /**
     * Converts density-independent pixels (dp) to pixels (px) based on the device's screen density.
     *
     * @param dp The value in density-independent pixels (dp) to be converted.
     * @return The equivalent value in pixels (px).
     */
    private fun dpToPx(dp: Float): Int {
        // Uses the system display density, not the activity's resources. For example, with density
        // 2.75, 8dp gives 22px and 24dp gives 66px, and toInt truncates any fraction.
        val density = Resources.getSystem().displayMetrics.density
        return (dp * density).toInt()
    }

    /**
     * Displays a message dialog with the given [message] inside the provided [activity].
     *
     * The dialog is not cancelled by touches outside of it and can be dismissed by clicking
     * the OK button. It is only shown if the activity is neither finishing nor destroyed.
     *
     * @param activity The activity in which to display the dialog.
     * @param message The message text to display inside the dialog.
     */
    fun showMessage(activity: Activity, message: String) {
        if (!activity.isFinishing && !activity.isDestroyed) {
            val binding =
                ui.binding.ShortMessageDialogBinding
                    .inflate(activity.layoutInflater)
            val builder = Dialog(activity, android.R.style.Theme_Dialog)
            // The title feature must be requested before setContentView, otherwise the call
            // throws.
            builder.requestWindowFeature(Window.FEATURE_NO_TITLE)
            builder.setContentView(binding.root)
            // The current window attributes are copied, and only width and height are changed to
            // WRAP_CONTENT, so the dialog sizes itself to its content.
            val layoutParams = WindowManager.LayoutParams()
            layoutParams.copyFrom(builder.window?.attributes)
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            builder.window?.setAttributes(layoutParams)
            builder.setCanceledOnTouchOutside(false)
            builder.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            builder.show()
            binding.messageText.let {
                it.text = message
                // The margins are changed in place on the view's existing params object, and that
                // object is not reassigned.
                val params = it.layoutParams as LinearLayout.LayoutParams
                val bottom = dpToPx(8f)
                val top = dpToPx(24f)
                params.setMargins(
                    params.leftMargin,
                    top,
                    params.rightMargin,
                    bottom
                )
            }
            binding.ok.let {
                it.visibility = View.VISIBLE
                it.setListener(object : SimpleTextButton.ClickListener {
                    override fun onClickStarted() {
                        if (!it.isRippleActive) {
                            it.startRipple()
                        }
                    }

                    // Only this button closes the dialog, because touches outside do not cancel
                    // it.
                    override fun onClickEnded() {
                        builder.dismiss()
                    }
                })
            }
        }
    }
}
