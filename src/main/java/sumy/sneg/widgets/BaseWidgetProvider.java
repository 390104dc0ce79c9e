/*
 * Shared base for the schedule home-screen widgets. onUpdate reloads settings, locale, weekday and
 * month names and today's date into fields, then for each system widget id looks up the stored
 * widget and its schedule, asks the subclass's createWidget for views, and attaches a click that
 * opens MainScreen on that schedule. Subclasses fill day cells through invalidateDayViews, which
 * reads those fields, so it is only valid after onUpdate has set them. The static helpers
 * broadcast update requests for all widgets, the widgets of one schedule, or a single id.
 */
package sumy.sneg.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import sumy.sneg.R;
import sumy.sneg.database.PatternDatabase;
import sumy.sneg.main.MainScreen;
import sumy.sneg.patterns.Graff;
import sumy.sneg.patterns.Shift;
import sumy.sneg.utils.LogManager;

public abstract class BaseWidgetProvider extends AppWidgetProvider 
{
	/**
	 * Index positions inside each dayids array handed to invalidateDayViews; every day cell's
	 * array must follow this order.
	 */
	final static public int DAY_GEN_LAYOUT = 0,
							DAY_ICON = 1,
							DAY_DATE = 2,
							DAY_SYMBOL = 3,
							DAY_SELECTOR = 4;//constant for selector layout
	
