/*
 * Draws a full-size rounded button with one centred text line and a ripple overlay, and reports a
 * tap in two stages through ClickListener. A down and up both inside the view call onClickStarted;
 * onTouchEvent never starts the ripple, only startRipple does, and the ripple's draw callback
 * calls onClickEnded. Drawables are built in onDraw, so startRipple and isRippleActive need a
 * first draw with nonzero width.
 */
package valsaVio.customs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elsalin.snow.R;

import drawing.BarDrawable;
import drawing.RippleEffect;
import drawing.TextDrawable;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SimpleTextButton extends View {
    public interface ClickListener {
        void onClickStarted();

        void onClickEnded();
    }

    public SimpleTextButton(Context c, AttributeSet attr) {
        this(c, attr, 0);
    }

    public SimpleTextButton(Context c, AttributeSet attr, int style) {
        super(c, attr, style);
        if (attr != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attr, R.styleable.SimpleTextButton);
            text = Objects.requireNonNull(ta.getString(R.styleable.SimpleTextButton_textSTB));
            backColor = ta.getResourceId(R.styleable.SimpleTextButton_backColor, backColor);
            textColor = ta.getResourceId(R.styleable.SimpleTextButton_textColor, textColor);
            radius = ta.getFloat(R.styleable.SimpleTextButton_radius, 0f);
            textSize = ta.getFloat(R.styleable.SimpleTextButton_textSize, textSize);
            ta.recycle();
        }
    }

    private int backColor = R.color.dialogsBack;

    public final int getBackColor() {
        return backColor;
    }

    public final void setBackColor(int value) {
        backColor = value;
    }

    private int textColor = R.color.dialogsText;
    /**
     * Set on ACTION_DOWN inside the view while no ripple runs and consumed by the matching
     * ACTION_UP.
     */
    private boolean clickPending;
    private RectF clickArea;
    private BarDrawable mainBack;
    private RippleEffect ripple;
    private boolean ready;
    private int width;
    private TextDrawable textDraw;
    private int height;
    private String text = "";
    private float textSize = 0.34f;
    /**
     * Corner radius as a fraction of the height; cornerRadius holds the pixel value derived from
     * it.
     */
    private float radius;
    private float cornerRadius;


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Shapes are rebuilt whenever the width changes.
        if (width != getWidth()) {
            width = getWidth();
            height = getHeight();
            RectF tmp = new RectF(0f, 0f, width, height);
            // For example height 120 and radius 0.5 give cornerRadius 60, which the ripple also
            // receives.
            cornerRadius = tmp.height() * radius;
            Context c = getContext();
            mainBack = new BarDrawable(c, tmp, backColor, cornerRadius);
            clickArea = new RectF(0f, 0f, width, height);
            // Text is centred on the view; the size argument is textSize times height, e.g. 0.34 *
            // 120 = 40.8.
            textDraw = new TextDrawable(c, new String[]{text}, height * textSize, textColor,
                    width * 0.5f, height * 0.5f,
                    true, false);
            ripple = new RippleEffect(c, mainBack.bounds(), R.color.rippleNeutral,
                    cornerRadius, cornerRadius);
            ready = true;
        }
        if (width == 0) return;
        mainBack.drawWithShadow(canvas);
        if (textDraw != null) textDraw.draw(canvas);
        // Built anew each frame and passed to ripple.draw as its callback; invoking it forwards to
        // onClickEnded when a listener is set.
        class ClickEndNotifier implements Function0<Unit> {
            public final void notifyClickEnded() {
                if (listener != null) listener.onClickEnded();
            }

            @Override
            public Unit invoke() {
                notifyClickEnded();
                return Unit.INSTANCE;
            }
        }
        ripple.draw(canvas, this, new ClickEndNotifier());
    }

    public final void startRipple() {
        // The ripple always grows from the centre of the view, not from the touch point.
        ripple.setCenter(clickArea.centerX(), clickArea.centerY());
        ripple.setRunning(true);
        invalidate();
    }

    public final boolean isRippleActive() {
        return ripple.isRunning();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (ready && e != null) {
            final int action = e.getAction() & MotionEvent.ACTION_MASK;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // A down while the ripple still runs is ignored, so no new click starts during
                    // it.
                    clickPending = !ripple.isRunning() && clickArea.contains(e.getX(), e.getY());
                    break;
                case MotionEvent.ACTION_UP:
                    if (clickPending && clickArea.contains(e.getX(), e.getY())) {
                        if (listener != null) listener.onClickStarted();
                        clickPending = false;
                    }
                    break;
            }
        }
        // Returning true keeps the whole gesture with this view so ACTION_UP arrives.
        return true;
    }

    public final float getRadius() {
        return radius;
    }

    public final void setRadius(float radius) {
        this.radius = radius;
    }

    public final String getText() {
        return text;
    }

    /**
     * Only the field changes; the drawn text follows at the next rebuild in onDraw, whereas
     * setButtonText redraws now.
     */
    public final void setText(String text) {
        this.text = text;
    }

    /**
     * Uses the current size, so before the first sizing pass the drawable is built at height 0 and
     * onDraw replaces it once the width is known.
     */
    public final void setButtonText(String txt) {
        if (!text.equals(txt)) {
            text = txt;
            textDraw = new TextDrawable(getContext(), new String[]{text}, height * textSize, textColor,
                    width * 0.5f, height * 0.5f,
                    true, false);
            invalidate();
        }
    }

    public final float getTextSize() {
        return textSize;
    }

    public final void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public final int getTextColor() {
        return textColor;
    }

    public final void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    private ClickListener listener;

    public final void setListener(ClickListener listener) {
        this.listener = listener;
    }
}
