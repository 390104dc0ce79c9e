/*
 * A horizontal hue picker: it stretches a hue image across the view and draws a handle at the
 * current hue. dispatchTouchEvent records the down point and decides, once either axis has moved
 * more than 10 px from it, whether the gesture is a horizontal drag or a vertical scroll.
 * onTouchEvent then moves the hue during a drag, or sets it on release unless the gesture was a
 * scroll. Every hue change from touch notifies the listener with the resulting opaque color.
 */
package com.lorsanor.scheduler.presentation.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import sumy.sneg.R;

public class ColorPickerView extends AppCompatImageView {
    /**
     * Touch changes only index 0, the hue. Saturation and value stay at whatever setColor last
     * set, and start at 1.
     */
    private final float[] hsv = new float[]{1f, 1f, 1f};
    private ColorChangeListener colorChangeListener;
    private Drawable handle;
    private int handleWidth;
    private float touchDownX = 0;
    private float touchDownY = 0;
    private boolean verticalScroll = false;
    private boolean horizontalDrag = false;

    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setImageResource(R.drawable.color_picker_hue);
        setScaleType(ScaleType.FIT_XY);
        setBackgroundResource(R.drawable.color_picker_view_background);
        handle = ContextCompat.getDrawable(getContext(), R.drawable.color_picker_handler);
        handleWidth = getResources().getDimensionPixelSize(R.dimen.fragment_create_event_color_picker_handle_width);
    }

    private void updateHue(float x) {
        // Clamping to just under the width keeps the hue slightly above 0. With width 360, x=400
        // becomes 359.999, which gives a hue of 0.001.
        if (x < 0) x = 0;
        if (x > getMeasuredWidth()) x = getMeasuredWidth() - .001f;
        // Hue runs from 360 at the left edge down to 0 at the right. With width 360, x=90 gives
        // 270, and x=0 gives 360, which is stored as 0.
        float hue = 360f - 360f / getMeasuredWidth() * x;
        if (hue == 360f) hue = 0;
        hsv[0] = hue;
        if (colorChangeListener != null) {
            colorChangeListener.onColorChanged(getColor());
        }
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Consuming the down event here makes this view the target for the rest of the gesture.
        // super never sees the down event, so onTouchEvent never receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = ev.getX();
            touchDownY = ev.getY();
            return true;
        }

        // The gesture is reset only after onTouchEvent has read it on release.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            boolean handled = super.dispatchTouchEvent(ev);
            verticalScroll = false;
            horizontalDrag = false;
            touchDownX = 0;
            touchDownY = 0;
            return handled;
        }

        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // While no vertical scroll has been seen, horizontalDrag follows whether x is more
            // than 10 px from the down point. The same holds for verticalScroll and y while there
            // is no drag, so the axis that crosses first shuts out the other.
            if (!verticalScroll) {
                horizontalDrag = Math.abs(touchDownX-ev.getX()) > 10;
            }
            if (!horizontalDrag) {
                verticalScroll = Math.abs(touchDownY-ev.getY()) > 10;
            }
            if (horizontalDrag) {
                ViewParent p = getParent();
                if (p != null) {
                    // Stops a scrolling parent from taking over the gesture once a horizontal drag
                    // is detected.
                    p.requestDisallowInterceptTouchEvent(true);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Does the reverse of updateHue. For hue 270 and width 360, the handle is centered at x=90
        // and spans the full height.
        float ratio = 1f  - hsv[0] / 360f;
        float centerX = ratio * getMeasuredWidth();
        float left = centerX - handleWidth / 2f;
        handle.setBounds((int) left, 0, (int) (left + handleWidth), getMeasuredHeight());
        handle.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (horizontalDrag) {
                updateHue(event.getX());
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // A release that wasn't a vertical scroll, such as a tap or the end of a drag, sets
            // the hue at the release point.
            if (!verticalScroll) {
                updateHue(event.getX());
            }
        }
        return true;
    }

    private int getColor() {
        return Color.HSVToColor(hsv);
    }

    public void setColor(int color) {
        // Alpha is forced to fully opaque before conversion, and the listener is not notified of
        // this change.
        color |= 0xFF000000;
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    public void setColorChangeListener(ColorChangeListener listener) {
        this.colorChangeListener = listener;
    }

    public interface ColorChangeListener {
        void onColorChanged(int color);
    }
}
