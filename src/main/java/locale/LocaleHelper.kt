package locale

import android.content.Context
import java.util.Locale

/** Keeps the app's default locale in step with the language its resources are shown in. */
object LocaleHelper {
    @JvmStatic
    fun install(context: Context) {
        Locale.setDefault(context.resources.configuration.locales[0])
    }
}
