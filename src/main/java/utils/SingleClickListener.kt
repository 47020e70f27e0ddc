package utils

import android.os.SystemClock
import android.view.View

/** A click listener that passes on one click at a time: a click within 500 ms of the last one passed on is dropped. */
abstract class SingleClickListener : View.OnClickListener {
    private var lastClick = 0L

    override fun onClick(v: View) {
        val now = SystemClock.uptimeMillis()
        if (lastClick != 0L && now - lastClick < MIN_INTERVAL_MS) return
        lastClick = now
        onSingleClick(v)
    }

    abstract fun onSingleClick(v: View)

    companion object {
        const val MIN_INTERVAL_MS = 500L
    }
}
