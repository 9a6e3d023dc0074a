/*
 * Image view that clips its drawing to a rounded rectangle covering the whole view, with a fixed
 * corner radius of 5 pixels.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundRectCornerImageView extends AppCompatImageView {

    /**
     * The radius is in canvas pixels, not dp, so the corners look smaller on denser screens.
     */
    private float radius = 5.0f;
    private Path path;
    private RectF rect;


    public RoundRectCornerImageView(Context context) {
        super(context);
        init();
    }

    public RoundRectCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundRectCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // One path is reused across draws and reset each time.
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The clip rectangle and path are set from the current size on every draw, so a resize
        // takes effect.
        if(rect ==null) {
            rect = new RectF();
        }
        rect.set(0, 0, this.getWidth(), this.getHeight());

        path.reset();
        path.addRoundRect(rect,radius,radius, Path.Direction.CW);
        // Clipping before super.onDraw makes the image land only inside the rounded path.
        canvas.clipPath(path);

        super.onDraw(canvas);
    }
}
