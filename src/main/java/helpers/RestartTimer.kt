package helpers

import android.os.SystemClock

/**
 * Spaces out restarts after a failure: the first tick of a wait starts it, and the tick that
 * comes once RESTART_DELAY_MS has passed runs the restart and ends the wait.
 */
class RestartTimer {
    private var since = 0L

    fun tick(restart: () -> Unit) {
        val now = SystemClock.uptimeMillis()
        if (since == 0L) {
            since = now
        } else if (now - since >= RESTART_DELAY_MS) {
            since = 0L
            restart()
        }
    }

    companion object {
        const val RESTART_DELAY_MS = 1000L
    }
}
