/*
 * Draws a toggle switch: a text label on the left and a rounded track on the right, with a round
 * thumb that slides between an off position on the left and an on position on the right. All
 * geometry and drawables are built inside onDraw the first time the width differs from the last
 * one seen, and laidOut keeps touch handling off until that has happened. A tap that starts and
 * ends inside clickArea flips checked, writes it to memB or memMB and notifies the listener. State
 * changes from outside are only flagged, through requestToggle or pendingMemMB, and are applied on
 * a later draw, once the thumb and its target rects exist.
 */
package com.elsalin.snow.customs

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.elsalin.snow.R
import drawing.BarDrawable
import drawing.CircleThumb
import drawing.TextDrawable
import storage.Memory.MemB
import storage.Memory.MemMB

open class CheckBoxView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    View(context, attrs, defStyle) {

    private lateinit var clickArea: RectF
    private lateinit var circleOnRect: RectF
    private lateinit var circleOffRect: RectF

    private lateinit var divider: BarDrawable
    private lateinit var circleBack: BarDrawable
    private lateinit var circle: CircleThumb
    private lateinit var textDraw: TextDrawable

    private var lastWidth = 0
    private var lastHeight = 0

    private var pressed: Boolean = false
    private var laidOut = false
    private var pendingToggle = false
    /**
     * Set to true to have the next onDraw bring checked in line with memMB; the flag is only read
     * after layout, so setting it earlier just defers the sync.
     */
    protected var pendingMemMB = false

    private var listener:OnToggleListener? = null
    private val checkedColors = intArrayOf(R.color.brightButtons, R.color.darkButtons)
    private val uncheckedColors = intArrayOf(R.color.pscc, R.color.pscc)

    var memB: MemB? = null
        set(mem) {
            // Assigning a non-null memB copies its state into checked at once, with no animation;
            // assigning null leaves checked as it was.
            field = mem
            mem?.also { checked = it.isOn() }
        }

    var memMB: MemMB? = null
        set(mem) {
            field = mem
            // The lookup uses myId, so myId has to be assigned before memMB.
            mem?.also { checked = it.isOn(myId) }
        }

    var circleBackColor = R.color.brightColor

    var blockState:Boolean = false
    var checked:Boolean = false
    /**
     * If the second entry is empty, the label is drawn from the first entry alone.
     */
    var text:Array<String> = arrayOf("", "")
    var shadowPath:String = ""
    /**
     * A fraction of the view height, so a 100 px tall view gets 22 px text.
     */
    var textSize:Float = 0.22f
    var textColor:Int = R.color.checkBoxText
    var textMrgLeft:Int = 0
    var drawDivider:Boolean = true

    var myId = 0

    init {
        attrs?.also {
            with(context.obtainStyledAttributes(it, R.styleable.CheckBoxView)) {
                getString(R.styleable.CheckBoxView_text1)?.also { text[0] = it }
                getString(R.styleable.CheckBoxView_text2)?.also { text[1] = it }
                checked = getBoolean(R.styleable.CheckBoxView_checked, false)
                textSize = getFloat(R.styleable.CheckBoxView_textSize, 0.22f)
                textMrgLeft = getDimensionPixelSize(R.styleable.CheckBoxView_textMrgLeft, 0)
                // When the view is inflated from XML the shadowPath attribute must be present,
                // because a null from getString makes !! throw.
                shadowPath = getString(R.styleable.CheckBoxView_shadowPath)!!
                drawDivider = getBoolean(R.styleable.CheckBoxView_drawDivider, true)
                circleBackColor = getResourceId(R.styleable.CheckBoxView_circleBackColor, circleBackColor)
                recycle()
            }
        }
    }
    fun setOnToggleListener(lnr:OnToggleListener?) {
        listener = lnr
    }

