/*
 * Draws one calendar day cell on a Canvas from the state held in its nested DayParams object: a
 * flat or gradient background, a right-aligned date at the top, a column of formatted times at the
 * bottom right, then a sticker icon or a symbol string, corner marks and a translucent overlay.
 * onDraw must keep its order of steps because drawDate and drawTimes record the space they used in
 * dateRect and timeRect, and drawSticker and drawSymbolText read those rectangles to decide
 * whether the centre gap is large enough. Callers change the cell through the object returned by
 * getParameters.
 */
package com.lorsanor.scheduler.presentation.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stickers.StickerUtils;

import util.ColorIndicatorDrawable;
import util.DateFormatter;

import helpers.EventComparator;
import helpers.ColorResolver;

import sumy.sneg.R;

public class DayView extends View {

    /**
     * Overlay fills painted last in onDraw: black with alpha 0xBB for a selected cell and 0x80
     * otherwise, so a selected cell is darkened more.
     */
    final int activeColor = 0xBB000000;
    final int inactiveColor = 0x80000000;
    private Paint paint;
    private DayParams params;
    private int dateTextSize;
    private int startTimeTextSize;
    private int symbolLargeTextSize;
    private int symbolSmallTextSize;
    private int stickerSize;
    private int stickerTopMargin;
    private int indicatorSideMargin;
    private int selectorColor;
    private int strokeThickness;
    /**
     * Space taken by the date, rewritten by drawDate on every draw; when there is no date it is a
     * zero-height rect at the top.
     */
    private RectF dateRect = new RectF();
    /**
     * Space taken by the time column, rewritten by drawTimes on every draw; its top is the upper
     * edge of the drawn times.
     */
    private RectF timeRect = new RectF();
    private int outlineColor;

    public DayView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public DayView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    /**
     * Draws as many times as fit between the date's bottom and the bottom padding, one per line,
     * with the first list entry on the bottom line and later entries stacked above it.
     */
    private void drawTimes(Canvas canvas) {

        List<Long> times = params.getTimes();
        float maxTimeWidth = 0;
        int timeCount;

        if (times != null) {

            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setTextSize(startTimeTextSize);
            paint.setColor(DayParams.contrastColor(params.getColor()));

            float paddingTop = dateRect.bottom;
            float paddingBottom = getHeight() - getPaddingBottom();
            // The fit is the free height divided by one line (text size plus leading), cast down.
            // Example: height 100, bottom padding 4, date bottom 20, size 12 and leading 0 give 76
            // / 12 = 6.33, so at most 6 times; with only 3 times all 3 are drawn.
            timeCount = (int) Math.min(times.size(),
                    (paddingBottom - paddingTop) / (startTimeTextSize + paint.getFontMetrics().leading));

            float x = getWidth() - getPaddingRight();

            for (int i = timeCount - 1; i >= 0; i--) {
                // Row i sits i lines above the bottom baseline, so with the numbers above times 0,
                // 1 and 2 get baselines 96, 84 and 72.
                float y = paddingBottom - i * (startTimeTextSize + paint.getFontMetrics().leading);
                String label = DateFormatter.format(getContext(), times.get(i));
                canvas.drawText(label, x, y, paint);
                float width = paint.measureText(label);
                if (width > maxTimeWidth)
                    maxTimeWidth = width;
            }
        } else {
            timeCount = 0;
        }

        // With a null or empty list the count is 0, so the top equals the height minus the bottom
        // padding and the left is just the right padding.
        timeRect.left = maxTimeWidth + getPaddingRight();
        timeRect.top = getHeight() - timeCount * (startTimeTextSize + paint.getFontMetrics().leading) - getPaddingBottom();
        timeRect.right = getWidth();
        timeRect.bottom = getHeight();
    }

    private void drawBackground(Canvas canvas) {

        // The gradient is used only while the last setColor call asked for one; otherwise a flat
        // fill of the day colour is drawn, even if an older gradient object still exists.
        if(params.hasBackground && params.background != null) {
            params.background.draw(canvas,0,0, getWidth(), getHeight());
        } else {

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(params.getColor());
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }
    }

    private void drawDate(Canvas canvas) {
        dateRect.top = 0;
        dateRect.right = getWidth();

        // The date text must not be null, since length() is called on it; the default and reset
        // value is the empty string.
        if(params.getDateText().length() > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setTextSize(dateTextSize);
            paint.setColor(DayParams.contrastColor(params.getColor()));
            canvas.drawText(params.getDateText(), getWidth() - getPaddingRight(), getPaddingTop() + dateTextSize, paint);
            dateRect.left = getWidth() - paint.measureText(params.getDateText());
            dateRect.bottom = getPaddingTop() + dateTextSize;
        } else {
            // A zero-height rect at the top makes dateRect.bottom and dateRect.height() both 0, so
            // the free area below starts at the top edge.
            dateRect.left = dateRect.right;
            dateRect.bottom = dateRect.top;
        }
    }

