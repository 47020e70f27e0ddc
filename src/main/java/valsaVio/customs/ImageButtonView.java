/*
 * An icon button drawn on a canvas, which reports a tap through a two-call listener. The first
 * onDraw with a new width builds the click area and the ripple, then sets ready; touches are
 * ignored until then. A press that starts and ends inside the area while no ripple runs calls
 * onStart. The ripple is started separately through startAnimation, and its end callback, passed
 * on every draw, calls onEnd.
 */
package valsaVio.customs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.elsalin.snow.R;

import drawing.RippleEffect;

import kotlin.Unit;

/** Icon button with a ripple: a tap reports onStart, and onEnd comes when the ripple it starts ends. */
public final class ImageButtonView extends View {
    /**
     * The listener gets onStart on a completed tap and onEnd from the ripple's end callback in
     * onDraw.
     */
    public interface ClickListener {
        void onStart();

        void onEnd();
    }

    private Drawable icon;
    /**
     * A colour resource id, not a colour value; onDraw resolves it into a tint on every draw.
     */
    private int colorRes = R.color.dialogsText;
    private RectF clickArea;
    private RippleEffect ripple;
    /**
     * Starts at 0, so the first draw at a non-zero width builds clickArea and ripple. Any later
     * width change rebuilds both.
     */
    private int lastWidth;
    /**
     * Set by an ACTION_DOWN inside the area, and cleared only when an ACTION_UP inside the area
     * reports the tap.
     */
    private boolean pressed;
    /**
     * Set with the first ripple, so onTouchEvent never touches a null clickArea or ripple.
     */
    private boolean ready;
    private ClickListener listener;

    public ImageButtonView(Context c, AttributeSet attr) {
        this(c, attr, 0);
    }

    public ImageButtonView(Context c, AttributeSet attr, int style) {
        super(c, attr, style);
        if (attr != null) {
            // A missing icon attribute yields id 0, which setImage turns into no icon.
            TypedArray ta = getContext().obtainStyledAttributes(attr, R.styleable.ImageButtonView);
            setImage(ta.getResourceId(R.styleable.ImageButtonView_icon, 0));
            ta.recycle();
        }
    }

    public final void setClickListener(ClickListener listener) {
        this.listener = listener;
    }

    public final void setImage(int iconRes) {
        // mutate() keeps the tint set here from reaching other drawables loaded from the same
        // resource.
        icon = iconRes == 0 ? null : VectorDrawableCompat.create(getResources(), iconRes, null).mutate();
        // Multiplied, so the colour tints the icon's light shape and its dark word stays readable.
        if (icon != null) icon.setTintMode(PorterDuff.Mode.MULTIPLY);
        invalidate();
    }

    public final void setColorRes(int colorRes) {
        this.colorRes = colorRes;
        invalidate();
    }

    public final void setColor(int colorRes) {
        // Takes a resource id like setColorRes, which it only forwards to.
        setColorRes(colorRes);
    }

    /**
     * Needs the first onDraw to have run, since ripple and clickArea are created there.
     */
    public final void startAnimation() {
        ripple.setCenter(clickArea.centerX(), clickArea.centerY());
        ripple.setRunning(true);
        invalidate();
    }

    public final void startClick() {
        startAnimation();
    }

    public final boolean isAnimating() {
        // Like startAnimation, this reads the ripple that onDraw creates.
        return ripple.isRunning();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A zero width equals the initial lastWidth, so a view never given a width builds nothing,
        // leaves ready false and returns below.
        if (lastWidth != getWidth()) {
            lastWidth = getWidth();
            clickArea = new RectF(0f, 0f, lastWidth, getHeight());
            ripple = new RippleEffect(getContext(), clickArea, R.color.rippleNeutral, getHeight() * 0.5f, getHeight() * 0.5f);
            ready = true;
        }
        if (lastWidth == 0) return;
        if (icon != null) {
            // The icon is 60% of the height, centred, with its aspect ratio kept.
            float h = getHeight() * 0.6f;
            // Example: height 100, width 200 and a 24x24 icon give h = w = 60 and bounds (70, 20,
            // 130, 80).
            float w = h * icon.getIntrinsicWidth() / icon.getIntrinsicHeight();
            icon.setBounds((int) ((lastWidth - w) * 0.5f), (int) ((getHeight() - h) * 0.5f), (int) ((lastWidth + w) * 0.5f), (int) ((getHeight() + h) * 0.5f));
            icon.setTint(ContextCompat.getColor(getContext(), colorRes));
            icon.draw(canvas);
        }
        // The end callback is passed on every draw, and it forwards to onEnd only when a listener
        // is set.
        ripple.draw(canvas, this, () -> {
            if (listener != null) listener.onEnd();
            return Unit.INSTANCE;
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (ready && e != null) {
            // Masking strips the pointer-index bits, so the action compares equal to the plain
            // constants.
            switch (e.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // A press is not armed while a ripple is still running, which keeps taps from
                    // overlapping.
                    if (!ripple.isRunning() && clickArea.contains(e.getX(), e.getY())) pressed = true;
                    break;
                case MotionEvent.ACTION_UP:
                    if (pressed && clickArea.contains(e.getX(), e.getY())) {
                        pressed = false;
                        if (listener != null) listener.onStart();
                    }
                    break;
            }
        }
        // Returning true keeps the view receiving the rest of the gesture, so ACTION_UP arrives.
        return true;
    }
}
