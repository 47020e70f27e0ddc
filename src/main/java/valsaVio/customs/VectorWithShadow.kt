/*
 * Draws a vector icon centred in the view, optionally over a shadow produced by ShadowRenderer.
 * Bounds and the shadow are computed in onDraw only when the width changes, and later frames just
 * draw the cached shadow and then the icon. With shadows on, the icon is first painted into the
 * renderer's canvas at the view centre and rendered into a shifted shadow range, then re-bounded
 * around an icon range moved upward.
 */
package valsaVio.customs

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.elsalin.snow.R
import drawing.ShadowRenderer

class VectorWithShadow @JvmOverloads constructor(
    c: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(c, attrs, defStyleAttr) {
    private var vectorDrawable: VectorDrawableCompat? = null
    private var cachedWidth = 0
    private var cachedHeight = 0

    private lateinit var shadow: ShadowRenderer
    var useShadow = true
    var shadowDistanceVertical = 0.1f
    var shadowDistanceHorizontal = 0.01f
    var shadowTransparency = 0.4f
    var shadowLength = 0.0f
    var sizeInside = 0.7f
    var iconRes = 0

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Only a width change triggers this rebuild, so property changes made afterwards take
        // effect at the next width change.
        if (cachedWidth != width) {
            cachedWidth = getWidth()
            cachedHeight = getHeight()

            var range = RectF(0f, 0f, cachedWidth.toFloat(), cachedHeight.toFloat())
            if (useShadow) {
                // The icon range is moved upwards, while the shadow range is trimmed
                // from the top and the left by the shadow distances.
                var shadowRange = RectF(0f, 0f, cachedWidth.toFloat(), cachedHeight.toFloat())
                // Here the icon rises by shadowLength and the shadow range loses the remainder
                // from its top: height 100, distance 0.1 and length 0 give vDiff 5, so top goes 0
                // to 5 to 10 while bottom ends at 100. Otherwise the icon rises by the full
                // vertical distance and the shadow keeps its height.
                if (shadowDistanceVertical > shadowLength) {
                    // The length of the shadow should be capped
                    // Reduce when is lengthier
                    range.offset(0f, -(shadowLength * cachedHeight))

                    var vDiff = (shadowDistanceVertical - shadowLength) * cachedHeight * 0.5f
                    shadowRange.top += vDiff
                    shadowRange.bottom -= vDiff
                    shadowRange.offset(0f, vDiff)
                } else {
                    range.offset(0f, -(shadowDistanceVertical * cachedHeight))
                }

                // Width 200 and distance 0.01 give hDiff 1, so the shadow range becomes x 2..200.
                var hDiff = shadowDistanceHorizontal * cachedWidth * 0.5f
                shadowRange.left += hDiff
                shadowRange.right -= hDiff
                shadowRange.offset(hDiff, 0f)

                // The !! throws when create yields null for iconRes, which defaults to 0 without
                // an icon attribute.
                vectorDrawable = VectorDrawableCompat.create(context.resources, iconRes, null)!!

                var maxH = range.height() * sizeInside
                // Height is sizeInside of the range height and width keeps the intrinsic aspect
                // ratio: a 24 by 24 icon, height 100 and sizeInside 0.7 give 70 by 70, at x
                // 65..135 in a 200 wide view.
                var maxW = vectorDrawable!!.intrinsicWidth * maxH / vectorDrawable!!.intrinsicHeight

                vectorDrawable?.setBounds(
                    (0.5f * cachedWidth - maxW * 0.5f).toInt(), // left
                    (0.5f * cachedHeight - maxH * 0.5f).toInt(), // top
                    (0.5f * cachedWidth + maxW * 0.5f).toInt(), // right
                    (0.5f * cachedHeight + maxH * 0.5f).toInt()
                )

                shadow = ShadowRenderer(
                    shadowTransparency, cachedWidth, cachedHeight
                )

                vectorDrawable?.draw(shadow.getCanvas())
                shadow.render(shadowRange)

                // offset keeps the range height, so the size repeats; only the vertical placement
                // changes, centred on range.centerY() so the visible icon sits higher than its
                // shadow source.
                maxH = range.height() * sizeInside
                maxW = vectorDrawable!!.intrinsicWidth * maxH / vectorDrawable!!.intrinsicHeight

                vectorDrawable?.setBounds(
                    (0.5f * cachedWidth - maxW * 0.5f).toInt(), // left
                    (range.centerY() - maxH * 0.5f).toInt(), // top
                    (0.5f * cachedWidth + maxW * 0.5f).toInt(), // right
                    (range.centerY() + maxH * 0.5f).toInt()
                )
            } else {
                vectorDrawable = VectorDrawableCompat.create(context.resources, iconRes, null)!!

                var maxH = cachedHeight * sizeInside
                var maxW = vectorDrawable!!.intrinsicWidth * maxH / vectorDrawable!!.intrinsicHeight

                vectorDrawable!!.setBounds(
                    (0.5f * cachedWidth - maxW * 0.5f).toInt(), // left
                    (0.5f * cachedHeight - maxH * 0.5f).toInt(), // top
                    (0.5f * cachedWidth + maxW * 0.5f).toInt(), // right
                    (0.5f * cachedHeight + maxH * 0.5f).toInt()
                )
            }
        }

        // shadow is lateinit and is set only by a sized pass with useShadow on, so turning it on
        // later shows it from the next width change. It is drawn first so the icon sits on top.
        if (cachedWidth != 0) {
            if (useShadow && ::shadow.isInitialized) {
                shadow.drawShadow(canvas)
            }
            vectorDrawable?.draw(canvas)
        }
    }

    /**
     * Runs after the property initializers, so attributes overwrite those defaults.
     */
    init {
        attrs?.let {
            var typedArray = context.obtainStyledAttributes(it, R.styleable.VectorWithShadow)

            useShadow = typedArray.getBoolean(R.styleable.VectorWithShadow_useShadow, true)
            iconRes = typedArray.getResourceId(R.styleable.VectorWithShadow_icon, iconRes)
            shadowLength = typedArray.getFloat(R.styleable.VectorWithShadow_shadowLength, shadowLength)
            sizeInside = typedArray.getFloat(R.styleable.VectorWithShadow_sizeInside, sizeInside)
            shadowDistanceVertical = typedArray.getFloat(R.styleable.VectorWithShadow_shadowDistanceVertical, shadowDistanceVertical)
            shadowDistanceHorizontal = typedArray.getFloat(R.styleable.VectorWithShadow_shadowDistanceHorizontal, shadowDistanceHorizontal)
            shadowTransparency = typedArray.getFloat(R.styleable.VectorWithShadow_shadowTransparency, shadowTransparency)

            typedArray.recycle()
        }
    }
}
