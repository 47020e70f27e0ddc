/*
 * Hosts the app's screen fragments and drives start-up through a small state machine run as a
 * coroutine that re-checks its state every 50 ms. Start-up goes from a premium check, to a consent
 * request, to the splash screen, to an ad with a 3-second limit, and ends on the main screen or
 * the wait screen. onCreate hands its setup to a BackgroundRunner whose work posts back to the UI
 * thread. That setup then calls screensLogic, which is also re-run after an orientation change
 * once the container view is laid out again. Screen changes are enabled only between onResume and
 * onPause.
 */
package valsaVio.activities

import ads.AdLoader
import ads.AdManager
import ads.ConsentManager
import billing.BillingState
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.view.ViewTreeObserver
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import popup.PopupLauncher
import app.screens.AppState
import app.screens.NavigationController
import app.screens.ScreenNavigator
import app.screens.WallpaperSettings
import com.badlogic.gdx.backends.android.AndroidFragmentApplication
import com.elsalin.snow.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import locale.LocaleHelper
import valsaVio.server.ServerData
import util.ActivityHelper
import util.ActivityReceiver
import util.BackgroundRunner
import util.PermissionChecker
import services.ServiceLocator

/**
 * Activity that hosts the app's screen fragments
 */
class Begin: AppCompatActivity(R.layout.screen_holder), AndroidFragmentApplication.Callbacks {

    /**
     * Created in the deferred setup in onCreate and unregistered in onDestroy.
     */
    private var mReceiver: ActivityReceiver? = null
    private var lastOrientation : Int? = null

    /**
     * Must be set before screensLogic runs, because screensLogic dereferences it with !!.
     */
    var prefs: WallpaperSettings? = null

    private var onBackPressedCallback: OnBackPressedCallback? = null

    /**
     * Stays null until the deferred setup runs, so back presses and focus changes before then do
     * nothing.
     */
    var interruptions: NavigationController? = null


    /**
     * statemachine for initialisation of application
     */

    private var waitTime: Long = 0
    /**
     * The counter gives stInit 0 and stWaitConsentResponse 1. The later states are offsets from
     * stInit (2 to 5), so every state value stays distinct.
     */
    private var stateBase = 0
    private val stInit = stateBase++
    private val stWaitConsentResponse = stateBase++
    private val stLoadAdOnMainScreen = stInit + 2
    private val stWaitForAd = stInit + 3
    private val stShowMainScreen = stInit + 4
    private val stAppPurchased = stInit + 5

    /**
     * Written both by the loop and by the consent and ad callbacks.
     */
    private var mState = stInit
    /** The running start-up loop; a rebuild cancels it before starting the next. */
    private var startup: Job? = null

