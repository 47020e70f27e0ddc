/*
 * Previews a live wallpaper inside the screen and lets the user step through wallpapers, apply
 * one, or add and delete their own photos. setupViews builds an ordered id list (server items,
 * then saved photos, then the entry for id 0), wires the buttons, and places a libGDX view in a
 * card sized to the screen's aspect ratio. Loading and drawing run as a state machine in
 * PreviewState. UI handlers reset the state to Init; LiveWallpaperRenderer's render loop on the GL
 * thread then moves it through loading into RunNormally, or into NetworkError or WaitPhotoCropper.
 * The UI thread, the GL thread and coroutines all share state and AppState, so view work goes
 * through runOnUi and each reload starts with disposeRenderers.
 */
package app.photo.preview

import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.os.SystemClock
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import androidx.transition.TransitionInflater

import billing.BillingState

import com.badlogic.gdx.ApplicationAdapter
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.utils.SharedLibraryLoadRuntimeException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.elsalin.snow.R
import ui.binding.PhotoEditBinding

import app.screens.WallpaperSettings
import app.screens.AppState
import app.screens.SavedPhotoLister
import app.screens.ScreenNavigator
import app.ui.styles.EffectLayerManager

import kotlinx.coroutines.Dispatchers

import io.reactivex.rxjava3.disposables.Disposable

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import scene.LoadingScreen
import snow.popup.LightsPopup
import snow.popup.SnowSettingsPopup
import snow.popup.SoundPopup
import app.texture.TextureAtlasLoader

import app.popup.ConfirmPopup
import app.popup.MessagePopup
import app.popup.UnlockPopup
import app.popup.WallpaperPopup

import app.screens.PhotoLoader

import valsaVio.activities.Begin
import com.elsalin.snow.activities.ResetSettingsAction
import util.AppSharer
import valsaVio.customs.CardConstraintLayout
import valsaVio.customs.ImageButtonView
import valsaVio.customs.SimpleTextButton
import app.popup.RatePopup
import valsaVio.server.ServerData
import valsaVio.utilities.PatchedAndroidApplication

import utils.RxBus
import helpers.viewBinding

import helpers.FrameTimer
import wallpaper.LiveWallpaperLauncher
import wallpaper.SurfaceChangeDetector
import helpers.StateMonitor

class PreviewFragment : PatchedAndroidApplication() {

    /**
     * Ids the arrow buttons cycle through, in this order: server item ids, then saved photo ids,
     * then defaultId as the last entry. For example, server [1000, 1001] and photos [10001] give
     * [1000, 1001, 10001, 0].
     */
    private val wallpaperIds: MutableList<Int> = mutableListOf()
    /**
     * Position of the current id in wallpaperIds. It is set through indexOf, so it is -1 when the
     * current id is not in the list; the arrow formulas then land on a valid index.
     */
    private var currentIndex = 0
    // Id of the "add your own photo" entry, always appended last to the list
    private val defaultId = 0
    internal val binding by viewBinding(PhotoEditBinding::bind)
    /**
     * Bus subscription made in onAttach and disposed in onDestroyView.
     */
    private var subscription: Disposable? = null
    internal var touchActive = false
    /**
     * One flag shared by every button bound with bindActionOnButton, so a press on any of them
     * blocks the animation of presses on the others until its action ends.
     */
    private var clickInProgress = false

    /**
     * True when the current id is in 2000..10000. Only these wallpapers can be locked.
     */
    internal var isCustom = true
    /**
     * Cleared by setupButtons when the ad-free offer is off. Later code checks it so that the GONE
     * ad-free button is never switched to INVISIBLE.
     */
    internal var adButtonVisible = true

    /**
     * Current stage of the preview. The UI thread and the GL render thread both read and write it.
     */
    internal var state = PreviewState.Init
    /**
     * Coroutine loading the current photo or preview. It is cancelled on back, in
     * disposeRenderers, and when a cropped photo arrives.
     */
    internal var job: Job? = null
    /**
     * Set on the first ActivateButtons frame so that loadPhotoPreview is posted only once while it
     * stays true.
     */
    internal var buttonsActive = false
    private var previewHelper: PreviewHelper? = null
    private lateinit var hostActivity: FragmentActivity
    internal lateinit var settings: WallpaperSettings