    /**
     * Draws the symbol large and centred when it fits in the free area, otherwise small and
     * left-aligned in the top-left corner.
     */
    private void drawSymbolText(Canvas canvas) {
        String symbol = params.getSymbolText();

        if(TextUtils.isEmpty(symbol))
            return;

        // Trimming after the emptiness check means whitespace-only text passes it and an empty
        // string is drawn.
        symbol = symbol.trim();

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(DayParams.contrastColor(params.getColor()));
        paint.setTextSize(symbolLargeTextSize);
        float symbolWidth = paint.measureText(symbol);

        if(isPortrait()) {
            // Portrait fit test: the gap between date and times must exceed one large line.
            // Example: height 200, date bottom 20 and a time column starting at 160 give a gap of
            // 140 and y = (200 - 20 - 40) / 2 + 20 = 90, before leading and descent are added.
            if(timeRect.top - dateRect.bottom > symbolLargeTextSize + paint.getFontMetrics().leading) {
                float y = (getHeight() - dateRect.height() - timeRect.height() ) / 2f + dateRect.bottom;
                canvas.drawText(symbol, getWidth() / 2f, y + paint.getFontMetrics().leading + paint.getFontMetrics().descent, paint);
            } else {
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTextSize(symbolSmallTextSize);
                canvas.drawText(symbol, getPaddingLeft() + indicatorSideMargin, getPaddingTop() + symbolSmallTextSize, paint);
            }

        } else {
            // Landscape takes the width left of the time column, compares it with the symbol
            // measured at the large size, and centres the symbol horizontally in that width and
            // vertically in the whole view.
            float w = getWidth() - timeRect.left - getPaddingLeft();

            if(w > symbolWidth) {
                float y = (getHeight() + symbolLargeTextSize - paint.getFontMetrics().leading ) / 2f;
                canvas.drawText(symbol, w  / 2f + getPaddingLeft(), y, paint);
            } else {
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTextSize(symbolSmallTextSize);
                canvas.drawText(symbol, getPaddingLeft() + indicatorSideMargin, getPaddingTop() + symbolSmallTextSize, paint);
            }
        }
    }

    private void drawOutline(Canvas canvas) {

        // The same paint serves the outline and the corner marks, so the stroke width is set again
        // below.
        if(params.isOutlined()) {
            paint.setColor(outlineColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeThickness);
            canvas.drawRect(0,0, getWidth(), getHeight(), paint);
        }

        // Types 0 and 3 draw no corner marks.
        if(params.getIndicatorType() !=0 && params.getIndicatorType() !=3) {
            paint.setColor(selectorColor);
            paint.setStrokeWidth(strokeThickness);

            // Each mark is two lines one third of the width and height long; a 90 by 120 cell gets
            // 30 px horizontal and 40 px vertical arms.
            float verticalUnit = getHeight() / 3f;
            float horizontalUnit = getWidth() / 3f;

            // Left corners; type 2 marks the right side only
            if(params.getIndicatorType() !=2) {
                canvas.drawLine(0, 0, 0, verticalUnit, paint);
                canvas.drawLine(0, 0, horizontalUnit, 0, paint);
                canvas.drawLine(0, getHeight() - verticalUnit, 0, getHeight(), paint);
                canvas.drawLine(0, getHeight(), horizontalUnit, getHeight(), paint);
            }

            // Right corners; type 4 marks the left side only
            if(params.getIndicatorType() !=4) {
                canvas.drawLine(getWidth(), verticalUnit, getWidth(), 0, paint);
                canvas.drawLine(getWidth(), 0, getWidth()-horizontalUnit, 0, paint);
                canvas.drawLine(getWidth(), getHeight() - verticalUnit, getWidth(), getHeight(), paint);
                canvas.drawLine(getWidth(), getHeight(), getWidth()-horizontalUnit, getHeight(), paint);
            }

        }

    }

