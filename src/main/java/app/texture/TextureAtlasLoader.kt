/*
 * Loads a texture atlas, and for types 2 and 4 also a photo texture, through two libGDX asset
 * managers. The constructor picks the atlas path and starts a coroutine that copies missing files
 * on the IO dispatcher and then queues the loads on the main dispatcher, setting ready when done.
 * The caller polls update() until it returns true; only then does finishLoad fill the atlas and
 * sprite, mark the unzip as consumed and check the files again. Each failure goes through
 * reportLoadFailure, which sets ready, posts dispose() to the main dispatcher and calls onError.
 */
package app.texture

import android.content.Context
import app.screens.AppState
import app.screens.AssetCopier
import app.screens.WallpaperSettings
import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.assets.loaders.TextureLoader
import com.badlogic.gdx.assets.loaders.resolvers.LocalFileHandleResolver
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.utils.GdxRuntimeException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.elsalin.snow.decoders.DataEnsemble
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import valsaVio.decoders.UnzipManagement
import java.io.File

/**
 * Types 3 and 4 read from the "lw" folder, all others from "sp"; types 2 and 4 also use the snow atlas and texture.
 */
class TextureAtlasLoader(
        private val context: Context,
        data: DataEnsemble,
        private val type: Int,
        private val landscape: Boolean,
        private val onError: () -> Unit,
) {
    private val folderPrefix: String
    private val separator: String
    private val atlasPath: String
    /**
     * Lets finishLoad fetch the atlas and sprite only once, even though every successful update()
     * calls it again.
     */
    private var firstLoad = true
    private var atlas: TextureAtlas? = null
    private var sprite: Sprite? = null
    /**
     * Resolves paths against the app's local storage, which is why the atlas file is checked under
     * context.filesDir; localAssets uses the default resolver and is used when AppState reports
     * unpacked.
     */
    private val assets: AssetManager = AssetManager(LocalFileHandleResolver())
    private val localAssets: AssetManager = AssetManager()
    /**
     * Gates update(): the managers are not polled until the loads are queued or a failure or
     * dispose has set this.
     */
    private var ready = false
    private val assetCopier = AssetCopier()
    private var loadJob: Job? = null

    init {
        folderPrefix = if (type == 3 || type == 4) {
            "lw"
        } else {
            "sp"
        }
        separator = File.separator
        val isMyWall: Boolean = AppState.Companion.isUnpacked()
        val filePrefix = if (!landscape) "p" else "l"
        // For example, an unpacked type 3 in landscape gives "<id>/l.atlas", while a packed type 1
        // in portrait gives "sp/mfiles/p.atlas".
        atlasPath = if (isMyWall && (type == 1 || type == 3)) {
            // data.output must be non-null on this path, or the !! throws from the constructor.
            data.output!!.id.toString() + "/" + filePrefix + ".atlas"
        } else if (AppState.Companion.isUnpacked() && (type == 2 || type == 4)) {
            "myw/snow.atlas"
        } else if (type == 2 || type == 4) {
            buildPath("snow.atlas")
        } else {
            buildPath(filePrefix + ".atlas")
        }
        // Runs last, because the load coroutine reads folderPrefix, separator and atlasPath.
        startLoading()
    }

    /**
     * Does nothing when unpacked; otherwise each missing texture or atlas for both orientations,
     * plus the snow files for types 2 and 4, calls reportLoadFailure separately, so onError can
     * fire several times.
     */
    private fun copyAssetsIfMissing() {
        if (!AppState.Companion.isUnpacked()) {
            if (assetCopier.ensureTexture(
                            context,
                            buildPath("p.ktx"),
                            3
                    ) == null) {
                reportLoadFailure()
            }
            if (assetCopier.ensureTexture(
                            context,
                            buildPath("l.ktx"),
                            3
                    ) == null) {
                reportLoadFailure()
            }
            if (assetCopier.ensureFile(context, buildPath("p.atlas")) == null) {
                reportLoadFailure()
            }
            if (assetCopier.ensureFile(context, buildPath("l.atlas")) == null) {
                reportLoadFailure()
            }
            if (type == 2 || type == 4) {
                if (assetCopier.ensureTexture(
                                context,
                                buildPath("snow.ktx"),
                                3
                        ) == null) {
                    reportLoadFailure()
                }
                if (assetCopier.ensureFile(context, buildPath("snow.atlas")) == null) {
                    reportLoadFailure()
                }
            }
        }
    }

    private fun finishLoad() {
        if (firstLoad) {
            atlas = if (AppState.Companion.isUnpacked()) {
                localAssets.get(atlasPath, TextureAtlas::class.java)
            } else if (type == 2 || type == 4) {
                assets.get(atlasPath, TextureAtlas::class.java)
            } else {
                assets.get(atlasPath, TextureAtlas::class.java)
            }
            // The texture key must match the chosen photo path that startLoading queued through
            // loadTexture.
            if (type == 4 || type == 2) {
                sprite = Sprite(
                        assets.get(
                                WallpaperSettings.Companion.get(context.applicationContext).chosenPhotoPref.get(),
                                Texture::class.java
                        )
                )
            }
            firstLoad = false
        }
        // An atlas with fewer than two regions counts as a failed load.
        if (hasFewRegions()) {
            reportLoadFailure()
        }
        // Marks the matching unzip as consumed, then checks the copied files again.
        if (type == 3 || type == 4) {
            UnzipManagement.UnzipLW(context.applicationContext).setConsumed(true)
            copyAssetsIfMissing()
        } else if (type == 1 || type == 2) {
            UnzipManagement.UnzipSP(context.applicationContext).setConsumed(true)
            copyAssetsIfMissing()
        }
        System.gc()
    }

    private fun reportLoadFailure() {
        // Setting ready stops update() from waiting forever on a load that will not finish.
        ready = true
        // Disposal runs later on the main dispatcher, while onError is called at once on the
        // current thread.
        CoroutineScope(Dispatchers.IO).launch(Dispatchers.Main) {
            dispose()
        }
        onError.invoke()
    }

    private fun startLoading() {
        // The job is kept so dispose() can cancel it.
        loadJob = CoroutineScope(Dispatchers.IO).launch {
            ready = false
            try {
                // For packed snow types, the "myw/sn" folder is copied into "mfiles" before the
                // checks below.
                if (!AppState.Companion.isUnpacked() && (type == 2 || type == 4)) {
                    val assetCopier = AssetCopier()
                    assetCopier.copyFolder(
                            context.applicationContext,
                            "myw/sn",
                            folderPrefix + separator + "mfiles"
                    )
                }
                // Files missing from the "mfiles" folder are restored before they are loaded.
                copyAssetsIfMissing()
                // The manager load calls run on the main dispatcher after the file work above is
                // done.
                launch(Dispatchers.Main) {
                    if (firstLoad) {
                        if (type == 1 || type == 3) {
                            if (AppState.Companion.isUnpacked()) {
                                // Unloading first makes the manager queue the atlas again from
                                // disk.
                                if (localAssets.isLoaded(atlasPath)) {
                                    localAssets.unload(atlasPath)
                                }
                                localAssets.load(atlasPath, TextureAtlas::class.java)
                            } else if (File(context.filesDir.absolutePath, atlasPath).exists()) {
                                if (assets.isLoaded(atlasPath)) {
                                    assets.unload(atlasPath)
                                }
                                assets.load(atlasPath, TextureAtlas::class.java)
                            } else {
                                reportLoadFailure()
                            }
                        } else {
                            if (AppState.Companion.isUnpacked()) {
                                if (localAssets.isLoaded(atlasPath)) {
                                    localAssets.unload(atlasPath)
                                }
                                localAssets.load(atlasPath, TextureAtlas::class.java)
                            } else if (File(context.filesDir.absolutePath, atlasPath).exists()) {
                                if (assets.isLoaded(atlasPath)) {
                                    assets.unload(atlasPath)
                                }
                                assets.load(atlasPath, TextureAtlas::class.java)
                            } else {
                                reportLoadFailure()
                            }
                            // Types 2 and 4 also queue the chosen photo in assets; finishLoad
                            // reads it from assets under the same key.
                            loadTexture(
                                    assets,
                                    WallpaperSettings.Companion.get(context.applicationContext).chosenPhotoPref.get()
                            )
                        }
                    }
                    // Set even when a failure was reported above, so update() then polls the
                    // managers.
                    ready = true
                }
            } catch (e: Exception) {
                // Catches failures thrown on the IO path; the child started above runs after
                // launch has returned.
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
                reportLoadFailure()
            }
        }
    }

    private fun loadTexture(manager: AssetManager, path: String) {
        // Linear filtering is used for both magnification and minification.
        val texParams = TextureLoader.TextureParameter()
        texParams.magFilter = Texture.TextureFilter.Linear
        texParams.minFilter = Texture.TextureFilter.Linear
        manager.load(path, Texture::class.java, texParams)
    }

    /**
     * Null until update() has returned true once.
     */
    fun getAtlas(): TextureAtlas? {
        return atlas
    }

    // Null unless the type is 2 or 4
    fun getSprite(): Sprite? {
        return sprite
    }

    /**
     * Needs the atlas to be set, so it may only run after finishLoad has fetched it.
     */
    private fun hasFewRegions(): Boolean {
        return atlas!!.regions.size < 2
    }

    /**
     * Call once per frame. Thanks to short-circuiting, assets is polled only once ready is set,
     * and localAssets only once assets has finished. The result is true only when both have
     * finished and the atlas has at least two regions.
     */
    fun update(): Boolean {
        var loaded = false
        try {
            val done = ready && assets.update() && localAssets.update()
            if (done) {
                finishLoad()
            }
            // An atlas with too few regions has reported a failure, so it is not handed on.
            loaded = done && !hasFewRegions()
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
            // Any exception while finishing counts as a failed load, and false is returned.
            reportLoadFailure()
        }
        return loaded
    }

    /**
     * On a "/" separator with type 1, "p.ktx" becomes "sp/mfiles/p.ktx".
     */
    private fun buildPath(filename: String): String {
        return folderPrefix + separator + "mfiles" + separator + filename
    }

    fun dispose() {
        val job = loadJob
        // Cancelling a running load leaves its flag unset, so ready is set here so that update()
        // can proceed.
        if (job != null && job.isActive) {
            job.cancel()
            ready = true
        }
        try {
            // Clearing unloads every asset queued or loaded in both managers.
            assets.clear()
            localAssets.clear()
        } catch (e: GdxRuntimeException) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
            // A failed clear reports a failure, which posts another dispose().
            reportLoadFailure()
        }
    }

}
