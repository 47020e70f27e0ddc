package fragments

import androidx.fragment.app.Fragment
import app.screens.ScreenNavigator
import com.elsalin.snow.R

/** The "splashScreen" screen: the app's name while consent and the start-up ad are settled. */
class SplashFragment : Fragment(R.layout.screen_splash) {
    override fun onResume() {
        super.onResume()
        ScreenNavigator.setCurrentScreen(tag!!)
    }
}