    /**
     * Places the icon at its intrinsic size, centred in the free area, when it fits; otherwise
     * scales it to stickerSize in the top-left corner, keeping its aspect ratio.
     */
    private void drawSticker(Canvas canvas) {
        Drawable icon = params.getIcon();
        if(icon == null)
            return;

        // Height over width, used only by the scaled fallbacks; a 48 by 24 icon gives 0.5.
        float iconRatio = icon.getIntrinsicHeight()/(float) icon.getIntrinsicWidth();

        int top, left, right, bottom;
        if(isPortrait()) {
            float topPadding = timeRect.top - dateRect.bottom;

            // The portrait fit test checks only height against the gap between date and times; the
            // centre is the middle of the padded width and the middle of that gap.
            if(topPadding >= icon.getIntrinsicHeight()) {
                int iconHeight = icon.getIntrinsicHeight();
                int iconWidth = icon.getIntrinsicWidth();

                float y = topPadding / 2f + dateRect.bottom;
                float x = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f  + getPaddingLeft();

                top = (int) (y - iconHeight / 2f);
                left = (int) (x - iconWidth / 2f);
                bottom = (int) (y + iconHeight / 2f);
                right = (int) (x + iconWidth / 2f);

            } else {
                // The portrait fallback fixes the height, so with stickerSize 20 and ratio 0.5 the
                // width is 40; the landscape fallback below fixes the width instead, giving a
                // height of 10.
                int iconHeight = stickerSize;
                int iconWidth = (int) (iconHeight / iconRatio);

                top = getPaddingTop() + stickerTopMargin;
                left = getPaddingLeft() + indicatorSideMargin;
                bottom = top + iconHeight;
                right = left + iconWidth;
            }
         } else {

            // The landscape fit test checks only width, using the same free width as
            // drawSymbolText.
            float leftPadding = getWidth() - timeRect.left - getPaddingLeft();

            if(leftPadding >= icon.getIntrinsicWidth()) {
                int iconHeight = icon.getIntrinsicHeight();
                int iconWidth = icon.getIntrinsicWidth();

                float x = leftPadding / 2f  + getPaddingLeft();
                float y = getHeight() / 2f;

                top = (int) (y - iconHeight / 2f);
                left = (int) (x - iconWidth / 2f);
                bottom = (int) (y + iconHeight / 2f);
                right = (int) (x + iconWidth / 2f);

            } else {
                int iconWidth = stickerSize;
                int iconHeight = (int) (iconWidth * iconRatio);

                top = getPaddingTop() + stickerTopMargin;
                left = getPaddingLeft() + indicatorSideMargin;
                bottom = top + iconHeight;
                right = left + iconWidth;


            }



        }
       icon.setBounds(left, top, right, bottom);
       // SRC_ATOP paints the filter colour over the icon's opaque pixels, tinting it to the
       // contrast colour; with Color.TRANSPARENT the blend leaves the icon's own colours.
       icon.setColorFilter(params.invertIcon ? Color.TRANSPARENT : DayParams.contrastColor(params.color), PorterDuff.Mode.SRC_ATOP);
       icon.draw(canvas);

    }

    /**
     * Runs once from the constructor: creates the paint and a fresh DayParams, then reads pixel
     * sizes and the selector colour from resources.
     */
    private void initViews(){

        initPaint();
        params = new DayParams(getContext());


        Resources res = getResources();
        dateTextSize = res.getDimensionPixelSize(R.dimen.calendview_date_textsize);
        startTimeTextSize = res.getDimensionPixelSize(R.dimen.calendview_start_time_textsize);
        symbolLargeTextSize = res.getDimensionPixelSize(R.dimen.calendview_symbol_textsize_large);
        symbolSmallTextSize = res.getDimensionPixelSize(R.dimen.calendview_symbol_textsize_small);
        stickerSize = res.getDimensionPixelSize(R.dimen.calendview_sticker_size_small);
        strokeThickness = res.getDimensionPixelSize(R.dimen.calendview_stroke_thickness);
        stickerTopMargin = res.getDimensionPixelSize(R.dimen.calendview_sticker_small_top_margin);
        indicatorSideMargin = res.getDimensionPixelSize(R.dimen.calendview_indicator_small_side_margin);
        selectorColor = ColorResolver.resolve(getContext(), R.color.calendview_day_selector_color);
        outlineColor = Color.BLUE;
    }

