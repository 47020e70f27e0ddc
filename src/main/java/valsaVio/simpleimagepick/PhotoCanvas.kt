/*
 * Shows one photo fitted inside the view, over either a solid BarDrawable or a stretched blurred
 * bitmap, and lets it be zoomed and panned through Gesture, mirrored, and spun in 90-degree steps.
 * Setters only store bitmaps and flags and then invalidate, and onDraw does the work. When the
 * width changes it rebuilds the size-dependent state, draws when layoutReady is set, and then runs
 * any pending layout, which invalidates again so the result appears on the next frame. Gesture
 * gets its base scales from the layout and spin code and the clip bounds on each frame, and
 * supplies scale and translation back.
 */
package valsaVio.simpleimagepick

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import com.elsalin.snow.R

import drawing.BarDrawable
import gestures.Gesture
import helpers.FrameTimer

class PhotoCanvas @JvmOverloads constructor(context: Context, set: AttributeSet? = null, defStyle: Int = 0) :
    View(context, set, defStyle) {

    /**
     * baseRotation is the angle where the last spin stopped, and spinRemaining is how far the
     * current spin has gone, from 0 down to -90; updateSpin sums them into rotation.
     */
    private var baseRotation = 0f
    private var rotation = 0f
    private var spinRemaining = 0f
    private var viewWidth = 0
    private var viewHeight = 0
    private var centerX: Float = 0f
    private var centerY: Float = 0f
    private var layoutReady: Boolean = false
    private var photoPending: Boolean = false
    private var backPending: Boolean = false
    private var showBlurred: Boolean = false
    private var photo: Bitmap? = null
    private var blurredBack: Bitmap? = null
    private lateinit var mainBack: BarDrawable
    private lateinit var gesture: Gesture
    private var spinning: Boolean = false
    /**
     * Mirror sign of each axis, 1 or -1, toggled by the flip methods and multiplied into the
     * gesture scale in onDraw.
     */
    private var scaleX: Float = 1f
    private var scaleY: Float = 1f

    private val paint: Paint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val photoSrcRect: Rect = Rect()
    private val photoDestRect: RectF = RectF()
    private val blurSrcRect: Rect = Rect()
    private val blurDestRect: Rect = Rect()
    private val clipBounds = Rect()
    private val frameTimer = FrameTimer()

    private fun layoutBlurredBack() {
        val bmp = blurredBack!!
        blurSrcRect.set(0, 0, bmp.width, bmp.height)
        blurDestRect.set(0, 0, viewWidth, viewHeight)
        showBlurred = true
        backPending = false
        invalidate()
    }

    private fun layoutPhoto() {
        photo?.also { p ->
            val pW = p.width
            val pH = p.height
            photoSrcRect.set(0, 0, pW, pH)
            // Aspect ratios are taken as height over width, and comparing them picks the side the
            // photo fills. Example: a 1000x2000 view (2.0) and a 400x300 photo (0.75) take the
            // first branch, with full width, height 750 and yOffset 1000 - 500*0.75 = 625, giving
            // dest 0,625,1000,1375.
            val pFactor = pH.toFloat() / pW
            val vFactor = viewHeight.toFloat() / viewWidth
            val xOffset = viewWidth.toFloat() * .5f - viewHeight.toFloat() * .5f / pFactor
            val yOffset = viewHeight.toFloat() * .5f - viewWidth.toFloat() * .5f * pFactor

            if (vFactor >= pFactor) {
                photoDestRect.set(0f, yOffset, viewWidth.toFloat(), yOffset + (viewWidth * pFactor).toInt())
            } else {
                val left = xOffset
                val right = xOffset + viewHeight / pFactor
                photoDestRect.set(left, 0f, right, viewHeight.toFloat())
            }
            // Base scale is the share of the view the fitted photo covers, 1 and 0.375 in the
            // first example.
            gesture.setBaseScaleX(photoDestRect.width() / viewWidth)
            gesture.setBaseScaleY(photoDestRect.height() / viewHeight)
            // layoutReady becomes true only here, so nothing is drawn, not even the background,
            // until a photo has been laid out.
            layoutReady = true
            photoPending = false
            invalidate()
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Touches before the first draw creates gesture are dropped, and returning true in both
        // cases keeps the rest of the touch sequence coming to this view.
        if (::gesture.isInitialized) {
            gesture.onTouch(event)
            invalidate()
            return true
        } else {
            return true
        }
    }

    fun setBackColorInt(color: Int) {
        mainBack.setColorInt(color)
        showBlurred = false
        invalidate()
    }

    fun setBackColorResource(colorRes: Int) {
        mainBack.setColor(colorRes)
        showBlurred = false
        invalidate()
    }

    fun setBlurredBack(bmp: Bitmap?) {
        blurredBack = bmp
        // Without a bitmap there is nothing to lay out or show.
        backPending = bmp != null
        showBlurred = showBlurred && bmp != null
        invalidate()
    }

    fun setPhoto(photo: Bitmap) {
        this.photo = photo
        this.photoPending = true
        invalidate()
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Layout is rebuilt only when the width changes, and a photo already set is laid out
        // again. mainBack and gesture are created here, so members using them must wait for the
        // first draw.
        if (viewWidth != width) {
            viewWidth = width
            viewHeight = height
            centerY = viewHeight * 0.5f
            centerX = viewWidth * 0.5f

            layoutReady = false
            photoPending = photo != null

            mainBack = BarDrawable(
                getContext(), RectF(
                    0f, 0f,
                    viewWidth.toFloat(), viewHeight.toFloat()
                ),

                R.color.centerMain
            )

            gesture = Gesture(viewWidth.toFloat(), viewHeight.toFloat())
        }


        // A zero width means the view has no size yet, and the else branch requests another draw,
        // which requires the context to be an Activity.
        if (viewWidth != 0) {

            if (layoutReady) {

            // Back

            if (!showBlurred) {
                mainBack.draw(canvas)
            } else {
                canvas.drawBitmap(blurredBack!!, blurSrcRect, blurDestRect, paint)
            }

            // Scaling, translation and Rotation
            canvas.save()
            // The flip sign times the gesture scale is applied around the centre, so mirroring and
            // zoom keep the photo in place.
            val scaleX = this.scaleX * gesture.getScale()
            val scaleY = this.scaleY * gesture.getScale()

            canvas.scale(scaleX, scaleY, centerX, centerY)

            updateSpin()

            if (gesture.getTranslateX() != 0f || gesture.getTranslateY() != 0f) {
                canvas.translate(gesture.getTranslateX(), gesture.getTranslateY())
            }

            // Gesture receives the clip bounds in coordinates that are already scaled and
            // translated but not yet rotated.
            canvas.getClipBounds(clipBounds)
            (gesture.clipRect()).set(clipBounds)
            if (rotation != 0f) {
                canvas.rotate(rotation, centerX, centerY)
            }

            // Rendering photo
            canvas.drawBitmap(photo!!, photoSrcRect, photoDestRect, paint)

            canvas.restore()
        }
            // Layout runs after drawing, so a new photo or back shows on the following frame
            // through the layout method's invalidate.
            if (photoPending) {
                layoutPhoto()
            }

            if (backPending) {
                layoutBlurredBack()
            }
        } else {
            (getContext() as Activity).runOnUiThread { this@PhotoCanvas.invalidate() }
        }
    }

    fun resetGesture() {
        gesture.setScale(1f)
        gesture.setTranslateX(0f)
        gesture.setTranslateY(0f)
    }

    fun startSpin() {
        spinning = true
        invalidate()
    }

    fun flipHorizontal() {
        scaleX = scaleX * -1f
        gesture.setFlippedX(scaleX == -1f)
        invalidate()
    }

    fun flipVertical() {
        scaleY = scaleY * -1f
        gesture.setFlippedY(scaleY == -1f)
        invalidate()
    }

    private fun updateSpin() {
        if (spinning) {
            // The spin runs negative, which is counterclockwise, and is clamped to exactly -90 so
            // the exact angle checks below can match.
            spinRemaining -= frameTimer.delta() * 5

            if (spinRemaining <= -90) {
                spinRemaining = -90f
                spinning = false
            }

            // Kotlin's % keeps the dividend's sign, so rotation stays within -360 to 0; for
            // example, -270 plus -90 wraps to 0.
            rotation = (baseRotation + spinRemaining) % 360
            if(!spinning) {
                baseRotation = rotation
                spinRemaining = 0f
                // At -90 or -270 the photo lies sideways, so its dest height is measured against
                // the view width and its width against the view height.
                if(rotation == -90f || rotation == -270f) {
                    gesture.setBaseScaleX(photoDestRect.height() / viewWidth)
                    gesture.setBaseScaleY(photoDestRect.width() / viewHeight)
                } else if(rotation == 0f || rotation == -180f) {
                    gesture.setBaseScaleX(photoDestRect.width() / viewWidth)
                    gesture.setBaseScaleY(photoDestRect.height() / viewHeight)
                }

            }
            invalidate()
        }
    }

    /**
     * Clearing layoutReady stops onDraw from touching the recycled photo, and clearing
     * showBlurred the recycled blurred back.
     */
    fun recycle(recycleFinished: () -> Unit) {
        layoutReady = false
        photo?.recycle()
        photo = null
        blurredBack?.recycle()
        blurredBack = null
        showBlurred = false
        recycleFinished()
        invalidate()
    }

    fun setShowBlurred(state: Boolean) {
        // Without a blurred bitmap the call is ignored, so showBlurred is not turned on with
        // nothing to draw.
        if(null != blurredBack) {
            showBlurred = state
            invalidate()
        }
    }
}
