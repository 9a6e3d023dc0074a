/*
 * Linear layout that draws scaled about its centre by a factor set through setScaleBoth, which
 * also requests a redraw.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CarouselLinearLayout extends LinearLayout {
    public CarouselLinearLayout(Context context) {
        super(context);
    }

    public CarouselLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private float scale = 1f;

    public void setScaleBoth(float scale) {
        this.scale = scale;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int dx = getWidth();
        int dy = getHeight();

        // The pivot is half the size in integer pixels, so a width of 301 gives 150. The scale is
        // applied after this view's own drawing.
        canvas.scale(scale, scale,dx / 2, dy / 2);
    }
}
