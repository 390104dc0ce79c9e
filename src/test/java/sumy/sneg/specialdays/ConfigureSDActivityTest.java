/*
 * Drives MainScreen under Robolectric to check what happens when a pattern is dropped from its
 * Patterns page onto a calendar day: ConfigureSDActivity opens and whatever it saves reaches the
 * database and the drawn calendar. Each test starts from a stored schedule with id 1. It drags a
 * pattern with dropPattern, fills in fields of the configuration screen, then leaves it through
 * clickBar, which brings MainScreen back to the foreground. Results are read back through
 * specialDaysOn and, for the vacancy, through the colour of the drawn day cells.
 */
package sumy.sneg.specialdays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import sumy.sneg.R;
import sumy.sneg.database.PatternDatabase;
import sumy.sneg.main.MainScreen;
import sumy.sneg.main.MainScreenDriver;
import sumy.sneg.patterns.Alarm;
import sumy.sneg.patterns.Shift;
import sumy.sneg.patterns.SpecialDay;

/** J8: a pattern dragged from MainScreen's Patterns grid onto a day is configured and saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConfigureSDActivityTest extends MainScreenDriver {

	@Before
	public void startMainScreenWithASchedule() throws InterruptedException {
		// The schedule is saved before MainScreen starts so the screen opens with it; its id 1 is
		// the one specialDaysOn(Calendar) queries.
		saveSchedule(1, "Rota");
		start(new Intent());
	}

	private List<SpecialDay> specialDaysOn(Calendar day) {
		return specialDaysOn(1, day);
	}

	/**
	 * In edit mode drags the named pattern from the Patterns page onto day d and opens the screen
	 * it started; MainScreen goes to the background meanwhile, as it does on a device.
	 */
	private ConfigureSDActivity dropPattern(String pattern, int d) throws InterruptedException {
		shadowOf(activity).clickMenuItem(R.id.menu_edit_mode);
		settle();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// Passing false skips the scroll animation, so the Patterns page is in place after a
		// single settle.
		pager.setCurrentItem(1, false);
		settle();
		ArrayList<View> found = new ArrayList<View>();
		// Only the first view whose text matches is dragged; if no view matches, get(0) throws and
		// the test fails here.
		pager.findViewsWithText(found, pattern, View.FIND_VIEWS_WITH_TEXT);
		drag(found.get(0), cell(d));

		// Robolectric only records the started activity, so the test reads the intent back, checks
		// its target and builds ConfigureSDActivity from it itself.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ConfigureSDActivity.class.getName(), intent.getComponent().getClassName());
		// Pausing and stopping MainScreen here is undone by clickBar's restart and resume, so
		// every dropPattern must be followed by a clickBar.
		controller.pause().stop();
		ConfigureSDActivity configure = Robolectric.buildActivity(ConfigureSDActivity.class, intent).setup().get();
		settle();
		return configure;
	}

	private void clickBar(ConfigureSDActivity configure, int id) throws InterruptedException {
		configure.getActionBar().getCustomView().findViewById(id).performClick();
		settle();
		// Both the done and the cancel button must finish the configuration screen before
		// MainScreen is resumed.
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
		// With d = 1 the end date is day 3; counting both ends, days 1, 2 and 3 give the "3"
		// expected in the days field.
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
		// Grid position 2 is clicked, and each saved day must report 2 as its indicator integer.
		icons.performItemClick(icons.getChildAt(2), 2, 0);
		settle();

		clickBar(configure, R.id.action_done);

		// The connection id of day d is the reference value; all three days must share it, which
		// ties them to one vacancy.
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
			assertTrue(mostly(cellColor(cell(i)), 0));
		}
		// Day d + 3 lies one day past the end date, so it must hold no special day and its cell
		// must fail the colour check the three saved days pass.
		assertEquals(0, specialDaysOn(dateOf(d + 3)).size());
		assertFalse(mostly(cellColor(cell(d + 3)), 0));
	}

	@Test
	public void cancelSavesNothing() throws Exception {
		ConfigureSDActivity configure = dropPattern("Add vacancy", 2);
		((EditText) configure.findViewById(R.id.editsd_title)).setText("Sea");
		clickBar(configure, R.id.action_cancel);
		// Cancel must leave the whole special-day table empty, not just the dropped day.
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
		// Only the first alarm of the day is checked; it must be enabled and keep the 6:45 set
		// above.
		Alarm alarm = saved.get(0).getAlarms().get(0);
		assertTrue(alarm.isEnable());
		assertEquals(6, alarm.getAlarmTime().get(Calendar.HOUR_OF_DAY));
		assertEquals(45, alarm.getAlarmTime().get(Calendar.MINUTE));
	}
}
