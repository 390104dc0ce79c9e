/*
 * Holds one placed widget's settings: its system id, the schedule id it shows, a name, a type
 * code, a day count and a background colour, with plain getters and setters.
 */
package sumy.sneg.widgets;

public class WorkOrgWidget
{
	/**
	 * Type codes stored in mWidgetType. They cover week, two-week, month and three-day layouts,
	 * each in resizable and fixed-size forms.
	 */
	public static final int WIDGET_TYPE_WEEK_RESIZABLE = 0x0;
	public static final int WIDGET_TYPE_WEEK_UNRESIZABLE = 0x1;
	public static final int WIDGET_TYPE_TWOWEEKS_RESIZABLE = 0x2;
	public static final int WIDGET_TYPE_TWOWEEKS_UNRESIZABLE = 0x3;
	public static final int WIDGET_TYPE_MONTH_RESIZABLE = 0x4;
	public static final int WIDGET_TYPE_MONTH_UNRESIZABLE = 0x5;
	public static final int WIDGET_THREE_DAYS_RESIZABLE = 0x4;
	public static final int WIDGET_THREE_DAYS_UNRESIZABLE = 0x5;

	private int 	mSystemId;
	private long	mGraffId;
	private String 	mWidgetStringIndicator;
	private int 	mWidgetType;
	private int 	mCount;
	private int 	mBackgroundColor;

	public WorkOrgWidget(int system_id, long graff_id, String widget_name, int widget_type, int count_of_days, int background_color)
	{
		mSystemId = system_id;
		mGraffId = graff_id;
		mWidgetStringIndicator = widget_name;
		mWidgetType = widget_type;
		mCount = count_of_days;
		mBackgroundColor = background_color;
	}
	
	/**
	 * Creates a widget with defaults: schedule id 0, empty name, 3 days and background 0xFF.
	 */
	public WorkOrgWidget(int new_id, int type)
	{
		this(new_id, 0, "", type, 3, 0xFF);
	}

	public int getSystemId() {
		return mSystemId;
	}

	public void setSystemId(int system_id) {
		mSystemId = system_id;
	}

	public long getGraffId() {
		return mGraffId;
	}

	public void setGraffId(long graff_id) {
		mGraffId = graff_id;
	}

	public String getWidgetName() {
		return mWidgetStringIndicator;
	}

	public void setWidgetName(String widget_name) {
		mWidgetStringIndicator = widget_name;
	}

	public int getWidgetType() {
		return mWidgetType;
	}

	public void setWidgetType(int widget_type) {
		mWidgetType = widget_type;
	}

	/**
	 * Day count stored at construction, 3 by default in the two-argument constructor.
	 */
	public int getCountOfDays() {
		return mCount;
	}

	public void setCountOfDays(int count_of_days) {
		mCount = count_of_days;
	}

	public int getBackgroundColor() {
		return mBackgroundColor;
	}

	public void setBackgroundColor(int background_color) {
		mBackgroundColor = background_color;
	}
}
