// A ConstraintLayout drawn as a card: its children are clipped to rounded corners, inside a margin.
package valsaVio.customs

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.constraintlayout.widget.ConstraintLayout

class CardConstraintLayout(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    private var radius = 0f

    init {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, radius)
            }
        }
        clipToOutline = true
    }

    fun setCornerRadius(radius: Float) {
        this.radius = radius
        invalidateOutline()
    }

    /** The margin as a share of the screen width, kept as padding around the children. */
    fun setMargin(share: Float) {
        val px = (resources.displayMetrics.widthPixels * share).toInt()
        setPadding(px, px, px, px)
    }
}