    /**
     * Does nothing while memB is null; the toggle is carried out in onDraw, where the thumb is
     * known to exist.
     */
    fun requestToggle() {
        memB?.also {
            pendingToggle = true
            invalidate()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Touches that arrive before the first layout pass in onDraw are ignored but still
        // consumed.
        if (laidOut && event != null) when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                pressed = false
                // A press is armed only when the state is not blocked, the thumb is not
                // mid-animation and the touch lands in clickArea.
                if (!blockState && !circle.isAnimating()) {
                    if (clickArea.contains(event.x, event.y)) pressed = true
                }
            }
            MotionEvent.ACTION_UP -> {
                if (pressed) {
                    if (clickArea.contains(event.x, event.y)) {
                        // The target is the side opposite the current state, so it is set before
                        // checked is flipped.
                        circle.targetRect().set(if (checked) circleOffRect else circleOnRect)
                        circle.setActive(true)
                        checked = !checked
                        // Highlighting is dropped at once when switching off; switching on gets
                        // its highlight from the block passed to circle.animate.
                        if (!checked) circle.setHighlighted(false)
                        memB?.setOn(checked)
                        memMB?.setOn(checked, myId)
                        listener?.onToggled()
                        pressed = false
                        invalidate()
                    }
                }
            }
        }
        // Returning true for every event keeps the view receiving the ACTION_UP that follows a
        // DOWN.
        return true
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Everything is rebuilt only when the width changes; a change in height alone keeps the
        // old geometry.
        if (lastWidth != width) {
            lastWidth = width
            lastHeight = height

            textDraw = TextDrawable(context,
                if (text[1] != "") text else arrayOf(text[0]),
                lastHeight * textSize, textColor, textMrgLeft.toFloat(), lastHeight * 0.5f, false)

            if (drawDivider) divider = BarDrawable(context, RectF(0f, 0f, lastWidth.toFloat(), 1f), R.color.divider)

            // Example with width 500, height 100 and textMrgLeft 20: the track spans x 410–480 and
            // y 30–70, with a corner radius of 20.
            circleBack = BarDrawable(
                    context, RectF(lastWidth - textMrgLeft - lastHeight * 0.7f, lastHeight * 0.3f, lastWidth - textMrgLeft.toFloat(), lastHeight * 0.7f ),
                    circleBackColor, lastHeight * 0.2f)

            // Continuing the example: the thumb radius is 40 × 0.33 = 13.2, and with the track
            // centred at 445 and 70 wide, the on centre is at 460.4 and the off centre at 429.6.
            val radius = circleBack.bounds().height() * 0.33f
            val rightStart = circleBack.bounds().centerX() + circleBack.bounds().width() * 0.22f
            val leftEnd = circleBack.bounds().centerX() - circleBack.bounds().width() * 0.22f
            circleOnRect = RectF(rightStart - radius, lastHeight * 0.5f - radius, rightStart + radius, lastHeight * 0.5f + radius)
            circleOffRect = RectF(leftEnd - radius, lastHeight * 0.5f - radius, leftEnd + radius, lastHeight * 0.5f + radius)

            // CircleThumb receives copies, so it never holds the same objects as circleOnRect and
            // circleOffRect.
            val on = RectF()
            on.set(circleOnRect)
            val off = RectF()
            off.set(circleOffRect)

            circle = CircleThumb(this, if (checked) on else off,
                    on, if (checked) checkedColors else uncheckedColors, shadowPath,
                    floatArrayOf(0.5f, 0.5845f, 0.5211f, 0.5211f))
            circle.setHighlighted(checked)
            // The tap area starts half a track width left of the track and runs to the right edge
            // at full height, for example x 375–500.
            clickArea = RectF(circleBack.bounds().left - circleBack.bounds().width() * 0.5f, 0f, lastWidth.toFloat(), lastHeight.toFloat())
            laidOut = true
        }
        // A width of zero means no layout has happened yet, so nothing is drawn.
        if (lastWidth != 0) {
            if (drawDivider) divider.draw(canvas)
            textDraw.draw(canvas)
            circleBack.draw(canvas)

            // The block sets the thumb colours and the highlight from the current checked state.
            circle.animate(this) { if (checked) {
                    circle.setColors(checkedColors)
                    circle.setHighlighted(true)
                } else circle.setColors(uncheckedColors)
            }

            circle.draw(canvas)

            // Pending external changes are applied after drawing, when the layout objects are in
            // place.
            if (pendingToggle) animateToggle()
            if (pendingMemMB) applyMemMB()
        }
    }

    // Moves the thumb to match the state memMB holds for myId
    private fun applyMemMB() {
        val mem = memMB!!
        if (checked != mem.isOn(myId)) {
            circle.targetRect().set(if (checked) circleOffRect else circleOnRect)
            circle.setActive(true)
            checked = mem.isOn(myId)
            if (!checked) circle.setHighlighted(false)
            invalidate()
        }
        pendingMemMB = false
    }

    // Moves the thumb to match the state held by memB
    private fun animateToggle() {
        val mem = memB!!
        if (checked != mem.isOn()) {
            circle.targetRect().set(if (checked) circleOffRect else circleOnRect)
            circle.setActive(true)
            checked = mem.isOn()
            if (!checked) circle.setHighlighted(false)
            invalidate()
        }
        pendingToggle = false
    }

    /**
     * onToggled is called only for user taps, not for changes applied through requestToggle or
     * pendingMemMB.
     */
    interface OnToggleListener {
        fun onToggled()
    }
}
