/*
 * Builds the RemoteViews for a week-grid calendar widget showing a schedule. Subclasses supply the
 * layout and fill in the date period, alarm info and calendar cells. This class provides the
 * view-id tables and shared helpers for weekday headers, week rows and today highlighting.
 * createWidget gets the views from the subclass, sets the schedule name, and then runs each
 * invalidate step against that same RemoteViews object. invalidateWeekViews pairs each day cell
 * with a date and a shift. It walks a cloned calendar forward one day per cell.
 */
package sumy.sneg.widgets;

import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.Calendar;

import sumy.sneg.R;
import sumy.sneg.patterns.Graff;

public abstract class WidgetWeekProvider extends BaseWidgetProvider
{
	/**
	 * Ids of the seven weekday header labels, in column order. invalidateWeekDaysViews indexes
	 * this array from 0 to 6, so it must keep exactly seven entries.
	 */
	public static final int [] WEEKDAYSIDS = new int[] {
		R.id.widget_week_weeekday_d1,
		R.id.widget_week_weeekday_d2,
		R.id.widget_week_weeekday_d3,
		R.id.widget_week_weeekday_d4,
		R.id.widget_week_weeekday_d5,
		R.id.widget_week_weeekday_d6,
		R.id.widget_week_weeekday_d7
		};

	/**
	 * One row per day cell in the first week of the grid. Each row holds five ids in a fixed
	 * order: general container, icon symbol, date, text symbol and selector. Index constants such
	 * as DAY_SELECTOR pick one id from a row, so every row must keep this order.
	 */
	public static final int [][] WEEK_IDS_1 = new int[][]
	{
		{R.id.widget_week_day_general_d1, R.id.widget_week_day_iconsymb_d1, R.id.widget_week_day_date_d1, R.id.widget_week_day_textsymb_d1, R.id.widget_week_day_selector_d1},
		{R.id.widget_week_day_general_d2, R.id.widget_week_day_iconsymb_d2, R.id.widget_week_day_date_d2, R.id.widget_week_day_textsymb_d2, R.id.widget_week_day_selector_d2},
		{R.id.widget_week_day_general_d3, R.id.widget_week_day_iconsymb_d3, R.id.widget_week_day_date_d3, R.id.widget_week_day_textsymb_d3, R.id.widget_week_day_selector_d3},
		{R.id.widget_week_day_general_d4, R.id.widget_week_day_iconsymb_d4, R.id.widget_week_day_date_d4, R.id.widget_week_day_textsymb_d4, R.id.widget_week_day_selector_d4},
		{R.id.widget_week_day_general_d5, R.id.widget_week_day_iconsymb_d5, R.id.widget_week_day_date_d5, R.id.widget_week_day_textsymb_d5, R.id.widget_week_day_selector_d5},
		{R.id.widget_week_day_general_d6, R.id.widget_week_day_iconsymb_d6, R.id.widget_week_day_date_d6, R.id.widget_week_day_textsymb_d6, R.id.widget_week_day_selector_d6},
		{R.id.widget_week_day_general_d7, R.id.widget_week_day_iconsymb_d7, R.id.widget_week_day_date_d7, R.id.widget_week_day_textsymb_d7, R.id.widget_week_day_selector_d7}
	};

	/**
	 * Day cells 8 to 14, the second week, in the same five-id row layout as WEEK_IDS_1.
	 */
	public static final int [][] WEEK_IDS_2 = new int[][]
	{
		{R.id.widget_week_day_general_d8, R.id.widget_week_day_iconsymb_d8, R.id.widget_week_day_date_d8, R.id.widget_week_day_textsymb_d8, R.id.widget_week_day_selector_d8},
		{R.id.widget_week_day_general_d9, R.id.widget_week_day_iconsymb_d9, R.id.widget_week_day_date_d9, R.id.widget_week_day_textsymb_d9, R.id.widget_week_day_selector_d9},
		{R.id.widget_week_day_general_d10, R.id.widget_week_day_iconsymb_d10, R.id.widget_week_day_date_d10, R.id.widget_week_day_textsymb_d10, R.id.widget_week_day_selector_d10},
		{R.id.widget_week_day_general_d11, R.id.widget_week_day_iconsymb_d11, R.id.widget_week_day_date_d11, R.id.widget_week_day_textsymb_d11, R.id.widget_week_day_selector_d11},
		{R.id.widget_week_day_general_d12, R.id.widget_week_day_iconsymb_d12, R.id.widget_week_day_date_d12, R.id.widget_week_day_textsymb_d12, R.id.widget_week_day_selector_d12},
		{R.id.widget_week_day_general_d13, R.id.widget_week_day_iconsymb_d13, R.id.widget_week_day_date_d13, R.id.widget_week_day_textsymb_d13, R.id.widget_week_day_selector_d13},
		{R.id.widget_week_day_general_d14, R.id.widget_week_day_iconsymb_d14, R.id.widget_week_day_date_d14, R.id.widget_week_day_textsymb_d14, R.id.widget_week_day_selector_d14},
	};

