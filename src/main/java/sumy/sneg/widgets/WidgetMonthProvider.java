/*
 * Month version of the two-week widget. It draws six week rows starting from the week that
 * contains the first of today's month, titles the widget with the month name and year, hides the
 * second month label, and uses the month layout. The static helpers send update broadcasts aimed
 * at this provider class.
 */
package sumy.sneg.widgets;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import sumy.sneg.R;
import sumy.sneg.WorkOrgDateAndSearchingProvider;
import sumy.sneg.patterns.Graff;

public class WidgetMonthProvider extends WidgetTwoWeeksProvider
{
	@Override
	protected void invalidateCalendar(Context context,
			RemoteViews generalviews, Graff graff)
	{
		// The 1st of today's month at 02:00 is moved back to the start of its week, so the first
		// row can begin in the previous month.
		Calendar iterate_date = WorkOrgDateAndSearchingProvider.findFirstDayOfWeek(
				new GregorianCalendar(getTodayDate().get(Calendar.YEAR),getTodayDate().get(Calendar.MONTH),1,2,0),
				isFirstDayMonday());
		
		/*проходим по шести неделям, у нас это максимальное число*/
		for(int i=0;i<6;i++)
		{
			// Six rows always cover a month: a 31-day month starting on the last weekday spans six
			// weeks.
			ArrayList<int[]> shifts_ids = WorkOrgDateAndSearchingProvider.findShiftsOfPeriod(graff,iterate_date,7);
			invalidateWeekViews(context,WEEK_ALL_IDS[i],generalviews,iterate_date,graff,shifts_ids);
			// The same Calendar is advanced by 7 days for each row, so rows are contiguous.
			iterate_date.add(Calendar.DATE, 7);
		}
	}
	@Override
	protected void invalidateWidgetDatePeriod(Context context,RemoteViews remoteviews) 
	{
		// The month index into getMonthNames assumes the array is ordered January first.
		remoteviews.setTextViewText(R.id.widget_week_monthname,
				getMonthNames()[getTodayDate().get(Calendar.MONTH)]+", "+getTodayDate().get(Calendar.YEAR));
		remoteviews.setViewVisibility(R.id.widget_week_monthname2, View.INVISIBLE);
	}
	
	@Override
	protected RemoteViews getWidgetRemoveViews(Context context)
	{ return new RemoteViews(context.getPackageName(), 
			R.layout.widget_month_layout); }
	
	public static void updateWidgets(Context context)
	{ BaseWidgetProvider.updateWidgets(context,WidgetMonthProvider.class ); }
	public static void updateWidgetsOfGraff(Context context,long graffid)
	{ BaseWidgetProvider.updateWidgetsOfGraff(context, WidgetMonthProvider.class, graffid ); }
	public static Intent getUpdateWidgetIntent(Context context,int widgetid) 
	{ return BaseWidgetProvider.getUpdateWidgetIntent(context, WidgetMonthProvider.class, widgetid);}
}
