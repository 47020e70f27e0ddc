package views

import android.content.Context
import android.util.AttributeSet
import com.elsalin.snow.customs.CheckBoxView

/** The settings screen's check box for one kind of light, stored per item through memMB. */
class LightCheckBox @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    CheckBoxView(context, attrs, defStyle) {

    /** Takes one or two lines. */
    fun setText(lines: List<String>) {
        text = arrayOf(lines[0], lines.getOrElse(1) { "" })
    }

    fun setClickListener(listener: OnToggleListener?) {
        setOnToggleListener(listener)
    }

    /** Slides the thumb to the value memMB holds for myId, on the next draw. */
    fun refresh() {
        memMB?.also {
            pendingMemMB = true
            invalidate()
        }
    }
}