    /**
    shows the basic screen depending on waiting for the consent call back
     */
    private fun buildScreen(startState : Int = stInit) {

        // Clears any existing screens before restarting. commit() is asynchronous, so the removal
        // happens after this method returns.
        val frags = this.supportFragmentManager.fragments
        if (frags.isNotEmpty()) {
            val transaction = this.supportFragmentManager.beginTransaction()
            for (frag in frags) {
                transaction.remove(frag)
            }
            transaction.commit()
        }

        // Cancelling the previous loop stops two loops from driving mState at once.
        startup?.cancel()
        // Runs only while the lifecycle is at least CREATED and suspends otherwise.
        startup = lifecycleScope.launchWhenCreated {
            prefs = WallpaperSettings.Companion.get(applicationContext)
            val consentManager = ConsentManager(this@Begin)

            mState = startState

            // The loop only ends when a terminal state cancels the coroutine, when a rebuild
            // cancels it, or when the lifecycle scope is cancelled.
            while (this.isActive) {

                if (mState == stInit) {

                    // Premium users skip both the consent request and the ad.
                    if (BillingState.isPremium()) {
                        mState = stAppPurchased
                    } else {
                        // don't show consent request if already has consent
                        if (consentManager.hasConsent) {

                            // Consent was given earlier, so personalised ads are enabled without
                            // asking again.
                            prefs!!.personalizedAdPref.set(true)
                            mState = stLoadAdOnMainScreen
                        } else  {
                            // If consent is granted, onSuccess goes back to stInit to re-check
                            // premium. If the request fails, ads are shown without
                            // personalisation.
                            consentManager.requestConsent(
                                onSuccess = {
                                    // after is has consent response from the dialog,
                                    // return to top of loop to check if app purchased
                                    mState = stInit
                                },
                                onFailure = {
                                    prefs!!.personalizedAdPref.set(false)
                                    mState = stLoadAdOnMainScreen
                                }
                            )
                            ScreenNavigator.openScreen(this@Begin, "splashScreen")
                            mState = stWaitConsentResponse
                        }
                    }


                } else if (mState == stWaitConsentResponse) {

                    // Polled on each tick. The consent callbacks can also move the state on.
                    if (consentManager.hasConsent) {
                        mState = stLoadAdOnMainScreen
                    }

                } else if (mState == stLoadAdOnMainScreen) {

                    val fragment = supportFragmentManager.findFragmentByTag("splashScreen")

                    // The splash screen may already be open from the consent path, so it is opened
                    // only if missing.
                    if (fragment == null)  ScreenNavigator.openScreen(this@Begin, "splashScreen")


                    // For example, an uptime of 10000 gives a waitTime of 13000. The first tick
                    // after 13000 then moves to the main screen, even if the ad never reports
                    // back.
                    waitTime = SystemClock.uptimeMillis() + 3000 //this is how long we will wait
                    mState = stWaitForAd

                    val adLoader = AdLoader.get(applicationContext)
                    adLoader.showAdWithTimeout(
                        this@Begin,
                        null
                    )
                    {
                        // set flag to go to main screen
                        if (mState == stWaitForAd) {
                            // The guard stops a late ad callback from changing the state once the
                            // timeout has already moved it on.
                            mState = stShowMainScreen
                        }
                    }

                } else if (mState == stWaitForAd) {

                    if (SystemClock.uptimeMillis() > waitTime) {
                        mState = stShowMainScreen
                    }

                } else if (mState == stShowMainScreen) {

                    // open up the main screen
                    ScreenNavigator.openScreen(this@Begin, "mainScreenFrag")
                    // quit coroutine
                    this.cancel()

                } else if (mState == stAppPurchased) {

                    // app was just purchased so goto wait screen
                    ScreenNavigator.openScreen(this@Begin, "waitScreenFrag")
                    // quit coroutine
                    this.cancel()
                }

                // After cancel(), delay throws CancellationException, which ends the loop at once.
                delay(50)
            }


        }

    }


