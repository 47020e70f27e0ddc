package handlers

import android.content.Context
import android.os.Handler
import android.util.Log

/** Runs MusicPlayer's work on the main thread, and reports when its melody has loaded. */
class MainHandler(context: Context) : Handler(context.mainLooper) {
    fun markLoaded() {
        Log.d("MusicPlayer", "melody loaded")
    }
}
