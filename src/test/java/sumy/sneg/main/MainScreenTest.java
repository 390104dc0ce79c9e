/*
 * Robolectric tests of MainScreen, drawn with native graphics so cell colours can be read from
 * bitmaps. Schedules come from saveSchedule, a repeating pattern of two "Day" days and three
 * "Rest" days that began 20 days ago. start() launches the screen. Tests then check the action-bar
 * title and subtitle, read cell colours, and look up special days in PatternDatabase after drags
 * in edit mode. Dates come from the third shown week row, and isDayShift recomputes the pattern
 * for each of its days. Each drag is a long-press, moves and a release sent as MotionEvents,
 * followed by settle().
 */
package sumy.sneg.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import sumy.sneg.R;
import sumy.sneg.ScheduleSettingsActivity;
import sumy.sneg.database.GraffUploader;
import sumy.sneg.database.PatternDatabase;
import sumy.sneg.database.SpecialDaysUploader;
import sumy.sneg.patterns.Shift;
import sumy.sneg.patterns.SpecialDay;

/** J1-J7: MainScreen as the launcher starts it; drags are MotionEvents through its DragLayer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest extends MainScreenDriver {

	/**
	 * Month and year without the day, as the subtitle shows them; for example "June 2031" in an
	 * English locale.
	 */
	private String monthTitle(Calendar c) {
		return DateUtils.formatDateTime(activity, c.getTimeInMillis(),
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_YEAR);
	}

	/** Whether the saved schedule (from 20 days ago, 2 "Day" then 3 "Rest") has "Day" on day d. */
	private boolean isDayShift(int d) {
		Calendar start = new GregorianCalendar();
		start.add(Calendar.DAY_OF_MONTH, -20);
		// Truncates to the start day's midnight so whole days are counted.
		start = new GregorianCalendar(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
		// Rounding absorbs a one-hour daylight-saving shift between the two dates.
		long days = Math.round((dateOf(d).getTimeInMillis() - start.getTimeInMillis()) / (double) DateUtils.DAY_IN_MILLIS);
		// Day 0 and day 1 of each five-day cycle are "Day". For example, 21 days after the start
		// gives 21 % 5 = 1, a Day; 22 gives 2, a Rest.
		return days % 5 < 2;
	}

	/** First day of the third row with the given shift. */
	private int firstDay(boolean dayShift) {
		// Seven consecutive days cover a whole five-day cycle, so both kinds of day always occur
		// and the throw is not reached.
		for (int d = 0; d < 7; d++)
			if (isDayShift(d) == dayShift)
				return d;
		throw new AssertionError();
	}

	private void dragToDeleteZone(View from) throws InterruptedException {
		touch(MotionEvent.ACTION_DOWN, from);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		touch(MotionEvent.ACTION_MOVE, from);
		View deleteZone = activity.findViewById(R.id.delete_zone);
		// The delete zone appears only once a drag has begun.
		assertEquals(View.VISIBLE, deleteZone.getVisibility());
		touch(MotionEvent.ACTION_MOVE, deleteZone);
		touch(MotionEvent.ACTION_UP, deleteZone);
		settle();
	}

	private void editMode() throws InterruptedException {
		shadowOf(activity).clickMenuItem(R.id.menu_edit_mode);
		settle();
	}

	private SpecialDay saveSpecialDay(long graffId, int d, int color, String symbol) {
		// The new instance comes from the uploader and is saved through a second uploader.
		SpecialDay sd = new SpecialDaysUploader(context).getNewSpecialDayInstance();
		sd.setParentId(graffId);
		sd.setType(SpecialDay.TYPE_CHANGESHIFT);
		sd.setColor(color);
		sd.setIndicatorType(Shift.SHIFT_INDICATOR_TYPE_SYMBOLS);
		sd.setIndicatorCharacter(symbol);
		sd.setDate(dateOf(d).getTimeInMillis());
		new SpecialDaysUploader(context).save(sd);
		return sd;
	}

	@Test
	public void startsWithANewScheduleOrTheSavedOne() throws Exception {
		// Starts with an empty database.
		start(new Intent());
		// The update check runs first and stays in force.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// The first start creates one new schedule.
		assertEquals(1, PatternDatabase.getGraffKernelsList(context).size());
		assertEquals(context.getString(R.string.new_graff), activity.getActionBar().getTitle());
		assertEquals(monthTitle(Calendar.getInstance()), activity.getActionBar().getSubtitle());
		// The schedule just made opens in its editor.
		Intent editor = shadowOf(activity).getNextStartedActivity();
		assertEquals(ScheduleSettingsActivity.class.getName(), editor.getComponent().getClassName());
		// The -2 default makes a missing extra fail the check.
		assertEquals(PatternDatabase.getGraffKernelsList(context).get(0).getId(), editor.getLongExtra("graff_id", -2));

		// Removes the created schedule so the saved one is the only schedule.
		PatternDatabase.deleteGraff(context, PatternDatabase.getGraffKernelsList(context).get(0).getId());
		saveSchedule(7, "Plant rota");
		start(new Intent());
		assertEquals(1, PatternDatabase.getGraffKernelsList(context).size());
		assertEquals("Plant rota", activity.getActionBar().getTitle());
		// An existing schedule opens no editor.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void theHandleIs56dpHighOnADenseScreen() throws Exception {
		start(new Intent());
		// 56 dp at xhdpi density 2 gives 112 px.
		assertEquals(112, activity.findViewById(R.id.handle).getHeight());
	}

	@Test
	public void todayAndGoToMoveTheMonth() throws Exception {
		saveSchedule(1, "Rota");
		start(new Intent());
		CalendarFragment calendarFragment = calendarFragment();
		Calendar june = new GregorianCalendar(2031, Calendar.JUNE, 15);
		calendarFragment.goTo(june, false, true, true);
		settle();
		assertEquals(monthTitle(june), activity.getActionBar().getSubtitle());
		// The same month of another year is another month.
		june.add(Calendar.YEAR, 1);
		calendarFragment.goTo(june, false, true, true);
		settle();
		assertEquals(monthTitle(june), activity.getActionBar().getSubtitle());

		shadowOf(activity).clickMenuItem(R.id.menu_today);
		settle();
		assertEquals(monthTitle(Calendar.getInstance()), activity.getActionBar().getSubtitle());
	}

	@Test
	public void theLanguageChosenInSettingsIsUsed() throws Exception {
		// Locale choice 1 is expected to be Russian.
		context.getSharedPreferences("workorg_pref", 0).edit()
				.putInt(context.getString(R.string.key_choose_locale_v16), 1).commit();
		saveSchedule(1, "Rota");
		start(new Intent());
		Locale russian = new Locale("ru");
		// "LLLL" gives the stand-alone month name; both strings are lowercased with the Russian
		// locale before comparing.
		String month = new SimpleDateFormat("LLLL", russian).format(new Date());
		assertTrue(activity.getActionBar().getSubtitle().toString().toLowerCase(russian).contains(month));
	}

	@Test
	public void choosingAScheduleRedrawsTheCalendar() throws Exception {
		saveSchedule(1, "First");
		saveSchedule(2, "Second");
		start(new Intent());
		assertEquals("First", activity.getActionBar().getTitle());

		ListView graffList = (ListView) activity.findViewById(R.id.graff_list_frame).findViewById(android.R.id.list);
		// Clicks the second schedule in the list, position 1 with id 1.
		graffList.performItemClick(graffList.getChildAt(1), 1, 1);
		settle();
		assertEquals("Second", activity.getActionBar().getTitle());
		assertEquals(2, calendarFragment().getCurrentGraffDisplayed().getId());

		// A widget asks for a schedule through show_graff.
		activity.onNewIntent(new Intent(activity, MainScreen.class).putExtra("show_graff", 1L));
		settle();
		assertEquals("First", activity.getActionBar().getTitle());
	}

	@Test
	public void theScheduleAWidgetAskedForIsShownAfterARotation() throws Exception {
		saveSchedule(1, "First");
		saveSchedule(2, "Second");
		start(new Intent().putExtra(MainScreen.EXTRA_SHOW_GRAFF, 2L));
		assertEquals("Second", activity.getActionBar().getTitle());
		// recreate() rebuilds the activity as a rotation would; the requested schedule must stay
		// shown.
		controller.recreate();
		activity = controller.get();
		settle();
		assertEquals("Second", activity.getActionBar().getTitle());
	}

	@Test
	public void daysShowTheirShiftAndSpecialDays() throws Exception {
		saveSchedule(1, "Rota");
		start(new Intent());
		for (int d = 0; d < 7; d++)
			assertTrue(mostly(cellColor(cell(d)), isDayShift(d) ? 1 : 2));

		saveSpecialDay(1, 3, RED, "X");
		settle();
		// The red special day overrides the shift colour of its cell.
		assertTrue(mostly(cellColor(cell(3)), 0));
	}

	@Test
	public void aShiftDroppedFromTheShiftsGridIsSavedAndDrawn() throws Exception {
		saveSchedule(1, "Rota");
		start(new Intent());
		editMode();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(0, pager.getCurrentItem());
		View shiftCell = pager.findViewById(R.id.shift_day);
		// Dropping onto a Rest day makes the change show as a switch from blue to green.
		int rest = firstDay(false);
		drag(shiftCell, cell(rest));

		List<SpecialDay> saved = specialDaysOn(1, dateOf(rest));
		assertEquals(1, saved.size());
		assertEquals("Day", saved.get(0).getName());
		assertEquals(SpecialDay.TYPE_CHANGESHIFT, saved.get(0).getType());
		assertTrue(mostly(cellColor(cell(rest)), 1));
	}

	@Test
	public void inEditModeASpecialDayMovesToAnotherDay() throws Exception {
		saveSchedule(1, "Rota");
		start(new Intent());
		SpecialDay sd = saveSpecialDay(1, 1, RED, "X");
		settle();
		// Outside edit mode a long-press drags nothing.
		drag(cell(1), cell(4));
		assertEquals(1, specialDaysOn(1, dateOf(1)).size());

		editMode();
		drag(cell(1), cell(4));
		assertEquals(0, specialDaysOn(1, dateOf(1)).size());
		List<SpecialDay> moved = specialDaysOn(1, dateOf(4));
		assertEquals(1, moved.size());
		// The same id shows the special day was moved, not copied.
		assertEquals(sd.getId(), moved.get(0).getId());
		assertTrue(mostly(cellColor(cell(4)), 0));
	}

	@Test
	public void withTheShownScheduleDeletedADayDragsNothing() throws Exception {
		saveSchedule(1, "Rota");
		saveSchedule(2, "Other");
		start(new Intent());
		new GraffUploader(context).remove(1);
		settle();
		// Deleting the shown schedule leaves the calendar with no current schedule.
		assertNull(calendarFragment().getCurrentGraffDisplayed());
		editMode();
		drag(cell(1), cell(4));
		assertEquals(0, PatternDatabase.getAllSpecialDays(context).size());
	}

	@Test
	public void theDeleteZoneEmptiesAShiftDayAndRemovesASpecialDay() throws Exception {
		saveSchedule(1, "Rota");
		start(new Intent());
		int day = firstDay(true);
		// The next cell wraps around the row, so it is always a different day.
		int other = (day + 1) % 7;
		SpecialDay sd = saveSpecialDay(1, other, RED, "X");
		settle();
		editMode();

		dragToDeleteZone(cell(day));
		List<SpecialDay> emptied = specialDaysOn(1, dateOf(day));
		assertEquals(1, emptied.size());
		// Dropping a shift day on the delete zone saves an empty-day special day over it.
		assertEquals(SpecialDay.TYPE_EMPTY_DAY, emptied.get(0).getType());
		assertEquals(View.GONE, activity.findViewById(R.id.delete_zone).getVisibility());

		dragToDeleteZone(cell(other));
		// Dropping a special day on the delete zone removes it, so looking it up by id returns
		// null.
		assertNull(PatternDatabase.getSpecialDay(context, (int) sd.getId()));
	}
}
