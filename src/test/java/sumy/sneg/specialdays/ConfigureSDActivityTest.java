package sumy.sneg.specialdays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TimePicker;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import sumy.sneg.R;
import sumy.sneg.calendar.ShiftDayView;
import sumy.sneg.calendar.WeekView;
import sumy.sneg.database.PatternDatabase;
import sumy.sneg.main.MainScreen;
import sumy.sneg.patterns.Alarm;
import sumy.sneg.patterns.Graff;
import sumy.sneg.patterns.Shift;
import sumy.sneg.patterns.SpecialDay;

/** J8: a pattern dragged from MainScreen's Patterns grid onto a day is configured and saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConfigureSDActivityTest {

	private static final int GREEN = 0xff00c000;

	private final Context context = RuntimeEnvironment.getApplication();
	private ActivityController<MainScreen> controller;
	private MainScreen activity;

	@Before
	public void startMainScreenWithASchedule() throws InterruptedException {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// From 20 days ago: "Day" green for 2 days, then "Rest" blue for 3 days.
		Calendar start = new GregorianCalendar();
		start.add(Calendar.DAY_OF_MONTH, -20);
		ArrayList<Shift> shifts = new ArrayList<Shift>();
		shifts.add(new Shift(1000, 1, "Day", 2, GREEN, Shift.SHIFT_INDICATOR_TYPE_SYMBOLS, 0, "D",
				Shift.TYPE_WORKDAY, 8, 0, 20, 0, 12, null));
		shifts.add(new Shift(1001, 1, "Rest", 3, Color.BLUE, Shift.SHIFT_INDICATOR_TYPE_NONE, 0, "",
				Shift.TYPE_REST, 8, 0, 20, 0, 12, null));
		PatternDatabase.saveGraff(context, new Graff(1, "Rota", -1, Graff.NONE, start.get(Calendar.DAY_OF_MONTH),
				start.get(Calendar.MONTH), start.get(Calendar.YEAR), shifts));
		controller = Robolectric.buildActivity(MainScreen.class, new Intent()).setup();
		activity = controller.get();
		settle();
	}

	private void settle() throws InterruptedException {
		for (int i = 0; i < 15; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Day d of the third shown row, which is always whole on the screen. */
	private ShiftDayView cell(int d) {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		return (ShiftDayView) ((WeekView) list.getChildAt(2)).getChildAt(d);
	}

	private Calendar dateOf(int d) {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		return ((WeekView) list.getChildAt(2)).getDayDateFromPosition(d);
	}

	/** Colour of the cell's left edge, where only the day's gradient is drawn. */
	private int cellColor(View cell) {
		Bitmap b = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
		cell.draw(new Canvas(b));
		return b.getPixel(3, cell.getHeight() / 2);
	}

	private static boolean mostlyRed(int color) {
		return Color.red(color) > 100 && Color.red(color) > 2 * Color.green(color) && Color.red(color) > 2 * Color.blue(color);
	}

	private void touch(int action, View at) {
		int[] loc = new int[2];
		at.getLocationInWindow(loc);
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, loc[0] + at.getWidth() / 2f, loc[1] + at.getHeight() / 2f, 0);
		activity.getWindow().getDecorView().dispatchTouchEvent(e);
		e.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A long-press on from, a move over to, and a release there. */
	private void drag(View from, View to) throws InterruptedException {
		touch(MotionEvent.ACTION_DOWN, from);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		touch(MotionEvent.ACTION_MOVE, from);
		touch(MotionEvent.ACTION_MOVE, to);
		touch(MotionEvent.ACTION_UP, to);
		settle();
	}

	private List<SpecialDay> specialDaysOn(Calendar day) {
		Calendar from = new GregorianCalendar(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		return PatternDatabase.getRelativeSDofPeriod(context, 1, from.getTimeInMillis(),
				from.getTimeInMillis() + DateUtils.DAY_IN_MILLIS);
	}

	/**
	 * In edit mode drags the named pattern from the Patterns page onto day d and opens the screen
	 * it started; MainScreen goes to the background meanwhile, as it does on a device.
	 */
	private ConfigureSDActivity dropPattern(String pattern, int d) throws InterruptedException {
		shadowOf(activity).clickMenuItem(R.id.menu_edit_mode);
		settle();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		pager.setCurrentItem(1, false);
		settle();
		ArrayList<View> found = new ArrayList<View>();
		pager.findViewsWithText(found, pattern, View.FIND_VIEWS_WITH_TEXT);
		drag(found.get(0), cell(d));

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ConfigureSDActivity.class.getName(), intent.getComponent().getClassName());
		controller.pause().stop();
		ConfigureSDActivity configure = Robolectric.buildActivity(ConfigureSDActivity.class, intent).setup().get();
		settle();
		return configure;
	}

	private void clickBar(ConfigureSDActivity configure, int id) throws InterruptedException {
		configure.getActionBar().getCustomView().findViewById(id).performClick();
		settle();
		assertTrue(configure.isFinishing());
		controller.restart().resume();
		settle();
	}

	@Test
	public void aVacancyOfThreeDaysIsSavedAndDrawnOnThoseDays() throws Exception {
		int d = 1;
		ConfigureSDActivity configure = dropPattern("Add vacancy", d);
		((EditText) configure.findViewById(R.id.editsd_title)).setText("Sea");

		configure.findViewById(R.id.editsd_end_date).performClick();
		settle();
		DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar end = dateOf(d + 2);
		datePicker.updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
		datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("3", ((EditText) configure.findViewById(R.id.editsd_days)).getText().toString());

		configure.findViewById(R.id.edit_sd_color_indicator).performClick();
		settle();
		// The palette's first row starts with pure red.
		Dialog palette = ShadowDialog.getLatestDialog();
		ViewGroup table = (ViewGroup) ((ViewGroup) palette.findViewById(android.R.id.content)).getChildAt(0);
		((ViewGroup) table.getChildAt(1)).getChildAt(0).performClick();
		settle();

		((Spinner) configure.findViewById(R.id.edit_sd_indicatortype_spinner)).setSelection(Shift.SHIFT_INDICATOR_TYPE_ICON);
		configure.findViewById(R.id.edit_sd_indicator_icon_choose).performClick();
		settle();
		GridView icons = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.select_icon_gridview);
		icons.performItemClick(icons.getChildAt(2), 2, 0);
		settle();

		clickBar(configure, R.id.action_done);

		long connectionId = specialDaysOn(dateOf(d)).get(0).getConnectionId();
		for (int i = d; i < d + 3; i++) {
			List<SpecialDay> saved = specialDaysOn(dateOf(i));
			assertEquals(1, saved.size());
			assertEquals("Sea", saved.get(0).getName());
			assertEquals(SpecialDay.TYPE_VACANCY, saved.get(0).getType());
			assertEquals(Color.RED, saved.get(0).getColor());
			assertEquals(Shift.SHIFT_INDICATOR_TYPE_ICON, saved.get(0).getIndicatorType());
			assertEquals(2, saved.get(0).getIndicatorInteger());
			assertEquals(connectionId, saved.get(0).getConnectionId());
			assertTrue(mostlyRed(cellColor(cell(i))));
		}
		assertEquals(0, specialDaysOn(dateOf(d + 3)).size());
		assertFalse(mostlyRed(cellColor(cell(d + 3))));
	}

	@Test
	public void cancelSavesNothing() throws Exception {
		ConfigureSDActivity configure = dropPattern("Add vacancy", 2);
		((EditText) configure.findViewById(R.id.editsd_title)).setText("Sea");
		clickBar(configure, R.id.action_cancel);
		assertEquals(0, PatternDatabase.getAllSpecialDays(context).size());
	}

	@Test
	public void anExtraAlarmIsSavedForItsDay() throws Exception {
		ConfigureSDActivity configure = dropPattern("Add alarm", 4);
		TimePicker time = (TimePicker) configure.findViewById(R.id.editsd_alarm_time);
		time.setCurrentHour(6);
		time.setCurrentMinute(45);
		clickBar(configure, R.id.action_done);

		List<SpecialDay> saved = specialDaysOn(dateOf(4));
		assertEquals(1, saved.size());
		assertEquals(SpecialDay.TYPE_ADD_ALARM, saved.get(0).getType());
		Alarm alarm = saved.get(0).getAlarms().get(0);
		assertTrue(alarm.isEnable());
		assertEquals(6, alarm.getAlarmTime().get(Calendar.HOUR_OF_DAY));
		assertEquals(45, alarm.getAlarmTime().get(Calendar.MINUTE));
	}
}
