package scene

import android.os.SystemClock
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.SpriteBatch

/**
 * What the wallpaper shows while its data loads: a bar across the middle of the surface that
 * fills up once a second, again and again.
 */
class LoadingScreen(private val width: Float, private val height: Float) {
    private val texture: Texture

    init {
        val pixmap = Pixmap(1, 1, Pixmap.Format.RGBA8888)
        pixmap.setColor(Color.WHITE)
        pixmap.fill()
        texture = Texture(pixmap)
        pixmap.dispose()
    }

    /** Draws one frame of the bar; onError runs when it cannot be drawn. */
    fun draw(batch: SpriteBatch, onError: () -> Unit) {
        try {
            val progress = SystemClock.uptimeMillis() % 1000 / 1000f
            batch.begin()
            batch.draw(texture, width * 0.2f, height * 0.5f, width * 0.6f * progress, height * 0.01f)
            batch.end()
        } catch (e: Exception) {
            e.printStackTrace()
            onError()
        }
    }

    /** Draws the bar full and red inside a begun batch: loading failed. */
    fun drawError(batch: SpriteBatch) {
        batch.setColor(Color.RED)
        batch.draw(texture, width * 0.2f, height * 0.5f, width * 0.6f, height * 0.01f)
        batch.setColor(Color.WHITE)
    }

    fun dispose() {
        texture.dispose()
    }
}
