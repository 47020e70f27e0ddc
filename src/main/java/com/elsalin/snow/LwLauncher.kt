/*
 * Runs a libGDX live wallpaper whose SnowEngine steps a loading and drawing state machine once per
 * render call, reading and writing the shared LoadState held by the outer service. Each frame
 * first checks the PowerManager and sleeps for 150 ms while the screen is off; otherwise drawFrame
 * acts on the current state. initialize() frees old resources and starts a coroutine on
 * Dispatchers.Default that decodes wallpaper or photo data into an EffectLayerManager and a
 * TextureAtlasLoader, then promotes WaitLoading to WaitElaboration. The render thread then
 * finishes the atlas, builds the renderers and draws the layers each frame. Any failure sets
 * NeedRestart, which returns to Init through restartTimer, while WallpaperEngine records surface
 * size and orientation changes in AppState.
 */
package com.elsalin.snow

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.PowerManager
import android.os.SystemClock
import android.service.wallpaper.WallpaperService
import android.view.SurfaceHolder
import com.google.firebase.crashlytics.FirebaseCrashlytics
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.effects.MusicPlayer
import app.screens.AppState
import app.screens.WallpaperSettings
import app.texture.TextureAtlasLoader
import app.texture.TextureCalculator
import app.ui.styles.EffectLayerManager
import com.badlogic.gdx.ApplicationAdapter
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.InputProcessor
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.elsalin.snow.decoders.DataEnsemble
import helpers.EngineStatus
import helpers.FrameTimer
import helpers.RestartTimer
import helpers.StateMonitor
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import scene.LoadingScreen

class LwLauncher : AndroidLiveWallpaperService() {

    /**
     * Set to true in WallpaperEngine.onResume and to false in onPause.
     */
    private var visible = false
    /**
     * Holds the SnowEngine that onCreateApplication hands to libGDX.
     */
    private var engine: SnowEngine? = null

    /**
     * Written by the render thread, by background load coroutines and by loader failure callbacks;
     * drawFrame reads it once per frame to choose its work.
     */
    private var state = LoadState.Init
    private lateinit var context: Context
    private lateinit var musicManager: MusicPlayer
    /**
     * The most recent background load; releaseResources cancels it while it is still active.
     */
    private var job: Job? = null
    /**
     * Captured from Gdx.graphics in the Init state and passed to the viewport, the loaders and the
     * layout code.
     */
    private var surfaceHeight = 0
    private var surfaceWidth = 0

    /**
     * Lets askForFile launch only one load per initialize() call; initialize() resets it, and it
     * can be set from a coroutine as well as from the render thread.
     */
    @Volatile
    private var fileRequested = false
    /**
     * Normal path: Init waits for a non-zero surface, LoadEssentials runs initialize(), which sets
     * WaitLoading. The data job promotes WaitLoading to WaitElaboration. Renderers are then built,
     * DisposeLoading drops the loading screen, and RunNormally draws. NeedRestart returns to Init
     * through restartTimer.
     */
    enum class LoadState {
        Init, LoadEssentials, WaitLoading, WaitElaboration, DisposeLoading, RunNormally, NeedRestart
    }

    /**
     * Turns off the compass, accelerometer and gyroscope, then stores the application context
     * before the engine can use it.
     */
    override fun onCreateApplication() {
        super.onCreateApplication()
        val config = AndroidApplicationConfiguration()
        config.useCompass = false
        config.useAccelerometer = false
        config.useGyroscope = false
        context = applicationContext
        engine = null
        // The also block stores the engine in the field before initialize receives it.
        initialize(SnowEngine().also { engine = it }, config)
    }

