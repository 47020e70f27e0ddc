/*
 * Draws a labelled toggle row: up to two text lines, a track near the right edge with a round
 * thumb that slides between an on and an off spot, and an optional one-pixel divider along the
 * top. The checked flag comes from XML, or from an IntPref or IndexedIntPref, where the row counts
 * as checked when the stored value equals myRadioButtonNr. A tap only reaches the
 * OnClickedListener; applyCheckedState then compares the stored value with checked and animates
 * the thumb across. All geometry and the CircleThumb are built in onDraw, so touch handling and
 * applyCheckedState need a first draw with nonzero width.
 */
package valsaVio.customs;

import app.screens.WallpaperSettings;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elsalin.snow.R;

import drawing.BarDrawable;
import drawing.CircleThumb;
import drawing.TextDrawable;

import java.util.ArrayList;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class RadioCheckBoxView extends View {
    public interface OnClickedListener {
        void onClick();
    }

    private int lastWidth;
    private int lastHeight;
    private RectF clickArea;
    /**
     * Resource ids, not resolved colors; CircleThumb gets checkedColors while checked and
     * uncheckedColors otherwise, and CircleStateUpdater swaps them after a move.
     */
    private final int[] checkedColors = {R.color.brightButtons, R.color.darkButtons};
    private final int[] uncheckedColors = {R.color.subNavItemText, R.color.subNavItemText};
    private int circleBackColor = R.color.passiveButtons;
    private boolean checked;
    /**
     * Read by setMemI and applyCheckedState; the row is checked when its value equals
     * myRadioButtonNr.
     */
    private WallpaperSettings.IntPref memI;
    /**
     * Read at index mid, so setMID must run before setMemMI for the seeded flag to use the right
     * entry.
     */
    private WallpaperSettings.IndexedIntPref memMI;
    /**
     * Set when applyCheckedState starts a move and cleared by CircleStateUpdater.updateCircle.
     */
    private boolean onRun;
    /**
     * True only from an ACTION_DOWN inside clickArea, taken while the thumb is idle, until the
     * matching ACTION_UP inside it.
     */
    private boolean pressed;
    /**
     * Set once onDraw has built clickArea and circle; touches are ignored until then.
     */
    private boolean ready;

    public final boolean getChecked() {
        return checked;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    public final void setClickListener(OnClickedListener listener) {
        clickListener = listener;
    }

    private OnClickedListener clickListener;


    // Animates the circle to the other side when the stored value and the checked state disagree.
    public final void applyCheckedState() {
        // Worked case: checked is true and memI.get() returns another number, so the target
        // becomes circleOffRect, checked turns false and the highlight drops at once, while colors
        // change later in CircleStateUpdater. circle and both rects are null until the first
        // sizing pass in onDraw.
        if (memI != null && (memI.get() == myRadioButtonNr && !checked || memI.get() != myRadioButtonNr && checked)) {
            onRun = true;
            circle.targetRect().set(checked ? circleOffRect : circleOnRect);
            circle.setActive(true);
            checked = !checked;
            if (!checked) circle.setHighlighted(false);
            invalidate();
        }
        // Runs after the memI block and sees checked as that block left it.
        if (memMI != null && (memMI.get(mid) == myRadioButtonNr && !checked || memMI.get(mid) != myRadioButtonNr && checked)) {
            onRun = true;
            circle.targetRect().set(checked ? circleOffRect : circleOnRect);
            circle.setActive(true);
            checked = !checked;
            if (!checked) circle.setHighlighted(false);
            invalidate();
        }
    }
    public final WallpaperSettings.IntPref getMemI() {
        return memI;
    }

    public final void setMemI(WallpaperSettings.IntPref memI) {
        this.memI = memI;
        if (memI != null) {
            // Only the flag changes here; unlike applyCheckedState, no animation starts.
            checked = memI.get() == myRadioButtonNr;
        }
    }
    public final WallpaperSettings.IndexedIntPref getMemMI() {
        return memMI;
    }

    public final void setMemMI(WallpaperSettings.IndexedIntPref memMI) {
        this.memMI = memMI;
        if (memMI != null) {
            checked = memMI.get(mid) == myRadioButtonNr;
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Shapes are rebuilt whenever the width changes.
        if (lastWidth != getWidth()) {
            lastWidth = getWidth();
            lastHeight = getHeight();
            Context c = getContext();
            // The size argument is textSize times the view height, e.g. 0.22 * 100 = 22.
            textDraw = new TextDrawable(c, text.toArray(new String[0]), lastHeight * textSize, textColor, textMrgLeft, lastHeight * 0.5f,
                    false, false);
            if (drawDivider) {
                divider = new BarDrawable(c, new RectF(0f, 0f, lastWidth, 1f), R.color.divider, 0f);
            }
            circleBack = new BarDrawable(c, new RectF(lastWidth - textMrgLeft - lastHeight * 0.7f, lastHeight * 0.3f,
                    lastWidth - textMrgLeft, lastHeight * 0.7f), circleBackColor, lastHeight * 0.2f);
            float offset = circleBack.bounds().height() * 0.33f;
            float on = circleBack.bounds().centerX() + circleBack.bounds().width() * 0.22f;
            float off = circleBack.bounds().centerX() - circleBack.bounds().width() * 0.22f;
            circleOnRect = new RectF(on - offset, lastHeight * 0.5f - offset, on + offset, lastHeight * 0.5f + offset);
            circleOffRect = new RectF(off - offset, lastHeight * 0.5f - offset, off + offset, lastHeight * 0.5f + offset);
            // CircleThumb gets copies, so set calls on its rects cannot move circleOnRect and
            // circleOffRect, which applyCheckedState reuses as fixed targets.
            RectF onRect = new RectF();
            onRect.set(circleOnRect);
            RectF offRect = new RectF();
            offRect.set(circleOffRect);
            circle = new CircleThumb(this, checked ? onRect : offRect,
                    onRect, checked ? checkedColors : uncheckedColors,
                    shadowPath,
                    new float[]{0.5000f, 0.5845f, 0.5211f, 0.5211f});
            // A new thumb starts on the side and with the highlight that match checked, with no
            // move.
            circle.setHighlighted(checked);
            // The tap area starts half a track width left of the track and reaches the right edge;
            // taps left of it are ignored.
            clickArea = new RectF(circleBack.bounds().left - circleBack.bounds().width() * 0.5f,
                    0, lastWidth, lastHeight);
            ready = true;
        }
        // Before the view has a width nothing has been built, so drawing stops here.
        if (lastWidth == 0) return;
        if (drawDivider) divider.draw(canvas);
        textDraw.draw(canvas);
        circleBack.drawWithShadow(canvas);
        // Built anew each frame and passed to circle.animate as its callback; when invoked it
        // picks the color set from checked, restores the highlight for a checked row and clears
        // onRun.
        class CircleStateUpdater implements Function0<Unit> {
            @Override
            public Unit invoke() {
                updateCircle();
                return Unit.INSTANCE;
            }

            public final void updateCircle() {
                if (getChecked()) {
                    circle.setColors(checkedColors);
                    circle.setHighlighted(true);
                } else circle.setColors(uncheckedColors);
                setOnRun(false);
            }
        }
        circle.animate(this, new CircleStateUpdater());
        circle.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (ready && e != null) {
            final int action = e.getAction() & MotionEvent.ACTION_MASK;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // A press that starts while the thumb is animating is ignored.
                    pressed = !circle.isAnimating() && clickArea.contains(e.getX(), e.getY());
                    break;
                case MotionEvent.ACTION_UP:
                    // Only the listener reacts; the view does not flip checked itself. An
                    // ACTION_UP outside clickArea leaves pressed set until the next ACTION_DOWN
                    // overwrites it.
                    if (pressed && clickArea.contains(e.getX(), e.getY())) {
                        if (clickListener != null) clickListener.onClick();
                        pressed = false;
                    }
                    break;
            }
        }
        // Returning true for every event keeps the gesture with this view, which lets ACTION_UP
        // arrive after ACTION_DOWN.
        return true;
    }

    public final int getCircleBackColor() {
        return circleBackColor;
    }

    public final void setCircleBackColor(int circleBackColor) {
        this.circleBackColor = circleBackColor;
    }


    public final String getShadowPath() {
        return shadowPath;
    }

    public final void setShadowPath(String shadowPath) {
        this.shadowPath = shadowPath;
    }

    public final int getMID() {
        return mid;
    }

    public final void setMID(int MID) {
        this.mid = MID;
    }
    public final boolean getDrawDivider() {
        return drawDivider;
    }

    public final void setDrawDivider(boolean drawDivider) {
        this.drawDivider = drawDivider;
    }

    public final int getMyRadioButtonNr() {
        return myRadioButtonNr;
    }

    public final void setMyRadioButtonNr(int myRadioButtonNr) {
        this.myRadioButtonNr = myRadioButtonNr;
    }

    public final int getTextMrgLeft() {
        return textMrgLeft;
    }

    public final void setTextMrgLeft(int textMrgLeft) {
        this.textMrgLeft = textMrgLeft;
    }

    public final int getTextColor() {
        return textColor;
    }

    public final void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public final boolean getOnRun() {
        return onRun;
    }

    public final void setOnRun(boolean onRun) {
        this.onRun = onRun;
    }


    public final float getTextSize() {
        return textSize;
    }

    public final void setTextSize(float textSize) {
        this.textSize = textSize;
    }


    public final ArrayList<String> getText() {
        return text;
    }

    public final void setText(ArrayList<String> text) {
        this.text = text;
    }
    private ArrayList<String> text = new ArrayList<>();
    private String shadowPath = "";
    private int textMrgLeft;
    private float textSize = 0.22f;
    private int textColor = R.color.checkBoxText;
    private BarDrawable divider;
    private int mid;
    private BarDrawable circleBack;
    private TextDrawable textDraw;
    private boolean drawDivider = true;
    private RectF circleOnRect;
    private RectF circleOffRect;
    private CircleThumb circle;
    private int myRadioButtonNr;


    public RadioCheckBoxView(Context c, AttributeSet attr) {
        this(c, attr, 0);
    }

    public RadioCheckBoxView(Context c, AttributeSet attr, int style) {
        super(c, attr, style);
        if (attr != null) {
            // Attributes are read only when an AttributeSet is given; otherwise the field defaults
            // stay.
            TypedArray ta = getContext().obtainStyledAttributes(attr, R.styleable.RadioCheckBoxView);
            // Up to two text lines; a missing one is skipped.
            final String str1 = ta.getString(R.styleable.RadioCheckBoxView_textRChB1);
            if (str1 != null) text.add(str1);
            final String str2 = ta.getString(R.styleable.RadioCheckBoxView_textRChB2);
            if (str2 != null) text.add(str2);
            checked = ta.getBoolean(R.styleable.RadioCheckBoxView_checkedRChB, false);
            textSize = ta.getFloat(R.styleable.RadioCheckBoxView_textSize, textSize);
            textMrgLeft = ta.getDimensionPixelSize(R.styleable.RadioCheckBoxView_textMrgLeftRChB, 0);
            // The shadow path attribute is required: requireNonNull throws when it is absent.
            shadowPath = Objects.requireNonNull(ta.getString(R.styleable.RadioCheckBoxView_shadowPathRChB));
            drawDivider = ta.getBoolean(R.styleable.RadioCheckBoxView_drawDivider, true);
            circleBackColor = ta.getResourceId(R.styleable.RadioCheckBoxView_circleBackColor, circleBackColor);
            ta.recycle();
        }
    }
}