	public static final int [][] WEEK_IDS_3 = new int[][]
	{
		{R.id.widget_week_day_general_d15, R.id.widget_week_day_iconsymb_d15, R.id.widget_week_day_date_d15, R.id.widget_week_day_textsymb_d15, R.id.widget_week_day_selector_d15},
		{R.id.widget_week_day_general_d16, R.id.widget_week_day_iconsymb_d16, R.id.widget_week_day_date_d16, R.id.widget_week_day_textsymb_d16, R.id.widget_week_day_selector_d16},
		{R.id.widget_week_day_general_d17, R.id.widget_week_day_iconsymb_d17, R.id.widget_week_day_date_d17, R.id.widget_week_day_textsymb_d17, R.id.widget_week_day_selector_d17},
		{R.id.widget_week_day_general_d18, R.id.widget_week_day_iconsymb_d18, R.id.widget_week_day_date_d18, R.id.widget_week_day_textsymb_d18, R.id.widget_week_day_selector_d18},
		{R.id.widget_week_day_general_d19, R.id.widget_week_day_iconsymb_d19, R.id.widget_week_day_date_d19, R.id.widget_week_day_textsymb_d19, R.id.widget_week_day_selector_d19},
		{R.id.widget_week_day_general_d20, R.id.widget_week_day_iconsymb_d20, R.id.widget_week_day_date_d20, R.id.widget_week_day_textsymb_d20, R.id.widget_week_day_selector_d20},
		{R.id.widget_week_day_general_d21, R.id.widget_week_day_iconsymb_d21, R.id.widget_week_day_date_d21, R.id.widget_week_day_textsymb_d21, R.id.widget_week_day_selector_d21}
	};

	public static final int [][] WEEK_IDS_4 = new int[][]
	{
		{R.id.widget_week_day_general_d22, R.id.widget_week_day_iconsymb_d22, R.id.widget_week_day_date_d22, R.id.widget_week_day_textsymb_d22, R.id.widget_week_day_selector_d22},
		{R.id.widget_week_day_general_d23, R.id.widget_week_day_iconsymb_d23, R.id.widget_week_day_date_d23, R.id.widget_week_day_textsymb_d23, R.id.widget_week_day_selector_d23},
		{R.id.widget_week_day_general_d24, R.id.widget_week_day_iconsymb_d24, R.id.widget_week_day_date_d24, R.id.widget_week_day_textsymb_d24, R.id.widget_week_day_selector_d24},
		{R.id.widget_week_day_general_d25, R.id.widget_week_day_iconsymb_d25, R.id.widget_week_day_date_d25, R.id.widget_week_day_textsymb_d25, R.id.widget_week_day_selector_d25},
		{R.id.widget_week_day_general_d26, R.id.widget_week_day_iconsymb_d26, R.id.widget_week_day_date_d26, R.id.widget_week_day_textsymb_d26, R.id.widget_week_day_selector_d26},
		{R.id.widget_week_day_general_d27, R.id.widget_week_day_iconsymb_d27, R.id.widget_week_day_date_d27, R.id.widget_week_day_textsymb_d27, R.id.widget_week_day_selector_d27},
		{R.id.widget_week_day_general_d28, R.id.widget_week_day_iconsymb_d28, R.id.widget_week_day_date_d28, R.id.widget_week_day_textsymb_d28, R.id.widget_week_day_selector_d28}
	};

