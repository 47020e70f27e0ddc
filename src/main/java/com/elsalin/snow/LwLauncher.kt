package com.elsalin.snow

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.PowerManager
import android.os.SystemClock
import android.service.wallpaper.WallpaperService
import android.view.SurfaceHolder
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.elsalin.snow.decoders.DataEnsemble
import com.elsalin.snow.decoders.Decrypt
import h1.d_2
import h1.l_2
import helpers.EngineStatus
import helpers.FrameTimer
import helpers.RestartTimer
import helpers.SettingsObserver
import helpers.StateMonitor
import helpers.WallpaperPreferences
import helpers.WallpaperState
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import layers.MainLayer
import layers.ParticleLayer
import layers.SnowLayer
import layers.SparkleLayer
import m1.m_2
import q1.h_2
import scene.BackgroundFitter
import scene.LoadingScreen
import scene.MusicPlayer
import scene.SpriteLoader

/**
 * The load state, surface size, the current job and the file-request flag live on the service, so
 * the engine, its background jobs and the surface callbacks all read and write the same values.
 */
class LwLauncher : m_2() {

    private var visible = false
    private var engine: SnowEngine? = null

    private var state = LoadState.Init
    private lateinit var context: Context
    private lateinit var musicManager: MusicPlayer
    private var job: Job? = null
    private var surfaceHeight = 0
    private var surfaceWidth = 0

    /**
     * Written from the render thread (reset in initialize) and from askForFile, so at most one
     * encrypted-data job starts per initialize pass.
     */
    @Volatile
    private var fileRequested = false
    /**
     * Normal path: Init waits for a non-zero surface, LoadEssentials runs initialize(), which sets
     * WaitLoading. The data job promotes WaitLoading to WaitElaboration. Renderers are then built,
     * DisposeLoading drops the loading screen, and RunNormally draws. NeedRestart returns to Init
     * through touchHandler.
     */
    enum class LoadState {
        Init, LoadEssentials, WaitLoading, WaitElaboration, DisposeLoading, RunNormally, NeedRestart
    }

    override fun d() {
        super.d()
        val config: m1.b_2 = m1.b_2()
        config.j = false
        config.h = false
        config.i = false
        context = applicationContext
        engine = null
        c(SnowEngine().also { engine = it }, config)
    }

