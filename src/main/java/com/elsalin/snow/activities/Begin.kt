/*
 * Runs the app's startup as a state machine polled every 50 ms. It decides whether consent is
 * needed, shows the splash and consent screens, waits for the stored consent answer, starts an ad
 * load and then shows the main screen. The callback classes change mState from outside the loop,
 * and 3-second deadlines in waitTime keep the wait states from hanging. screensLogic either
 * restarts the loop on the splash screen or restores the current screen, and it runs again after a
 * configuration change.
 */
package com.elsalin.snow.activities

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import com.elsalin.snow.R
import com.elsalin.snow.utilities.AdManager
import core.ActivityReceiver
import core.InterruptionHandler
import core.QuantityProvider
import core.ScreenNavigator
import core.StartupLoader
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class Begin : AppCompatActivity(R.layout.activity_holder)
{
	private var			interruptions		: InterruptionHandler?		= null
	private var			screenNavigator		: ScreenNavigator?				= null
	private var			settings			: QuantityProvider?						= null
	private var			mReceiver			: ActivityReceiver?			= null
	/* container where the screens are going to be placed! */
	private var			container			= 0

	/**
	 * Deadline in uptimeMillis: set at uptime 10000 it becomes 13000, and the wait state moves on
	 * at the first poll after that.
	 */
	private var 		waitTime			= 0L

	/**
	 * Each state takes the next value as the fields initialize in order, so stInit is 0 and
	 * stShowMainScreen is 7; the counter must stay declared above them.
	 */
	private var			stateCounter		= 0
	private val 		stInit 				= stateCounter++
	val 				stShowConsentScreen	= stateCounter++
	private val 		stCheckConsentOnServer = stateCounter++
	private val 		stWaitConsentResponse = stateCounter++
	private val 		stWaitConsentServerCheck = stateCounter++
	val					stLoadAdOnMainScreen= stateCounter++
	val					stWaitForAd			= stateCounter++
	val					stShowMainScreen	= stateCounter++

	var mState 			= stInit
	/* the running startup loop, cancelled before a rebuild starts the next */
	private var			startup				: Job?						= null

	/**
	 * Starts the state loop at the given state, after cancelling any earlier loop so that loop
	 * stops writing mState.
	 */
	private fun buildScreen( state: Int = stInit)
	{
		supportFragmentManager.fragments.apply { if ( !isEmpty() )
		{
			val mT : FragmentTransaction = supportFragmentManager.beginTransaction()

			forEach()
			{
					fFragment ->

				mT.m(fFragment)
			}
			mT.g()
		} }

		startup?.cancel()
		startup = lifecycleScope.j()
		{
			settings = QuantityProvider.getInstance(applicationContext) as QuantityProvider
			val consentManager = ConsentManager( this@Begin )

			mState = state

			while ( isActive )
			{
				if (mState == stInit)
					// Without consent, the loop skips straight to loading the ad.
					mState = if (consentManager.isConsentRequired()) stCheckConsentOnServer else stLoadAdOnMainScreen

				else if (mState == stCheckConsentOnServer)
				{
					// mState is set before checkConsent, so a callback that fires at once is not
					// overwritten by this step.
					waitTime = SystemClock.uptimeMillis() + 3000
					mState = stWaitConsentServerCheck
					screenNavigator?.showScreen(this@Begin, "splashScreen", container)
					consentManager.checkConsent(ConsentScreenCallback(this@Begin), LoadAdCallback(this@Begin))
				} else if ( mState == stWaitConsentServerCheck)
				{
					// If neither callback moved the state within 3 seconds, the consent screen is
					// shown anyway.
					if (SystemClock.uptimeMillis() > waitTime)
						mState = stShowConsentScreen
				}
				else if ( mState == stShowConsentScreen)
				{
					screenNavigator?.showScreen(this@Begin, "consentScreen", container)
					mState = stWaitConsentResponse
				}
				else if ( mState == stWaitConsentResponse)
				{
					/* waits until the stored consent response changes */
					if (settings!!.consentResponse().get() != settings!!.unansweredConsent())
						mState = stLoadAdOnMainScreen
				}
				else if ( mState == stLoadAdOnMainScreen)
				{
					// The consent path may have replaced the splash, so the splash is shown again
					// only when it is missing.
					if (supportFragmentManager.findFragmentByTag("splashScreen") == null)
						screenNavigator?.showScreen(this@Begin, "splashScreen", container)

					waitTime = SystemClock.uptimeMillis() + 3000
					mState = stWaitForAd
					(AdManager.getInstance(applicationContext) as AdManager).loadAd(this@Begin, null, MainScreenCallback(this@Begin))
				}
				else if ( mState == stWaitForAd )
				{
					// The main screen follows after 3 seconds even if the ad callback never
					// arrives.
					if (SystemClock.uptimeMillis() > waitTime)
						mState = stShowMainScreen
				}
				else if ( mState == stShowMainScreen )
				{
					screenNavigator?.showScreen(this@Begin, "mainScreenFrag", container)
					// Cancelling ends the while loop once the main screen is shown.
					cancel()
				}

				delay( 50 )
			}
		}
	}

	private fun onInitialized(view: View, onInit: () -> Unit)
	{
		view.viewTreeObserver.addOnGlobalLayoutListener(GlobalLayoutListener(view, onInit))
	}

	private fun screensLogic()
	{
		// Only the splash screen reruns startup; any other screen is restored by name, so the user
		// stays where they were.
		if (ScreenNavigator.currentScreen() == "splashScreen")
		{
			buildScreen()
		}
		else
		{
			supportFragmentManager.fragments.apply { if ( !isEmpty() )
			{
				val mT : FragmentTransaction = supportFragmentManager.beginTransaction()

				forEach()
				{
						fFragment -> mT.m(fFragment)
				}
				mT.i()
			} }

			screenNavigator?.restoreScreen(this@Begin, ScreenNavigator.currentScreen(), container)
		}
	}

	override fun attachBaseContext( newBase: Context )
	{
		super.attachBaseContext( newBase )

		setup.ContextInstaller.install( this )
	}

	override fun getTheme() : Resources.Theme
	{
		return super.getTheme().apply()
		{
			// Below API 28, the no-action-bar style is forced onto the theme on every getTheme
			// call.
			if ( android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.P )
				this.applyStyle( R.style.AppTheme_WithNoActionBar, true )
		}
	}

	override fun onBackPressed()
	{
		interruptions?.handleBack()
	}

	override fun onConfigurationChanged(newConfig: Configuration)
	{
		super.onConfigurationChanged(newConfig)
		// screensLogic waits until the container is laid out and shown after the change.
		onInitialized(findViewById(R.id.fragment_begin_container_view))
		{
			screensLogic()
		}
	}

	override fun onCreate(savedInstanceState: Bundle?)
	{
		// Emptying the bundle before super.onCreate leaves nothing saved to restore, so
		// screensLogic alone decides which screen appears.
		if ( savedInstanceState != null )
			savedInstanceState.clear()
		super.onCreate( savedInstanceState )

		container 			= R.id.fragment_begin_container_view

		settings = QuantityProvider.getInstance(applicationContext) as QuantityProvider
		screenNavigator 	= ScreenNavigator.getInstance(applicationContext) as ScreenNavigator
		interruptions		= InterruptionHandler( this )
		mReceiver			= ActivityReceiver( this )

		settings!!.startCounter().let { it.set( it.get() + 1 ) }

		screensLogic()

		StartupLoader( this ).load( "0" )
		{
			// The loader's callback may arrive after the activity has closed, and it does nothing
			// in that case.
			if ( !isFinishing && !isDestroyed )
			{
				runOnUiThread { tasks.StartupTask().run( this@Begin ) }
				settings?.let()
				{ setting ->
					if ( setting.resetRequested().get() )
	                {
						StartupLoader( this@Begin.applicationContext ).reset(  )
						// Clearing the flag makes a requested reset happen only once.
						setting.resetRequested().set( false )
					}
				}
			}
		}
	}

	override fun onDestroy()
	{
		mReceiver?.let { broadcast.ReceiverHub.of( this@Begin ).unregister( mReceiver!! ) }
		(AdManager.getInstance(applicationContext) as AdManager).release()
		super.onDestroy()
	}

	fun exit()
	{
	}
}
