package app.popup

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import com.google.android.ump.UserMessagingPlatform
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import valsaVio.customs.SimpleTextButton
import kotlin.system.exitProcess

/**
 * A custom dialog class responsible for displaying a consent revocation dialog.
 * The dialog allows users to either exit the app or allow data collection.
 * Cancelling the dialog closes the app's activities.
 */
class ExitDialog {
    /**
     * Dismisses the provided dialog and finishes the activity together with the activities
     * below it that share its affinity.
     * Called when the user cancels the dialog.
     *
     * @param builder The [Dialog] object that is being shown.
     * @param activity The parent [Activity] that is hosting the dialog.
     * @param di The [DialogInterface] associated with the dialog, used to handle the onCancel action.
     */
    private fun exitOnCancel(
        builder: Dialog,
        activity: Activity,
        di: DialogInterface
    ) {
        // finishAffinity finishes this activity and the activities below it that share its
        // affinity. Unlike the exit button, it does not kill the process.
        builder.dismiss()
        activity.finishAffinity()
    }

    /**
     * Displays a consent revocation dialog in the provided [activity] context.
     * The dialog gives users the option to either allow data collection or exit the app,
     * and the decision determines whether the app continues or terminates.
     *
     * @param activity The [Activity] context in which the dialog will be displayed.
     *                 If the activity is finishing, the dialog will not be shown.
     */
    fun show(activity: Activity) {
        // Only isFinishing is checked here. A destroyed activity is not filtered out.
        if (!activity.isFinishing) {
            val binding =
                ui.binding.RevokeConsentDialogBinding
                    .inflate(activity.layoutInflater)
            val consentManager = UserMessagingPlatform.getConsentInformation(activity)

            val builder = Dialog(activity, android.R.style.Theme_Dialog)
            // This must come before setContentView, or the window throws.
            builder.requestWindowFeature(Window.FEATURE_NO_TITLE)
            builder.setContentView(binding.root)
            builder.setCanceledOnTouchOutside(false)
            builder.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            builder.show()
            binding.exit.setListener(object : SimpleTextButton.ClickListener {
                override fun onClickStarted() {
                    if (!binding.exit.isRippleActive) {
                        binding.exit.startRipple()
                    }
                }

                override fun onClickEnded() {
                    // Clears the stored consent state before the app closes.
                    consentManager.reset()
                    builder.dismiss()
                    // Give the dialog time to close before the process is killed
                    CoroutineScope(Dispatchers.Main).launch {
                        // The 500 ms delay lets the dialog finish closing. exitProcess(0) then
                        // ends the whole process without finishing the activities.
                        delay(500)
                        exitProcess(0)
                    }
                }
            })
            binding.allowData.let {
                it.setListener(object : SimpleTextButton.ClickListener {
                    override fun onClickStarted() {
                        if (!it.isRippleActive) {
                            it.startRipple()
                        }
                    }

                    override fun onClickEnded() {
                        // Closes the dialog and leaves the consent state unchanged.
                        builder.dismiss()
                    }
                })
            }
            // Outside touches are disabled, so cancel comes from the back key, and it finishes the
            // activities through exitOnCancel.
            builder.setOnCancelListener { di ->
                exitOnCancel(
                    builder,
                    activity,
                    di
                )
            }
        }
    }
}
