package services

import android.content.Context
import app.effects.MusicPlayer
import app.screens.WallpaperSettings
import util.SingletonHolder

/** Gives the app's shared services, made once for the process: the settings and the music player. */
class ServiceLocator private constructor(context: Context) {
    val settings: WallpaperSettings = WallpaperSettings.Companion.get(context)
    val music: MusicPlayer = MusicPlayer.getInstance(context)

    companion object : SingletonHolder<ServiceLocator, Context>({ ServiceLocator(it.applicationContext) }) {
        @JvmStatic
        fun get(context: Context): ServiceLocator = getInstance(context)
    }
}
