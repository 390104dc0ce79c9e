/*
 * Reuses the one-week widget's alarm handling but draws only three days, yesterday, today and
 * tomorrow, into the first three cells of the week row, with the date-range and weekday-label
 * hooks turned into no-ops.
 */
package sumy.sneg.widgets;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.Calendar;

import sumy.sneg.R;
import sumy.sneg.WorkOrgDateAndSearchingProvider;
import sumy.sneg.patterns.Graff;

public class WidgetThreeDaysProvider extends WidgetOneWeekProvider {
	
	final public static int WIDGET_PERIOD_DAYS = 3;

	@Override
	protected void invalidateCalendar(Context context, RemoteViews generalviews,
			Graff graff) {
		//find first calendar day - yesterday
		Calendar iterate_date = (Calendar)getTodayDate().clone();
		// Starting one day back from a clone of today gives yesterday, today and tomorrow: when
		// today is the 10th, the cells show the 9th, 10th and 11th.
		iterate_date.add(Calendar.DAY_OF_MONTH, -1);
		
		ArrayList<int[]> shifts_ids = WorkOrgDateAndSearchingProvider.findShiftsOfPeriod(graff, iterate_date, WIDGET_PERIOD_DAYS);
	
		for(int i=0; i<WIDGET_PERIOD_DAYS; i++){
			// A negative first id means no shift that day and the cell gets null; otherwise it
			// indexes the graff's shift list.
			invalidateDayViews(context, WEEK_IDS_1[i], generalviews, iterate_date, 
					shifts_ids.get(i)[0] < 0 ? null : graff.getGraffShifts().get(shifts_ids.get(i)[0]));
			// Advance after drawing so that cell i gets the start plus i days.
			iterate_date.add(Calendar.DAY_OF_MONTH, 1);
		}
	}
	
	@Override
	protected RemoteViews getWidgetRemoveViews(Context context) {
		return new RemoteViews(context.getPackageName(), R.layout.widget_threedays_layout);
	}
	
	@Override
	protected void invalidateWidgetDatePeriod(Context context, RemoteViews remoteviews){
		//nothing here
	}
	
	@Override
	protected void invalidateWeekDaysViews(Context context, int[] weekdaysids,
			RemoteViews generalviews) {
		//nothing here
	}
	
	/**
	 * Update all widgets
	 */
	public static void updateWidgets(Context context){
		updateWidgets(context, WidgetThreeDaysProvider.class);
	}
	
	/**
	 * Update all widgets with specified graff
	 */
	public static void updateWidgetsOfGraff(Context context, long graffid){
		updateWidgetsOfGraff(context, WidgetThreeDaysProvider.class, graffid);
	}
	
	public static Intent getUpdateWidgetIntent(Context context, int widgetid){
		return getUpdateWidgetIntent(context, WidgetThreeDaysProvider.class, widgetid);
	}

}
