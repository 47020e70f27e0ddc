package helpers

import android.os.SystemClock

/**
 * Gives the time between frames in frames of a 60 Hz display, so every layer advances by the same
 * step and at the same speed whatever the frame rate.
 */
class FrameTimer {
    private var last = 0L

    /** The time since the previous call: 1 at 60 frames a second, 2 at 30; 1 on the first call. */
    fun delta(): Float {
        val now = SystemClock.uptimeMillis()
        val delta = if (last == 0L) 1f else (now - last) / FRAME_MS
        last = now
        return delta
    }

    companion object {
        const val FRAME_MS = 1000f / 60f
    }
}
