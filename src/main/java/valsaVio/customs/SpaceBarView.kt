/*
 * Draws a horizontal slider with a text label, a rounded track, a filled portion and a circular
 * thumb, and keeps its 0..1 position in step with whichever quantity delegate is set. All
 * drawables are built in onDraw on the first sized pass and again whenever the width changes, and
 * touches are ignored until then. New delegate values come in through requestUpdate, which makes
 * the next draw call updatePosition to reread the delegate and move the thumb. Dragging sets
 * position directly, and lifting or cancelling writes the denormalized position back to the first
 * non-null delegate, then notifies the release listener.
 */
package valsaVio.customs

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
import quantities.QuantityProvider.FloatQuantity
import quantities.QuantityProvider.IntQuantity
import quantities.QuantityProvider.MultiFloatQuantity
import quantities.QuantityProvider.MultiIntQuantity

class SpaceBarView
@JvmOverloads
constructor(
    c: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(c, attrs, defStyleAttr) {
    // Width seen at the last layout pass; onDraw rebuilds the geometry only when the width
    // differs, so a height-only change keeps the old layout.
    private var lastWidth = 0
    private var lastHeight = 0

    private lateinit var staticBack : BarDrawable
    private lateinit var variable : BarDrawable
    private lateinit var divider : BarDrawable
    private lateinit var circle : CircleThumb

    // position is the thumb's fraction of the track, set by touch and by updatePosition; value is
    // the delegate reading on the same 0..1 scale, and the thumb moves only when the two differ.
    private var position = 0f
    private var value = 0.0f
    private lateinit var textContent : TextDrawable
    private var trackWidth = 0f
    private var needsUpdate = false
    // 0 until the first DOWN or MOVE that lands in clickArea, then 1 for the rest of the gesture;
    // UP or CANCEL resets it to 0.
    private var touchStep = 0
    private lateinit var clickArea : RectF
    // Set after the first sized pass; until then clickArea, staticBack, variable and circle are
    // unset, so onTouchEvent does nothing.
    private var initialized = false

    private var releaseListener: OnReleaseListener? = null

    private val colors = intArrayOf(R.color.brightButtons, R.color.darkButtons)

    private val valueRange = floatArrayOf(0f, 0f)

    // Custom variables///////////////////////////
    private var myIdValue = 0
    var staticBackColor = R.color.brightColor
    var text = arrayOf("","")
    var shadowPath = ""
    var textSize = 0.22f
    var textColor = R.color.spaceBarText
    var textMrgLeft = 0
    var drawDivider = true

    // Quantity delegates/////////////////////////
    var qF : FloatQuantity? = null
        set(quantity) {
            field = quantity
            if (quantity != null) {
                // The reading is normalized against valueRange as it stands at assignment, and
                // only value changes here; the thumb follows on the next updatePosition.
                value = normalize(quantity.read(), valueRange[0], valueRange[1])
            }
        }
    var qI : IntQuantity? = null
        set(quantity) {
            field = quantity
            if (quantity != null) {
                value = normalize(quantity.read().toFloat(), valueRange[0], valueRange[1])
            }
        }

    var qMF : MultiFloatQuantity? = null
        set(quantity) {
            field = quantity
            if (quantity != null) {
                value = normalize(quantity.read(myId), valueRange[0], valueRange[1])
            }
        }
    var qMI : MultiIntQuantity? = null
        set(quantity) {
            field = quantity
            if (quantity != null) {
                value = normalize(quantity.read(myId).toFloat(), valueRange[0], valueRange[1])
            }
        }

    // Reads the first non-null delegate in the order qF, qI, qMF, qMI; the elvis chain stops at
    // the first let because each let yields Unit, which is non-null. With no delegate set, value
    // keeps its last number.
    private fun updatePosition() {
        qF?.let {
            value = normalize(it.read(), valueRange[0], valueRange[1])
        } ?: qI?.let {
            value = normalize(it.read().toFloat(), valueRange[0], valueRange[1])
        } ?: qMF?.let {
            value = normalize(it.read(myId), valueRange[0], valueRange[1])
        } ?: qMI?.let {
            value = normalize(it.read(myId).toFloat(), valueRange[0], valueRange[1])
        }

        if (position != value) {
            position = value

            // With the track at left 20 and 240 wide, value 0.5 puts the thumb at 20 + 120 = 140.
            val newX = staticBack.bounds().left + value * staticBack.bounds().width()
            circle.setPosition(newX)
            variable.setPosition(newX)

            invalidate()
        }

        needsUpdate = false
    }

    fun setReleaseListener(listener: OnReleaseListener?) {
        releaseListener = listener
    }

    // The flag is served inside onDraw after drawing, and updatePosition invalidates again when
    // the value changed, so the moved thumb shows on the following frame.
    fun requestUpdate() {
        needsUpdate = true
        invalidate()
    }

    var myId: Int
        get() = myIdValue
        set(myId) {
            this.myIdValue = myId
        }

    /**
     *  Ranges where the input is going to be normalized
     */
    fun scaleToRange(minMax: FloatArray) = minMax.copyInto(valueRange)

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The track runs from textMrgLeft to width minus twice textMrgLeft, so its width equals
        // trackWidth: width 300 and margin 20 give a track from 20 to 280, 240 wide.
        if (lastWidth != width) {
            lastWidth = width
            lastHeight = height
            // Half the bar thickness: with height 100 the bar spans y 66 to 74.
            val halfThickness = 0.04f * height
            val yCenter = 0.7f * height

            trackWidth = lastWidth - textMrgLeft * 3f

            textContent = TextDrawable(
                context,
                text,
                textSize * lastHeight,
                textColor,
                textMrgLeft.toFloat(),
                0.325f * lastHeight,
                false
            )
            if(drawDivider){
                divider = BarDrawable(
                    context,
                    RectF(0f, 0f, lastWidth.toFloat(), 1f),
                    R.color.divider
                )
            }
            staticBack =
                BarDrawable(
                    context,
                    RectF(
                        textMrgLeft.toFloat(), yCenter - halfThickness,
                        lastWidth - textMrgLeft * 2f, yCenter + halfThickness
                    ),
                    staticBackColor, halfThickness
                )
            // The filled part ends where the thumb is placed, at the delegate value current at
            // this pass.
            variable =
                BarDrawable(
                    context,
                    RectF(
                        textMrgLeft.toFloat(), yCenter - halfThickness,
                        textMrgLeft + trackWidth * value, yCenter + halfThickness
                    ), R.color.variableBar, halfThickness
                )

            // Radius is 0.132 of the height, 13.2 px at height 100, centred on the track line.
            val radius = 0.4f * lastHeight * 0.33f
            val circlePos = textMrgLeft + trackWidth * value
            val circleRange = RectF(
                (circlePos - radius), (yCenter - radius),
                (circlePos + radius), (yCenter + radius)
            )
            val thumbRect = RectF().apply { set(circleRange) }
            val shadowPlace = floatArrayOf(0.5f, 0.5845f, 0.5211f, 0.5211f)
            circle = CircleThumb(
                this, thumbRect, thumbRect, colors, shadowPath, shadowPlace
            )

            clickArea = RectF(
                0f, 0.35f * lastHeight, lastWidth.toFloat(), lastHeight.toFloat()
            )
            initialized = true
        }

        // Nothing is drawn until a sized pass has filled the lateinit drawables. divider exists
        // only if drawDivider was true at that pass, so turning it on later shows it from the next
        // width change.
        if (lastWidth != 0) {
            if(drawDivider && ::divider.isInitialized){
                divider.draw(canvas)
            }
            textContent.draw(canvas)
            staticBack.draw(canvas)
            variable.draw(canvas)
            circle.draw(canvas)

            if(needsUpdate){
                updatePosition()
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (initialized && event != null) {
            var interpolated: Float
            val action = event.action
            when (action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    touchStep = 0

                    // Finger out(ACTION_UP) or gesture taken away, e.g. by a scrolling parent
                    // (ACTION_CANCEL), write to Quantity delegates
                    qF?.let {
                        it.write(denormalize(position, valueRange[0], valueRange[1]))
                    } ?:  qI?.let {
                        it.write(denormalize(position, valueRange[0], valueRange[1]).toInt())
                    } ?: qMF?.let {
                        it.write(denormalize(position, valueRange[0], valueRange[1]), myId)
                    } ?: qMI?.let {
                        it.write(denormalize(position, valueRange[0], valueRange[1]).toInt(), myId)
                    }

                    // With no listener the elvis returns at once; otherwise control falls through
                    // to the final return true.
                    releaseListener?.onRelease() ?: return true
                }

                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                    var x = event.x
                    when(touchStep){
                        0 -> {
                            val y = event.y
                            // Only the first event of a gesture is tested against clickArea; a
                            // rejected touch leaves touchStep at 0, so a later MOVE inside the
                            // area can still start the drag.
                            if(y < clickArea.top){
                                return true
                            }

                            // Clamping keeps position within 0..1: with the track at 20..280, x
                            // 300 becomes 280 and position (280 - 20) / 240 = 1.
                            if (x >= staticBack.bounds().right) {
                                x = staticBack.bounds().right
                            } else if (x <= staticBack.bounds().left) {
                                x = staticBack.bounds().left
                            }

                            interpolated = x - staticBack.bounds().left
                            position = interpolated / staticBack.bounds().width()
                            circle.setPosition(x)
                            variable.setPosition(x)

                            invalidate()
                            touchStep++
                        }
                        1 -> {
                            if (x >= staticBack.bounds().right) {
                                x = staticBack.bounds().right
                            } else if (x <= staticBack.bounds().left) {
                                x = staticBack.bounds().left
                            }

                            interpolated = x - staticBack.bounds().left
                            position = interpolated / staticBack.bounds().width()
                            circle.setPosition(x)
                            variable.setPosition(x)

                            invalidate()
                        }
                    }
                }

                else -> {
                }
            }
        }
        return true
    }

    // With range 10..30, input 15 gives (15 - 10) / 20 = 0.25; inputs outside the range give
    // fractions below 0 or above 1, unclamped.
    private fun normalize(input: Float, low: Float, high: Float): Float {
        return (input - low) / (high - low)
    }

    // Fraction 0.25 in range 10..30 gives 10 + 0.25 * 20 = 15; int delegates then get this
    // truncated by toInt.
    private fun denormalize(input: Float, low: Float, high: Float): Float {
        return low + input * (high - low)
    }

    /**
     * Callback invoked when the finger is lifted from the bar or the gesture is cancelled
     */

    interface OnReleaseListener {
        fun onRelease()
    }

    // Runs after the property initializers above, so attribute values overwrite those defaults;
    // without attrs the defaults stay.
    init {
        attrs?.let {
            var typedArray = context.obtainStyledAttributes(it, R.styleable.SpaceBarView)

            typedArray.getString(R.styleable.SpaceBarView_text1)?.let { s ->
                text[0] = s
            }
            typedArray.getString(R.styleable.SpaceBarView_text2)?.let { s ->
                text[1] = s
            }

            textSize = typedArray.getFloat(R.styleable.SpaceBarView_textSize, 0.22f)
            textMrgLeft = typedArray.getDimensionPixelSize(R.styleable.SpaceBarView_textMarginLeft, 0);
            // The !! makes inflation throw NullPointerException when shadowPathSB is missing from
            // the XML attributes.
            shadowPath = typedArray.getString(R.styleable.SpaceBarView_shadowPathSB)!!
            drawDivider = typedArray.getBoolean(R.styleable.SpaceBarView_drawDivider,true)
            staticBackColor = typedArray.getResourceId(R.styleable.SpaceBarView_staticBackColor,staticBackColor)

            typedArray.recycle()
        }
    }
}
