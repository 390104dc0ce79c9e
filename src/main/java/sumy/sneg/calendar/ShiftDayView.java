/*
 * Draws one calendar day cell from the data held in its CalendarDayStamp. Callers fill the stamp
 * through getDayStamp() and then invalidate the view; onDraw paints in a fixed order: background
 * and shift gradient, tiled highlight patterns, date and start time, the icon or symbol indicator,
 * a dark veil for days outside the current month, and last the selection corners or the today
 * frame. Today, current month and selection are read from the stamp; of the view's own setters,
 * only setSDHightlight changes what is drawn. The landscape placement is used only for views built
 * with the orientation-sensitive constructor.
 */
package sumy.sneg.calendar;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import sumy.sneg.R;

/**
 * Calendar cell for one day: background from the shift colour, day number top-right, start time
 * bottom-right, an icon or symbol indicator in the middle, and selection corners or a today frame
 * on top. What is drawn is read from the cell's CalendarDayStamp (getDayStamp()).
 */
public class ShiftDayView extends View
{
	/**
	 * ANDed with an opaque shift colour to cap its alpha at 0x99 for the gradient's top stop, e.g.
	 * 0xff3366cc becomes 0x993366cc; RGB is unchanged.
	 */
	static final int GRTOP_MUL = 0x99ffffff;
	/**
	 * Same for the bottom stop with alpha capped at 0x77, e.g. 0xff3366cc becomes 0x773366cc.
	 */
	static final int GRBOTTOM_MUL = 0x77ffffff;
	/**
	 * Pixel inset of the day number from the right and top edges and of the start time from the
	 * right edge.
	 */
	final int MARGIN = 1;
	/**
	 * Translucent black laid over days outside the current month.
	 */
	final int ANOT = 0xaa000000;
	public static final int SELECTION_MODE_NONE = 0;
	public static final int SELECTION_MODE_FULL = 1;
	public static final int SELECTION_MODE_START = 2;
	public static final int SELECTION_MODE_MIDDLE = 3;
	public static final int SELECTION_MODE_END = 4;
	
	private Paint mDatePaint;
	private Paint mTimePaint;
	private Paint mSymbolIndPaint;
	private Paint mSelPaint;
	private Rect mDrawRect;
	private BitmapDrawable mSDHightLightDr;
	private BitmapDrawable mSelectionHightLightDr;
	private int mSelection = 0;
	private CalendarDayStamp mDayStamp;
	private Calendar mDayDate;
	private boolean mIsToday = false;
	private boolean mIsCurrentMonth = true;
	private boolean mSDHightlight = false;
	private boolean isOrientationSensitive = false;
	private int mCurOrientation = Configuration.ORIENTATION_PORTRAIT;
	/**
	 * HH:mm pattern on a 24-hour clock, one static instance shared by all views.
	 */
	public  static final SimpleDateFormat sdf_time = new SimpleDateFormat("HH:mm");
	
	
	public ShiftDayView(Context context)
	{
		super(context);
		init();
	}

