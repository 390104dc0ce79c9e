/*
 * Shows a fixed picture at the right edge of the view, cut to the shape of a gradient mask bitmap.
 * init decodes both bitmaps once at their raw pixel size and sets up the paints. onDraw fits the
 * picture to the view height, draws the mask in an offscreen layer, then draws the picture over it
 * with SRC_ATOP so the picture only appears where the mask has alpha. setShadowMode swaps the
 * gradient drawable's direction and asks for a redraw.
 */
package sumy.sneg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import sumy.sneg.utils.LogManager;

public class GraffRelativeImageView extends View {
    
    public static final int MODE_HORIZONTAL = 0;
    public static final int MODE_CORNER = 1;

    private Rect mDrawRect;
    private Bitmap mImage;
    private Bitmap mMask;
    private Paint mPaint, mMPaint;
    
    private GradientDrawable mShadowDrawable;
    
    private int mShadowMode = MODE_HORIZONTAL;
    
    BitmapFactory.Options mBitmapFactoryOptions;

    public GraffRelativeImageView(Context context) {
        super(context);
        init();
    }

    public GraffRelativeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GraffRelativeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    public int getShadowMode(){
        return mShadowMode;
    }
    
    /**
     * The drawable is only rebuilt when the mode actually changes. MODE_HORIZONTAL gives a
     * left-to-right gradient, and any other value gives bottom-left to top-right.
     */
    public void setShadowMode(int mMShadowMode){
        if(mShadowMode != mMShadowMode){
            this.mShadowMode = mMShadowMode;
            if(mShadowMode == MODE_HORIZONTAL){
                mShadowDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.TRANSPARENT, Color.WHITE});
            }else{
                mShadowDrawable = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[]{Color.TRANSPARENT, Color.WHITE});
            }
            invalidate();
        }
    }
    
    private void init(){
        mDrawRect = new Rect();
        if(mShadowMode == MODE_HORIZONTAL){
            mShadowDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.BLACK, Color.BLACK, Color.WHITE});
        }else{
            mShadowDrawable = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[]{Color.BLACK, Color.BLACK, Color.WHITE});
        }
        //Параметры загрузки изображений без масштабирования
        mBitmapFactoryOptions = new BitmapFactory.Options();
        // A mutable bitmap can be the target of a Canvas, which getBitmapWithGradient relies on.
        mBitmapFactoryOptions.inMutable = true;
        // With no scaling and equal densities, bitmaps keep their file's pixel size on every
        // screen, so onDraw compares raw pixels against the view height.
        mBitmapFactoryOptions.inScaled = false;
        mBitmapFactoryOptions.inDensity = DisplayMetrics.DENSITY_DEFAULT;
        mBitmapFactoryOptions.inTargetDensity = mBitmapFactoryOptions.inDensity;
        //Кисть с режимом наложения SRC_ATOP
        mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        //Кисть для рисования маски
        mMPaint = new Paint();
        mImage = BitmapFactory.decodeResource(getResources(), R.drawable.event_picture_nfc_product_2_6, mBitmapFactoryOptions);
        mMask = BitmapFactory.decodeResource(getResources(), R.drawable.experience_gradient, mBitmapFactoryOptions);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	//Размеры области рисования с сохранением пропорций изображения
        	float width;
        	float height;
        	// The ratio is height over width. For a 400x200 image it is 0.5, so a view 100 px tall
        	// gives height 100 and width 100/0.5 = 200.
        	float aspect_ratio = (float) mImage.getHeight()/mImage.getWidth();
        	// If the view is at least as tall as the image, the image is drawn at its natural size
        	// instead.
        	if (getHeight()< mImage.getHeight()){
        		height = getHeight();
        		width = height/aspect_ratio;
        	}else{
        		width = mImage.getWidth();
        		height = mImage.getHeight();
        	}
        	// Рисуем маску у правого края, а изображение поверх неё (SRC_ATOP) в отдельном слое
            mDrawRect.set(getWidth()-(int)width, 0, getWidth(), (int)height);
            // The separate layer makes SRC_ATOP take its alpha only from the mask, not from
            // whatever is already on the canvas. restoreToCount then merges the result back.
            int layer = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
            canvas.drawBitmap(mMask, null, mDrawRect, mMPaint);
            canvas.drawBitmap(mImage, null, mDrawRect, mPaint);
            canvas.restoreToCount(layer);
   
    }
    
    /**
     * Bakes the same composition into the decoded mask bitmap, stretching the picture over its
     * whole bounds. Returns null if decoding runs out of memory.
     */
    private Bitmap getBitmapWithGradient() {
        Bitmap returnBitmap;

        Bitmap mPictureBitmap;
        try {
            mPictureBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.event_picture_nfc_product_2_6, mBitmapFactoryOptions);
            returnBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.experience_gradient, mBitmapFactoryOptions);
            Canvas mCanvas = new Canvas(returnBitmap);
            Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            mCanvas.drawBitmap(mPictureBitmap, null, mCanvas.getClipBounds(), mPaint);
        } catch (OutOfMemoryError e) {
            LogManager.e("No room for bitmaps. Try to continue.");
            returnBitmap = null;
        }
        return returnBitmap;
    }
}
