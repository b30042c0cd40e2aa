/*
 * Draws an image view whose content is clipped to a rectangle with small rounded corners. On every
 * draw it rebuilds one reused path from the current width and height, clips the canvas to that
 * path, and then lets the superclass draw the image inside the clip.
 */
package com.zalvilor.clean.specialized.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.zalvilor.clean.specialized.util.ScreenUtil;

public class LittleCornerImageView extends AppCompatImageView {

    /**
     * The radius is 2 dp converted to pixels, worked out once when the class loads.
     */
    private static final int CORNER_RADIUS = ScreenUtil.dpToPx(2);
    /**
     * Eight values give an x and a y radius for each of the four corners, and here all of them are
     * equal.
     */
    private static final float[] cornerRadii = new float[]{CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS,
            CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS};

    public LittleCornerImageView(Context context) {
        super(context);
    }

    public LittleCornerImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LittleCornerImageView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private Path clipPath = new Path();
    private RectF bounds = new RectF();

    // Clips the drawn image to a rectangle with rounded corners
    @Override
    protected void onDraw(Canvas canvas) {
        // Software layering is turned on so that the path clip below is applied by the software
        // renderer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // addRoundRect adds to the path, so without this reset each frame would stack another
        // rounded rectangle onto the one reused path.
        clipPath.reset();
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.addRoundRect(bounds, cornerRadii, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
