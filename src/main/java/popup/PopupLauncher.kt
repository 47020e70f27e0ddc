package popup

import androidx.fragment.app.FragmentActivity
import app.popup.MessagePopup
import com.elsalin.snow.R

/** Tells the user, after a restart, that the app needs the permissions it was refused. */
class PopupLauncher {
    fun show(activity: FragmentActivity) {
        MessagePopup().showMessage(activity, activity.getString(R.string.permissions_needed), 0)
    }
}
