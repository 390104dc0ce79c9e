/*
 * Fills the RemoteViews of a widget that shows two consecutive weeks of a graff's shifts, plugging
 * into the inherited WidgetWeekProvider routine through overridden hooks. Each week row is filled
 * from its own seven-day shift lookup, the header shows the first and last day of the fortnight
 * across two labels, and the alarm text names the shift the stored alarm belongs to. Static
 * helpers pass this class to the inherited update routines.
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
import sumy.sneg.patterns.Shift;

public class WidgetTwoWeeksProvider extends WidgetWeekProvider {
	
	final public static int WIDGET_PERIOD_DAYS = 14;
	
	/**
	 * Update all widgets
	 */
	public static void updateWidgets(Context context){
		updateWidgets(context, WidgetTwoWeeksProvider.class);
	}
	
	/**
	 * Update all widgets with specified graff
	 */
	public static void updateWidgetsOfGraff(Context context, long graffid){
		updateWidgetsOfGraff(context, WidgetTwoWeeksProvider.class, graffid);
	}
	
	@Override
	protected void invalidateCalendar(Context context, RemoteViews generalviews,
			Graff graff) {
		//find first calendar day
		Calendar iterate_date = WorkOrgDateAndSearchingProvider.findFirstDayOfWeek((Calendar)getTodayDate().clone(),
				isFirstDayMonday());
		
		// One pass per row: look up seven days from the current week start, draw them into row i
		// of WEEK_ALL_IDS, then move the start forward a week.
		for (int i=0; i<2; i++){
			ArrayList<int[]> shifts_ids = WorkOrgDateAndSearchingProvider.findShiftsOfPeriod(graff, iterate_date, 7);
			
			invalidateWeekViews(context, WEEK_ALL_IDS[i], generalviews, iterate_date, graff, shifts_ids);
			iterate_date.add(Calendar.DAY_OF_MONTH, 7);
		}
	}

	@Override
	protected RemoteViews getWidgetRemoveViews(Context context) {
		return new RemoteViews(context.getPackageName(), R.layout.widget_twoweeks_layout);
	}
	
	@Override
	protected void invalidateWidgetDatePeriod(Context context,
			RemoteViews remoteviews) {
		// Start and end go in two labels, the first ending and the second starting with a dash;
		// the end is the start plus WIDGET_PERIOD_DAYS-1, so a start on the 1st ends on the 14th.
		Calendar temp_date = WorkOrgDateAndSearchingProvider.findFirstDayOfWeek(
				(Calendar)Calendar.getInstance().clone(), isFirstDayMonday());
		SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy");
		remoteviews.setTextViewText(R.id.widget_week_monthname, 
				sdf.format(temp_date.getTime())+"-");
		temp_date.add(Calendar.DAY_OF_MONTH, WIDGET_PERIOD_DAYS-1);
		remoteviews.setTextViewText(R.id.widget_week_monthname2, 
				"-"+sdf.format(temp_date.getTime()));
	}
	
	@Override
	protected void invalidateAlarmInformation(Context context,
			RemoteViews remoteviews, Graff graff) {
		//set invisible or refresh alarm
		if (graff.getId() == getSettings().getLong(
					context.getString(R.string.key_alarm_graff), -1) &&
				!getSettings().getBoolean(context.getString(R.string.key_off_all_notification), false)){
			// The icon is on only when this graff is the stored alarm graff and notifications are
			// not all switched off.
			remoteviews.setInt(R.id.widget_week_alarmicon, "setImageResource", R.drawable.alarm_on_icon);
			long alarmtime = getSettings().getLong("alarm_alert_time_v17", -1);
			boolean snooze = getSettings().getBoolean("snooze_turn_on", false);
			if(alarmtime > 0 && !snooze){
				// Looks up the alarm's shift in this graff by the stored id; if none matches, the
				// time text is not set in this pass.
				final Shift shift = graff.getShiftById(getSettings().getLong("alarm_shift_id_v17", -1));
				if (shift != null){
					remoteviews.setCharSequence(R.id.widget_week_alarmtime, "setText",
							shift.getName()+": "+java.text.DateFormat.getDateTimeInstance(
							java.text.DateFormat.LONG, java.text.DateFormat.SHORT).format(alarmtime));
				}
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
		return getUpdateWidgetIntent(context, WidgetTwoWeeksProvider.class, widgetid);
	}
	
	
}
