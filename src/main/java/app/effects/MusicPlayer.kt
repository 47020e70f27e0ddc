package app.effects

import android.content.Context
import android.content.ContextWrapper
import android.os.SystemClock
import app.screens.AppState
import app.screens.WallpaperSettings
import handlers.MainHandler
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.audio.Music
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import util.SingletonHolder

/**
 * Singleton through the companion holder; each playSound call moves one state machine, and a
 * polling coroutine pauses the music between touches.
 */
class MusicPlayer private constructor(context: Context) : ContextWrapper(context) {
    companion object : SingletonHolder<MusicPlayer, Context>({ MusicPlayer(it) })
    @Volatile
    private var music: Music? = null
    private var job: Job? = null
    private var looping: Boolean = false
    private var lastTouchTime: Long = 0
    private var lastSoundCode: Int = 0
    private var settings: WallpaperSettings = WallpaperSettings.Companion.get(applicationContext)
    private val handler = MainHandler(applicationContext)
    private var delay: Long = 250
    // Counter that hands out consecutive state ids
    private var nextStateId = 0
    /**
     * Declaration order sets the ids: STATE_IDLE is 0 and STATE_STOPPED is 7, so inserting a state
     * shifts every id after it.
     */
    private val STATE_IDLE = nextStateId++
    private val STATE_LOADING = nextStateId++
    private val STATE_READY = nextStateId++
    private val STATE_PLAYING = nextStateId++
    private val STATE_PAUSED = nextStateId++
    private val STATE_STOPPING = nextStateId++
    private val STATE_FINISHING = nextStateId++
    private val STATE_STOPPED = nextStateId++
    @Volatile
    private var currentState = STATE_IDLE
    private var started: Boolean

    init {
        started = true
    }

    /**
     * Records the touch time that monitorPlayback reads, then moves the state machine on by one
     * step.
     */
    @Synchronized
    fun playSound(code: Int): Boolean {
        lastTouchTime = SystemClock.uptimeMillis()
        when (currentState) {
            STATE_IDLE -> {
                music?.dispose()
                music = null
                // With sound off or melody 0 the player stays STOPPED until
                // AppState.Companion.isSoundChanged is true.
                currentState = if (!settings.soundPref.get() || settings.melodyPref.get(code) == 0)
                    STATE_STOPPED
                else {
                    // A running monitor sets looping, so this check keeps a second monitor from
                    // starting.
                    if (!looping) {
                        monitorPlayback()
                    }
                    STATE_LOADING
                }
            }
            STATE_LOADING -> {
                // READY has no branch, so touches made while the file loads do nothing.
                currentState = STATE_READY
                job?.cancel()
                job = null
                job = CoroutineScope(Dispatchers.Default).launch {
                    try {
                        // For example, melody 3 loads "sounds/m3.mp3".
                        music = Gdx.audio.newMusic(
                            Gdx.files.internal(
                                "sounds/m" + settings.melodyPref.get(code) + ".mp3"
                            )
                        )
                        currentState = STATE_PLAYING
                        started = true
                        handler.markLoaded()
                    } catch (e: Exception) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                        e.printStackTrace()
                        // The prefs are reset on the libGDX render thread, and with soundPref
                        // cleared the next IDLE step goes to STOPPED.
                        Gdx.app.postRunnable {
                            settings.melodyPref.set(
                                0,
                                code
                            )
                            currentState = STATE_STOPPED
                            settings.soundPref.set(
                                false
                            )
                        }
                        started = false
                    }
                }
            }
            STATE_PLAYING -> {
                music?.apply {
                    // If the music is not playing, a touch starts it and moves to PAUSED; if it is
                    // already playing, the state moves to STOPPING.
                    currentState = if (!isPlaying) {
                        play()
                        STATE_PAUSED
                    } else {
                        STATE_STOPPING
                    }
                }
            }
            STATE_PAUSED -> {
                music?.apply {
                    if (isPlaying) {
                        isLooping = true
                        currentState = STATE_STOPPING
                    } else {
                        currentState = STATE_IDLE
                    }
                } ?: run { currentState = STATE_IDLE }
            }
            STATE_STOPPING -> {
                if (code != lastSoundCode) {
                    lastSoundCode = code
                    currentState = STATE_IDLE
                }
                if (AppState.Companion.isSoundChanged()) {
                    currentState = STATE_IDLE
                    AppState.Companion.setSoundChanged(false)
                }
                if (!music!!.isPlaying) {
                    currentState = STATE_IDLE
                }
            }
            STATE_STOPPED -> {
                if (AppState.Companion.isSoundChanged()) {
                    currentState = STATE_IDLE
                    AppState.Companion.setSoundChanged(false)
                }
            }
        }
        return started
    }

    /**
     * Begins a run for the live wallpaper: the next update loads the melody that the settings
     * name for the chosen wallpaper, or stops when sound is off.
     */
    @Synchronized
    fun start() {
        started = true
        currentState = STATE_IDLE
    }

    /**
     * Called once a frame by the live wallpaper, which has no touches of its own: until the
     * melody plays it steps the state machine as a touch would (load, then play) and keeps the
     * playback monitor from pausing it; touched steps it once more. A change of the sound
     * settings stops the melody and starts over. onStopped runs while the player is stopped.
     */
    @Synchronized
    fun update(touched: Boolean, onStopped: () -> Unit) {
        val code = settings.itemIdPref.get()
        if (AppState.Companion.isSoundChanged()) {
            AppState.Companion.setSoundChanged(false)
            music?.stop()
            currentState = STATE_IDLE
        }
        when (currentState) {
            STATE_STOPPED -> onStopped()
            STATE_IDLE, STATE_LOADING -> playSound(code)
            STATE_PLAYING -> if (music?.isPlaying != true) playSound(code) else lastTouchTime = SystemClock.uptimeMillis()
            else -> lastTouchTime = SystemClock.uptimeMillis()
        }
        if (touched) playSound(code)
    }


    // Pauses the music when no touch came within the delay and resumes it on a later touch
    private fun monitorPlayback() {
        CoroutineScope(Dispatchers.Default).launch {
            // For example, with the last touch at 1000, a check at 1300 passes 1250 and pauses the
            // music. A touch at 1400 then makes the next check fall below 2150, and the state
            // returns to PLAYING, where the next touch calls play().
            while (currentState != STATE_STOPPED) {
                looping = true
                // Under playSound's lock, so a touch's transition is not overwritten and the
                // music is not paused while it is disposed.
                synchronized(this@MusicPlayer) {
                    when (currentState) {
                        STATE_STOPPING, STATE_PLAYING -> {
                            if (SystemClock.uptimeMillis() > lastTouchTime + delay) {
                                currentState = STATE_FINISHING
                                delay = 750
                                music?.pause()
                            }
                        }
                        STATE_FINISHING -> {
                            if (SystemClock.uptimeMillis() < lastTouchTime + delay) {
                                delay = 250
                                currentState = STATE_PLAYING
                            }
                        }
                    }
                }
                // The poll period is the current window, 250 or 750 ms.
                delay(delay)
            }
            // Cleared on exit so that the next IDLE-to-LOADING step starts a new monitor.
            looping = false
        }
    }

}
