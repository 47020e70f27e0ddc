// Base of the screens that embed a libGDX view: libGDX's fragment application.
package valsaVio.utilities

import com.badlogic.gdx.backends.android.AndroidFragmentApplication

open class PatchedAndroidApplication : AndroidFragmentApplication()
