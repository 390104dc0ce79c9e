/*
 * A view that draws one filled circle from a center, a radius and the paint color, all first read
 * from styled attributes. When the gravity is nonzero, each layout and each layout-direction
 * change recomputes the center and the radius from the view's size. The setters repaint only the
 * old and new circle bounds. They also clear the gravity bits for the axis they set, so a later
 * layout doesn't overwrite an explicit value. FILL_COLOR and RADIUS expose color and radius as
 * Property objects, which property animators can drive.
 */
package com.lorsanor.scheduler.presentation.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Property;
import android.view.Gravity;
import android.view.View;

import androidx.core.view.ViewCompat;

import res.AttrStyleables;

public class CircleView extends View {

    /**
     * Reads through getFillColor and writes through setFillColor, so animated changes get the same
     * partial invalidation.
     */
    public final static Property<CircleView, Integer> FILL_COLOR =
            new Property<CircleView, Integer>(Integer.class, "fillColor") {
                @Override
                public Integer get(CircleView circleView) {
                    return circleView.getFillColor();
                }

                @Override
                public void set(CircleView circleView, Integer value) {
                    circleView.setFillColor(value);
                }
            };

    public final static Property<CircleView, Float> RADIUS = new Property<CircleView, Float>(Float.class, "radius") {
        @Override
        public Float get(CircleView circleView) {
            return circleView.getRadius();
        }

        @Override
        public void set(CircleView circleView, Float value) {
            circleView.setRadius(value);
        }
    };
    private final Paint paint;
    private int gravity;
    private float centerX;
    private float centerY;
    private float radius;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint = new Paint();

        // The attribute indexes are read as follows: 0 is gravity, 1 and 2 are the center, 3 is
        // the fill color (white by default) and 4 is the radius. Missing dimensions default to 0.
        // The TypedArray is recycled once read.
        TypedArray a = context.obtainStyledAttributes(attrs, AttrStyleables.CIRCLE_VIEW,
                defStyleAttr, 0);

        gravity = a.getInt(0, 0);
        centerX = a.getDimension(1, 0f);
        centerY = a.getDimension(2, 0f);
        radius = a.getDimension(4, 0f);
        paint.setColor(a.getColor(3, Color.WHITE));

        a.recycle();
    }

    /**
     * This method applies the given gravity to this view's compound shape.
     *
     * @param gravity The gravity flags to apply to this view.
     */
    @SuppressLint("RtlHardcoded")
    private void applyGravity(final int gravity, final int layoutDirection) {
        // Converts START and END into LEFT and RIGHT for the given direction, so in right-to-left
        // layout START places the center on the right edge.
        final int absGravity = Gravity.getAbsoluteGravity(gravity, layoutDirection);
        float oldX = centerX;
        float oldY = centerY;
        float oldRadius = radius;

        // For a width of 200: LEFT gives centerX 0, RIGHT gives 200, and CENTER_HORIZONTAL or
        // FILL_HORIZONTAL give 100. Any other value leaves centerX as it was.
        switch (absGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                centerX = 0;
                break;
            case Gravity.RIGHT:
                centerX = getWidth();
                break;
            case Gravity.CENTER_HORIZONTAL:
                centerX = getWidth() / 2f;
                break;
            case Gravity.FILL_HORIZONTAL:
                centerX = getWidth() / 2f;
                break;
        }

        switch (absGravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                centerY = 0;
                break;
            case Gravity.BOTTOM:
                centerY = getHeight();
                break;
            case Gravity.CENTER_VERTICAL:
                centerY = getHeight() / 2f;
                break;
            case Gravity.FILL_VERTICAL:
                centerY = getHeight() / 2f;
                break;
        }

        // The radius changes only for fill gravities. On a 200x120 view, FILL gives min(200,120)/2
        // = 60, FILL_HORIZONTAL gives 100 and FILL_VERTICAL gives 60. Otherwise the radius is
        // kept.
        switch (absGravity & Gravity.FILL) {
            case Gravity.FILL_VERTICAL:
                radius = getHeight() / 2f;
                break;
            case Gravity.FILL_HORIZONTAL:
                radius = getWidth() / 2f;
                break;
            case Gravity.FILL:
                radius = Math.min(getWidth(), getHeight()) / 2f;
                break;
        }

        // Both areas are invalidated: the old one erases the previous circle and the new one draws
        // it in its new place.
        if (oldX != centerX || oldY != centerY || oldRadius != radius) {
            invalidateCircle(oldX, oldY, oldRadius);
            invalidateCircle(centerX, centerY, radius);
        }
    }

    /**
     * Widens the box by half a pixel on each side before casting to int. For x=10.3 and radius 5
     * this gives left (int)4.8 = 4 and right (int)15.8 = 15.
     */
    private void invalidateCircle(float x, float y, float radius) {
        invalidate((int) (x - radius - 0.5f), (int) (y - radius - 0.5f),
                (int) (x + radius + 0.5f), (int) (y + radius + 0.5f));
    }

    public final int getFillColor() {
        return paint.getColor();
    }

    public final int getGravity() {
        return gravity;
    }

    public final float getRadius() {
        return radius;
    }

    @Override
    public boolean hasOverlappingRendering() {
        // When there is no background, nothing lies under the circle, so alpha can be applied
        // without an offscreen layer.
        return getBackground() != null;
    }

    public CircleView setCenterX(float x) {
        if (centerX != x) {
            float oldX = centerX;
            centerX = x;
            invalidateCircle(oldX, centerY, radius);
            invalidateCircle(centerX, centerY, radius);
        }

        // The horizontal gravity is cleared even when x is unchanged, so onLayout stops
        // recomputing centerX.
        gravity &= ~Gravity.HORIZONTAL_GRAVITY_MASK;

        return this;
    }

    public CircleView setCenterY(float y) {
        if (centerY != y) {
            float oldY = centerY;
            centerY = y;
            invalidateCircle(centerX, oldY, radius);
            invalidateCircle(centerX, centerY, radius);
        }

        gravity &= ~Gravity.VERTICAL_GRAVITY_MASK;

        return this;
    }

    public CircleView setFillColor(int color) {
        if (paint.getColor() != color) {
            paint.setColor(color);
            invalidateCircle(centerX, centerY, radius);
        }

        return this;
    }

    public CircleView setRadius(float r) {
        float oldR = radius;

        // Shrinking stays within the old bounds, so invalidating the old radius is enough. Growing
        // also needs the larger new bounds.
        if (radius != r) {
            radius = r;
            invalidateCircle(centerX, centerY, oldR);
            if (radius > oldR) {
                invalidateCircle(centerX, centerY, r);
            }
        }

        // Only the fill gravities drive the radius, so only they are dropped. LEFT, RIGHT and
        // CENTER placement stay active.
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
            gravity = gravity & ~Gravity.HORIZONTAL_GRAVITY_MASK;
        }

        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) {
            gravity = gravity & ~Gravity.VERTICAL_GRAVITY_MASK;
        }

        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(centerX, centerY, radius, paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // With gravity 0, the center and radius from attributes or setters are kept as they are.
        if (gravity != 0) {
            applyGravity(gravity, ViewCompat.getLayoutDirection(this));
        }
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);

        // Gravity is applied again so that START and END follow the new direction.
        if (gravity != 0) {
            applyGravity(gravity, layoutDirection);
        }
    }
}
