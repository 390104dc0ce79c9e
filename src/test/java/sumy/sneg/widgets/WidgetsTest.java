/*
 * Places each kind of home-screen widget as the launcher would, configures it for a schedule, lets
 * its provider draw it and then deletes it, all under Robolectric. Two schedules with identical
 * five-work, two-rest shifts are stored, and the widget is pointed at the second one (id 8). The
 * drawn name "Second" and the stored row then show that the chosen schedule was used rather than
 * the first one. assertWeeks walks the grid of day cells through WidgetWeekProvider.WEEK_ALL_IDS
 * and checks dates, work and rest colours, the "W" symbol and today's mark. Further tests cover a
 * configuration started with no schedules and a refresh that must reach only the widgets of the
 * changed schedule.
 */
package sumy.sneg.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import sumy.sneg.R;
import sumy.sneg.alarm.AlarmsTest;
import sumy.sneg.alarm.InitializeAlarmReceiver;
import sumy.sneg.database.GraffUploader;
import sumy.sneg.database.PatternDatabase;
import sumy.sneg.patterns.Graff;
import sumy.sneg.patterns.Shift;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	/**
	 * The two colours differ, so a cell's background alone tells a work day from a rest day.
	 */
	private static final int WORK_COLOR = 0xff1565c0, REST_COLOR = 0xffffeb3b;

	private final Application context = RuntimeEnvironment.getApplication();
	private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
	/**
	 * Read once when the test instance is made; every expected date and the today mark are
	 * computed from this value.
	 */
	private final Calendar today = new GregorianCalendar();

	/** Monday of the current week, at midnight. */
	private Calendar monday() {
		// Only year, month and date are copied, so the time is midnight. The loop steps back one
		// day at a time: on a Thursday it steps back three days, and on a Monday it does not run.
		Calendar d = new GregorianCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE));
		while (d.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY)
			d.add(Calendar.DATE, -1);
		return d;
	}

	/** Saves a schedule of five work days ("W") and two rest days from the given date. */
	private void saveSchedule(long id, String name, Calendar start) {
		ArrayList<Shift> shifts = new ArrayList<Shift>();
		// Shift ids id * 10 + 1 and id * 10 + 2 keep the two schedules apart: schedule 7 gets 71
		// and 72, schedule 8 gets 81 and 82. Lengths 5 and 2 give a seven-day cycle.
		shifts.add(new Shift(id * 10 + 1, id, "Work", 5, WORK_COLOR, Shift.SHIFT_INDICATOR_TYPE_SYMBOLS, 0, "W",
				Shift.TYPE_WORKDAY, 8, 0, 17, 0, 9, null));
		shifts.add(new Shift(id * 10 + 2, id, "Rest", 2, REST_COLOR, Shift.SHIFT_INDICATOR_TYPE_NONE, 0, "",
				Shift.TYPE_REST, 8, 0, 17, 0, 9, null));
		PatternDatabase.saveGraff(context, new Graff(id, name, -1, Graff.NONE, start.get(Calendar.DATE),
				start.get(Calendar.MONTH), start.get(Calendar.YEAR), shifts));
	}

	/** Eight weeks before this week's Monday, so every shown Monday starts the work days. */
	private void saveTwoSchedules() {
		Calendar start = monday();
		// 56 days are eight whole weeks, so the seven-day cycle that begins on that Monday begins
		// again on this week's Monday.
		start.add(Calendar.DATE, -56);
		saveSchedule(7, "First", start);
		saveSchedule(8, "Second", start);
	}

	/**
	 * Places a widget as the launcher does: the system makes the widget, its configuration screen
	 * picks the second schedule, and the update it schedules a second later draws the widget.
	 */
	private View placeWidget(Class<? extends AppWidgetProvider> provider, int layout,
			Class<? extends WidgetConfigActivity> config, int type) {
		// The system id returned here is the one the configuration intent carries and the one
		// every later check uses.
		int id = widgets.createWidget(provider, layout);
		Activity screen = Robolectric.buildActivity(config,
				new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
				.setup().get();
		((Spinner) screen.findViewById(R.id.widget_graff_choose_spinner)).setSelection(1);
		// The main looper is idled so the spinner's new selection is handled before the put button
		// is clicked. Position 1 is the second schedule, id 8.
		shadowOf(Looper.getMainLooper()).idle();
		screen.findViewById(R.id.widget_put_button).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(id, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		assertTrue(screen.isFinishing());
		WorkOrgWidget row = WorkOrgWidgetProvider.getWidgetBySystemId(id, context);
		assertEquals(8, row.getGraffId());
		// The type argument is compared with the stored widget type: 1 for one week, 3 for two
		// weeks, 5 for the month and three-day widgets in the tests below.
		assertEquals(type, row.getWidgetType());

		ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		// The first draw is scheduled as an RTC alarm rather than done at once, so the test takes
		// the alarm's PendingIntent and delivers it by hand.
		ShadowAlarmManager.ScheduledAlarm update = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, update.getType());
		// Robolectric would also hand this explicit broadcast to the other providers (their
		// filters match), so it goes to its own component as Android delivers it.
		Intent updateIntent = shadowOf(update.operation).getSavedIntent();
		assertEquals(provider.getName(), updateIntent.getComponent().getClassName());
		// Delivery goes to the provider registered for this widget id, which the line above ties
		// to the provider passed in.
		widgets.getAppWidgetProviderFor(id).onReceive(context, updateIntent);

		// getViewFor builds the view from what the provider last set for this id.
		View view = widgets.getViewFor(id);
		assertEquals("Second", text(view, R.id.widget_week_graffname));

		// A tap opens the main screen on this widget's schedule.
		view.findViewById(R.id.widget_week_general).performClick();
		Intent open = shadowOf(context).getNextStartedActivity();
		assertEquals("sumy.sneg.main.MainScreen", open.getComponent().getClassName());
		// The tap opens MainScreen with schedule 8 in show_graff and 2 in mainscreen_mode.
		assertEquals(8, open.getLongExtra("show_graff", -1));
		assertEquals(2, open.getIntExtra("mainscreen_mode", -1));

		// Removing the widget from the home screen deletes its row.
		context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
				.setComponent(new ComponentName(context, provider)).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		// The deletion broadcast is only handled once the main looper idles; after that the
		// widget's row must be gone.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(WorkOrgWidgetProvider.getWidgetBySystemId(id, context));
		// The view was captured before deletion, so callers can still check its drawn cells.
		return view;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static int color(View view, int id) {
		// The cast requires the cell background to be a ColorDrawable; any other drawable fails
		// the test here.
		return ((ColorDrawable) view.findViewById(id).getBackground()).getColor();
	}

	/** Checks the 7-day rows from the first cell: dates, work and rest colours, today's mark. */
	private void assertWeeks(View view, Calendar first, int days) {
		Calendar date = (Calendar) first.clone();
		for (int d = 1; d <= days; d++) {
			// Cell d sits at row (d - 1) / 7 and column (d - 1) % 7; for example, d = 9 is row 1,
			// column 1.
			int[] cell = WidgetWeekProvider.WEEK_ALL_IDS[(d - 1) / 7][(d - 1) % 7];
			assertEquals("" + date.get(Calendar.DATE), text(view, cell[BaseWidgetProvider.DAY_DATE]));
			// Every row starts on a Monday and so does the cycle, so columns 0 to 4 are work days
			// and columns 5 and 6, Saturday and Sunday, are rest days.
			boolean work = (d - 1) % 7 < 5;
			assertEquals(work ? WORK_COLOR : REST_COLOR, color(view, cell[BaseWidgetProvider.DAY_GEN_LAYOUT]));
			if (work)
				assertEquals("W", text(view, cell[BaseWidgetProvider.DAY_SYMBOL]));
			// Both day of year and year are compared, so the same date a year apart is not marked.
			boolean isToday = date.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)
					&& date.get(Calendar.YEAR) == today.get(Calendar.YEAR);
			assertEquals(isToday ? View.VISIBLE : View.INVISIBLE,
					view.findViewById(cell[BaseWidgetProvider.DAY_SELECTOR]).getVisibility());
			date.add(Calendar.DATE, 1);
		}
	}

	@Test
	public void oneWeekWidgetShowsTheChosenScheduleWeek() {
		saveTwoSchedules();
		View view = placeWidget(WidgetOneWeekProvider.class, R.layout.widget_oneweek_layout,
				WidgetOneWeekConfigActivity.class, 1);
		Calendar sunday = monday();
		sunday.add(Calendar.DATE, 6);
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM");
		// The header reads start and end as "dd.MM" joined by "- ", with the end six days after
		// Monday.
		assertEquals(sdf.format(monday().getTime()) + "- " + sdf.format(sunday.getTime()),
				text(view, R.id.widget_week_monthname));
		assertEquals("Mo", text(view, R.id.widget_week_weeekday_d1));
		assertWeeks(view, monday(), 7);
		// Schedule 8 is not the alarm schedule.
		assertEquals(View.GONE, view.findViewById(R.id.widget_week_alarmtime).getVisibility());
	}

	@Test
	public void twoWeeksWidgetShowsTheChosenScheduleFortnight() {
		saveTwoSchedules();
		View view = placeWidget(WidgetTwoWeeksProvider.class, R.layout.widget_twoweeks_layout,
				WidgetTwoWeeksConfigActivity.class, 3);
		Calendar last = monday();
		last.add(Calendar.DATE, 13);
		SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy");
		// The fortnight header is split over two fields: the start with a trailing dash and the
		// end, Monday plus 13 days, with a leading dash.
		assertEquals(sdf.format(monday().getTime()) + "-", text(view, R.id.widget_week_monthname));
		assertEquals("-" + sdf.format(last.getTime()), text(view, R.id.widget_week_monthname2));
		assertWeeks(view, monday(), 14);
	}

	@Test
	public void monthWidgetShowsTheChosenScheduleMonth() {
		saveTwoSchedules();
		View view = placeWidget(WidgetMonthProvider.class, R.layout.widget_month_layout,
				WidgetMonthConfigActivity.class, 5);
		String[] months = context.getResources().getStringArray(R.array.Month_array);
		assertEquals(months[today.get(Calendar.MONTH)] + ", " + today.get(Calendar.YEAR),
				text(view, R.id.widget_week_monthname));
		Calendar first = new GregorianCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH), 1);
		// The month grid starts on the Monday on or before the first of the month and has 42
		// cells, six full weeks.
		while (first.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY)
			first.add(Calendar.DATE, -1);
		assertWeeks(view, first, 42);
	}

	@Test
	public void threeDaysWidgetShowsYesterdayWithoutShiftBeforeTheScheduleStarts() {
		Calendar start = monday();
		start.add(Calendar.DATE, -56);
		saveSchedule(7, "First", start);
		// The chosen schedule starts today, so yesterday has no shift.
		saveSchedule(8, "Second", today);
		View view = placeWidget(WidgetThreeDaysProvider.class, R.layout.widget_threedays_layout,
				WidgetThreeDaysConfigActivity.class, 5);
		Calendar yesterday = (Calendar) today.clone();
		yesterday.add(Calendar.DATE, -1);
		assertEquals("" + yesterday.get(Calendar.DATE), text(view, R.id.widget_week_day_date_d1));
		// A day before the schedule starts gets this translucent white background instead of a
		// shift colour.
		assertEquals(0xaaffffff, color(view, R.id.widget_week_day_general_d1));
		assertEquals("" + today.get(Calendar.DATE), text(view, R.id.widget_week_day_date_d2));
		assertEquals(WORK_COLOR, color(view, R.id.widget_week_day_general_d2));
		assertEquals("W", text(view, R.id.widget_week_day_textsymb_d2));
		assertEquals(View.VISIBLE, view.findViewById(R.id.widget_week_day_selector_d2).getVisibility());
	}

	@Test
	public void configurationWithoutScheduleIsCancelled() {
		int id = widgets.createWidget(WidgetOneWeekProvider.class, R.layout.widget_oneweek_layout);
		Activity screen = Robolectric.buildActivity(WidgetOneWeekConfigActivity.class,
				new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
				.setup().get();
		// No schedule is saved in this test, so the screen cancels during setup, shows the fault
		// toast and stores no row.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
		assertEquals(context.getString(R.string.widget_fault_text), ShadowToast.getTextOfLatestToast());
		assertNull(WorkOrgWidgetProvider.getWidgetBySystemId(id, context));
	}

	@Test
	public void refreshOfOneScheduleReachesOnlyItsWidgets() {
		saveTwoSchedules();
		int first = widgets.createWidget(WidgetOneWeekProvider.class, R.layout.widget_oneweek_layout);
		int second = widgets.createWidget(WidgetOneWeekProvider.class, R.layout.widget_oneweek_layout);
		// The rows are saved directly, without the configuration screen: widget first belongs to
		// schedule 7 and widget second to schedule 8.
		WorkOrgWidgetProvider.saveWidget(new WorkOrgWidget(first, 7, "", 1, 0, 0), context);
		WorkOrgWidgetProvider.saveWidget(new WorkOrgWidget(second, 8, "", 1, 0, 0), context);

		WidgetOneWeekProvider.updateWidgetsOfGraff(context, 8);
		List<Intent> sent = shadowOf(context).getBroadcastIntents();
		// The last broadcast is the one updateWidgetsOfGraff just sent; its id list must hold only
		// widget second.
		Intent update = sent.get(sent.size() - 1);
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, update.getAction());
		int[] ids = update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
		assertEquals(1, ids.length);
		assertEquals(second, ids[0]);

		// Saved again, as the schedule editor's OK does, the schedule's three-days widget is redrawn too.
		int threeDays = widgets.createWidget(WidgetThreeDaysProvider.class, R.layout.widget_threedays_layout);
		WorkOrgWidgetProvider.saveWidget(new WorkOrgWidget(threeDays, 8, "", 1, 0, 0), context);
		new GraffUploader(context).save(PatternDatabase.getGraff(context, 8));
		InitializeAlarmReceiver.startAction(context, InitializeAlarmReceiver.FLAG_DEFAULT);
		AlarmsTest.settle();
		boolean redrawn = false;
		// Every broadcast so far is scanned, because the redraw may not be the last one. Intents
		// without a component are skipped before getClassName is called, and the id list must be
		// exactly the three-day widget's id.
		for (Intent intent : shadowOf(context).getBroadcastIntents())
			redrawn |= intent.getComponent() != null
					&& intent.getComponent().getClassName().equals(WidgetThreeDaysProvider.class.getName())
					&& Arrays.equals(new int[] { threeDays }, intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
		assertTrue(redrawn);
	}
}
