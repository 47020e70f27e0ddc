/*
 * Draws a flat button made of a rounded background, centred single-line text and a ripple overlay,
 * all built in onDraw whenever the width changes. A tap that starts and ends inside the button
 * calls ClickListener.onClick. The ripple does not start by itself; it runs only when playRipple
 * is called. The block given to ripple.draw reports onRippleEnd back to the listener, and presses
 * are ignored while a ripple runs.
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
import drawing.RippleEffect
import drawing.TextDrawable

class SimpleTextButton @JvmOverloads constructor(c: Context, attribs: AttributeSet? = null, defStyle: Int = 0): View(c, attribs, defStyle) {

           var backColor       = R.color.sbBack
           var textColor       = R.color.sbText
           var text            = ""
           /**
            * Fraction of the height used as corner radius.
            */
           var radius          = 0f
           /**
            * Fraction of the height used as text size.
            */
           var textSize        = 0.34f
  private  var textDraw        : TextDrawable? = null
  private  lateinit var clickArea      : RectF
  private  lateinit var ripple         : RippleEffect
  private  lateinit var mainBack       : BarDrawable
  private  var cornerRadius    = 0f
  private  var cachedWidth     = 0
  private  var cachedHeight    = 0
  private  var pressed         = false
  private  var laidOut         = false

  init {
    if (attribs != null) {
      val ta = context.obtainStyledAttributes(attribs, R.styleable.SimpleTextButton)

      // textSTB must be present, or the !! throws.
      text      =               ta.getString    (R.styleable.SimpleTextButton_textSTB)!!
      backColor =               ta.getResourceId(R.styleable.SimpleTextButton_backColor, backColor)
      textColor =               ta.getResourceId(R.styleable.SimpleTextButton_textColor, textColor)
      radius    =               ta.getFloat     (R.styleable.SimpleTextButton_radius, radius)
      textSize  =               ta.getFloat     (R.styleable.SimpleTextButton_textSize, textSize)

      ta.recycle()
    }
  }

  interface ClickListener {
    fun onClick()
    fun onRippleEnd()
  }

  private var listener: ClickListener? = null

  fun setListener (t: ClickListener?): Unit { listener = t }

  /**
   * Needs a prior draw, because ripple and clickArea are created in onDraw; the ripple is centred
   * on the button.
   */
  fun playRipple () { ripple.setCenter(clickArea.centerX(), clickArea.centerY()); ripple.setRunning(true); invalidate() }

  fun isRippleActive () = ripple.isRunning()

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)

    if (cachedWidth != width) {
      cachedWidth  = width
      cachedHeight = height

                // With height 120 and radius 0.5 the corners get 60 px, a fully rounded end. The
                // ripple gets the same value so it keeps that shape.
                cornerRadius = cachedHeight * radius

      mainBack    =     BarDrawable(context, RectF(0f, 0f, cachedWidth.toFloat(), cachedHeight.toFloat()), backColor, cornerRadius)
      clickArea   =            RectF(0f, 0f, cachedWidth.toFloat(), cachedHeight.toFloat())
      // The text is anchored at the button's centre point.
      textDraw    = TextDrawable(context, arrayOf(text), cachedHeight * textSize, textColor, cachedWidth * 0.5f, cachedHeight * 0.5f)
      ripple      =  RippleEffect(context, mainBack.bounds(), R.color.rippleNeutral, cornerRadius,  cornerRadius)

      laidOut = true
    }

    // Zero width means no layout yet, so nothing is drawn.
    if (cachedWidth == 0) return
    mainBack . draw(canvas)
    textDraw ?. draw(canvas)
    ripple   . draw(canvas, this) { listener?.onRippleEnd() }
  }

  @SuppressLint("ClickableViewAccessibility")
  override fun onTouchEvent(event: MotionEvent?): Boolean {
    if (laidOut && (event != null))
      when (event.action and MotionEvent.ACTION_MASK) {
        // A press only counts if it begins inside the button while no ripple is running.
        MotionEvent.ACTION_DOWN -> { pressed = !ripple.isRunning() && clickArea.contains(event.x, event.y) }
        MotionEvent.ACTION_UP   -> { if (pressed) { if(clickArea.contains(event.x, event.y)) { listener?.onClick(); pressed = false } } }
      }
    // Returning true keeps the rest of the gesture, including ACTION_UP, coming to this view.
    return true
  }

  fun setButtonText (txt: String): Unit {
    if (text != txt) {
      text = txt
      // Before the first layout the cached sizes are zero, which gives a zero text size here, but
      // the first onDraw rebuilds textDraw from the new text anyway.
      textDraw = TextDrawable(context, arrayOf(text), cachedHeight * textSize, textColor, cachedWidth * 0.5f, cachedHeight * 0.5f)
      invalidate()
    }
  }

}
