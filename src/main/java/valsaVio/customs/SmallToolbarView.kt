/*
 * Draws a toolbar strip with an optional colored bar, a bottom shadow or divider, a back icon and
 * a title, and plays a ripple when the back icon is tapped. Styled attributes fill the text, flags
 * and margin in init. The first draw at a new width builds every drawable from the view's size and
 * sets ready, and onTouchEvent waits for that. A tap that starts and ends inside the icon's
 * enlarged click area starts the ripple, and the registered RippleEndListener is called when the
 * ripple's draw reports its end.
 */
package valsaVio.customs

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.elsalin.snow.R
import drawing.BarDrawable
import drawing.RippleEffect
import drawing.ShadowDrawable
import drawing.TextDrawable

class SmallToolbarView @JvmOverloads constructor(c:Context, set: AttributeSet?=null, defStyleAttr:Int=0):View(c, set, defStyleAttr){

    interface RippleEndListener {
        fun onRippleEnd()
    }

    private lateinit var background: BarDrawable
    private lateinit var shadow: ShadowDrawable
    private lateinit var divider: BarDrawable
    private lateinit var textDraw: TextDrawable
    private lateinit var clickArea: RectF
    private lateinit var back: VectorDrawableCompat
    private lateinit var ripple: RippleEffect
    private var hasColor = true
    var text=""
    var useShadow = false
    var useDivider = false
    var leftMargin = 0

    private var cachedWidth=0
    private var cachedHeight=0
    private var pressed = false
    /**
     * Stays false until a draw with a nonzero width has built clickArea and ripple, and touches
     * are swallowed until then.
     */
    private var ready = false

    private var listener:RippleEndListener?=null
    /**
     * Holds a color resource id. Leaving it at R.color.transparent skips building and drawing the
     * background bar, and it is only read at a rebuild, so set it before the view is first drawn
     * at its width.
     */
    var color = R.color.transparent



    init{
        //parse attributes
        if(set!=null){
            // A missing text keeps the empty default.
            val attrs = context.obtainStyledAttributes(set, R.styleable.SmallToolbarView)
            text = attrs.getString(R.styleable.SmallToolbarView_text) ?: text
            useShadow = attrs.getBoolean(R.styleable.SmallToolbarView_useShadow, false)
            useDivider = attrs.getBoolean(R.styleable.SmallToolbarView_useDivider, false)
            leftMargin = attrs.getDimensionPixelSize(R.styleable.SmallToolbarView_leftMargin, 0)
            attrs.recycle()
        }
    }

    fun setListener(listener: RippleEndListener?){
        this.listener = listener
    }

    /**
     * Needs ripple, which is first assigned in a sized onDraw, so calling this before that throws
     * on the unset lateinit.
     */
    fun isRippling():Boolean{
        return ripple.isRunning()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas){
        super.onDraw(canvas)

        // Geometry is rebuilt only when the width differs from the cached one, so a height-only
        // change keeps the old layout. With a height of 100 the bar covers y 0 to 93 and the
        // shadow covers 93 to 100.
        if(cachedWidth!=this.width){
            cachedWidth=this.width
            cachedHeight=this.height

            hasColor = color!=R.color.transparent

            if(hasColor)
                background = BarDrawable(this.context, RectF(0f,0f, cachedWidth.toFloat(),cachedHeight.toFloat() * 0.93f), color)

            if(useShadow)
                shadow = ShadowDrawable(this.context, RectF(0f,cachedHeight * 0.93f, cachedWidth.toFloat(),cachedHeight.toFloat()), intArrayOf(R.color.st1, R.color.st2, R.color.st3, R.color.st4), false)

            if(useDivider)
                divider = BarDrawable(this.context, RectF(0f, cachedHeight.toFloat() - 2f, cachedWidth.toFloat(), cachedHeight.toFloat()), R.color.divider)

            back = VectorDrawableCompat.create(this.context.resources, R.drawable.back, null)!!
            // The icon is half the height tall, keeping its aspect ratio: height 100 gives a 50 px
            // tall icon from y 25 to 75.
            val w = cachedHeight * 0.5f * this.back.intrinsicWidth/this.back.intrinsicHeight
            back.setBounds(leftMargin, (cachedHeight * 0.5f - cachedHeight * 0.25f).toInt(), (leftMargin + w).toInt(), (cachedHeight * 0.5f + cachedHeight * 0.25f).toInt())
            clickArea = RectF(back.bounds.left.toFloat(), back.bounds.top.toFloat(), back.bounds.right.toFloat(), back.bounds.bottom.toFloat())
            // Extra is 30% of the icon height, applied twice horizontally: a 50 px icon gains 15
            // px above and below and 30 px left and right.
            val extra = clickArea.height() * .3f
            clickArea.inset(-2f * extra, -extra)

            ripple = RippleEffect(this.context, clickArea, R.color.rippleNeutral, 0f, 0f)

            textDraw = TextDrawable(this.context, arrayOf(text), cachedHeight * 0.5f * 0.75f, R.color.spaceBarText, back.bounds.right + back.bounds.width() * .7f, cachedHeight * 0.5f, false, true)
            ready = true
        }

        // A view not yet laid out has width 0, so nothing has been built and the lateinit
        // drawables must not be touched.
        if(cachedWidth==0)
            return

        if(hasColor)
            background.draw(canvas)

        // The flags are public and can be switched on after the last rebuild, so the drawable may
        // not exist yet.
        if(useDivider && ::divider.isInitialized)
            divider.draw(canvas)

        if(useShadow && ::shadow.isInitialized)
            shadow.draw(canvas)

        textDraw.draw(canvas)

        back.draw(canvas)

        // The lambda runs when the ripple reports its end, which is how RippleEndListener is
        // triggered.
        ripple.draw(canvas, this) {
            listener?.onRippleEnd()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {

        if(!ready)
            return true

        if(event!=null){
            when(event.action and MotionEvent.ACTION_MASK){
                MotionEvent.ACTION_DOWN->{
                    // Each gesture starts unpressed, and a touch down during a running ripple is
                    // ignored so it cannot restart it.
                    pressed = false
                    if(ripple.isRunning())
                        return true

                    if(clickArea.contains(event.x, event.y)){
                        pressed = true
                    }
                }
                MotionEvent.ACTION_UP->{
                    // The ripple starts only if both the down and the up land inside clickArea, so
                    // dragging off cancels the tap.
                    if(pressed){
                        if(clickArea.contains(event.x, event.y)){
                            ripple.setCenter(clickArea.centerX(), clickArea.centerY())
                            ripple.setRunning(true)
                            pressed = false
                            invalidate()
                        }
                    }
                }
            }
        }

        // Returning true for every event keeps the later move and up events of the gesture coming
        // to this view.
        return true
    }
}