    /**
     * Listens on the bus for two string events. An ad-watched event unlocks only a currently
     * locked wallpaper; a billing change unlocks only once the user is premium. Both refresh the
     * set-button icon on the UI thread. The tag!! calls here and in the resume hooks throw if the
     * fragment was added without a tag.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        hostActivity = requireActivity()
        settings = WallpaperSettings.Companion.get(hostActivity.applicationContext)
        subscription = RxBus.listen(String::class.java).subscribe { action: String ->
            when (action) {
                "myCorrectlyAdWatched" -> {
                    if (locked) {
                        runOnUi {
                            locked = false
                            loadPhotoPreview()
                        }
                    }
                }
                "billingStateChange" -> {
                    if (BillingState.isPremium()) {
                        runOnUi {
                            locked = false
                            loadPhotoPreview()
                        }
                    }
                }
            }
        }
        AppState.setActive(true)
        ScreenNavigator.setCurrentScreen(tag!!)
    }

    /**
     * Display size in pixels, captured in setupViews and used by scaledRadius.
     */
    private var screenHeight = 0f
    private var screenWidth = 0f


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enterTransition =
            TransitionInflater.from(requireContext()).inflateTransition(R.transition.fade)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.screen_show_preview, container, false)
    }

    /**
     * 1 for regular wallpapers and 2 for photo ids of 10000 and up. initializeLoader passes it to
     * EffectLayerManager.
     */
    internal var pageCount = 1

    /**
     * The subscription is disposed first so that no bus event posts work to a view being torn
     * down. Render-ready is cleared so that the next view's initializeLoader builds everything
     * again.
     */
    override fun onDestroyView() {
        subscription?.dispose()
        AppState.setRenderReady( false)
        AppState.setActive(false)
        disposeRenderers()
        System.gc()
        super.onDestroyView()
    }

    /**
     * A fragment shown again after being hidden marks the app active and registers itself as the
     * current screen once more.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            AppState.setActive(true)
            ScreenNavigator.setCurrentScreen(tag!!)
        }
    }

    /**
     * Returning from the wallpaper picker finds LwLaunched. LaunchLW disposed the renderers, so
     * the state is reset to Init and the GL loop rebuilds them.
     */
    override fun onResume() {
        if (state == PreviewState.LwLaunched) {
            state = PreviewState.Init
        }
        AppState.setActive(true)
        super.onResume()
        ScreenNavigator.setCurrentScreen(tag!!)
    }

    /**
     * Created on the GL thread in initializeLoader and released, then set to null, in
     * disposeRenderers.
     */
    private var loadingScreen: LoadingScreen? = null
    internal var textureLoader: TextureAtlasLoader? = null
    private var batch: SpriteBatch? = null

    internal var layerManager: EffectLayerManager? = null

    /**
     * The rate banner appears only when the user has interacted and has not clicked rate yet.
     * Touch is turned off and rendering is paused for 1000 ms from now.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (ServerData.interactedInside.v && !ServerData.rateUsClicked.v) {
            binding.rateApp.root.visibility = View.VISIBLE
            binding.rateApp.marketButton.setOnClickListener {
                RatePopup().show(hostActivity)
            }
            binding.rateApp.dismissButton.setOnClickListener {
                ConfirmPopup().show(hostActivity) { }
            }
        }



        AppState.setTouchActive(false)
        AppState.setPauseUntil(SystemClock.uptimeMillis() + 1000)

        // No chosen wallpaper (id 0) falls back to id 1000.
        if (AppState.getCurrentPhotoId() == 0) {
            AppState.setCurrentPhotoId(1000)
        }
        AppState.setLastPhotoId(AppState.getCurrentPhotoId())
        // For example, 2500 is custom and can be locked, 1000 is not custom, and 12000 is a photo
        // and not custom.
        isCustom = AppState.getCurrentPhotoId() in 2000..10000
        locked = if (isCustom) {
            settings.lockedWallpapersPref.get(AppState.getCurrentPhotoId()) && !BillingState.isPremium()
        } else {
            false
        }
        setupViews()
        previewHelper = PreviewHelper(hostActivity, binding)
        // After 350 ms, and only if the view still exists, launch mode 1 or 2 shows its message
        // once and resets the mode to 0. Other modes do nothing.
        CoroutineScope(Dispatchers.Default).launch {
            delay(350)
            if (isViewAlive()) {
                when (AppState.getLaunchMode()) {
                    1 -> {
                        AppState.setLaunchMode(0)
                        hostActivity.runOnUiThread {
                            MessagePopup().showMessage(
                                hostActivity,
                                "Wallpaper Unlocked!",
                                3500L
                            )
                        }
                    }

                    2 -> {
                        AppState.setLaunchMode(0)
                        hostActivity.runOnUiThread {
                            MessagePopup().showMessage(
                                hostActivity,
                                "Finish video to unlock!",
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * True when the current custom wallpaper is locked for a non-premium user. The set button then
     * opens the unlock popup instead of applying the wallpaper.
     */
    private var locked = false

    /**
     * Builds the GL configuration with the accelerometer, gyroscope and immersive mode off. It
     * wires every button, fills the id list and hides the toolbar controls until the first load
     * finishes.
     */
    private fun setupViews() {
        screenHeight = resources.displayMetrics.heightPixels.toFloat()
        screenWidth = resources.displayMetrics.widthPixels.toFloat()


        val configuration = AndroidApplicationConfiguration()
        configuration.useAccelerometer = false
        configuration.useGyroscope = false
        configuration.useImmersiveMode = false


        setupButtons()
        // The set button acts only in RunNormally. Setting LaunchLW is all it does; the render
        // thread performs the launch on its next frame.
        binding.previewTBar.showPreviewSet.bindActionOnButton {
            when (state) {
                PreviewState.RunNormally -> {

                    if (locked) {
                        UnlockPopup().show(hostActivity, this@PreviewFragment) { }
                    } else {
                        state = PreviewState.LaunchLW
                    }
                }
                else -> {
                }
            }
        }

        // Server ids first, then saved photos, then defaultId, so defaultId stays the last entry.
        wallpaperIds.addAll(ServerData.items.map { it.id }.toMutableList())
        val photoIds = SavedPhotoLister().listSavedPhotoIds(hostActivity)
        if (photoIds.isNotEmpty()) {
            wallpaperIds.addAll(photoIds)
        }
        wallpaperIds.add(defaultId)
        currentIndex = wallpaperIds.indexOf(AppState.getCurrentPhotoId())
        pageCount = 1
        // Photo ids name their file after the id, for example 10001 becomes "10001.png", and
        // render with two pages.
        if (AppState.getCurrentPhotoId() >= 10000) {

            settings.chosenPhotoPref.set(AppState.getCurrentPhotoId().toString() + ".png")
            pageCount = 2

        }

        // Left arrow, allowed while running or while waiting for a cropped photo. With 4 ids it
        // moves from index 0 to (0 - 1 + 4) % 4 = 3. From index -1 it moves to size - 2.
        binding.nextLeft.bindActionOnButton {
            if(state == PreviewState.RunNormally || state == PreviewState.WaitPhotoCropper) {
                currentIndex = (currentIndex - 1 + wallpaperIds.size) % wallpaperIds.size
                AppState.setCurrentPhotoId(wallpaperIds[currentIndex])
                AppState.setLastPhotoId(AppState.getCurrentPhotoId())
                isCustom = AppState.getCurrentPhotoId() in 2000..10000
                // isCustom, locked and pageCount are computed again for the new id, exactly as in
                // onViewCreated.
                locked = if (isCustom) {
                    settings.lockedWallpapersPref.get(
                        AppState.getCurrentPhotoId()
                    ) && !BillingState.isPremium()
                } else {
                    false
                }
                pageCount = 1
                if (AppState.getCurrentPhotoId() >= 10000) {
                    settings.chosenPhotoPref.set(AppState.getCurrentPhotoId().toString() + ".png")
                    pageCount = 2
                }
                // Returning to Init and clearing render-ready are both needed. initializeLoader
                // does nothing while render-ready is still true.
                state = PreviewState.Init
                AppState.setRenderReady( false)
                runOnUi(ClearPanelsAction(this@PreviewFragment))
            }
        }
            binding.nextRight.bindActionOnButton {
                if(state == PreviewState.RunNormally || state == PreviewState.WaitPhotoCropper) {
                    // Right arrow. With 4 ids it moves from index 3 to (3 + 1) % 4 = 0, and from
                    // index -1 to 0.
                    currentIndex = (currentIndex + 1) % wallpaperIds.size
                    AppState.setCurrentPhotoId(wallpaperIds[currentIndex])
                    AppState.setLastPhotoId(AppState.getCurrentPhotoId())
                    isCustom = AppState.getCurrentPhotoId() in 2000..10000
                    locked = if (isCustom) {
                        settings.lockedWallpapersPref.get(
                            AppState.getCurrentPhotoId()
                        ) && !BillingState.isPremium()
                    } else {
                        false
                    }
                    pageCount = 1
                    if (AppState.getCurrentPhotoId() >= 10000) {
                        settings.chosenPhotoPref.set(AppState.getCurrentPhotoId().toString() + ".png")
                        pageCount = 2
                    }
                    state = PreviewState.Init
                    AppState.setRenderReady( false)
                    runOnUi(ClearPanelsAction(this@PreviewFragment))
                }
            }
        // Delete works only in RunNormally. It removes the file named by chosenPhotoPref, which
        // the selection code set to the current photo's "<id>.png". It then drops the id and steps
        // back one index, but not below 0. For example, [1000, 10001, 10002, 0] at index 2 becomes
        // [1000, 10001, 0] at index 1, showing 10001.
        binding.deletePicture.setOnClickListener {
            if (state == PreviewState.RunNormally) {
                val file = File(hostActivity.filesDir, settings.chosenPhotoPref.get())
                file.delete()
                wallpaperIds.removeAt(currentIndex)
                currentIndex = maxOf(currentIndex - 1, 0)
                // Strips the deleted file name and the separator before it out of the saved photo list
                settings.filesListPref.set(Regex(
                    "(,\\s?)?\\b" + settings.chosenPhotoPref.get()).replace(settings.filesListPref.get(), ""))
                // The list is cleaned with the old chosenPhotoPref before the code below
                // overwrites it with the new id. In the other order, the wrong name would be
                // stripped. For example, "10001.png, 10002.png" minus "10002.png" leaves
                // "10001.png".
                AppState.setCurrentPhotoId(wallpaperIds[currentIndex])
                AppState.setLastPhotoId(AppState.getCurrentPhotoId())
                isCustom = AppState.getCurrentPhotoId() in 2000..10000
                locked = if (isCustom) {
                    settings.lockedWallpapersPref.get(
                        AppState.getCurrentPhotoId()
                    ) && !BillingState.isPremium()
                } else {
                    false
                }
                pageCount = 1
                if (AppState.getCurrentPhotoId() >= 10000) {
                    settings.chosenPhotoPref.set(AppState.getCurrentPhotoId().toString() + ".png")
                    pageCount = 2
                }
                state = PreviewState.Init
                AppState.setRenderReady( false)

            }

        }
        // The gallery button jumps to the defaultId entry (id 0). initializeLoader then enters
        // WaitPhotoCropper and shows the add-photo button.
        binding.showPreviewSettingsButtons.gallery.bindActionOnButton{
            if(state == PreviewState.RunNormally || state == PreviewState.WaitPhotoCropper) {
                currentIndex = wallpaperIds.indexOf(defaultId)
                AppState.setCurrentPhotoId(wallpaperIds[currentIndex])
                AppState.setLastPhotoId(AppState.getCurrentPhotoId())
                state = PreviewState.Init
                AppState.setRenderReady( false)
                runOnUi(ClearPanelsAction(this@PreviewFragment))
            }
        }
        // The settings popups sit above the button row. A snow value they store reloads the
        // preview through the refresh flags read in RunNormally; a light switch raises its kind's
        // flag, on which that effect re-reads it.
        binding.showPreviewSettingsButtons.snowOptions.bindActionOnButton {
            if (state == PreviewState.RunNormally) {
                SnowSettingsPopup().show(hostActivity, binding.showPreviewSettingsButtons.root, AppState.getCurrentPhotoId())
            }
        }
        // Opens the sound popup for the current id, only while running.
        binding.showPreviewSettingsButtons.volume.bindActionOnButton {
            if (state == PreviewState.RunNormally) {
                SoundPopup().show(hostActivity, AppState.getCurrentPhotoId())
            }
        }
        // As the settings screen's reset, and the melody with the sound back on; the flags it
        // raises reload the preview.
        binding.showPreviewSettingsButtons.resetAll.bindActionOnButton {
            if (state == PreviewState.RunNormally) {
                val id = AppState.getCurrentPhotoId()
                // The second argument is true for photo ids, so photos are reset as photos.
                ResetSettingsAction.resetValues(settings, id >= 10000, id)
                settings.melodyPref.resetToDefault(id)
                settings.soundPref.set(true)
                AppState.Companion.setSoundChanged(true)
            }
        }
        binding.showPreviewSettingsButtons.lightOptions.bindActionOnButton {
            // This chain is null until layers have loaded, so the light popup cannot open earlier.
            val instructions = layerManager?.ensemble?.output?.instructions
            // A photo wallpaper has no light options, as on the settings screen.
            if (state == PreviewState.RunNormally && instructions?.lightButtonNames != null) {
                LightsPopup().show(hostActivity, instructions, AppState.getCurrentPhotoId())
            }
        }

        // Moves to the gallery-launch screen to pick a photo.
        binding.addYourPhoto.setOnClickListener { ScreenNavigator.swapScreen(hostActivity, "galleryLaunch", tag) }
        // These controls stay hidden until loading finishes. initSurface hides them again on every
        // reload.
        binding.previewTBar.showPreviewSet.visibility = View.INVISIBLE
        binding.previewTBar.sharePreview.visibility = View.INVISIBLE
        if (adButtonVisible) {
            binding.previewTBar.adFreePreview.visibility = View.INVISIBLE
        }
        binding.showPreviewSettingsButtons.root.visibility = View.INVISIBLE


        // After a network error, releasing this button returns to Init for a retry and hides the
        // button. In every other state the release does nothing.
        binding.commandsButton.setListener(
            object : SimpleTextButton.ClickListener {
                override fun onClickEnded() {
                    when (state) {
                        PreviewState.NetworkError -> {
                            state = PreviewState.Init

                            binding.commandsButton.visibility = View.GONE
                        }
                        else -> {

                        }
                    }

                }

                override fun onClickStarted() {
                    // The ripple starts on press unless one is already running.
                    if (!binding.commandsButton.isRippleActive()) {
                        binding.commandsButton.startRipple()
                    }
                }

            })

        // If the native GL library fails to load, the crash is recorded, a restart flag is stored,
        // and Begin is started in a fresh task. The process then exits, so nothing after this line
        // runs.
        var liveWallView: View? = null
        try {
            val gdxView = initializeForView(
                LiveWallpaperRenderer(),
                configuration,
            )
            gdxView.layoutParams =
                RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            gdxView.id = View.generateViewId()
            liveWallView = gdxView
        } catch (e: SharedLibraryLoadRuntimeException) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
            settings.restartedFromCrashPref.set(true)
            val intent = Intent(hostActivity, Begin::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            hostActivity.startActivity(intent)
            Runtime.getRuntime().exit(0)
        }
        // Real metrics include the system bars. For example, 2400 / 1080 gives a scale of about
        // 2.22.
        val metrics = DisplayMetrics()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            hostActivity.display!!.getRealMetrics(metrics)
        } else {
            windowManager.defaultDisplay.getRealMetrics(metrics)
        }
        val scale = metrics.heightPixels.toFloat() / metrics.widthPixels
        val bindingShower = binding.showPreviewCard
        // Posted so that the card has been laid out and getHeight returns its real height.
        bindingShower.post {

            applyCardLayout(bindingShower, this , scale, liveWallView)

        }


    }

    /**
     * The ad-free button is wired only when offerMode is 3. Otherwise it is GONE and
     * adButtonVisible is cleared for later visibility updates.
     */
    private fun setupButtons() {
        binding.previewTBar.backPreview.bindClick {
            onBackClicked()
        }
        binding.previewTBar.sharePreview.bindActionOnButton{
            if (isViewAlive()) {
                AppSharer.share(hostActivity)
            }
        }
        if (BillingState.offerMode() == 3) {
            binding.previewTBar.adFreePreview.bindActionOnButton {
                WallpaperPopup().show(hostActivity, this@PreviewFragment)
            }
        } else {
            adButtonVisible = false
            binding.previewTBar.adFreePreview.visibility = View.GONE
        }


    }

    /**
     * onStart claims the shared clickInProgress flag and starts the press animation. onEnd runs
     * the action and then clears the flag, so the action runs before another press can animate.
     */
    private fun ImageButtonView.bindActionOnButton(action: () -> Unit) {
        val button = this
        button.setClickListener(object : ImageButtonView.ClickListener {
            override fun onStart() {
                // Ignore new presses until the running action has finished
                if (!clickInProgress) {
                    clickInProgress = true
                    button.startAnimation()
                }
            }

            override fun onEnd() {
                action()
                clickInProgress = false
            }
        })
    }

    private fun View.bindClick(action: () -> Unit) {
        setOnClickListener { action() }
    }

    /**
     * The state becomes Undefined before anything else, so the render thread's checks stop it from
     * moving on to ActivateButtons. The loading job is cancelled. The UI part resets AppState and
     * swaps back to the main screen, and it is skipped when runOnUi finds no live view.
     */
    private fun onBackClicked() {
        state = PreviewState.Undefined
        job?.cancel()
        runOnUi {
            AppState.reset()
            ScreenNavigator.swapScreenDetach(hostActivity, "mainScreenFrag", "showPreviewFrag")
        }
    }

    /**
     * Posts run only while the view exists and the activity is alive. The view is checked again on
     * the UI thread because it can disappear between posting and running. An IllegalStateException
     * inside the block, or a NullPointerException while posting, resets the preview through
     * onRunFailed.
     */
    internal fun runOnUi(run: () -> Unit) {
        if (view != null && isViewAlive()) {
            try {
                runOnUiThread {
                    try {
                        if (view != null) {
                            run()
                        } else {
                            onRunFailed()
                        }
                    } catch (s: IllegalStateException) {
                        onRunFailed(s)
                    }
                }
            } catch (s: NullPointerException) {
                onRunFailed(s)
            }
        }
    }

    /**
     * Resets to Init, clears loading and clears render-ready, so the GL loop starts a fresh load
     * on its next frame. It logs only when given an exception.
     */
    internal fun onRunFailed(error: Exception? = null) {
        if (error != null) {
            error.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(error)
        }
        state = PreviewState.Init
        loading = false
        AppState.setRenderReady( false)
    }

    /**
     * Written from several threads, so it is marked Volatile for visibility.
     */
    @Volatile
    internal var loading = false

    /**
     * True only while the view exists and the host activity is neither finishing nor destroyed.
     */
    private fun isViewAlive(): Boolean {
        return (view != null && !hostActivity.isFinishing && !hostActivity.isDestroyed)
    }

    /**
     * Shows the set-button icon matching the current lock state.
     */
    private fun loadPhotoPreview() {
        if (locked) {
            binding.previewTBar.showPreviewSet.setImage(R.drawable.all_set_locked)
        } else {
            binding.previewTBar.showPreviewSet.setImage(R.drawable.all_set)
        }
    }

    /**
     * The card width is its height divided by the screen's height-to-width ratio, so the card
     * matches the screen's shape. For example, height 1200 with scale 2.22 gives width 540. The
     * card and its background drawable share the same corner radius, and the GL view is added only
     * if it was created.
     */
    private fun applyCardLayout(
        bindingShower: CardConstraintLayout,
        activity: PreviewFragment,
        scale: Float,
        liveWallView: View?,
    ) {
        bindingShower.setCornerRadius(activity.scaledRadius(17f))
        bindingShower.layoutParams.width = (bindingShower.getHeight() / scale).toInt()
        bindingShower.setMargin(0.001f)
        val background = GradientDrawable()
        background.setColor(
            ResourcesCompat.getColor(
                bindingShower.getResources(),
                R.color.previewButtonsColor,
                null
            )
        )
        background.setCornerRadius(activity.scaledRadius(17f))

        bindingShower.background = background
        liveWallView?.let {
            bindingShower.addView(it)
        }
    }

    /**
     * The radius grows with screen height: 17 × 0.001458333 × 2400 ≈ 59.5. Screens taller than the
     * scale ratio get a smaller radius. A ratio of 2.22 multiplies it by 1 + 2.056 − 2.22 ≈ 0.834,
     * giving about 49.6.
     */
    private fun scaledRadius(radius: Float, scale:Float = 2.056f): Float {
        return if (screenHeight / screenWidth <= scale) {
            radius * 0.001458333f * screenHeight

        } else {
            radius * 0.001458333f * screenHeight * (1.0f + scale - (screenHeight / screenWidth))

        }

    }
    /**
     * libGDX listener whose render runs on the GL thread every frame and advances the fragment's
     * PreviewState.
     */
    inner class LiveWallpaperRenderer : ApplicationAdapter() {

        /**
         * Surface size captured in initSurface. It is used for the viewport, the loading screen
         * and the layers.
         */
        internal var surfaceHeight: Int = 0
        internal var surfaceWidth: Int = 0



        /**
         * Fetched in initializeLoader. Until then render treats the device as interactive.
         */
        private var powerManager: PowerManager? = null

        private var idle = false
        private var surfaceChangeDetector: SurfaceChangeDetector? = null

        /**
         * Makes initSurface log only its first IllegalStateException.
         */
        private var errorShown = false
        /**
         * Earliest uptime at which the wallpaper picker may be launched again.
         */
        private var nextLaunchTime = 0L
        private val frameTimer = FrameTimer()
        private val stateMonitor = StateMonitor()


        /**
         * Blocks the GL thread for 150 ms instead of drawing while the screen is not interactive.
         */
        private fun sleepFrame() {
            idle = true
            try {
                Thread.sleep(150)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }


        /**
         * glClearColor sets the color for later clears, so the color set here takes effect at the
         * next frame's glClear.
         */
        private fun renderFrame() {
            idle = false
            Gdx.gl.glViewport(0, 0, surfaceWidth, surfaceHeight)
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT or GL20.GL_DEPTH_BUFFER_BIT)
            Gdx.gl.glClearColor(0.035f, 0.031f, 0.003f, 1f)

            when (state) {
                // initSurface may be posted on every frame while Init lasts. It checks for Init
                // itself, so repeated posts do no harm.
                PreviewState.Init -> {
                    if (view != null) {
                        runOnUiThread {
                            initSurface(this@PreviewFragment)

                        }
                    }
                }

                // Runs on the GL thread, where the SpriteBatch must be created.
                PreviewState.LoadEssentials -> {
                    initializeLoader()
                }

                // In the callback passed to draw, once a layer manager exists, the state moves to
                // WaitElaboration unless the atlas is sparse. A sparse atlas skips to
                // DisposeLoading.
                PreviewState.WaitNetworkResponse -> {
                    batch?.let { aSpriteBatch ->


                        loadingScreen?.draw(aSpriteBatch) {
                            layerManager?.let { aLoader ->
                                if (!(textureLoader?.let { aLoader.isAtlasSparse(it) } ?: false)
                                ) {
                                    state = PreviewState.WaitElaboration
                                } else {
                                    state = PreviewState.DisposeLoading
                                }
                            }
                        }
                    }

                }
                // The loading screen keeps drawing while the texture loader updates. When update()
                // returns true, layers are loaded with a success callback that updates the panels
                // and an error callback that resets. The state then becomes ActivateButtons,
                // unless back has set Undefined meanwhile.
                PreviewState.WaitElaboration -> {

                    batch?.let {
                        loadingScreen?.draw(it) {}
                    }
                    textureLoader?.let { aLauncher ->
                        if (aLauncher.update()) {
                            if (state != PreviewState.Undefined && isViewAlive()) {
                                layerManager!!.loadLayers(aLauncher,
                                    AppState.getCurrentPhotoId(),
                                    surfaceWidth, surfaceHeight, { runOnUi(HideBothPanelsAction(this@PreviewFragment)); runOnUi(ShowContentAction(this@PreviewFragment)) })
                                        { runOnUi(ResetOnErrorAction(this@PreviewFragment)) }
                                if (state != PreviewState.Undefined) {
                                    state = PreviewState.ActivateButtons
                                }
                            }
                        }
                    }

                }
                // Draws the loading screen with a reset action and posts the icon refresh once.
                PreviewState.ActivateButtons -> {
                    batch?.let {
                        loadingScreen?.draw(it, ResetPhotoAction(this@PreviewFragment))
                    }
                    if (!buttonsActive) {
                        buttonsActive = true
                        runOnUi { loadPhotoPreview() }
                    }
                }

                // Frees the loading screen and enters normal drawing.
                PreviewState.DisposeLoading -> {
                    loadingScreen?.dispose()
                    loadingScreen = null
                    state = PreviewState.RunNormally
                }

                // Draws the error screen. Any failure here, such as a null batch or loading
                // screen, leaves the preview through onBackClicked.
                PreviewState.NetworkError -> {
                    try {
                        batch!!.begin()
                        loadingScreen!!.drawError(batch!!)
                        batch!!.end()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        FirebaseCrashlytics.getInstance().recordException(e)
                        onBackClicked()
                    }
                }

                // Flag 0 in AppState forces a full reload: render-ready is cleared and the flag is
                // consumed. A refresh flag from the layer manager also sends the state back to
                // Init.
                PreviewState.RunNormally -> {
                    if (AppState.getFlags()  [0]) {
                        AppState.setRenderReady( false)
                        state = PreviewState.Init
                        AppState.getFlags()[0] = false
                    }
                    if (layerManager!!.consumeRefreshFlag()) {
                        state = PreviewState.Init

                    }
                    // A changed surface skips this frame's drawing and returns to Init.
                    if (surfaceChangeDetector!!.hasChanged()) {
                        state = PreviewState.Init
                        return
                    }

                    try {
                        // The first callback posts InitStateAction and the second posts
                        // ResetPhotoOnRetryAction.
                        stateMonitor.check(hostActivity, surfaceHeight, surfaceWidth, {
                            runOnUi(InitStateAction(this@PreviewFragment))
                                    }, { runOnUi(ResetPhotoOnRetryAction(this@PreviewFragment)) })
                        // Time since the last frame, passed to drawLayers for animation.
                        val timeDelta = frameTimer.delta()
                        batch!!.begin()
                        layerManager!!.drawLayers(batch!!, timeDelta)

                        batch!!.end()




                        // A sparse atlas during normal drawing exits the preview. So does any
                        // exception while drawing.
                        if ((textureLoader?.let { layerManager!!.isAtlasSparse(it) } ?: false)
                        ) {
                            onBackClicked()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        FirebaseCrashlytics.getInstance().recordException(e)
                        onBackClicked()
                    }
                }

                // The state switches to LwLaunched first so this block runs once per press.
                // Renderers are freed, the chosen id is stored, and flag 1 is raised before the
                // picker opens. onResume later resets LwLaunched to Init.
                PreviewState.LaunchLW -> {
                    state = PreviewState.LwLaunched
                    disposeRenderers()
                    settings.itemIdPref.set(AppState.getCurrentPhotoId())
                    AppState.getFlags() [1] = true
                    runOnUi {
                        // Throttles repeated launches of the live wallpaper picker
                        if (SystemClock.uptimeMillis() > nextLaunchTime) {
                            LiveWallpaperLauncher(hostActivity).launch()
                            nextLaunchTime = SystemClock.uptimeMillis() + 500
                        }
                    }
                }

                // Polls for a cropped photo every 200 ms. Pending action -1 reads the chosen file
                // name, for example "10003.png" becomes 10003. It sets pending action 1, cancels
                // any job, and reloads. Actions 0 and 4 only reload; other values keep waiting.
                PreviewState.WaitPhotoCropper -> {
                    if ((textureLoader?.let { layerManager!!.isAtlasSparse(it) } ?: false)
                    ) {
                        onBackClicked()
                    }
                    when (AppState.getPendingAction()) {
                        -1 -> {
                            AppState.setPendingAction(1)
                            AppState.setCurrentPhotoId(settings.chosenPhotoPref.get().removeSuffix(".png").toInt())
                            job?.let {
                                if (it.isActive) {
                                    it.cancel()
                                }

                            }
                            AppState.setRenderReady( false)
                            pageCount = 1
                            if (AppState.getCurrentPhotoId() >= 10000) {
                                settings.chosenPhotoPref.set(AppState.getCurrentPhotoId().toString() + ".png")
                                pageCount = 2
                            }
                            // The photo is inserted before the last entry, so defaultId stays
                            // last. For example, [1000, 0] becomes [1000, 10003, 0].
                            wallpaperIds.add(wallpaperIds.size - 1, AppState.getCurrentPhotoId())
                            currentIndex = wallpaperIds.indexOf(AppState.getCurrentPhotoId())
                            state = PreviewState.Init
                        }

                        0 -> {
                            AppState.setPendingAction(1)
                            AppState.setRenderReady( false)
                            state = PreviewState.Init
                        }

                        4 -> {
                            AppState.setPendingAction(1)
                            AppState.setRenderReady( false)
                            state = PreviewState.Init
                        }
                        else -> {

                        }
                    }
                    try {
                        Thread.sleep(200)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                }

                else -> {
                }
            }
        }
        /**
         * Acts only when the view exists, the GL surface has a non-zero height, and the state is
         * still Init. It records the surface size, hides the controls and moves to LoadEssentials.
         */
        private fun initSurface(activity: PreviewFragment) {
            try {

                if (activity.view != null && Gdx.graphics.height != 0 &&
                    activity.state == PreviewState.Init
                ) {
                    surfaceHeight = Gdx.graphics.height
                    surfaceWidth = Gdx.graphics.width
                    binding.previewTBar.showPreviewSet.visibility = View.INVISIBLE
                    binding.previewTBar.sharePreview.visibility = View.INVISIBLE
                    binding.showPreviewSettingsButtons.root.visibility = View.INVISIBLE
                    binding.addYourPhoto.visibility = View.GONE
                    binding.deletePicture.visibility = View.GONE
                    if (adButtonVisible) {
                        binding.previewTBar.adFreePreview.visibility = View.INVISIBLE
                    }
                    state = PreviewState.LoadEssentials
                }
            }catch (error: IllegalStateException) {

                if (!errorShown) {
                    errorShown = true
                    error.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(error)
                }
            }
        }

        /**
         * The render-ready guard makes this run once per reload. With no surface height or no live
         * view it goes back instead. The state becomes WaitNetworkResponse, then disposeRenderers
         * frees the previous objects before the new batch, detector, loading screen and layer
         * manager are built.
         */
        private fun initializeLoader() {
            if (!AppState.isRenderReady()) {

                try {
                    if (Gdx.graphics.height != 0 && isViewAlive()) {
                        AppState.setRenderReady(true)
                        AppState.setSurfaceHeight(Gdx.graphics.height)
                        AppState.getFlags()[0] = false
                        loading = false

                        powerManager = hostActivity.getSystemService(Context.POWER_SERVICE) as PowerManager
                        state = PreviewState.WaitNetworkResponse
                        disposeRenderers()
                        batch = SpriteBatch()
                        surfaceChangeDetector = SurfaceChangeDetector(hostActivity)
                        try {
                            loadingScreen = LoadingScreen(
                                surfaceWidth.toFloat(),
                                surfaceHeight.toFloat()
                            )
                            layerManager =
                                EffectLayerManager(hostActivity, pageCount)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            FirebaseCrashlytics.getInstance().recordException(e)
                            onBackClicked()
                            return
                        }

                        // Id 0 is the add-photo entry: it waits for a cropped photo and shows the
                        // add button.
                        if (AppState.getCurrentPhotoId() == 0) {
                            state = PreviewState.WaitPhotoCropper
                            runOnUi(ClearPanelsAction(this@PreviewFragment))
                            runOnUi { binding.addYourPhoto.visibility = View.VISIBLE }
                        } else if (AppState.getCurrentPhotoId() > 10000) {
                            runOnUi(ShowLoadingPanelAction(this@PreviewFragment))
                            runOnUi { binding.deletePicture.visibility = View.VISIBLE }
                            // A photo renders with the bundled photo-mode snow, as in the live wallpaper.
                            AppState.Companion.setUnpacked(true)

                            if (layerManager == null) {
                                onBackClicked()

                                FirebaseCrashlytics.getInstance().recordException(
                                        Throwable("Launcher is null on MyPhoto. Pos 1")
                                    )

                            } else {
                                job = CoroutineScope(Dispatchers.Default).launch { PhotoFileLoader(this@PreviewFragment, this@LiveWallpaperRenderer).load() }
                            }
                        } else if (settings.isPreInstalled(AppState.getCurrentPhotoId()).also { AppState.Companion.setUnpacked(it) }) {
                            runOnUi(ShowLoadingPanelAction(this@PreviewFragment))
                            job = CoroutineScope(Dispatchers.Default).launch { FetchPreviewCoroutine(this@PreviewFragment, this@LiveWallpaperRenderer).run() }
                        } else {
                            runOnUi(ShowLoadingPanelAction(this@PreviewFragment))

                            // Other ids are requested from PhotoLoader. The boolean is true when
                            // the surface is at least as wide as it is tall. On failure, the error
                            // callback switches to the network-error handling and shows the error
                            // panel.
                            PhotoLoader.instance.requestPhoto(
                                hostActivity,
                                AppState.getCurrentPhotoId(),
                                1,
                                surfaceWidth >= surfaceHeight,
                                NoOpAction,
                                PreviewFileCallback(this@PreviewFragment, this),
                                NoOpCallbackAction,
                                {
                                    NetworkErrorAction(this@PreviewFragment)()
                                    runOnUi(ShowErrorPanelAction(this@PreviewFragment))
                                })

                        }
                    } else {
                        onBackClicked()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(e)
                    onBackClicked()
                }
            }
        }


        /**
         * Left empty: the size is read in initSurface, and size changes are caught by the surface
         * change detector.
         */
        override fun resize(width: Int, height: Int) {}

        /**
         * Idle when the power manager reports a non-interactive screen. A missing power manager
         * counts as interactive.
         */
        override fun render() {
            super.render()
            idle = (powerManager?.isInteractive)?.not() ?: false
            when {
                idle -> {
                    sleepFrame()
                }
                else -> {
                    renderFrame()
                }
            }
        }

        override fun pause() {}

        override fun resume() { }

        override fun dispose() {
            disposeRenderers()
        }
    }

    /**
     * Requests cancellation of an active job, then disposes each GPU object and sets it to null,
     * so repeat calls do nothing. An IllegalArgumentException during disposal leaves the preview.
     */
    private fun disposeRenderers() {
        job?.let {
            if (it.isActive) {
                it.cancel()
            }
        }
        try {
            batch?.dispose()
            batch = null

            textureLoader?.dispose()
            textureLoader = null

            loadingScreen?.dispose()
            loadingScreen = null

            layerManager?.clearLayers()
            layerManager = null
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
            onBackClicked()
        }
    }


    /**
     * Stages of the preview. LwLaunched and Undefined do nothing in renderFrame and wait for
     * onResume or navigation. Undefined is set by back.
     */
    enum class PreviewState {
        Init,
        LoadEssentials,
        WaitNetworkResponse,
        WaitElaboration,
        ActivateButtons,
        DisposeLoading,
        RunNormally,
        LaunchLW,
        LwLaunched,
        NetworkError,
        Undefined,
        WaitPhotoCropper,
    }

}