    inner class SnowEngine : d_2(), l_2 {

        private var canvas: q1.i_2? = null
        private var stageData: SpriteLoader? = null
        private var essentialsLoader: LoadingScreen? = null
        private var renderer: h_2? = null
        private var renderCheck: SettingsObserver? = null
        private var narrowScreen = false
        private lateinit var sceneLoader: WallpaperPreferences
        private var useInteractiveCheck = false
        private var sleeping = false
        private var powerManager: PowerManager? = null
        private var ensemble: DataEnsemble? = null
        private var usePhoto = false

        private var mainLayer: MainLayer? = null
        private var snowLayer: SnowLayer? = null
        private var sparkleLayer: SparkleLayer? = null
        private var particleLayer: ParticleLayer? = null

        private val touchHandler: RestartTimer = RestartTimer()
        private val gestureHandler: FrameTimer = FrameTimer()
        private val sceneLoaderHandler: StateMonitor = StateMonitor()
        override fun d() {}
        override fun a() {
            releaseResources()
        }

        override fun n() {
            super.n()
            // Before initialize() has run, powerManager is null and the engine counts as awake, so
            // frames are drawn and the load can start.
            sleeping = if (powerManager != null) {
                if (useInteractiveCheck)
                    !powerManager!!.isInteractive
                else
                    !powerManager!!.isScreenOn
            } else {
                false
            }
            if (sleeping) {
                // With the screen off, each call sleeps 150 ms instead of drawing.
                waitBriefly()
            } else {
                drawFrame()
            }

        }

        override fun e() {
            super.e()
            // The next frame re-reads the surface size and reloads everything from Init.
            state = LoadState.Init
            h1.i_2.d.a(this)
        }

        override fun j(f1: Float, f2: Float) = false

        override fun g(i1: Int, i2: Int, i3: Int, i4: Int) = false

        private fun setupWallpaperData(launcher: LwLauncher) {
            usePhoto = false
            if (sceneLoader.isPreInstalled()) {
                job = launchPreInstalled(launcher)
            } else {
                askForFile(launcher, this)
            }
        }


        private fun launchPreInstalled(launcher: LwLauncher): Job {
            return CoroutineScope(Dispatchers.Default).launch {
                ensemble = Decrypt().getRawData(launcher.context, sceneLoader.getWallpaperType().get())
                renderCheck = SettingsObserver(launcher.context)
                stageData = SpriteLoader(launcher.context, ensemble!!, 3) {
                    launcher.state = LoadState.NeedRestart
                }
                // Only promote from WaitLoading. If a callback already set NeedRestart or Init
                // while the job ran, that state is kept.
                if (launcher.state == LoadState.WaitLoading) {
                    launcher.state = LoadState.WaitElaboration
                }
            }
        }

        private fun askForFile(launcher: LwLauncher, engine: SnowEngine) {
            WallpaperState.setPhotoMode(false)
            if (!launcher.fileRequested) {
                launcher.fileRequested = true
                launcher.job = CoroutineScope(Dispatchers.Default).launch {
                    val uptimeMillis = SystemClock.uptimeMillis()
                    engine.ensemble = Decrypt().getEncryptedData(launcher.context, engine.sceneLoader.getWallpaperType().get())
                    if (engine.ensemble == null) {
                        WallpaperState.setLoading(false)
                        // Escalate on repeated failures: restart, then close the preview, then close the app
                        when (launcher.failureCount) {
                            0 -> launcher.state = LoadState.NeedRestart
                            1 -> {
                                launcher.state = LoadState.Init
                                val manager = t0.a_2.b(launcher.context.applicationContext)
                                manager.d(Intent(launcher.context.packageName + ".closePreview"))
                            }
                            2 -> {
                                launcher.state = LoadState.Init
                                val manager = t0.a_2.b(launcher.context.applicationContext)
                                manager.d(Intent(launcher.context.packageName + ".closeApp"))
                                System.exit(0)
                                throw RuntimeException("System.exit returned normally, while it was supposed to halt JVM.")
                            }
                        }
                        launcher.failureCount++
                        FirebaseCrashlytics.getInstance().recordException(Throwable("Data is null on LW"))
                        return@launch
                    }
                    try {
                        engine.stageData = SpriteLoader(launcher.context, engine.ensemble!!, 3) {
                            launcher.state = LoadState.NeedRestart
                        }
                        launcher.failureCount = 0
                        // Keep the loading phase at least 500 ms long
                        val remaining = 500 - (SystemClock.uptimeMillis() - uptimeMillis)
                        // Example: decoding took 120 ms, so the delay is 380 ms. If it took 600
                        // ms, remaining is -100 and there is no delay.
                        if (remaining > 0L) {
                            delay(remaining)
                        }
                        engine.renderCheck = SettingsObserver(launcher.context)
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

        private fun waitBriefly() {
            sleeping = true
            try {
                Thread.sleep(150)
            } catch (e1: InterruptedException) {
                e1.printStackTrace()
            }
        }

        /**
         * Requires the loaded stageData, a canvas and non-null ensemble instructions. Any
         * exception becomes NeedRestart. The snow, sparkle and particle layers are built only when
         * not in photo mode, and RunNormally only dereferences them under the same condition.
         */
        private fun createRenderers() {
            try {
                renderer = stageData!!.backgroundSprite
                val b2 = BackgroundFitter().fit(canvas!!, renderer!!, surfaceWidth.toFloat(), surfaceHeight.toFloat(), sceneLoader)
                mainLayer = MainLayer(context, b2[0], b2[1], ensemble!!.output!!.instructions!!, stageData!!.sparkleImages!!, usePhoto) {
                    state = LoadState.NeedRestart
                }
                if (!usePhoto) {
                    snowLayer = SnowLayer(context, b2[0], b2[1], ensemble!!.output!!.instructions!!, stageData!!)
                    sparkleLayer = SparkleLayer(context, b2[0], b2[1], ensemble!!.output!!.instructions!!, stageData!!.sparkleImages!!)
                    particleLayer = ParticleLayer(b2[0], b2[1], ensemble!!.output!!.instructions!!, stageData!!.sparkleImages!!)
                }
                // Clears the flag that would otherwise make initialize() return early.
                WallpaperState.setLoading(false)
            } catch (e1: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e1)
                e1.printStackTrace()
                state = LoadState.NeedRestart
            }

        }

        private var nextCheckTime: Long = 0

        /**
         * Runs at most once every 2000 ms. On failure nextCheckTime is set to now, so after the
         * restart the next call checks again at once. An empty sparkle set makes elementAt(0)
         * throw, and the RunNormally catch turns that into NeedRestart.
         */
        private fun checkSpritesReady() {
            if (SystemClock.uptimeMillis() <= nextCheckTime)
                return
            if (stageData!!.backgroundSprite!!.f().Q() < 2 || stageData!!.sparkleImages!!.A().elementAt(0).Q() < 2) {
                nextCheckTime = SystemClock.uptimeMillis()
                state = LoadState.NeedRestart
                return
            }
            nextCheckTime = SystemClock.uptimeMillis() + 2000
        }

        /**
         * An active load job is cancelled before the fields it fills are cleared.
         */
        private fun releaseResources() {
            job?.takeIf { it.isActive }?.let {
                it.cancel()
            }
            canvas?.a()
            canvas = null
            stageData?.dispose()
            stageData = null
            essentialsLoader?.dispose()
            essentialsLoader = null
            mainLayer = null
            particleLayer = null
            snowLayer = null
            ensemble = null
            System.gc()
        }

        override fun l(i1: Int) = false

        override fun c(i1: Int, i2: Int, i3: Int, i4: Int) = false

        override fun f(i1: Int, i2: Int) = false

        override fun k(i1: Int, i2: Int, i3: Int) = false

        override fun m(i1: Int) = true

        override fun h(c1: Char) = false

        override fun b() {
        }

        override fun i(i1: Int, i2: Int) {
        }

        private fun drawFrame() {
            sleeping = false
            h1.i_2.f.C(0, 0, surfaceWidth, surfaceHeight)
            // clear color and depth buffers
            h1.i_2.f.c0(16640)
            h1.i_2.f.d(1f, 1f, 1f, 1f)
            when (state) {
                LoadState.Init -> {
                    // A zero height means the surface is not ready yet. The engine stays in Init
                    // and retries next frame.
                    if (h1.i_2.b.getHeight() == 0) return
                    surfaceHeight = h1.i_2.b.getHeight()
                    surfaceWidth = h1.i_2.b.getWidth()
                    state = LoadState.LoadEssentials
                }
                LoadState.LoadEssentials -> {
                    initialize()

                }
                LoadState.WaitElaboration -> {
                    canvas?.let { acanvas ->
                        essentialsLoader?.draw(acanvas) {
                            state = LoadState.NeedRestart
                        }
                    }
                    // Both outcomes cancel the data job so it cannot promote the state afterwards.
                    sceneLoaderHandler.check(context, surfaceHeight, surfaceWidth, {
                        job?.cancel()
                        state = LoadState.NeedRestart
                    }, {
                        job?.cancel()
                        WallpaperState.setLoading(false)
                        state = LoadState.Init
                    })
                    if (stageData?.isLoaded() == true) {
                        // The check callbacks above may already have moved the state this frame.
                        // Building renderers then would be wasted or overwritten.
                        if (state == LoadState.NeedRestart || state == LoadState.Init) return
                        createRenderers()
                        // createRenderers() sets NeedRestart on any exception. Advance only if it
                        // did not.
                        if (state != LoadState.NeedRestart && state != LoadState.Init) {

                            state = LoadState.DisposeLoading
                        }
                    }
                }
                // Takes one frame, then normal drawing starts on the next.
                LoadState.DisposeLoading -> {
                    essentialsLoader?.dispose()
                    essentialsLoader = null
                    state = LoadState.RunNormally
                }
                LoadState.NeedRestart -> touchHandler.tick {
                    WallpaperState.setLoading(false)
                    state = LoadState.Init
                }
                LoadState.RunNormally -> {
                    if (WallpaperState.isReloadRequested()) {
                        WallpaperState.setLoading(false)
                        state = LoadState.Init
                        WallpaperState.setReloadRequested(false)
                    }
                    try {
                        sceneLoaderHandler.check(context, surfaceHeight, surfaceWidth, {
                            state = LoadState.NeedRestart

                        }, {
                            WallpaperState.setLoading(false)
                            state = LoadState.Init
                        })
                        checkSpritesReady()
                        // A reload request, the settings check or the sprite check may all leave
                        // RunNormally. In that case nothing is drawn this frame.
                        if (state != LoadState.RunNormally)
                            return
                        // One delta is shared by all layers so they advance by the same time step.
                        val f1: Float = gestureHandler.delta()
                        canvas!!.h()
                        canvas!!.y()
                        renderer!!.k(canvas)
                        canvas!!.z()
                        // Draw order is background, particles, snow, sparkles, then the main layer
                        // on top. Photo mode draws only the background and main layer.
                        if (!usePhoto) {
                            particleLayer!!.draw(canvas!!, f1)
                            snowLayer!!.draw(canvas!!, f1)
                            sparkleLayer!!.draw(canvas!!, f1)
                        }
                        mainLayer!!.draw(canvas!!, f1)
                        canvas!!.v()
                        musicManager.update(false) {}
                        // A settings change reloads from Init after the current frame has been
                        // drawn.
                        if (renderCheck!!.hasChanged()) {
                            WallpaperState.setLoading(false)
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

        private fun initialize() {
            try {
                // A true loading flag means another load is in flight. createRenderers and every
                // reset path clear it, so it must not be left set on failure.
                if (WallpaperState.isLoading()) return
                // A zero height this late leads to a closeApp broadcast and ends the process.
                if (h1.i_2.b.getHeight() == 0) {
                    WallpaperState.setLoading(false)
                    state = LoadState.Init
                    val s1 = context.applicationContext
                    val intent = Intent(context.packageName + ".closeApp")
                    t0.a_2.b(s1).d(intent)

                    System.exit(0)
                    throw RuntimeException("System.exit returned normally, while it was supposed to halt JVM.")

                }

                // Order matters. fileRequested is reset so askForFile may run again, and
                // WaitLoading is set before any job starts so the job can promote it. Old
                // resources are released before the new canvas is created.
                WallpaperState.setLoading(true)
                fileRequested = false
                state = LoadState.WaitLoading
                releaseResources()
                canvas = q1.i_2()
                // True for landscape or square surfaces. For those, the non-photo wallpaper type
                // is forced to 0.
                narrowScreen = surfaceWidth >= surfaceHeight
                // KITKAT_WATCH is API 20, where PowerManager.isInteractive became available. Older
                // versions use isScreenOn.
                useInteractiveCheck = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH
                powerManager = (context.getSystemService("power") as PowerManager)
                sceneLoader = WallpaperPreferences.getInstance(context.applicationContext)
                WallpaperState.setReloadRequested(false)
                WallpaperState.setPhotoMode(false)
                musicManager = MusicPlayer.getInstance(context)
                musicManager.start()
            } catch (e1: ArrayIndexOutOfBoundsException) {
                FirebaseCrashlytics.getInstance().recordException(e1)
                e1.printStackTrace()
                state = LoadState.NeedRestart
                return
            }
            try {
                essentialsLoader = LoadingScreen(surfaceWidth.toFloat(), surfaceHeight.toFloat())

            } catch (e2: Exception) {
                e2.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e2)
                state = LoadState.NeedRestart
            }
            try {
                // Type 3 means the user's own photo
                if (sceneLoader.getWallpaperType().get() != 3) {
                    // Rewrites the stored type on every initialize, unless it is 3.
                    if (narrowScreen)
                        sceneLoader.getWallpaperType().set(0)
                    else
                        sceneLoader.getWallpaperType().set(sceneLoader.getDefaultType().get())
                }
                if (sceneLoader.getWallpaperType().get() != 3) {
                    setupWallpaperData(this@LwLauncher)
                    return

                }
                // Photo mode needs the saved file. Without it the non-photo path is used.
                val photoCreated = File(context.filesDir, "myPhoto0.png").exists()
                WallpaperState.setPhotoMode(true)
                usePhoto = true
                if (photoCreated) {
                    job = CoroutineScope(Dispatchers.Default).launch {
                        val uptimeMillis = SystemClock.uptimeMillis()
                        ensemble = Decrypt().getMyWallData(context)
                        // If the photo data cannot be decoded, loading falls back to
                        // setupWallpaperData, which clears usePhoto.
                        if (ensemble == null) {
                            setupWallpaperData(this@LwLauncher)
                            return@launch
                        }
                        stageData = SpriteLoader(context, ensemble!!, 4) {
                            state = LoadState.NeedRestart
                        }
                        // Keep the loading phase at least 500 ms long
                        val remaining = 500 - (SystemClock.uptimeMillis() - uptimeMillis)
                        if (remaining > 0L) {
                            delay(remaining)
                        }
                        renderCheck = SettingsObserver(context)
                        if (state == LoadState.WaitLoading) {
                            state = LoadState.WaitElaboration
                        }
                    }
                    return
                }
                setupWallpaperData(this@LwLauncher)
                return
            } catch (e2: ArrayIndexOutOfBoundsException) {
                FirebaseCrashlytics.getInstance().recordException(e2)
                e2.printStackTrace()
                state = LoadState.NeedRestart
            }
        }

    }


    override fun onCreateEngine(): WallpaperService.Engine {
        return WallpaperEngine()
    }

    /**
     * Counts consecutive failed decodes across engine recreation. It resets to 0 once a
     * SpriteLoader is built. On the third failure (value 2) the process exits, so it never reaches
     * 3.
     */
    private var failureCount = 0

    override fun onDestroy() {
        // Later frames of a surviving engine go through the restart path, and the loading flag is
        // cleared so a new load is not blocked.
        state = LoadState.NeedRestart
        WallpaperState.setLoading(false)

        super.onDestroy()

    }

    inner class WallpaperEngine : a_2() {
        override fun f() {
            // context is assigned in d(), which may not have run yet.
            if (this@LwLauncher::context.isInitialized) {
                EngineStatus.onEngineResumed(context, isPreview)
            }
            visible = true
            super.f()
        }

        override fun g() {
            super.g()
            visible = false

        }

        /**
         * Only reacts to a non-zero height that differs from the current one. In preview, a change
         * of orientation is flagged. Example: stored screen 1080x2400 and a new surface of
         * 2400x1080 set the flag.
         */
        override fun onSurfaceChanged(surfaceHolder: SurfaceHolder, i1: Int, i2: Int, i3: Int) {
            if (i3 != 0 && surfaceHeight != i3) {
                if (isPreview && (WallpaperState.getScreenHeight() > WallpaperState.getScreenWidth() && i2 > i3 || WallpaperState.getScreenWidth() > WallpaperState.getScreenHeight() && i3 > i2))
                    WallpaperState.setOrientationChanged(true)
                WallpaperState.setScreenHeight(i3)
                WallpaperState.setScreenWidth(i2)
            }
            super.onSurfaceChanged(surfaceHolder, i1, i2, i3)
        }
    }
}
