/*
 * Draws a row with an optional top divider, one or two lines of label text and a pill-shaped
 * switch whose round thumb slides between an off spot and an on spot near the right edge. All
 * drawables and hit rectangles are built in onDraw whenever the width changes, so toggle and touch
 * handling rely on a draw having happened first. A tap only calls the ToggleListener. The visible
 * state changes later, when toggle finds that memI's value and checked disagree, so views with
 * different myId reading one memI can act as a radio group.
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
import quantities.QuantityProvider

class RadioCheckBoxView @JvmOverloads constructor(c : Context, attrs : AttributeSet? = null, defStyle : Int = 0): View(c, attrs, defStyle) {
  private       lateinit var divider    : BarDrawable
  private       lateinit var circleBack : BarDrawable
  private       lateinit var circle     : CircleThumb

  private       lateinit var textDraw   : TextDrawable
  private       lateinit var clickArea  : RectF
  private       lateinit var circleOnRect   : RectF
  private       lateinit var circleOffRect  : RectF
  /**
   * Colour resource ids handed to the thumb as a pair; the off pair repeats one colour for both
   * slots.
   */
  private       val         onColors    = intArrayOf(R.color.brightButtons, R.color.darkButtons)
  private       val         offColors   = intArrayOf(R.color.pscc, R.color.pscc)
                var         myId        = 0
                var         memI        : QuantityProvider.IntQuantity? = null
                set(value) {
                  field = value
                  field?.let { checked = it.read() == myId }
                }
                var         checked     = false
                var         circleBackColor = R.color.brightColor
                var         text        = arrayOf("","")
                var         shadowPath  = ""
                var         textSize    = 0.22f
                var         textColor   = R.color.checkBoxText
                var         textMrgLeft = 0
                var         drawDivider = true
                /**
                 * Set by toggle and cleared by the block passed to circle.animate in onDraw.
                 */
                var         onRun       = false
  private       var         laidOut     = false
  private       var         cachedWidth  = 0
  private       var         cachedHeight = 0
  private       var         touchStarted = false

  interface ToggleListener {
    fun onToggle()
  }

  private var listener: ToggleListener? = null

  fun setListener (t: ToggleListener?): Unit { listener = t }

  init {
    if (attrs != null) {
      val ta = context.obtainStyledAttributes(attrs, R.styleable.RadioCheckBoxView)
      // shadowPathRChB must be present, or the !! below throws.
      ta.getString(R.styleable.RadioCheckBoxView_textRChB1)?.let { text[0] = it }
      ta.getString(R.styleable.RadioCheckBoxView_textRChB2)?.let { text[1] = it  }
      checked     = ta.getBoolean     (R.styleable.RadioCheckBoxView_checkedRChB, false)
      textSize    = ta.getFloat       (R.styleable.RadioCheckBoxView_textSize, 0.22f)
      textMrgLeft = ta.getDimensionPixelSize(R.styleable.RadioCheckBoxView_textMrgLeftRChB, 0)
      shadowPath  = ta.getString      (R.styleable.RadioCheckBoxView_shadowPathRChB)!!
      drawDivider = ta.getBoolean     (R.styleable.RadioCheckBoxView_drawDivider, true)
      circleBackColor = ta.getResourceId(R.styleable.RadioCheckBoxView_circleBackColor, circleBackColor)
      ta.recycle()
    }
  }

  /**
   * Acts only when memI and checked disagree. With myId 2, memI reading 2 and checked false, the
   * thumb heads to circleOnRect and checked becomes true. With memI reading 5 and checked true, it
   * heads to circleOffRect. A null memI makes this a no-op.
   */
  fun toggle(): Unit {
    val m = memI ?: return
    if ((m.read() == myId) && checked) return
    if ((m.read() != myId) && !checked ) return

    onRun = true

    with(circle) {
      // The target is picked from checked before it flips below, so these steps must stay in this
      // order.
      targetRect().set(if(checked) circleOffRect else circleOnRect)
      setActive(true)
    }

    checked = !checked
    // Switching off drops the highlight at once, while switching on restores it only in the
    // animate block in onDraw.
    if (!checked) circle.setHighlighted(false)
    invalidate()
  }

  @SuppressLint("DrawAllocation")
  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)

    if (cachedWidth != width) {
      cachedWidth  = width
      cachedHeight = height

      // A blank second line collapses the label to one line, anchored at half the height.
      textDraw = TextDrawable(context, if (text[1]!="") text else arrayOf(text[0]),
          cachedHeight * textSize, textColor, textMrgLeft.toFloat(), cachedHeight * 0.5f, false)

      if(drawDivider) divider = BarDrawable   (context, RectF(0f, 0f, cachedWidth.toFloat(), 1f), R.color.divider)

      // The track is 0.7 of the height wide and 0.4 tall. With width 500, height 100 and
      // textMrgLeft 20 it spans x 410 to 480 and y 30 to 70, with corner radius 20.
      circleBack = BarDrawable   (context, RectF(cachedWidth    -textMrgLeft   - cachedHeight * 0.7f,
                                                    cachedHeight * 0.3f                                       ,
                                                    (cachedWidth    - textMrgLeft).toFloat()                  ,
                                                    cachedHeight * 0.7f                                     ) , circleBackColor, cachedHeight*0.2f)

      // In that example rLen is 13.2, cX is 445, and the thumb centres sit at x 460.4 (on) and
      // 429.6 (off).
      val rLen = circleBack.bounds().height() * 0.33f
      val cX   = circleBack.bounds().centerX()
      val onX    = cX + circleBack.bounds().width() * 0.22f
      val offX   = cX - circleBack.bounds().width() * 0.22f

      val y = cachedHeight * 0.5f
      circleOnRect  = RectF(onX  - rLen, y - rLen, onX  + rLen, y + rLen)
      circleOffRect = RectF(offX - rLen, y - rLen, offX + rLen, y + rLen)

      val onStart  = RectF(circleOnRect)
      val offStart = RectF(circleOffRect)
      // Copies are passed so that circleOnRect and circleOffRect stay unchanged if the thumb's own
      // rects are later set in place, as toggle does through targetRect().
      circle = CircleThumb(this, if(checked) onStart else offStart,
                                 onStart, if(checked) onColors else offColors, shadowPath, floatArrayOf(0.5f, 0.5845f, 0.5211f, 0.5211f) )
      circle.setHighlighted(checked)

      // The hit area starts half a track width left of the track and runs to the right edge over
      // the full height; in the example it covers x 375 to 500.
      clickArea = RectF  (circleBack.bounds().left - circleBack.bounds().width() * 0.5f, 0f, cachedWidth.toFloat(), cachedHeight.toFloat())

      laidOut = true
    }

    // A zero width means no layout yet, so nothing is drawn.
    if(cachedWidth == 0) return

    if(drawDivider)            divider.draw(canvas)
                        textDraw.draw(canvas)
                      circleBack.draw(canvas)

    // The block passed to animate applies the colours and highlight for the current state and
    // clears onRun.
    circle.animate(this) {
      if (checked) {
        circle.setColors(onColors)
        circle.setHighlighted(true)
      } else circle.setColors(offColors)
      onRun = false
    }

    circle.draw(canvas)
  }

  @SuppressLint("ClickableViewAccessibility")
  override fun onTouchEvent(event: MotionEvent?): Boolean {
    if (laidOut && (event != null))
    when (event.action and MotionEvent.ACTION_MASK) {
      // A press only counts if it begins inside clickArea while the thumb is not moving.
      MotionEvent.ACTION_DOWN  -> { touchStarted = !circle.isAnimating() && clickArea.contains(event.x, event.y) }
      MotionEvent.ACTION_UP    -> { if (touchStarted) { if(clickArea.contains(event.x, event.y)) { listener?.onToggle(); touchStarted = false } } }
    }
    // Returning true for every event keeps the rest of the gesture, including ACTION_UP, coming to
    // this view.
    return true
  }

}
