package fragments

import androidx.fragment.app.Fragment
import com.elsalin.snow.R

/**
 * The "limboFrag" screen that stands in for the preview while the window has lost focus. It does
 * not record itself as the current screen: the screen to come back to stays recorded.
 */
class LimboFragment : Fragment(R.layout.screen_limbo)