	boolean isFirstDayMonday = true;
	SharedPreferences mSettings;
	String[] mWeekdays,
			 mMonthNames;
	Calendar mTodayDate;

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) 
	{
        super.onDeleted(context, appWidgetIds);
 
        // Removes the stored record of every widget the system has deleted.
        for (int i = 0; i < appWidgetIds.length; i++) 
        { WorkOrgWidgetProvider.deleteWidgetBySystemId(appWidgetIds[i],context); }
    }
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		mSettings = context.getSharedPreferences("workorg_pref",Context.MODE_PRIVATE);
		setPreferedLocale(context,mSettings);
		// A stored 1, or no stored value, means weeks start on Monday.
		isFirstDayMonday = (mSettings.getInt(context.getString(R.string.key_first_week_day),
				1)==1)?true:false;
		mWeekdays = context.getResources().getStringArray(R.array.week_names_array);
		mMonthNames = context.getResources().getStringArray(R.array.Month_array);
		
		
		Calendar td = Calendar.getInstance();
	    // Today at midnight moved to 02:00, e.g. today 00:00 becomes 02:00 on the same date, so
	    // only the date fields matter in later comparisons.
	    mTodayDate = new GregorianCalendar(
	    		td.get(Calendar.YEAR),
	    		td.get(Calendar.MONTH),
	    		td.get(Calendar.DATE));
	    mTodayDate.add(Calendar.HOUR_OF_DAY, 2);
		
		for(int i=0;i<appWidgetIds.length;i++)
		{
			WorkOrgWidget widget = WorkOrgWidgetProvider.getWidgetBySystemId(appWidgetIds[i],context);
			// Widgets with no stored record or no schedule are logged and skipped, so their views
			// are left as they were.
			if(widget==null)
			{ LogManager.v("Нет такого виджета в базе данных Id " + appWidgetIds[i]); }
			else
			{
				Graff graff = PatternDatabase.getGraff(context,widget.getGraffId());
				if(graff==null)
				{ LogManager.v("Нет такого графика в базе данных Id " + widget.getGraffId()); }
				else
				{
					RemoteViews widgetView = createWidget(context,graff,widget);
					
					Intent intent = new Intent(context, MainScreen.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					
					intent.putExtra("show_graff", widget.getGraffId());
					intent.putExtra("mainscreen_mode", 2);
					// The widget id is used as the request code so each widget gets its own
					// PendingIntent with its own extras.
					PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetIds[i], intent, 0);
					widgetView.setOnClickPendingIntent(R.id.widget_week_general, pendingIntent);
					
					appWidgetManager.updateAppWidget(appWidgetIds[i], widgetView);
				}
			}
		}
	}


	/*создаёт виджет*/
	public abstract RemoteViews createWidget(Context context,Graff graff,WorkOrgWidget info);
		
	/*данный метод создан для того, чтобы наполнить данные*/
	protected void invalidateDayViews(Context context, int[] dayids,
			RemoteViews generalviews, Calendar daydate, Shift shift) 
	{
		// Every cell shows its day number; colours and indicators depend on whether the day has a
		// shift.
		generalviews.setCharSequence(dayids[DAY_DATE], "setText", "" + daydate.get(Calendar.DATE));

		// White text by default; switched to black for light shift colours.
		int all_color=0xffffffff;
		/*if shift doesn't exist*/
		if (shift == null) 
		{
			// A day without a shift gets a translucent white background, grey date and hidden
			// icon.
			generalviews.setInt(dayids[DAY_GEN_LAYOUT], "setBackgroundColor",0xaaffffff);
			generalviews.setInt(dayids[DAY_DATE], "setTextColor",Color.GRAY);
			generalviews.setViewVisibility(dayids[DAY_ICON], View.INVISIBLE);
		} 
		else 
		{
			// The green byte decides brightness: 0xffaacc33 gives 0xcc00, above 0x9900, so text
			// turns black; on API 7 and below text is always black, so a white icon is never
			// chosen there.
			int color = shift.getColor();
			/*если цвет светлый, то надпись должна быть тёмной*/
			if ( (0xff00&color) > 0x9900||Build.VERSION.SDK_INT<=Build.VERSION_CODES.ECLAIR_MR1)
				all_color=0xff000000;
			
			// Newer platforms colour the cell background; older ones colour the text with the
			// shift colour instead.
			if(Build.VERSION.SDK_INT>Build.VERSION_CODES.ECLAIR_MR1)
			{
				generalviews.setInt(dayids[DAY_GEN_LAYOUT],"setBackgroundColor",color);
				generalviews.setInt(dayids[DAY_DATE],"setTextColor",all_color);
				generalviews.setInt(dayids[DAY_SYMBOL],"setTextColor",all_color);
			}
			else
			{
				generalviews.setTextColor(dayids[DAY_DATE],color);
				generalviews.setTextColor(dayids[DAY_SYMBOL],color);
			}
			switch (shift.getIndicatorType()) 
			{
				case Shift.SHIFT_INDICATOR_TYPE_NONE:
						generalviews.setViewVisibility(dayids[DAY_ICON],View.GONE);
						generalviews.setViewVisibility(dayids[DAY_SYMBOL],View.GONE);
						break;
						
				case Shift.SHIFT_INDICATOR_TYPE_ICON:
						int icon_id = shift.getIndicatorInteger();
						// An out-of-range icon index hides the icon rather than failing on the
						// array lookup.
						if (icon_id<0||icon_id>=Shift.icons_black.length) 
						{
							generalviews.setViewVisibility(dayids[DAY_ICON],View.GONE);
						}
						else 
						{
							generalviews.setViewVisibility(dayids[DAY_ICON],View.VISIBLE);
							// The icon set is chosen to contrast with the text colour picked
							// above.
							generalviews.setInt(dayids[DAY_ICON],"setImageResource",
									all_color==0xffffffff?Shift.icons_white[icon_id]:Shift.icons_black[icon_id]);
						}
						generalviews.setViewVisibility(dayids[DAY_SYMBOL],View.GONE);
						break;

				case Shift.SHIFT_INDICATOR_TYPE_SYMBOLS:
						generalviews.setViewVisibility(dayids[DAY_ICON],View.GONE);
						generalviews.setViewVisibility(dayids[DAY_SYMBOL],View.VISIBLE);
						generalviews.setCharSequence(dayids[DAY_SYMBOL],"setText",shift.getIndicatorCharacter());
						break;
			}
		}

		// Today is matched by date, month and year, and the subclass draws or clears the highlight
		// with the brightness flag.
		if (getTodayDate().get(Calendar.DATE) == daydate.get(Calendar.DATE)
				&& getTodayDate().get(Calendar.MONTH) == daydate.get(Calendar.MONTH) 
				&& getTodayDate().get(Calendar.YEAR) == daydate.get(Calendar.YEAR)) 
		{
			invalidateTodaySelection(context,generalviews,dayids,all_color!=0xffffffff,true);
		} 
		else
			invalidateTodaySelection(context,generalviews,dayids,all_color!=0xffffffff,false);
	}
	
	/*установка выбранного языка в виджете*/
	protected void setPreferedLocale(Context context,SharedPreferences settings)
	{
		// A stored index of -1 or less keeps the system locale; otherwise it picks an entry of
		// av_languages.
		int pref_locale = settings.getInt(context.getString(R.string.key_choose_locale_v16),-1);
		if(pref_locale >= 0)
		{
			String[] av_languages = context.getResources().getStringArray(R.array.av_languages);
			Locale locale = new Locale(av_languages[pref_locale]);
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
		}
	}
	
	/*выделение данных на текущую дату*/
	protected abstract void invalidateTodaySelection(
			Context context, RemoteViews generalviews,int[] dayids, boolean isbright, boolean is_today);
	
	public SharedPreferences getSettings()
	{ return mSettings; }
	public boolean isFirstDayMonday()
	{ return isFirstDayMonday; }
	public String[] getWeekdaysNames()
	{ return mWeekdays; }
	public String[] getMonthNames()
	{ return mMonthNames; }
	public Calendar getTodayDate()
	{ return mTodayDate; }
	
	public static void updateWidgets(Context context,Class<?> widget)
	{
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		Intent intent = new Intent(context, widget);
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		// Sends an update broadcast for every instance of the given provider class that the system
		// knows of.
		int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(),widget.getName()));
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
		context.sendBroadcast(intent);
	}
	
	public static void updateWidgetsOfGraff(Context context,Class<?> widget,long graffid)
	{
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		Intent intent = new Intent(context, widget);
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		/*список виджетов, отвечающих за конкретный график*/
		ArrayList<WorkOrgWidget> ws = WorkOrgWidgetProvider.getListOfGraffWidgets(context,graffid);
		ArrayList<Integer> wid = new ArrayList<Integer>();
		/*системный лист виджетов*/
		int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(),widget.getName()));
		// Keeps the system widget ids that belong to the schedule's widgets.
		for(WorkOrgWidget w:ws){for(int i=0;i<ids.length;i++){ if(w.getSystemId()==ids[i]){wid.add(ids[i]);break;} }}
		int[] ret = new int[wid.size()];
		for(int i=0;i<wid.size();i++){ret[i]=wid.get(i);}
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ret);
		context.sendBroadcast(intent);
	}
	
	/**
	 * Builds, without sending, an update broadcast for a single widget id.
	 */
	public static Intent getUpdateWidgetIntent(Context context,Class<?> widget,int widgetid)
	{
		Intent intent = new Intent(context, widget);
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widgetid});
		return intent;
	}
	
}
