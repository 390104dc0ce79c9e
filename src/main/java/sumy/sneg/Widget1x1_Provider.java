/*
 * Redraws each 1x1 home-screen widget with three consecutive day numbers starting from yesterday,
 * each colored by the shift of the selected schedule that falls on it. onUpdate reads the schedule
 * id from the "workorg_pref" preferences, loads that schedule and asks DateAndSearchingManager for
 * the shift index of each of the three days, then builds identical views for every widget id.
 * UpdateWidget reaches the same path by broadcasting an update for all ids of this provider.
 */
package sumy.sneg;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.Calendar;

import sumy.sneg.ShiftsAndGraffsManager.Graff;

public class Widget1x1_Provider extends AppWidgetProvider {
	
	SharedPreferences settings;
	
	/**
	 * Cell ids in display order; their count must match the 3 passed to FindMonthDisplayHelper,
	 * because shifts_ids is read with the same day_index.
	 */
	private final int[] days = {
			R.id.widg_1x1_day1,
			R.id.widg_1x1_day2,
			R.id.widg_1x1_day3,
			};
	
	//обновление виджетов
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
        int[] appWidgetIds) {
    	settings = context.getSharedPreferences("workorg_pref",  Context.MODE_PRIVATE);
        // количество виджетов данного типа
        final int widget_count = appWidgetIds.length;

        Calendar date = Calendar.getInstance();	//получаем календарь для дальнейших нужд
        date.add(Calendar.DAY_OF_MONTH, -1);	//начинаем со вчерашнего дня
        
        // If no schedule has been chosen yet, id 0 is loaded.
        Graff cur_graff = ShiftsAndGraffsManager.getFullGraff(settings.getInt(context.getResources().getString(R.string.key_choose_graff), 0), context);	//текущий график
        
        ArrayList<int[]> shifts_ids = DateAndSearchingManager.FindMonthDisplayHelper(cur_graff, date, 3);
        
        Intent intent;
        PendingIntent pendingIntent;
        RemoteViews views;
        // Просматриваем все виджеты данного типа
        for (int i = 0; i < widget_count; i++) {
            int appWidgetId = appWidgetIds[i];
            
            // Tapping anywhere on the widget layout opens the app's launch activity.
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            pendingIntent = PendingIntent.getActivity(context,
				    0, intent, 0);

            views = new RemoteViews(context.getPackageName(),
				         R.layout.widget_1x1);
            views.setOnClickPendingIntent(R.id.widg_1x1_gen_layout, pendingIntent);
            
            // date is shared across the outer loop; it is stepped back after the cells, so every
            // widget id shows the same three days as shifts_ids.
            for (int day_index = 0; day_index < days.length; day_index++){
            	
            	// The first value of each entry is an index into graff_shifts; a negative index
            	// gets white text instead of a shift color.
            	if (shifts_ids.get(day_index)[0] < 0)
            		views.setTextColor(days[day_index], Color.WHITE);
            	else views.setTextColor(days[day_index], cur_graff.graff_shifts.get(shifts_ids.get(day_index)[0]).shift_color);
            	
            	views.setTextViewText(days[day_index], "" + date.get(Calendar.DAY_OF_MONTH));
            	date.add(Calendar.DAY_OF_MONTH, 1);
            }
            date.add(Calendar.DAY_OF_MONTH, -days.length);
            
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    public static void UpdateWidget(Context context){
    	AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
		
		Intent updIntent = new Intent(context, Widget1x1_Provider.class); 
		updIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE); 
		// AppWidgetProvider routes ACTION_APPWIDGET_UPDATE with these ids into onUpdate, so every
		// placed widget is redrawn; with no widgets placed, the array is empty and nothing is
		// drawn.
		int ids[] = widgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), Widget1x1_Provider.class.getName()));
		 
		updIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
		context.sendBroadcast(updIntent);
    }
}