	public static final int [][] WEEK_IDS_5 = new int[][]
	{
		{R.id.widget_week_day_general_d29, R.id.widget_week_day_iconsymb_d29, R.id.widget_week_day_date_d29, R.id.widget_week_day_textsymb_d29, R.id.widget_week_day_selector_d29},
		{R.id.widget_week_day_general_d30, R.id.widget_week_day_iconsymb_d30, R.id.widget_week_day_date_d30, R.id.widget_week_day_textsymb_d30, R.id.widget_week_day_selector_d30},
		{R.id.widget_week_day_general_d31, R.id.widget_week_day_iconsymb_d31, R.id.widget_week_day_date_d31, R.id.widget_week_day_textsymb_d31, R.id.widget_week_day_selector_d31},
		{R.id.widget_week_day_general_d32, R.id.widget_week_day_iconsymb_d32, R.id.widget_week_day_date_d32, R.id.widget_week_day_textsymb_d32, R.id.widget_week_day_selector_d32},
		{R.id.widget_week_day_general_d33, R.id.widget_week_day_iconsymb_d33, R.id.widget_week_day_date_d33, R.id.widget_week_day_textsymb_d33, R.id.widget_week_day_selector_d33},
		{R.id.widget_week_day_general_d34, R.id.widget_week_day_iconsymb_d34, R.id.widget_week_day_date_d34, R.id.widget_week_day_textsymb_d34, R.id.widget_week_day_selector_d34},
		{R.id.widget_week_day_general_d35, R.id.widget_week_day_iconsymb_d35, R.id.widget_week_day_date_d35, R.id.widget_week_day_textsymb_d35, R.id.widget_week_day_selector_d35}
	};

	public static final int [][] WEEK_IDS_6 = new int[][]
	{
		{R.id.widget_week_day_general_d36, R.id.widget_week_day_iconsymb_d36, R.id.widget_week_day_date_d36, R.id.widget_week_day_textsymb_d36, R.id.widget_week_day_selector_d36},
		{R.id.widget_week_day_general_d37, R.id.widget_week_day_iconsymb_d37, R.id.widget_week_day_date_d37, R.id.widget_week_day_textsymb_d37, R.id.widget_week_day_selector_d37},
		{R.id.widget_week_day_general_d38, R.id.widget_week_day_iconsymb_d38, R.id.widget_week_day_date_d38, R.id.widget_week_day_textsymb_d38, R.id.widget_week_day_selector_d38},
		{R.id.widget_week_day_general_d39, R.id.widget_week_day_iconsymb_d39, R.id.widget_week_day_date_d39, R.id.widget_week_day_textsymb_d39, R.id.widget_week_day_selector_d39},
		{R.id.widget_week_day_general_d40, R.id.widget_week_day_iconsymb_d40, R.id.widget_week_day_date_d40, R.id.widget_week_day_textsymb_d40, R.id.widget_week_day_selector_d40},
		{R.id.widget_week_day_general_d41, R.id.widget_week_day_iconsymb_d41, R.id.widget_week_day_date_d41, R.id.widget_week_day_textsymb_d41, R.id.widget_week_day_selector_d41},
		{R.id.widget_week_day_general_d42, R.id.widget_week_day_iconsymb_d42, R.id.widget_week_day_date_d42, R.id.widget_week_day_textsymb_d42, R.id.widget_week_day_selector_d42},
	};

	/**
	 * Groups the six week tables, giving 6 × 7 = 42 day cells. Index as [week][day in week][part],
	 * so [1][0] is the row of cell d8.
	 */
	public static final int [][][] WEEK_ALL_IDS = new int[][][]
	{
		WidgetWeekProvider.WEEK_IDS_1,
		WidgetWeekProvider.WEEK_IDS_2,
		WidgetWeekProvider.WEEK_IDS_3,
		WidgetWeekProvider.WEEK_IDS_4,
		WidgetWeekProvider.WEEK_IDS_5,
		WidgetWeekProvider.WEEK_IDS_6
	};

	/**
	 * Builds the full widget for one schedule. The name label is set before the subclass steps
	 * run. The weekday headers use the fixed WEEKDAYSIDS table. Each step writes into the
	 * RemoteViews returned by getWidgetRemoveViews, and that object is returned.
	 */
	public RemoteViews createWidget(Context context, Graff graff, WorkOrgWidget widget)
	{
		RemoteViews mGeneralViews = getWidgetRemoveViews(context);

		mGeneralViews.setTextViewText(R.id.widget_week_graffname, graff.getName());

		invalidateWidgetDatePeriod(context, mGeneralViews);
		invalidateAlarmInformation(context, mGeneralViews, graff);
		invalidateWeekDaysViews(context, WEEKDAYSIDS, mGeneralViews);
		invalidateCalendar(context, mGeneralViews, graff);

		return mGeneralViews;
	}

