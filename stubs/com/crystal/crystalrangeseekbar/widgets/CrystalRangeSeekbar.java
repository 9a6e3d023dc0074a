// Stand-in for the CrystalRangeSeekbar library (com.crystal:crystalrangeseekbar), which the package
// registry used for this build does not serve. Written from the app's callers only: a plain
// two-thumb range bar with the setters the route distance filter uses.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;

/**
 * A horizontal bar with a left (low) and a right (high) thumb. The limits and start values given
 * through the setters take effect on {@link #apply()}; the selected values always stay within
 * minValue..maxValue with low &lt;= high. The listener is told the range on apply() and on every
 * thumb move.
 */
public class CrystalRangeSeekbar extends View {

    private static final int THUMB_NONE = 0;
    private static final int THUMB_LEFT = 1;
    private static final int THUMB_RIGHT = 2;

    private float minValue = 0f;
    private float maxValue = 100f;
    private float minStartValue = 0f;
    private float maxStartValue = 100f;

    private float absoluteMin = 0f;
    private float absoluteMax = 100f;
    private float selectedMin = 0f;
    private float selectedMax = 100f;

    private int barColor = Color.GRAY;
    private int barHighlightColor = Color.BLUE;
    private int leftThumbColor = Color.BLACK;
    private int rightThumbColor = Color.BLACK;

    private OnRangeSeekbarChangeListener listener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private final float barHeight;
    private int pressedThumb = THUMB_NONE;

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 10f * density;
        barHeight = 4f * density;
        setClickable(true);
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        this.listener = listener;
    }

    public void setBarColor(int color) {
        barColor = color;
        invalidate();
    }

    public void setBarHighlightColor(int color) {
        barHighlightColor = color;
        invalidate();
    }

    public void setLeftThumbColor(int color) {
        leftThumbColor = color;
        invalidate();
    }

    public void setRightThumbColor(int color) {
        rightThumbColor = color;
        invalidate();
    }

    /**
     * Returns nothing in this stub, while the library's setter returns the seek bar so calls can
     * be chained. As in the library, the limit only takes effect when apply() is called.
     */
    public void setMinValue(float value) {
        minValue = value;
    }

    public void setMaxValue(float value) {
        maxValue = value;
    }

    public void setMinStartValue(float value) {
        minStartValue = value;
    }

    public void setMaxStartValue(float value) {
        maxStartValue = value;
    }

    /** Takes the limits and start values set so far, clamps the selection and tells the listener. */
    public void apply() {
        absoluteMin = Math.min(minValue, maxValue);
        absoluteMax = Math.max(minValue, maxValue);
        selectedMin = clamp(minStartValue, absoluteMin, absoluteMax);
        selectedMax = clamp(maxStartValue, absoluteMin, absoluteMax);
        if (selectedMin > selectedMax) {
            selectedMin = selectedMax;
        }
        invalidate();
        notifyListener();
    }

    private void notifyListener() {
        if (listener != null) {
            listener.valueChanged(selectedMin, selectedMax);
        }
    }

    private static float clamp(float value, float low, float high) {
        return Math.max(low, Math.min(high, value));
    }

    private float barLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private float barRight() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float valueToX(float value) {
        float range = absoluteMax - absoluteMin;
        float fraction = range <= 0f ? 0f : (value - absoluteMin) / range;
        return barLeft() + fraction * (barRight() - barLeft());
    }

    private float xToValue(float x) {
        float width = barRight() - barLeft();
        float fraction = width <= 0f ? 0f : (x - barLeft()) / width;
        fraction = clamp(fraction, 0f, 1f);
        return absoluteMin + fraction * (absoluteMax - absoluteMin);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredHeight = (int) Math.ceil(2 * thumbRadius) + getPaddingTop() + getPaddingBottom();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = (int) Math.ceil(8 * thumbRadius) + getPaddingLeft() + getPaddingRight();
        }
        setMeasuredDimension(width, resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float leftX = valueToX(selectedMin);
        float rightX = valueToX(selectedMax);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(barColor);
        canvas.drawRect(barLeft(), centerY - barHeight / 2, barRight(), centerY + barHeight / 2, paint);

        paint.setColor(barHighlightColor);
        canvas.drawRect(leftX, centerY - barHeight / 2, rightX, centerY + barHeight / 2, paint);

        paint.setColor(leftThumbColor);
        canvas.drawCircle(leftX, centerY, thumbRadius, paint);
        paint.setColor(rightThumbColor);
        canvas.drawCircle(rightX, centerY, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = nearestThumb(x);
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_UP:
                moveThumb(x);
                pressedThumb = THUMB_NONE;
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                pressedThumb = THUMB_NONE;
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private int nearestThumb(float x) {
        float leftDistance = Math.abs(x - valueToX(selectedMin));
        float rightDistance = Math.abs(x - valueToX(selectedMax));
        if (leftDistance < rightDistance) {
            return THUMB_LEFT;
        }
        if (rightDistance < leftDistance) {
            return THUMB_RIGHT;
        }
        // Both thumbs on the same spot: the side of the touch decides which one moves.
        return x < valueToX(selectedMin) ? THUMB_LEFT : THUMB_RIGHT;
    }

    private void moveThumb(float x) {
        float value = xToValue(x);
        boolean changed = false;
        if (pressedThumb == THUMB_LEFT) {
            float newMin = clamp(value, absoluteMin, selectedMax);
            changed = newMin != selectedMin;
            selectedMin = newMin;
        } else if (pressedThumb == THUMB_RIGHT) {
            float newMax = clamp(value, selectedMin, absoluteMax);
            changed = newMax != selectedMax;
            selectedMax = newMax;
        }
        if (changed) {
            invalidate();
            notifyListener();
        }
    }
}
