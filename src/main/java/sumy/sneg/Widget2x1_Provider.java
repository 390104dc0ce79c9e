/*
 * Fills a home-screen widget with three day cells (yesterday, today and tomorrow), each showing
 * the day of month and, when the chosen schedule has a shift that day, its color, icon and
 * reminder time. onUpdate reads the schedule id from the shared preferences and asks
 * DateAndSearchingManager.FindMonthDisplayHelper for one entry per day, starting yesterday. It
 * then writes the same cells into every widget instance through RemoteViews. UpdateWidget lets
 * other code force that redraw by broadcasting the standard update action to all of this
 * provider's widget ids.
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
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class Widget2x1_Provider extends AppWidgetProvider {		

	/**
	 * These are indexes into the d1, d2 and d3 arrays below, and each array lists one day cell's
	 * view ids in this order, so the constants and the arrays must stay in step.
	 */
	public static final int DAY_GEN_LAYOUT = 0;
	public static final int DAY_ICON = 1;
	public static final int DAY_VALUE_LAYOUT = 2;
	public static final int DAY_DATE = 3;
	public static final int DAY_START_TIME = 4;
	public static final int[]d1 = { R.id.day_preview_d1, R.id.icon_d1, R.id.values_d1, R.id.date_d1, R.id.prev_alarm_d1 }; 
	public static final int[]d2 = { R.id.day_preview_d2, R.id.icon_d2, R.id.values_d2, R.id.date_d2, R.id.prev_alarm_d2 };
	public static final int[]d3 = { R.id.day_preview_d3, R.id.icon_d3, R.id.values_d3, R.id.date_d3, R.id.prev_alarm_d3 };  
	
	/**
	 * Formats the shift start time shown in the reminder slot, so 7:05 shows as 07:05.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
	/**
	 * Assigned at the start of each onUpdate call and read only inside it.
	 */
	SharedPreferences settings;	

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {	
		
		settings = context.getSharedPreferences(WorkOrgApplicationClass.PREFERENCE_NAME, Context.MODE_PRIVATE);
		
		final int N = appWidgetIds.length;
		RemoteViews views;
		int appWidgetId;
		Calendar date = Calendar.getInstance();
		
		ArrayList<int[]> shifts_ids;
		
		// The first cell is yesterday, so the date steps back one day before both the lookup and
		// the per-cell loop.
		date.add(Calendar.DATE, -1);		
				
		ShiftsAndGraffsManager.Graff cur_graff = ShiftsAndGraffsManager.getFullGraff(settings.getInt(context.getResources().getString(R.string.key_choose_graff),0),  context);
		
		// Holds one int[] per day for 3 days from date. Element 0 is an index into
		// cur_graff.graff_shifts, and a negative value means the day is drawn as a plain cell.
		shifts_ids =  DateAndSearchingManager.FindMonthDisplayHelper(cur_graff, date, 3);
		
		// The schedule lookup is done once above and shared by every widget instance; date is
		// advanced 3 days per instance and stepped back after it, so all show the same days.
		for(int i=0; i<N; i++) {
    		appWidgetId = appWidgetIds[i];
    		
    		// Intent Manager
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            
            // Tapping anywhere on the widget opens the app's launcher activity, and every instance
            // reuses request code 0.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                    intent, 0);
            
            // Get the layout for the App Widget and attach an on-click listener
            // to the button        
            views = new RemoteViews(context.getPackageName(), R.layout.widget_2x1);
            views.setOnClickPendingIntent(R.id.widget_2x1_gen_layout, pendingIntent);     
            
            int[] ids;
            
    		for(int k = 0; k < 3; k++){
    			switch(k){
					case(0): ids = d1; break;
					case(1): ids = d2; break;
					case(2): ids = d3; break;
					default: ids = d1; break;
				}
    			
    			// Only the day of month is shown, for example 5 on the fifth.
    			views.setCharSequence(ids[DAY_DATE], "setText", "" + date.get(Calendar.DATE));
    			
    			// A negative entry gives a plain cell: translucent white background, black date,
    			// and no icon or time.
    			if(shifts_ids.get(k)[0] < 0){
    	    		views.setInt(ids[DAY_GEN_LAYOUT], "setBackgroundColor", 0xAAFFFFFF);
    	    		views.setInt(ids[DAY_DATE], "setTextColor", Color.BLACK);
    	    		views.setViewVisibility(ids[DAY_START_TIME], View.INVISIBLE);
    	    		views.setViewVisibility(ids[DAY_ICON], View.INVISIBLE);
    	    	} else {
    	    		int now_color = cur_graff.graff_shifts.get(shifts_ids.get(k)[0]).shift_color; 
    	    		// The shift color is applied only on SDK levels above ECLAIR_MR1, so older
    	    		// ones keep the layout's default background.
    	    		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) views.setInt(ids[DAY_GEN_LAYOUT], "setBackgroundColor", now_color );
    	    		
    	    		int icon_id = cur_graff.graff_shifts.get(shifts_ids.get(k)[0]).shift_icon_id;
    	    		//Установка картинки и назначение цвета фона
    	    		boolean ifisicon = false;
    	    		// The icon shows only when its id is a valid index into icons_black and the
    	    		// show_icons preference is on (it defaults to true). icons_white is indexed
    	    		// with the same id below.
    	    		if(	icon_id >= 0 && icon_id	 < ShiftsAndGraffsManager.icons_black.length && settings.getBoolean("show_icons", true)){
    	    			ifisicon = true;	    			
    	    			views.setViewVisibility(ids[DAY_ICON], View.VISIBLE );
    	    		} else views.setViewVisibility(ids[DAY_ICON], View.INVISIBLE );
    	    		
    	    		// The green channel serves as the lightness test. For 0xFFFFCC00 it is 0xCC00,
    	    		// above 0x9900, so the icon and text are black; for 0xFF336699 it is 0x6600,
    	    		// so they are white.
    	    		int icon_brightness = (now_color  & 0x0000FF00);
    	    		
					//Если светлый цвет иконки
					if(icon_brightness > 0x9900){
						//Если иконки не нужно отрисовывать то просто задать цвет
						if(ifisicon == true){
	        				views.setInt(ids[DAY_ICON], "setImageResource", ShiftsAndGraffsManager.icons_black[icon_id] );	
	        			}
						// Установка цвета
						views.setInt(ids[DAY_DATE], "setTextColor", Color.BLACK);
					} else{ // Если не светлый
						if(ifisicon == true){
	        				views.setInt(ids[DAY_ICON], "setImageResource", ShiftsAndGraffsManager.icons_white[icon_id]);	
	        			}
						// Установка цвета иконки и часов / минут
						views.setInt(ids[DAY_DATE], "setTextColor", Color.WHITE);
					}		
    	    		
    	    		//Назначение времени напоминания
    	    		if(cur_graff.graff_shifts.get(shifts_ids.get(k)[0]).notif_disabled == true){// Если выключено, то скрываем
    	    			// When a shift has reminders turned off, its start time is hidden.
    	    			views.setViewVisibility(ids[DAY_START_TIME], View.INVISIBLE);	
    	    		} else{
    	    			// The time follows the same light/dark rule as the date and the icon.
    	    			views.setInt(ids[DAY_START_TIME], "setTextColor", icon_brightness > 0x9900? Color.BLACK: Color.WHITE);
    	    			views.setViewVisibility(ids[DAY_START_TIME], View.VISIBLE);
    	    			// Еще проверить, включены ли напоминания вообще
    	    			views.setCharSequence(ids[DAY_START_TIME], "setText", sdf.format(cur_graff.graff_shifts.get(shifts_ids.get(k)[0]).start_time.getTime()));
    	    		}
    	    	}
    			
    			// Increase loop var
    			date.add(Calendar.DATE, 1);
    		}   		
    		date.add(Calendar.DATE, -3);
    		
    		 // Tell the AppWidgetManager to perform an update on the current app widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
    		
    	}    	
		
		
	}
	
	/**
	 * AppWidgetProvider routes this update broadcast to onUpdate, which redraws every id listed.
	 * With no widgets placed the array is empty and nothing is redrawn.
	 */
	public static void UpdateWidget(Context context){
    	AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        Intent intent = new Intent(context, Widget2x1_Provider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] ids;
        ids = appWidgetManager.getAppWidgetIds(new ComponentName(
        		context.getPackageName(), Widget2x1_Provider.class.getName()));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(intent);
    }
	
}