    /**
     * A libGDX listener that also serves as the input processor. Every input handler returns
     * false, so events are not consumed, except keyDown, which returns true.
     */
    inner class SnowEngine : ApplicationAdapter(), InputProcessor {

        private var canvas: SpriteBatch? = null
        private var atlasLoader: TextureAtlasLoader? = null
        private var loadingScreen: LoadingScreen? = null
        private var renderer: Sprite? = null
        private var layerManager: EffectLayerManager? = null
        /**
         * True when the surface is at least as wide as it is tall; the value is passed on to each
         * TextureAtlasLoader.
         */
        private var narrowScreen = false
        private lateinit var settings: WallpaperSettings
        /**
         * True on API 20 (KITKAT_WATCH) and above, where render() asks isInteractive instead of
         * isScreenOn.
         */
        private var useInteractiveCheck = false
        private var sleeping = false
        private var powerManager: PowerManager? = null
        private var ensemble: DataEnsemble? = null
        /**
         * Set only on the photo path of initialize(); setupWallpaperData clears it whenever
         * loading falls back to wallpaper data.
         */
        private var usePhoto = false


        private val restartTimer: RestartTimer = RestartTimer()
        private val frameTimer: FrameTimer = FrameTimer()
        private val stateMonitor: StateMonitor = StateMonitor()
        override fun create() {}
        override fun dispose() {
            releaseResources()
        }

        override fun render() {
            super.render()
            // powerManager stays null until initialize() runs, so frames never sleep before the
            // first load.
            sleeping = if (powerManager != null) {
                if (useInteractiveCheck)
                    !powerManager!!.isInteractive
                else
                    !powerManager!!.isScreenOn
            } else {
                false
            }
            if (sleeping) {
                waitBriefly()
            } else {
                drawFrame()
            }

        }

        override fun resume() {
            super.resume()
            // Every resume restarts from Init, so the next frame reads the surface size again and
            // initialize() frees and rebuilds everything.
            state = LoadState.Init
            Gdx.input.inputProcessor = this
        }

        override fun scrolled(f1: Float, f2: Float) = false

        override fun touchDown(i1: Int, i2: Int, i3: Int, i4: Int) = false

        /**
         * Preinstalled items load with no file argument; other items go through askForFile, which
         * loads the downloaded file.
         */
        private fun setupWallpaperData(launcher: LwLauncher) {
            usePhoto = false
            if (settings.isPreInstalled()) {
                AppState.Companion.setUnpacked(true)
                job = launchPreInstalled(launcher)
            } else {
                askForFile(launcher, this)
            }
        }


        /**
         * Loads on Dispatchers.Default. A later failure reported by the atlas loader's callback
         * sets NeedRestart. Unlike askForFile, it applies no 500 ms minimum and no failure
         * escalation.
         */
        private fun launchPreInstalled(launcher: LwLauncher): Job {
            return CoroutineScope(Dispatchers.Default).launch {
                layerManager = EffectLayerManager(launcher.context, 3)
                layerManager!!.loadData(settings.itemIdPref.get(), null, 3, surfaceWidth.toFloat(), surfaceHeight.toFloat())
                // A job that releaseResources cancelled stops here, before it fills the new load's fields.
                ensureActive()
                ensemble = layerManager!!.ensemble
                atlasLoader = TextureAtlasLoader(launcher.context, ensemble!!, 3, narrowScreen) {
                    launcher.state = LoadState.NeedRestart
                }
                // Only WaitLoading is promoted. If the render thread or a callback has already
                // moved to NeedRestart or Init, that state is kept, so a stale load cannot resume
                // drawing.
                if (launcher.state == LoadState.WaitLoading) {
                    launcher.state = LoadState.WaitElaboration
                }
            }
        }

        /**
         * A second call while fileRequested is set only clears the unpacked flag and launches
         * nothing.
         */
        private fun askForFile(launcher: LwLauncher, engine: SnowEngine) {
            AppState.Companion.setUnpacked(false)
            if (!launcher.fileRequested) {
                launcher.fileRequested = true
                launcher.job = CoroutineScope(Dispatchers.Default).launch {
                    val uptimeMillis = SystemClock.uptimeMillis()
                    val id = engine.settings.itemIdPref.get()
                    engine.layerManager = EffectLayerManager(launcher.context, 3)
                    // The downloaded wallpaper file is kept in the files folder as lw/<id>.
                    engine.layerManager!!.loadData(id, File(launcher.context.filesDir, "lw" + File.separator + id), 3, surfaceWidth.toFloat(), surfaceHeight.toFloat())
                    ensureActive()
                    engine.ensemble = engine.layerManager!!.ensemble
                    if (engine.ensemble == null) {
                        AppState.Companion.setPending(false)
                        // Escalate on repeated failures: restart, then close the preview, then close the app
                        when (launcher.failureCount) {
                            0 -> launcher.state = LoadState.NeedRestart
                            1 -> {
                                launcher.state = LoadState.Init
                                val manager = LocalBroadcastManager.getInstance(launcher.context.applicationContext)
                                manager.sendBroadcast(Intent(launcher.context.packageName + ".closePreview"))
                            }
                            2 -> {
                                launcher.state = LoadState.Init
                                val manager = LocalBroadcastManager.getInstance(launcher.context.applicationContext)
                                manager.sendBroadcast(Intent(launcher.context.packageName + ".closeApp"))
                                System.exit(0)
                                // System.exit does not return, so this throw only ends the branch.
                                throw RuntimeException("System.exit returned normally, while it was supposed to halt JVM.")
                            }
                        }
                        // Incremented after the when. A first failure restarts and leaves the
                        // count at 1, a second closes the preview and leaves it at 2, and a third
                        // exits before reaching this line.
                        launcher.failureCount++
                        FirebaseCrashlytics.getInstance().recordException(Throwable("Data is null on LW"))
                        return@launch
                    }
                    // releaseResources can null engine.ensemble between the check above and this
                    // line, which makes the !! throw NullPointerException; that is the only
                    // exception caught here.
                    try {
                        engine.atlasLoader = TextureAtlasLoader(launcher.context, engine.ensemble!!, 3, engine.narrowScreen) {
                            launcher.state = LoadState.NeedRestart
                        }
                        launcher.failureCount = 0
                        // Keep the loading phase at least 500 ms long
                        val remaining = 500 - (SystemClock.uptimeMillis() - uptimeMillis)
                        // Example: if decoding took 320 ms, remaining is 180 and the job waits 180
                        // ms; if it took 700 ms, remaining is -200 and there is no delay.
                        if (remaining > 0L) {
                            delay(remaining)
                        }
                        if (launcher.state == LoadState.WaitLoading) {
                            launcher.state = LoadState.WaitElaboration
                        }
                    } catch (e1: NullPointerException) {
                        e1.printStackTrace()
                        FirebaseCrashlytics.getInstance().recordException(e1)
                        launcher.state = LoadState.NeedRestart
                    }
                }
            }
        }

        /**
         * Blocks the render thread for 150 ms on each frame while the screen is off, which keeps
         * the frame rate low during sleep.
         */
        private fun waitBriefly() {
            sleeping = true
            try {
                Thread.sleep(150)
            } catch (e1: InterruptedException) {
                e1.printStackTrace()
            }
        }

        /**
         * Requires the loaded atlasLoader, a canvas and non-null ensemble instructions. Any
         * exception becomes NeedRestart. The snow, sparkle and particle layers are built only when
         * not in photo mode, and RunNormally only dereferences them under the same condition.
         */
        private fun createRenderers() {
            try {
                // Only photo mode has a background sprite; a wallpaper's background is one of its
                // layers.
                renderer = atlasLoader!!.getSprite()
                renderer?.let { TextureCalculator().layout(it, surfaceWidth.toFloat(), surfaceHeight.toFloat(), settings) }
                // The failure callback sets NeedRestart, and drawFrame checks for that state as
                // soon as this method returns.
                layerManager!!.loadLayers(atlasLoader!!, 0, surfaceWidth, surfaceHeight, {}) {
                    state = LoadState.NeedRestart
                }
                // Clearing pending lets a later initialize() proceed, because initialize() returns
                // early while pending is set.
                AppState.Companion.setPending(false)
            } catch (e1: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e1)
                e1.printStackTrace()
                state = LoadState.NeedRestart
            }

        }