	public ShiftDayView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public ShiftDayView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}
	
	public ShiftDayView(Context context, boolean isorientation_sensitive)
	{
		super(context);
		isOrientationSensitive = isorientation_sensitive;
		init();
	}

	private void init()
	{
		mDrawRect = new Rect();

		//Paint
		mDatePaint = new Paint();
		mDatePaint.setColor(Color.BLACK);
		mDatePaint.setStrokeWidth(0);
		mDatePaint.setStyle(Style.FILL);
		mDatePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mDatePaint.setTextAlign(Align.RIGHT);
		// Text sizes come from dimension resources already in pixels; onDraw also uses them to
		// reserve room above and below the indicator.
		mDatePaint.setTextSize(getResources().getDimension(R.dimen.calendview_date_textsize));
		
		mTimePaint = new Paint();
		mTimePaint.setColor(Color.BLACK);
		mTimePaint.setStrokeWidth(0);
		mTimePaint.setStyle(Style.FILL);
		mTimePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mTimePaint.setTextAlign(Align.RIGHT);
		mTimePaint.setTextSize(getResources().getDimension(R.dimen.calendview_start_time_textsize));
		
		mSymbolIndPaint = new Paint();
		mSymbolIndPaint.setColor(Color.BLACK);
		mSymbolIndPaint.setStrokeWidth(0);
		mSymbolIndPaint.setStyle(Style.FILL);
		mSymbolIndPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mSymbolIndPaint.setTextAlign(Align.CENTER);
		mSymbolIndPaint.setTextSize(getResources().getDimension(R.dimen.calendview_symbol_textsize));
		
		mSelPaint = new Paint();
		// 4 dp converted to pixels for the selection and today strokes.
		mSelPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
		mSelPaint.setStyle(Style.STROKE);

		// Placeholder; setDayDate copies year, month and day into it instead of replacing it.
		mDayDate = new GregorianCalendar(0, 0, 20);
		mSDHightLightDr = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.sd_colleges_bg));
		mSDHightLightDr.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		// A second drawable of the same tiled bitmap, so the stamp highlight and the special-day
		// highlight keep bounds of their own.
		mSelectionHightLightDr = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.sd_colleges_bg));
		mSelectionHightLightDr.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		mDayStamp = new CalendarDayStamp();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// Taken from the current size on every draw, so resizing needs no extra step.
		mDrawRect.set(0, 0, getWidth(), getHeight());
		
		// Re-evaluated on every draw, so a configuration change takes effect at the next redraw.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && isOrientationSensitive)
			{mCurOrientation = Configuration.ORIENTATION_LANDSCAPE;}
		else
			{mCurOrientation = Configuration.ORIENTATION_PORTRAIT;}
	
		// Gradient comes from the stamp (createShiftGradient). Without a shift the cell is plain
		// gray. The gradient's translucent ends show the colour beneath, which differs in every
		// other month.
		if(mDayStamp.mGradient != null)
		{
			canvas.drawColor(mDayStamp.mIsPairMonth ? getResources().getColor(R.color.calendview_day_pair_month_color) : Color.BLACK);
			// Stretched over the whole cell each time it is drawn.
			mDayStamp.mGradient.setBounds(mDrawRect);
			mDayStamp.mGradient.draw(canvas);
		}
		else
		{
			canvas.drawColor(Color.GRAY);
		}

		// Any non-zero mode tiles the pattern, including SELECTION_MODE_MIDDLE, which gets no
		// corners later.
		if(mDayStamp.mHighlition != 0)
		{
			mSelectionHightLightDr.setBounds(mDrawRect);
			mSelectionHightLightDr.draw(canvas);
		}
		// Drawn after the selection pattern, so it lies on top of it.
		if(mSDHightlight)
		{
			mSDHightLightDr.setBounds(mDrawRect);
			mSDHightLightDr.draw(canvas);
		}
		
		// Text type 1 (CalendarDayStamp.getShiftColorType) is black, any other white.
		if(mDayStamp.mTextColorType == 1)
		{
			mTimePaint.setColor(Color.BLACK);
			mDatePaint.setColor(Color.BLACK);
			mSymbolIndPaint.setColor(Color.BLACK);
		}
		else
		{
			mTimePaint.setColor(Color.WHITE);
			mDatePaint.setColor(Color.WHITE);
			mSymbolIndPaint.setColor(Color.WHITE);
		}

		//draw date
		canvas.drawText(mDayStamp.mDate, mDrawRect.right-MARGIN, mDatePaint.getTextSize()+MARGIN, mDatePaint);
		
		//if not null shift exist - draw indicator
		if(mDayStamp.mGradient != null)
		{
			// Shift type 1 draws no start time: its stamp time is empty.
			if(mDayStamp.mAlarmTime.length() > 0)
			{
				//draw time
				String time = mDayStamp.mAlarmTime;
				// The paints are right-aligned, so x is where the text ends.
				float end_x = mDrawRect.right-MARGIN;
				// Baseline 3 px above the bottom edge.
				float y = mDrawRect.bottom-3;
				canvas.drawText(time, end_x, y, mTimePaint);
			}
			
			Drawable iconInd = mDayStamp.mIconInd;
			if(mDayStamp.mSymbolType == 1 && iconInd != null)
			{
				// Height over width, e.g. an icon 40 wide and 80 high gives 2.
				float aspect_ratio = ((float)(iconInd.getIntrinsicHeight()))/((float)(iconInd.getIntrinsicWidth()));
				if(mCurOrientation == Configuration.ORIENTATION_PORTRAIT)
				{
					// Portrait: the icon gets the band between the date and time text. Example: a
					// 100 px cell with 20 px date and 16 px time text leaves 64; the 40x80 icon is
					// shrunk to h 64 and w 64/2 = 32, keeping its ratio; an icon that fits keeps
					// its intrinsic size.
					float aviable_height = mDrawRect.height()-mDatePaint.getTextSize()-mTimePaint.getTextSize();
					float h,w;
					if(aviable_height>=iconInd.getIntrinsicHeight())
					{
						h = (float) iconInd.getIntrinsicHeight();
						w = (float) iconInd.getIntrinsicWidth();
					}
					else
					{
						h = aviable_height;
						w = h/aspect_ratio;
					}
					
					// Middle of that band from the top: 64/2 + 20 = 52 in the example, giving top
					// 52 - 32 = 20 and bottom 84.
					float h_midd = (int)(aviable_height/2+mDatePaint.getTextSize());
					// mDrawRect.left is 0, so right/2 is the horizontal centre.
					iconInd.setBounds(mDrawRect.right/2-(int)w/2, (int)(h_midd-h/2), mDrawRect.right/2+(int)w/2, (int)(h/2+h_midd));
				}
				else
				{
					// Landscape: the icon gets the width left of the start time, measured with the
					// sample "07:00" as a typical HH:mm width, and is scaled by width instead of
					// height.
					float aviable_weight = mDrawRect.width()-mTimePaint.measureText("07:00");
					float h,w;
					if(aviable_weight>=iconInd.getIntrinsicWidth())
					{
						h = (float) iconInd.getIntrinsicHeight();
						w = (float) iconInd.getIntrinsicWidth();
					}
					else
					{
						w = aviable_weight;
						h = w*aspect_ratio;
					}
					// Horizontal middle of that free band.
					float w_midd = (aviable_weight/2+mDrawRect.left);

					// Centred vertically on the whole cell.
					iconInd.setBounds((int)(w_midd-w/2), mDrawRect.height()/2-(int)h/2, (int)(w/2+w_midd), mDrawRect.height()/2+(int)h/2);
				}
				iconInd.draw(canvas);
			}
			
			String symbInd = mDayStamp.mSymbInd;
			if(mDayStamp.mSymbolType == 2 && symbInd != null)
			{
				if(mCurOrientation == Configuration.ORIENTATION_PORTRAIT)
				{
					// Same band middle as the portrait icon, in integer pixels; the baseline then
					// moves down half a text size, less 3 px, so the glyphs sit around that
					// middle.
					int hmidd = (mDrawRect.bottom-(int)mDatePaint.getTextSize()-(int)mTimePaint.getTextSize())/2+(int)mDatePaint.getTextSize();
					canvas.drawText(symbInd, mDrawRect.width()/2, hmidd+mSymbolIndPaint.getTextSize()/2-3, mSymbolIndPaint);
				}
				else
				{
					// Landscape symbol: centred in the width left of the start time, and
					// vertically on the cell.
					float wmidd = ((mDrawRect.width()-mTimePaint.measureText("07:00"))/2+mDrawRect.left);
					canvas.drawText(symbInd, wmidd, mDrawRect.height()/2+mSymbolIndPaint.getTextSize()/2-3, mSymbolIndPaint);
				}	
			}
		}
		
		// Veil drawn after the text and indicator so they are dimmed too, but before the selection
		// corners, which stay at full brightness.
		if(!mDayStamp.mIsCurrentMonth)
		{
			canvas.drawColor(ANOT);
		}
		
		//draw cap
		//mode 1 - draw rect-cap
		if(mDayStamp.mHighlition != SELECTION_MODE_NONE &&
				mDayStamp.mHighlition != SELECTION_MODE_MIDDLE)
		{
			mSelPaint.setColor(getResources().getColor(R.color.calendview_day_selector_color));
			// Each corner arm is a third of the side, e.g. a 90x120 cell gets 30 px horizontal and
			// 40 px vertical arms.
			int vertical_sel_length = mDrawRect.height()/3;
			int horizontal_sel_length = mDrawRect.width()/3;

			// The left corners mark the start of a range, the right ones its end; a full
			// selection gets all four.
			if(mDayStamp.mHighlition == SELECTION_MODE_START ||
					mDayStamp.mHighlition == SELECTION_MODE_FULL)
			{
				canvas.drawLine(mDrawRect.left, mDrawRect.top+vertical_sel_length, mDrawRect.left, mDrawRect.top, mSelPaint);
				canvas.drawLine(mDrawRect.left, mDrawRect.top, mDrawRect.left+horizontal_sel_length, mDrawRect.top, mSelPaint);
				canvas.drawLine(mDrawRect.left, mDrawRect.bottom-vertical_sel_length, mDrawRect.left, mDrawRect.bottom, mSelPaint);
				canvas.drawLine(mDrawRect.left, mDrawRect.bottom, mDrawRect.left+horizontal_sel_length, mDrawRect.bottom, mSelPaint);
			}

			if(mDayStamp.mHighlition == SELECTION_MODE_END ||
					mDayStamp.mHighlition == SELECTION_MODE_FULL)
			{
				canvas.drawLine(mDrawRect.right, mDrawRect.top+vertical_sel_length, mDrawRect.right, mDrawRect.top, mSelPaint);
				canvas.drawLine(mDrawRect.right, mDrawRect.top, mDrawRect.right-horizontal_sel_length, mDrawRect.top, mSelPaint);
				canvas.drawLine(mDrawRect.right, mDrawRect.bottom-vertical_sel_length, mDrawRect.right, mDrawRect.bottom, mSelPaint);
				canvas.drawLine(mDrawRect.right, mDrawRect.bottom, mDrawRect.right-horizontal_sel_length, mDrawRect.bottom, mSelPaint);
			}
		}
		//mode 0 - draw rectangular-cap
		else if (mDayStamp.mIsToday)
		{
			// Reached only for modes NONE and MIDDLE, so a today cell with a start, end or full
			// selection shows corners instead of the frame.
			mSelPaint.setColor(getResources().getColor(R.color.calendview_day_highlight_color));
			
			// Stroke style, so this is an outline, not a fill.
			canvas.drawRect(mDrawRect, mSelPaint);
		}
	}
	
	/**
	 * Only stored for getSelection; onDraw takes the selection from the stamp's highlight mode.
	 */
	public void setShiftDaySelection(int selection)
	{
		mSelection = selection;
		invalidate();
	}
	
	public int getSelection()
	{
		return mSelection;
	}
	
	public CalendarDayStamp getDayStamp()
	{
		return mDayStamp;
	}
	
	public Calendar getDayDate()
	{
		return mDayDate;
	}

	public void setDayDate(Calendar date)
	{
		// Copies the date parts into the view's own Calendar; the caller's object is not kept.
		mDayDate.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		invalidate();
	}
	
	public boolean isToday()
	{
		return mIsToday;
	}

	public void setToday(boolean today)
	{
		mIsToday = today;
		invalidate();
	}
	
	public boolean isCurrentMonth()
	{
		return mIsCurrentMonth;
	}

	public void setCurrentMonth(boolean currentMonth)
	{
		mIsCurrentMonth = currentMonth;
		invalidate();
	}

	public boolean isSDHightlight()
	{
		return mSDHightlight;
	}

	public void setSDHightlight(boolean mSDHightlight)
	{
		// The one view flag onDraw reads; the other view setters affect only their getters.
		this.mSDHightlight = mSDHightlight;
		invalidate();
	}
	
	/**
	 * What the cell draws: the callers (WeekView, the shift previews) fill it, then invalidate the
	 * view. Cells are reused, so callers clear() it before filling.
	 */
	public static class CalendarDayStamp
	{
		/**
		 * Null means no shift: plain gray background and no time or indicator.
		 */
		private GradientDrawable mGradient;
		private int mTextColorType;
		private int mSymbolType;
		private Drawable mIconInd;
		private String mSymbInd;
		private String mAlarmTime;
		private String mDate;
		private boolean mIsCurrentMonth;
		private boolean mIsPairMonth;
		private boolean mIsToday;
		private int mHighlition;

		CalendarDayStamp()
		{
			clear();
		}

		/**
		 * Gradient of the shift colour, with lower alpha at the top and bottom stops.
		 */
		public static GradientDrawable createShiftGradient(int color)
		{
			// Three stops top to bottom: alpha-capped colour, full colour, a more transparent
			// colour; see GRTOP_MUL and GRBOTTOM_MUL.
			return new GradientDrawable(Orientation.TOP_BOTTOM,
	                new int[] { color&GRTOP_MUL, color, color&GRBOTTOM_MUL });
		}

		/**
		 * 1 for black text and icons on this colour, 0 for white.
		 */
		public static int getShiftColorType(int color)
		{
			// Tests the green byte only: 0xffffcc00 masks to 0xcc00, above 0x9900, and gives 1,
			// while 0xff3366cc masks to 0x6600 and gives 0; green must be at least 0x9a.
			if((color & 0xff00) > 0x9900)
				return 1;
			return 0;
		}

		/**
		 * Back to an empty day: plain gray, black text, no indicator, no time.
		 */
		public void clear()
		{
			mGradient = null;
			mTextColorType = 1;
			mSymbolType = 0;
			mIconInd = null;
			mSymbInd = null;
			mAlarmTime = "";
			mDate = "";
			mIsCurrentMonth = true;
			mIsPairMonth = false;
			mIsToday = false;
			mHighlition = SELECTION_MODE_NONE;
		}

		public void setGradient(GradientDrawable gradient)
		{
			mGradient = gradient;
		}

		public void setTextColor(int type)
		{
			mTextColorType = type;
		}

		public int getTextColorType()
		{
			return mTextColorType;
		}

		/**
		 * 0 no indicator, 1 the icon, 2 the symbol.
		 */
		public void setSymbolType(int type)
		{
			mSymbolType = type;
		}

		public void setSymbInd(String symbol)
		{
			mSymbInd = symbol;
		}

		public void setIconInd(Drawable icon)
		{
			mIconInd = icon;
		}

		/**
		 * Pass an empty string, not null, for no time: onDraw calls length() on it and skips the
		 * time when it is empty.
		 */
		public void setmAlarmTime(String time)
		{
			mAlarmTime = time;
		}

		public void setDate(String date)
		{
			mDate = date;
		}

		public void setIsCurrentMonth(boolean isCurrentMonth)
		{
			// False draws the ANOT veil over the whole cell.
			mIsCurrentMonth = isCurrentMonth;
		}

		public void setIsPairMonth(boolean isPairMonth)
		{
			// Picks the colour under a gradient: the pair-month colour when true, black when
			// false.
			mIsPairMonth = isPairMonth;
		}

		public void setIsToday(boolean isToday)
		{
			// Shows the today frame only when the highlight mode is NONE or MIDDLE.
			mIsToday = isToday;
		}

		/**
		 * 0 none; otherwise a SELECTION_MODE_* (WeekView gives 1 to the day under a drag).
		 */
		public void setHighlition(int highlition)
		{
			mHighlition = highlition;
		}
	}
}