    private void initPaint(){
        paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Only the chosen mode's content is drawn, so MODE_NONE shows neither sticker nor symbol. The
     * outline follows the content so it sits on top, and the overlay, drawn only when the day is
     * not dimmed, covers everything.
     */
    @Override
    protected void onDraw(Canvas canvas){

        if(params == null) {
            return;
        }

        drawBackground(canvas);
        drawDate(canvas);
        drawTimes(canvas);

        if(params.getMode() == DayParams.MODE_STICKER) {
            drawSticker(canvas);
        } else if(params.getMode() == DayParams.MODE_SYMBOL) {
            drawSymbolText(canvas);
        }

        drawOutline(canvas);

        if(!params.isDimmed()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(params.isSelected() ? activeColor : inactiveColor);
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }

    }

    /**
     * A square cell counts as landscape.
     */
    private boolean isPortrait() {
        return getHeight() > getWidth();
    }

    /**
     * Mutable state for one cell, read by DayView on every draw; nothing here requests a redraw
     * after a setter runs.
     */
    public static class DayParams {
        private Context context;

        /**
         * Stays null until the first addTimes call, which drawTimes allows for.
         */
        List<Long> times;
        GradientBackground background;
        private boolean hasBackground;
        private boolean invertIcon;

        private int color;

        public static final int MODE_NONE = 0;
        public static final int MODE_STICKER = 1;
        public static final int MODE_SYMBOL = 2;

        private int mode = MODE_NONE;
        private Drawable icon = null;
        private String symbolText = "";
        private String dateText = "";
        private boolean dimmed = false;
        private boolean selected = false;
        private boolean outlined = false;
        private int indicatorType = 0;
        private int offset = 0;

        public DayParams(Context context){
            this.context = context;
        }

        /**
         * Returns most fields to their defaults but keeps the times list object, emptied, and
         * leaves selected, symbolText, icon, invertIcon, background and hasBackground unchanged.
         */
        public void reset() {
            mode = MODE_NONE;
            dateText = "";
            if(times != null) times.clear();
            dimmed = false;
            outlined = false;
            color = Color.WHITE;
            setIndicatorType(0);
            setOffset(0);
        }

        /**
         * The first call copies the given list; later calls append, keeping duplicates, and the
         * whole list is sorted again each time.
         */
        public void addTimes(List<Long> times) {
            if(this.times == null) {
                this.times = new ArrayList<>(times);
            } else {
                this.times.addAll(times);
            }

            Collections.sort(this.times, EventComparator::compareTimes);
        }

        /**
         * For a gradient, the drawable is created on first use and recoloured afterwards, so
         * repeated calls reuse a single drawable.
         */
        public void setColor(int color, boolean background) {
            this.color = color;
            this.hasBackground = background;

            if(background) {
                if (this.background == null) {
                    this.background = new GradientBackground(color);
                } else {
                    this.background.setColor(color);
                }
            }
        }

        public void setIcon(int iconRes) {
            this.invertIcon = StickerUtils.isInverted(iconRes);
            this.icon = StickerUtils.loadIcon(context, iconRes);
        }

        /**
         * Returns white when isLight reports true for the colour and black otherwise; the date,
         * the times, the symbol and the icon tint all use it.
         */
        static int contrastColor(int color) {
            return ColorIndicatorDrawable.isLight(color) ? Color.WHITE : Color.BLACK;
        }

        public List<Long> getTimes() {
            return times;
        }

        public int getColor() {
            return color;
        }

        public String getDateText() {
            return dateText;
        }

        public Drawable getIcon() {
            return icon;
        }

        public int getIndicatorType() {
            return indicatorType;
        }

        public String getSymbolText() {
            return symbolText;
        }

        public int getMode() {
            return mode;
        }

        public boolean isDimmed() {
            return dimmed;
        }

        public boolean isSelected() {
            return selected;
        }

        public boolean isOutlined() {
            return outlined;
        }

        public void setDateText(String dateText) {
            this.dateText = dateText;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public void setDimmed(boolean dimmed) {
            this.dimmed = dimmed;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setOutlined(boolean outlined) {
            this.outlined = outlined;
        }

        public void setIndicatorType(int indicator_type) {
            this.indicatorType = indicator_type;
        }

        public void setSymbolText(String symbolText) {
            this.symbolText = symbolText;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }
    }

    /**
     * Wraps one GradientDrawable that runs top to bottom through three colour stops and stretches
     * it to the given bounds when drawn.
     */
    private static class GradientBackground {
        private GradientDrawable drawable;

        GradientBackground(int color) {
            setColor(color);
        }

        public void draw(Canvas canvas, int l, int t, int r, int b) {
            if(drawable != null) {
                drawable.setBounds(l, t, r, b);
                drawable.draw(canvas);
            }

        }

        public void setColor(int color) {
            if(drawable == null) {
                drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors(color));
            } else {
                drawable.setColors(colors(color));
            }
        }

        /**
         * The middle stop is the colour itself; the two outer stops are derived from it.
         */
        private int[] colors(int color) {
            return new int[]{z.a_2.j(color, 180), color, z.a_2.j(color, 170)};
        }
    }


    public DayParams getParameters() {
        return params;
    }
}