        /**
         * Limits the sprite check to once every 2000 ms while running normally.
         */
        private var nextCheckTime: Long = 0

        private fun checkSpritesReady() {
            if (SystemClock.uptimeMillis() <= nextCheckTime)
                return
            // A missing sprite counts as width 2 and passes. A sprite texture, or the atlas's
            // first texture, narrower than 2 pixels means the textures are not usable, so the
            // engine restarts.
            if ((atlasLoader!!.getSprite()?.texture?.width ?: 2) < 2 || atlasLoader!!.getAtlas()!!.textures.first().width < 2) {
                // Set to the current time, so the check is not held back once the engine returns
                // to RunNormally.
                nextCheckTime = SystemClock.uptimeMillis()
                state = LoadState.NeedRestart
                return
            }
            nextCheckTime = SystemClock.uptimeMillis() + 2000
        }

        /**
         * Called from initialize() and from dispose(), both on the render thread, so the GL
         * objects are freed on that thread. Cancelling the job makes an old load stop at its next
         * suspension point or ensureActive call.
         */
        private fun releaseResources() {
            job?.takeIf { it.isActive }?.let {
                it.cancel()
            }
            canvas?.dispose()
            canvas = null
            atlasLoader?.dispose()
            atlasLoader = null
            loadingScreen?.dispose()
            loadingScreen = null
            // The layer manager object itself and the renderer sprite are kept; only the layers
            // are cleared.
            layerManager?.clearLayers()
            ensemble = null
            System.gc()
        }

