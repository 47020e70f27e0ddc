package app.mainthread

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

/**
 * Holds a dispatcher backed by an asynchronous [Handler] on the main looper, or null when it cannot be created.
 */
abstract class MainDispatchers {
    companion object {

        @Volatile
        private var choreographer: Choreographer? = null

        /**
         * Any failure while building the handler, reflection errors included, leaves main null
         * instead of failing class initialisation.
         */
        val main: HandlerDispatcher? = try {
            HandlerContext(createMainHandler(Looper.getMainLooper(), true))
        } catch (e: Throwable) {
            null
        }

        fun createMainHandler(looper: Looper, async: Boolean): Handler {
            if (async) {
                // From API 28 the async handler comes from Handler.createAsync, looked up
                // reflectively.
                if (Build.VERSION.SDK_INT >= 28) {
                    val method = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                    return method.invoke(null, looper) as Handler
                }
                // Below API 28 the three-argument constructor is tried, with true for async.
                try {
                    return Handler::class.java.getDeclaredConstructor(
                        Looper::class.java,
                        Handler.Callback::class.java,
                        Boolean::class.javaPrimitiveType
                    ).newInstance(looper, null, true)
                } catch (e: NoSuchMethodException) {
                    // Without the hidden constructor a plain handler is used
                }

            }
            // Reached when async is false or the constructor is missing; messages then stay
            // synchronous.
            return Handler(looper)
        }
    }
}
