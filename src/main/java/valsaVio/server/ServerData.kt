// The app's data server state: the wallpaper list, the picture links and signatures, the rate-us flags and the app exit.
package valsaVio.server

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.popup.ExitDialog
import app.screens.ScreenNavigator
import com.google.gson.Gson
import java.io.InputStreamReader
import java.net.URL

object ServerData {
    /** One wallpaper of the server's list. */
    class Item(val id: Int)

    /** A flag read and written through v. */
    class Flag {
        @JvmField
        var v = false
    }

    /** The link each picture number was loaded from. */
    class PicLinks {
        private val links = HashMap<Int, String?>()

        @Synchronized
        fun get(picNo: Int): String? = links[picNo]

        @Synchronized
        fun put(url: String?, picNo: Int) {
            links[picNo] = url
        }
    }

    /** A number per picture that changes after each failed load, so the next load is a new request. */
    class PicSignature {
        private val values = HashMap<Int, Int>()

        @Synchronized
        fun get(picNo: Int): Int = values[picNo] ?: 0

        @Synchronized
        fun increment(picNo: Int) {
            values[picNo] = get(picNo) + 1
        }
    }

    @Volatile
    var items: List<Item> = emptyList()

    val interactedInside = Flag()
    val rateUsClicked = Flag()
    val loadedPicLink = PicLinks()
    val picSignature = PicSignature()

    /** The data server's base URL; the setting snow.data.url points it elsewhere. */
    fun getDataUrl(context: Context): String = System.getProperty("snow.data.url", "http://data.example/")!!

    /** Loads the server's wallpaper list ("items.json") into items on a background thread. */
    fun initialise(context: Context) {
        val url = getDataUrl(context) + "items.json"
        Thread {
            try {
                InputStreamReader(URL(url).openStream()).use {
                    items = Gson().fromJson(it, Array<Item>::class.java)?.toList() ?: emptyList()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }.start()
    }

    /** Back on the main screen: records the screen and asks whether to leave the app. */
    fun appExit(activity: FragmentActivity, screen: String) {
        ScreenNavigator.setCurrentScreen(screen)
        ExitDialog().show(activity)
    }
}
