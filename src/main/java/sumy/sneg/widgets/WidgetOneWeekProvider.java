/*
 * Fills the RemoteViews of a widget that shows one week of a graff's shifts through hooks called
 * by the inherited WidgetWeekProvider routine. The calendar hook takes the week holding today,
 * fetches shift ids for seven days and passes them to invalidateWeekViews for the first cell row.
 * Other hooks pick the layout, the week's date-range label and the alarm icon and text from the
 * inherited settings. Static helpers pass this class to the inherited update routines.
 */
package sumy.sneg.widgets;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import sumy.sneg.R;
import sumy.sneg.WorkOrgDateAndSearchingProvider;
import sumy.sneg.patterns.Graff;

public class WidgetOneWeekProvider extends WidgetWeekProvider {

public static final int WIDGET_PERIOD_DAYS = 7;
	
	/**
	 * Update all widgets
	 */
	public static void updateWidgets(Context context){
		// Static methods are hidden rather than overridden, so each subclass declares its own copy
		// naming its own class.
		updateWidgets(context, WidgetOneWeekProvider.class);
	}
	
	/**
	 * Update all widgets with specified graff
	 */
	public static void updateWidgetsOfGraff(Context context, long graffid){
		updateWidgetsOfGraff(context, WidgetOneWeekProvider.class, graffid);
	}
	
	@Override
	protected void invalidateCalendar(Context context, RemoteViews generalviews,
			Graff graff) {
		//find first calendar day
		Calendar iterate_date = WorkOrgDateAndSearchingProvider.findFirstDayOfWeek((Calendar)getTodayDate().clone(),
				isFirstDayMonday());
		
		// The lookup starts at the week start found from a clone, so the stored today date is not
		// moved.
		ArrayList<int[]> shifts_ids = WorkOrgDateAndSearchingProvider.findShiftsOfPeriod(graff, iterate_date, WIDGET_PERIOD_DAYS);
		
		invalidateWeekViews(context, WEEK_IDS_1, generalviews, iterate_date, graff, shifts_ids);
	}

	@Override
	protected RemoteViews getWidgetRemoveViews(Context context) {
		return new RemoteViews(context.getPackageName(), R.layout.widget_oneweek_layout);
	}
	
	@Override
	protected void invalidateWidgetDatePeriod(Context context,
			RemoteViews remoteviews) {
		Calendar temp_date = WorkOrgDateAndSearchingProvider.findFirstDayOfWeek(
				(Calendar)Calendar.getInstance().clone(), isFirstDayMonday());
		// The label reads start- end as day.month; a week from the 28th of a 30-day month ends on
		// the 4th, since Calendar.add rolls over the month.
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM");
		String text = sdf.format(temp_date.getTime());
		temp_date.add(Calendar.DAY_OF_MONTH, 6);
		remoteviews.setTextViewText(R.id.widget_week_monthname, 
				text+"- "+sdf.format(temp_date.getTime()));
	}
	
	@Override
	protected void invalidateAlarmInformation(Context context,
			RemoteViews remoteviews, Graff graff) {
		//set invisible or refresh alarm
		if (graff.getId() == getSettings().getLong(
					context.getString(R.string.key_alarm_graff), -1) &&
				!getSettings().getBoolean(context.getString(R.string.key_off_all_notification), false)){
			remoteviews.setInt(R.id.widget_week_alarmicon, "setImageResource", R.drawable.alarm_on_icon);
			long alarmtime = getSettings().getLong("alarm_alert_time_v17", -1);
			boolean snooze = getSettings().getBoolean("snooze_turn_on", false);
			// A positive time without snooze shows the weekday and 24-hour time; snooze shows its
			// title; otherwise the time is hidden.
			if(alarmtime > 0 && !snooze){
				SimpleDateFormat sdf = new SimpleDateFormat("EE HH:mm");
				remoteviews.setCharSequence(R.id.widget_week_alarmtime, "setText", sdf.format(alarmtime));
			} else if (snooze){
				remoteviews.setCharSequence(R.id.widget_week_alarmtime, "setText", 
						context.getString(R.string.snooze_statusbar_title));
			} else {
				remoteviews.setViewVisibility(R.id.widget_week_alarmtime, View.GONE);
			}
		} else {
			remoteviews.setViewVisibility(R.id.widget_week_alarmtime, View.GONE);
			remoteviews.setInt(R.id.widget_week_alarmicon, "setImageResource", R.drawable.alarm_off_icon);
		}
	}
	
	public static Intent getUpdateWidgetIntent(Context context, int widgetid){
		return getUpdateWidgetIntent(context, WidgetOneWeekProvider.class, widgetid);
	}
	
	
}