    /**
     * Calls callback once, on the first layout pass in which the view is shown. The listener then
     * removes itself so later layouts don't call it again.
     */
    private fun onInitialized(view: View, callback: () -> Unit) {
        // wait until the view has been laid out and is shown

        view.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (view.isShown) {
                    view.viewTreeObserver
                        .removeOnGlobalLayoutListener(
                            this
                        )
                    callback.invoke()
                }
            }
        })
    }



    /**
     * Handles three cases. After a crash restart it shows the wait screen. If the current screen
     * is the splash screen, it restarts start-up. Otherwise it rebuilds the current screen in
     * place.
     */
    private fun screensLogic() {
        val restartedFromCrash = prefs!!.restartedFromCrashPref.get()

        // Comparing to true also treats a null preference as false. The flag is cleared first so
        // the next call takes the normal path.
        if (restartedFromCrash == true) {
            prefs!!.restartedFromCrashPref.set(false)
            runOnUiThread {

                ScreenNavigator.openScreen(this, "waitScreenFrag")
                val pChecker = PermissionChecker()
                // When the check fails, a popup is shown over the wait screen.
                if (pChecker.check(this) == false) {
                    val launcher = PopupLauncher()
                    launcher.show(this)
                }
            }

        } else {
            val current = ScreenNavigator.getCurrentScreen()
            if (current == "splashScreen") {
                // Start-up was not finished, so the whole state machine runs again from stInit.
                buildScreen()
            } else {
                val frags = this.supportFragmentManager.fragments
                if (frags.isNotEmpty()) {
                    val transaction = this.supportFragmentManager.beginTransaction()
                    for (frag in frags) {
                        transaction.remove(frag)
                    }
                    // commitNow removes the screens synchronously, so the screen reopened on the
                    // next line isn't removed afterwards by a pending transaction.
                    transaction.commitNow()
                }
                ScreenNavigator.openScreenNow(this, ScreenNavigator.getCurrentScreen())
            }
        }
    }


    /**
     * The libGDX exit request is ignored.
     */
    override fun exit() {
        //empty stubbed
    }


    override fun attachBaseContext(context: Context?) {
        super.attachBaseContext(context)
        // Installed after super so the base context already exists.
        LocaleHelper.install(this)
    }

    override fun getTheme(): Resources.Theme {
        val theme = super.getTheme()
        // Below API 28 the action-bar style is applied over the theme, with force set to true so
        // its values win.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            theme.applyStyle(R.style.AppTheme_WithActionBar, true)
        }
        return theme
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Get the current orientation
        val currentOrientation = resources.configuration.orientation

        // Check if orientation has changed
        if (this.lastOrientation != null && this.lastOrientation != currentOrientation) {
            AppState.Companion.dismissPopups()

            val view = findViewById<View>(R.id.fragment_container_view)

            // Waits for the new layout before rebuilding screens for the new orientation.
            onInitialized(view!!) { screensLogic() }
        }

        this.lastOrientation = currentOrientation


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The orientation the activity starts in, so the first turn is seen as a change.
        lastOrientation = resources.configuration.orientation

        // Initialised before the deferred work, so it is ready when screens open.
        ServerData.initialise(applicationContext)

        val runner = BackgroundRunner()
        runner.execute({

            runOnUiThread {


                AppState.lastStartTime = System.currentTimeMillis()


                AdManager.get(applicationContext).attach(this)



                // Loaded here because screensLogic below needs it.
                prefs = WallpaperSettings.Companion.get(applicationContext)


                interruptions = NavigationController(this)

                mReceiver = ActivityReceiver(this)

                screensLogic()

                ServiceLocator.get(applicationContext)

                ActivityHelper.setup(this)


                // Enabled from the start, so all back presses go to the navigation controller.
                val callback = object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        interruptions?.handleBackPress()
                    }
                }

                // Tied to this activity's lifecycle. It is also kept so onDestroy can remove it.
                this.onBackPressedDispatcher.addCallback(this, callback)
                this.onBackPressedCallback = callback
            }
        })

    }

    override fun onDestroy() {

        // Marks the app as in the background before cleanup, the same flag that onResume clears.
        AppState.inBackground = true


        mReceiver?.unregister()
        AppState.Companion.dismissPopups()

        // Checking isCreated first stops onDestroy from creating an AdLoader just to dispose of
        // it. AdManager is handled the same way below.
        val adLoader = if(AdLoader.isCreated()) { AdLoader.get(applicationContext) } else { null }
        adLoader?.dispose()

        this.onBackPressedCallback?.remove()

        if(AdManager.isCreated()) { AdManager.get(applicationContext).release() }

        super.onDestroy()
    }




    override fun onPause() {
        super.onPause()
        // Screens may only be changed between onResume and onPause.
        ScreenNavigator.setCanNavigate(false)
    }

    override fun onResume() {

        super.onResume()

        AppState.inBackground = false
        // Pairs with onPause, so screens can change only while the activity is in the foreground.
        ScreenNavigator.setCanNavigate(true)
    }



    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Does nothing until the deferred setup has created the controller.
        this.interruptions?.onFocusChanged(hasFocus)
    }




}
