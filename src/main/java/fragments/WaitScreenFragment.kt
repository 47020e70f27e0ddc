package fragments

import androidx.fragment.app.Fragment
import app.screens.ScreenNavigator
import com.elsalin.snow.R

/** The "waitScreenFrag" screen, shown after a purchase or a restart from a crash. */
class WaitScreenFragment : Fragment(R.layout.screen_wait) {
    override fun onResume() {
        super.onResume()
        ScreenNavigator.setCurrentScreen(tag!!)
    }
}
