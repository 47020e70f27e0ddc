/*
 * Draws a dialog-style row of five selectable boxes, with a blur icon, three color swatches and a
 * custom-color icon, plus a cancel icon at the top right. The first draw at a new width lays out
 * every box from the view's size and marks the view ready. Later draws outline the box at
 * selectedIndex. A touch down on the cancel area calls close(), and otherwise a touch down inside
 * a box's enlarged hit area updates selectedIndex and chosenColor, calls onColorPicked() and
 * redraws.
 */
package valsaVio.customs

import android.annotation.SuppressLint
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.elsalin.snow.R
import drawing.BarDrawable
import android.content.Context

class SpaceBarPickerPhotoBackground @JvmOverloads constructor(c: Context, set: AttributeSet?=null, defStyleAttr:Int=0):View(c, set, defStyleAttr){

    interface PickerListener{
        fun onColorPicked()
        fun close()
    }

    private lateinit var mainBack: BarDrawable
    private lateinit var cancelIcon: VectorDrawableCompat
    private lateinit var coloredBox: BarDrawable
    private lateinit var customColor: VectorDrawableCompat
    private lateinit var blur: VectorDrawableCompat
    private lateinit var strokeSample: BarDrawable

    private val boxCount = 5
    private val boxColors = intArrayOf(R.color.boxColor1, R.color.boxColor2, R.color.boxColor3)
    private val boxes = Array(boxCount){RectF()}
    private val colorBoxes = Array(boxColors.size){RectF()}
    /**
     * Starts as the first swatch's resource id. onTouchEvent replaces it with a swatch id, or with
     * -10 for box 0 and -20 for box 4.
     */
    var chosenColor = boxColors[0]
    /**
     * These are hit areas: each box is grown by 40% of its width on every side.
     */
    private val strokeBoxes = Array(boxCount){RectF()}

    /**
     * Uses the system display density and truncates, so 15 dp at density 2.0 gives 30 px.
     */
    private fun dpToPx(dp:Float):Int{
        return (dp * Resources.getSystem().displayMetrics.density).toInt()
    }

    private var listener: PickerListener?=null

    private var padding = dpToPx(15f)

    private lateinit var iconClickArea: RectF

    private var selectedIndex = 0

    private var cachedWidth = 0
    private var cachedHeight = 0

    private var ready = false

    fun setListener(listener: PickerListener?){
        this.listener = listener
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas){
        super.onDraw(canvas)

        if(cachedWidth!=this.width){

            cachedWidth = this.width
            cachedHeight = this.height

            mainBack = BarDrawable(this.context, RectF(0f,0f,this.cachedWidth.toFloat(),this.cachedHeight.toFloat()), R.color.dialogs)

            // A square box as tall as 40% of the height, centered vertically. With width 500 and
            // height 100 it is 40 px wide, and the step of 90 places the five boxes at offsets 0,
            // 90, 180, 270 and 360.
            val bSize = RectF(padding.toFloat(), this.cachedHeight * 0.3f, padding + this.cachedHeight * 0.4f, this.cachedHeight * 0.7f)
            val step = this.cachedWidth * 0.18f

            for(i in 0 until boxCount){
                boxes[i].set(bSize)

                boxes[i].offset(step * i, 0f)

                // A fresh copy, so the outward inset grows only the hit area and never the drawn
                // box.
                strokeBoxes[i] = RectF(boxes[i])
                strokeBoxes[i].inset(-boxes[i].width() * .4f, -boxes[i].width() * .4f)
            }

            blur = VectorDrawableCompat.create(this.context.resources, R.drawable.blur, null)!!
            blur.bounds = Rect().also{boxes[0].roundOut(it)}

            strokeSample = BarDrawable(this.context, RectF(boxes[0]), R.color.strokeSample)
            strokeSample.setStrokeWidth(this.cachedHeight * .03f)
            strokeSample.setCornerRadius(this.cachedHeight * .05f)

            // Swatches take boxes 1 to 3, while box 0 holds the blur icon and box 4 the
            // custom-color icon.
            for(i in 1..colorBoxes.size){
                colorBoxes[i-1].set(boxes[i])
            }

            // A single drawable is reused for all swatches by changing its bounds and color in
            // each draw.
            coloredBox = BarDrawable(this.context, RectF(boxes[1]), boxColors[1])
            coloredBox.setCornerRadius(this.cachedHeight * .03f)

            customColor = VectorDrawableCompat.create(this.context.resources, R.drawable.custom_color, null)!!
            customColor.bounds = Rect().also{boxes[4].roundOut(it)}

            // The close tap area is the right 12% of the width across the top half: at width 500
            // that is x from 440, y up to 50.
            iconClickArea = RectF(this.cachedWidth * 0.88f, 0f, this.cachedWidth.toFloat(), this.cachedHeight * 0.5f)

            cancelIcon = VectorDrawableCompat.create(this.context.resources, R.drawable.delete, null)!!
            val cSize = this.cachedHeight * 0.155f
            // The icon is centered at 95% of the width and 30% of the height. At 500 by 100 the
            // half size is 15.5, giving bounds 459, 14, 490, 45 after truncation.
            cancelIcon.setBounds((this.cachedWidth * 0.95f - cSize).toInt(), (this.cachedHeight * 0.3f - cSize).toInt(), (this.cachedWidth * 0.95f + cSize).toInt(), (this.cachedHeight * 0.3f + cSize).toInt())

            ready = true
        }

        if(cachedWidth==0)
            return

        mainBack.draw(canvas)

        // The shared stroke drawable is moved onto the selected box and grown by 3% of the height
        // before drawing, so it frames that box.
        for(i in boxes.indices){
            if(i==this.selectedIndex){
                strokeSample.bounds().set(boxes[i])
                strokeSample.bounds().inset(-this.cachedHeight * .03f, -this.cachedHeight * .03f)

                strokeSample.draw(canvas)
            }
        }

        blur.draw(canvas)

        for(i in colorBoxes.indices){
            coloredBox.bounds().set(colorBoxes[i])
            coloredBox.setColor(boxColors[i])
            coloredBox.draw(canvas)
        }

        customColor.draw(canvas)

        cancelIcon.draw(canvas)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {

        if(!ready)
            return true

        if(event!=null){
            // Returns early, so a tap on the cancel area never also selects a box.
            if(event.action and MotionEvent.ACTION_MASK==MotionEvent.ACTION_DOWN){
                if(iconClickArea.contains(event.x, event.y)){
                    if(listener!=null)
                        listener!!.close()
                    return true
                }
            }

            if(event.action and MotionEvent.ACTION_MASK==MotionEvent.ACTION_DOWN){
                // Every box is tested with no early exit, so where the enlarged areas overlap the
                // highest matching index is kept.
                for(i in 0 until boxCount){
                    if(strokeBoxes[i].contains(event.x, event.y)){
                        selectedIndex = i
                        if(selectedIndex==0)
                            this.chosenColor = -10
                        else if(selectedIndex in 1..3)
                            this.chosenColor = boxColors[i-1]
                        else if(selectedIndex==4)
                            this.chosenColor = -20

                        if(listener!=null)
                            listener!!.onColorPicked()
                    }
                }

                // Redraws on every touch down, even one that hits no box.
                invalidate()
            }
        }

        return true
    }
}
