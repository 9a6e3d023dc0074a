// Stand-in for Google VR SDK's panorama widget (com.google.vr:sdk-panowidget), which is not served
// and needs a native renderer. This plain view shows the equirectangular bitmap scaled to the
// view's height; dragging turns the view (yaw wraps around, pitch is kept within +-90 degrees),
// a tap reports onClick.
package com.google.vr.sdk.widgets.pano;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class VrPanoramaView extends View {

    public static class Options {
        /** A single equirectangular image. */
        public static final int TYPE_MONO = 1;

        public int inputType = TYPE_MONO;
    }

    private Bitmap bitmap;
    private VrPanoramaEventListener eventListener;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect src = new Rect();
    private final Rect dst = new Rect();
    private final int touchSlop;

    /** Degrees; yaw in [0, 360), pitch in [-90, 90]. */
    private float yaw;
    private float pitch;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public VrPanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    /**
     * Options are ignored here and the bitmap is always shown as one mono image, while the SDK
     * reads inputType.
     */
    public void loadImageFromBitmap(Bitmap bitmap, Options options) {
        this.bitmap = bitmap;
        yaw = 0;
        pitch = 0;
        invalidate();
    }

    public void setEventListener(VrPanoramaEventListener listener) {
        this.eventListener = listener;
    }

    /** The stand-in draws only when invalidated, so there is no render loop to pause or resume. */
    public void pauseRendering() {
    }

    public void resumeRendering() {
    }

    /** Releases the image; the view shows nothing after this. */
    public void shutdown() {
        bitmap = null;
        invalidate();
    }

    /** Fills yawAndPitch[0] with the yaw and yawAndPitch[1] with the pitch, in degrees. */
    public void getHeadRotation(float[] yawAndPitch) {
        yawAndPitch[0] = yaw;
        yawAndPitch[1] = pitch;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || getHeight() == 0) {
            return;
        }
        // The whole image height fits the view; its width covers 360 degrees of yaw.
        int scaledWidth = Math.max(1, bitmap.getWidth() * getHeight() / bitmap.getHeight());
        int offset = (int) (yaw / 360f * scaledWidth);
        src.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int x = -offset; x < getWidth(); x += scaledWidth) {
            dst.set(x, 0, x + scaledWidth, getHeight());
            canvas.drawBitmap(bitmap, src, dst, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop)) {
                    dragging = true;
                }
                if (dragging && getWidth() > 0 && getHeight() > 0) {
                    float degreesPerPixel = 180f / getHeight();
                    yaw = ((yaw - (event.getX() - lastX) * degreesPerPixel) % 360f + 360f) % 360f;
                    pitch = Math.max(-90f, Math.min(90f, pitch + (event.getY() - lastY) * degreesPerPixel));
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (eventListener != null) {
            eventListener.onClick();
        }
        return handled;
    }
}
