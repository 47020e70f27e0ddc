// The preview's confirm popup: a short message dialog whose OK closes it and runs the caller's action.
package app.popup

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import androidx.fragment.app.FragmentActivity
import valsaVio.customs.SimpleTextButton

class ConfirmPopup {
    fun show(activity: FragmentActivity, onConfirm: () -> Unit) {
        // On a finishing or destroyed activity nothing is shown and onConfirm never runs.
        if (!activity.isFinishing && !activity.isDestroyed) {
            val binding = ui.binding.ShortMessageDialogBinding.inflate(activity.layoutInflater)
            val builder = Dialog(activity, android.R.style.Theme_Dialog)
            builder.requestWindowFeature(Window.FEATURE_NO_TITLE)
            builder.setContentView(binding.root)
            // A transparent window background leaves only the layout's own drawing visible around
            // the content.
            builder.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            builder.show()
            binding.ok.setListener(object : SimpleTextButton.ClickListener {
                // The ripple starts only when none is running, so repeated presses don't restart
                // it.
                override fun onClickStarted() {
                    if (!binding.ok.isRippleActive) {
                        binding.ok.startRipple()
                    }
                }

                // Dismissal comes before onConfirm, so an action that opens another screen or
                // dialog runs with this one already closed.
                override fun onClickEnded() {
                    builder.dismiss()
                    onConfirm()
                }
            })
        }
    }
}