        override fun keyUp(i1: Int) = false

        override fun touchUp(i1: Int, i2: Int, i3: Int, i4: Int) = false

        override fun mouseMoved(i1: Int, i2: Int) = false

        override fun touchDragged(i1: Int, i2: Int, i3: Int) = false

        /**
         * Key presses are reported as handled.
         */
        override fun keyDown(i1: Int) = true

        override fun keyTyped(c1: Char) = false

        override fun pause() {
        }

        override fun resize(i1: Int, i2: Int) {
        }

        private fun drawFrame() {
            sleeping = false
            // The clear below uses the clear color set on an earlier frame, so white takes effect
            // from the second frame on.
            Gdx.gl.glViewport(0, 0, surfaceWidth, surfaceHeight)
            // clear color and depth buffers
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT or GL20.GL_DEPTH_BUFFER_BIT)
            Gdx.gl.glClearColor(1f, 1f, 1f, 1f)
            when (state) {
                LoadState.Init -> {
                    // Stays in Init while the surface has zero height.
                    if (Gdx.graphics.getHeight() == 0) return
                    surfaceHeight = Gdx.graphics.getHeight()
                    surfaceWidth = Gdx.graphics.getWidth()
                    state = LoadState.LoadEssentials
                }
                LoadState.LoadEssentials -> {
                    // On success initialize() sets WaitLoading. If AppState is still pending, it
                    // returns without a change, so LoadEssentials retries it on every frame.
                    initialize()

                }
                LoadState.WaitElaboration -> {
                    canvas?.let { acanvas ->
                        loadingScreen?.draw(acanvas) {
                            state = LoadState.NeedRestart
                        }
                    }
                    // The first callback cancels the load and restarts through restartTimer. The
                    // second cancels it and goes straight back to Init.
                    stateMonitor.check(context, surfaceHeight, surfaceWidth, {
                        job?.cancel()
                        state = LoadState.NeedRestart
                    }, {
                        job?.cancel()
                        AppState.Companion.setPending(false)
                        state = LoadState.Init
                    })
                    // The state is checked again because stateMonitor or a loader callback may
                    // have changed it during this same frame.
                    if (atlasLoader?.update() == true) {
                        if (state == LoadState.NeedRestart || state == LoadState.Init) return
                        createRenderers()
                        if (state != LoadState.NeedRestart && state != LoadState.Init) {

                            state = LoadState.DisposeLoading
                        }
                    }
                }
                LoadState.DisposeLoading -> {
                    // The loading screen is kept until the renderers exist, so the frames drawn
                    // during WaitElaboration still show it.
                    loadingScreen?.dispose()
                    loadingScreen = null
                    state = LoadState.RunNormally
                }
                // Each NeedRestart frame ticks restartTimer, and its callback returns the engine
                // to Init.
                LoadState.NeedRestart -> restartTimer.tick {
                    AppState.Companion.setPending(false)
                    state = LoadState.Init
                }
                LoadState.RunNormally -> {
                    // After this reset the state check below skips drawing, so no frame is drawn
                    // with resources that are about to be replaced.
                    if (AppState.Companion.isReloadRequested()) {
                        AppState.Companion.setPending(false)
                        state = LoadState.Init
                        AppState.Companion.setReloadRequested(false)
                    }
                    try {
                        stateMonitor.check(context, surfaceHeight, surfaceWidth, {
                            state = LoadState.NeedRestart

                        }, {
                            AppState.Companion.setPending(false)
                            state = LoadState.Init
                        })
                        checkSpritesReady()
                        if (state != LoadState.RunNormally)
                            return
                        // The time since the last frame, which drawLayers uses to advance the
                        // layers.
                        val delta = frameTimer.delta()
                        canvas!!.begin()
                        // The background sprite is drawn opaque with blending off; the layers are
                        // then drawn with blending on.
                        canvas!!.disableBlending()
                        renderer?.draw(canvas)
                        canvas!!.enableBlending()
                        // The layers draw in the order the wallpaper's layersOrder lists them.
                        layerManager!!.drawLayers(canvas!!, delta)
                        canvas!!.end()
                        musicManager.update(false) {}
                        // The layer manager can ask for a full reload, which goes back to Init
                        // without the restart delay.
                        if (layerManager!!.consumeRefreshFlag()) {
                            AppState.Companion.setPending(false)
                            state = LoadState.Init
                        }
                    } catch (e1: Exception) {
                        e1.printStackTrace()
                        FirebaseCrashlytics.getInstance().recordException(e1)
                        EngineStatus.onRenderError(context)
                        state = LoadState.NeedRestart
                    }
                }
                else -> {

                }

            }

        }

        /**
         * AppState's pending flag works as a lock: it is set here and cleared by createRenderers,
         * by the restart paths and by onDestroy. While it is set, later calls do nothing.
         */
        private fun initialize() {
            try {
                if (AppState.Companion.isPending()) return
                // A surface that is still zero high at this point closes the app instead of
                // retrying.
                if (Gdx.graphics.getHeight() == 0) {
                    AppState.Companion.setPending(false)
                    state = LoadState.Init
                    val s1 = context.applicationContext
                    val intent = Intent(context.packageName + ".closeApp")
                    LocalBroadcastManager.getInstance(s1).sendBroadcast(intent)

                    System.exit(0)
                    throw RuntimeException("System.exit returned normally, while it was supposed to halt JVM.")

                }

                AppState.Companion.setPending(true)
                // Allows askForFile to launch one load for this initialization.
                fileRequested = false
                state = LoadState.WaitLoading
                // State is set to WaitLoading before the old job is cancelled. A cancelled job
                // stops at ensureActive, but one still running can only promote a state that is
                // WaitLoading.
                releaseResources()
                canvas = SpriteBatch()
                narrowScreen = surfaceWidth >= surfaceHeight
                useInteractiveCheck = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH
                powerManager = (context.getSystemService(Context.POWER_SERVICE) as PowerManager)
                settings = WallpaperSettings.Companion.get(context.applicationContext)
                AppState.Companion.setReloadRequested(false)
                AppState.Companion.setUnpacked(false)
                musicManager = MusicPlayer.getInstance(context)
                musicManager.start()
            } catch (e1: ArrayIndexOutOfBoundsException) {
                FirebaseCrashlytics.getInstance().recordException(e1)
                e1.printStackTrace()
                state = LoadState.NeedRestart
                return
            }
            try {
                loadingScreen = LoadingScreen(surfaceWidth.toFloat(), surfaceHeight.toFloat())

            } catch (e2: Exception) {
                e2.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e2)
                state = LoadState.NeedRestart
            }
            try {
                // Ids from 10000 on are the user's own photos
                if (settings.itemIdPref.get() < 10000) {
                    setupWallpaperData(this@LwLauncher)
                    return

                }
                // The chosen photo is stored as a path relative to the app's files folder.
                val photoCreated = File(context.filesDir, settings.chosenPhotoPref.get()).exists()
                AppState.Companion.setUnpacked(true)
                usePhoto = true
                if (photoCreated) {
                    job = CoroutineScope(Dispatchers.Default).launch {
                        val uptimeMillis = SystemClock.uptimeMillis()
                        layerManager = EffectLayerManager(context, 4)
                        layerManager!!.loadData(settings.itemIdPref.get(), null, 4, surfaceWidth.toFloat(), surfaceHeight.toFloat())
                        ensemble = layerManager!!.ensemble
                        // If the photo data does not decode, loading falls back to the wallpaper
                        // path, and setupWallpaperData clears usePhoto.
                        if (ensemble == null) {
                            setupWallpaperData(this@LwLauncher)
                            return@launch
                        }
                        atlasLoader = TextureAtlasLoader(context, ensemble!!, 4, narrowScreen) {
                            state = LoadState.NeedRestart
                        }
                        // Keep the loading phase at least 500 ms long
                        val remaining = 500 - (SystemClock.uptimeMillis() - uptimeMillis)
                        if (remaining > 0L) {
                            delay(remaining)
                        }
                        if (state == LoadState.WaitLoading) {
                            state = LoadState.WaitElaboration
                        }
                    }
                    return
                }
                // A missing photo file also falls back to wallpaper data.
                setupWallpaperData(this@LwLauncher)
                return
            } catch (e2: ArrayIndexOutOfBoundsException) {
                FirebaseCrashlytics.getInstance().recordException(e2)
                e2.printStackTrace()
                state = LoadState.NeedRestart
            }
        }

    }


    /**
     * Returns a WallpaperEngine, the AndroidWallpaperEngine subclass below.
     */
    override fun onCreateEngine(): WallpaperService.Engine {
        return WallpaperEngine()
    }

    /**
     * Counts consecutive failed decodes across engine recreation. It resets to 0 once a
     * TextureAtlasLoader is built. On the third failure (value 2) the process exits, so it never reaches
     * 3.
     */
    private var failureCount = 0

    /**
     * Clearing pending keeps a later initialize() from returning early on a flag left set.
     */
    override fun onDestroy() {
        state = LoadState.NeedRestart
        AppState.Companion.setPending(false)

        super.onDestroy()

    }

    inner class WallpaperEngine : AndroidWallpaperEngine() {
        override fun onResume() {
            // context is assigned in onCreateApplication(), which may not have run yet.
            if (this@LwLauncher::context.isInitialized) {
                EngineStatus.onEngineResumed(context, isPreview)
            }
            visible = true
            super.onResume()
        }

        override fun onPause() {
            super.onPause()
            visible = false

        }

        override fun onSurfaceChanged(surfaceHolder: SurfaceHolder, format: Int, width: Int, height: Int) {
            // Acts only when the new height is non-zero and differs from the size the renderer
            // captured.
            if (height != 0 && surfaceHeight != height) {
                // Only in preview, and only when the orientation flips. Example: a stored screen
                // of 1080 by 1920 (taller than wide) and a new 1920 by 1080 surface (wider than
                // tall) set the flag.
                if (isPreview && (AppState.Companion.getScreenHeight() > AppState.Companion.getScreenWidth() && width > height || AppState.Companion.getScreenWidth() > AppState.Companion.getScreenHeight() && height > width))
                    AppState.Companion.setOrientationChanged(true)
                AppState.Companion.setScreenHeight(height)
                AppState.Companion.setScreenWidth(width)
            }
            super.onSurfaceChanged(surfaceHolder, format, width, height)
        }
    }
}