	/**
	 * Subclass hook that returns the RemoteViews for its layout. createWidget calls it first, and
	 * every later step writes into it.
	 */
	protected abstract RemoteViews getWidgetRemoveViews(Context context);

	/**
	 * Subclass hook that fills the alarm-related views for the given schedule.
	 */
	protected abstract void invalidateAlarmInformation(Context context, RemoteViews mGeneralViews, Graff graff);

	/**
	 * Subclass hook that writes the date range the widget shows.
	 */
	protected abstract void invalidateWidgetDatePeriod(Context context, RemoteViews generalviews);

	/**
	 * Subclass hook that fills the day cells, typically by calling invalidateWeekViews once per
	 * week row.
	 */
	protected abstract void invalidateCalendar(Context context, RemoteViews generalviews, Graff graff);
	
	/**
	 * Fills one week row. Cell at position i gets the date startdate + i days and the shift at
	 * index shifts_ids.get(i)[0] in the schedule's shift list, or null when that index is
	 * negative. shifts_ids needs at least weekids.length entries. With a Monday start and seven
	 * cells, the cells get Monday through Sunday.
	 */
	protected void invalidateWeekViews(Context context, int[][] weekids, RemoteViews generalviews, Calendar startdate, Graff graff, ArrayList<int[]> shifts_ids) 
	{
		// Cloned so that advancing the date one day per cell leaves the caller's startdate
		// unchanged for its next row.
		Calendar iterate_date = (Calendar)startdate.clone();
		for(int position=0; position<weekids.length; position++)
		{
			// A negative first element marks a day with no shift, and invalidateDayViews then
			// receives null.
			invalidateDayViews(context, weekids[position], generalviews, iterate_date, shifts_ids.get(position)[0] < 0 ? null : graff.getGraffShifts().get(shifts_ids.get(position)[0]));
			iterate_date.add(Calendar.DATE, 1);
		}
	}

	/**
	 * Shows or hides the selector overlay of one day cell. When it is shown, its background is
	 * picked to match the black or white widget theme.
	 */
	protected void invalidateTodaySelection(Context context, RemoteViews remoteviews, int [] day_id, boolean isBlack, boolean selected)
	{
		if(selected)
		{
			remoteviews.setViewVisibility(day_id[DAY_SELECTOR], View.VISIBLE);

			if(isBlack)
			{
				remoteviews.setInt(day_id[DAY_SELECTOR], "setBackgroundResource", R.drawable.widget_today_selector_black);
			}
			else
			{
				remoteviews.setInt(day_id[DAY_SELECTOR], "setBackgroundResource", R.drawable.widget_today_selector_white);				
			}
		}
		else
		{
			// INVISIBLE rather than GONE keeps the selector's space, so the cell layout does not
			// shift between selected and unselected days.
			remoteviews.setViewVisibility(day_id[DAY_SELECTOR], View.INVISIBLE);
		}
	}

	/**
	 * Writes the seven header labels. The name array needs at least seven entries.
	 */
	protected void invalidateWeekDaysViews(Context context, int [] weekdaysids, RemoteViews generalviews)
	{
		if(isFirstDayMonday())
		{
			for(int pos_in_row_index = 0; pos_in_row_index<7; pos_in_row_index++)
			{
				generalviews.setTextViewText(weekdaysids[pos_in_row_index], getWeekdaysNames()[pos_in_row_index]);
			}
		}
		else
		{
			// When the week does not start on Monday, the seventh name moves to the first column
			// and names 0 to 5 shift one column right. For example, names [a,b,c,d,e,f,g] show as
			// [g,a,b,c,d,e,f].
			generalviews.setTextViewText(weekdaysids[0], getWeekdaysNames()[6]);

			for(int pos_in_row_index = 0; pos_in_row_index<6; pos_in_row_index++)
			{
				generalviews.setTextViewText(weekdaysids[pos_in_row_index + 1], getWeekdaysNames()[pos_in_row_index]);
			}
		}
	}
}
