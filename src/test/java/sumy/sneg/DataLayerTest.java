/*
 * Robolectric tests of the data layer. The date and period tests save a two-shift schedule with
 * PatternDatabase, then ask the content provider which shift covers a date and which day of the
 * cycle it is. The round-trip test reads the schedule, its shifts and an alarm back field by
 * field, then deletes them. The last test checks that SpecialDaysUploader stores and removes a
 * special day and sends a broadcast each time.
 */
package sumy.sneg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import sumy.sneg.WorkOrgDateAndSearchingProvider.SearchingColumns;
import sumy.sneg.database.PatternDatabase;
import sumy.sneg.database.SpecialDaysUploader;
import sumy.sneg.patterns.Alarm;
import sumy.sneg.patterns.Graff;
import sumy.sneg.patterns.Shift;
import sumy.sneg.patterns.SpecialDay;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** Saves schedule 1 from 10 Jan 2026: shift "Day" of 2 days (alarm 07:00), shift "Night" of 3 days. */
	private Graff saveTwoShiftSchedule() {
		ArrayList<Alarm> alarms = new ArrayList<Alarm>();
		// Arguments: alarm id, owning shift id 1000, enabled, time position, hour 1, minute 30,
		// volume 70, and a name that getName does not return, as savedScheduleIsReadBackAndDeleted
		// shows.
		alarms.add(new Alarm(100000, 1000, true, Alarm.TIME_POSITION_TYPE_BEFORE, 1, 30, 70, "wake"));
		Shift day = new Shift(1000, 1, "Day", 2, 0xff00ff00, Shift.SHIFT_INDICATOR_TYPE_SYMBOLS, 0, "D",
				Shift.TYPE_WORKDAY, 8, 0, 20, 0, 12, alarms);
		// The short constructor leaves the day count to setDaysCount. The cycle is therefore 2 + 3
		// = 5 days, which the date and period assertions rely on.
		Shift night = new Shift(1001, 1, "Night");
		night.setDaysCount(3);
		ArrayList<Shift> shifts = new ArrayList<Shift>();
		shifts.add(day);
		shifts.add(night);
		// The start date is day 10, month 0 (January, counted from zero as in Calendar), year
		// 2026. The parent id -1 is read back unchanged.
		Graff graff = new Graff(1, "Two shifts", -1, Graff.NONE, 10, 0, 2026, shifts);
		PatternDatabase.saveGraff(context, graff);
		return graff;
	}

	/**
	 * Returns one {shift index, day of cycle} pair per cursor row. The selection args carry day,
	 * zero-based month and year. The sort-order slot carries the number of days the period URI
	 * should answer, or null for the single-date URI.
	 */
	private List<int[]> query(android.net.Uri uri, int day, int month, int year, String length) {
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(uri, null, "1",
				new String[] { "" + day, "" + month, "" + year }, length);
		List<int[]> rows = new ArrayList<int[]>();
		// A date before the schedule starts still yields a row, with shift index -1.
		while (cursor.moveToNext()) {
			rows.add(new int[] { cursor.getInt(SearchingColumns.SHIFT_OF_DAY_INDEX),
					cursor.getInt(SearchingColumns.NUMBER_DAY_IN_SHIFT_INDEX) });
		}
		cursor.close();
		return rows;
	}

	@Test
	public void dateProviderAnswersShiftAndDayOfCycle() {
		saveTwoShiftSchedule();
		// 12 Jan: third day of the cycle, in the second shift.
		int[] first = query(SearchingColumns.CONTENT_URI_DATE, 12, 0, 2026, null).get(0);
		assertEquals(1, first[0]);
		assertEquals(3, first[1]);
		// 15 Feb is 36 days after the start: seven cycles of five days, then day 2.
		int[] later = query(SearchingColumns.CONTENT_URI_DATE, 15, 1, 2026, null).get(0);
		assertEquals(0, later[0]);
		assertEquals(2, later[1]);
		// Before the start date there is no shift.
		assertEquals(-1, query(SearchingColumns.CONTENT_URI_DATE, 5, 0, 2026, null).get(0)[0]);

		// From 8 Jan, six days: 8 and 9 precede the start, so they give -1. Then 10 gives (0,1),
		// 11 gives (0,2), 12 gives (1,3) and 13 gives (1,4).
		List<int[]> period = query(SearchingColumns.CONTENT_URI_PERIOD, 8, 0, 2026, "6");
		assertEquals(6, period.size());
		int[][] expected = { { -1 }, { -1 }, { 0, 1 }, { 0, 2 }, { 1, 3 }, { 1, 4 } };
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i][0], period.get(i)[0]);
			// Rows with shift -1 carry no meaningful day of the cycle, so only their shift is
			// compared.
			if (expected[i].length > 1)
				assertEquals(expected[i][1], period.get(i)[1]);
		}
	}

	@Test
	public void savedScheduleIsReadBackAndDeleted() {
		saveTwoShiftSchedule();
		Graff read = PatternDatabase.getGraff(context, 1);
		assertEquals("Two shifts", read.getName());
		assertEquals(10, read.getGraffStartDate().get(java.util.Calendar.DAY_OF_MONTH));
		assertEquals(0, read.getGraffStartDate().get(java.util.Calendar.MONTH));
		assertEquals(2026, read.getGraffStartDate().get(java.util.Calendar.YEAR));
		assertEquals("Day", read.getGraffShifts().get(0).getName());
		assertEquals("Night", read.getGraffShifts().get(1).getName());
		assertEquals(3, read.getGraffShifts().get(1).getDaysAmount());
		Alarm alarm = read.getGraffShifts().get(0).getAlarms().get(0);
		assertTrue(alarm.isEnable());
		assertEquals(1, alarm.getAlarmTime().get(java.util.Calendar.HOUR_OF_DAY));
		assertEquals(30, alarm.getAlarmTime().get(java.util.Calendar.MINUTE));
		assertEquals(70, alarm.getVolume());
		// The expected text is built in the default locale's short time format from the alarm's
		// own 1:30. The date it is formatted on does not matter.
		String time = DateFormat.getTimeInstance(DateFormat.SHORT).format(new GregorianCalendar(2000, 0, 1, 1, 30).getTime());
		assertEquals("-" + time, alarm.getName());
		// The name follows the time position: "-" for before, "+" for after. It is therefore
		// computed on each call rather than stored.
		alarm.setTimePosition(Alarm.TIME_POSITION_TYPE_AFTER);
		assertEquals("+" + time, alarm.getName());
		// The parent id read back is kept; shifts are found by their ids, and another schedule's give null.
		assertEquals(-1, read.getParentId());
		assertEquals("Night", read.getChildByID(1001).getName());
		assertNull(read.getChildByID(500));

		PatternDatabase.deleteGraff(context, 1);
		assertNull(PatternDatabase.getGraff(context, 1));
		// Deleting the schedule also removes its shifts from the database.
		assertEquals(0, PatternDatabase.getShifts(context, 1).size());
	}

	@Test
	public void specialDayUploaderSavesRemovesAndBroadcasts() {
		SpecialDaysUploader uploader = new SpecialDaysUploader(context);
		// The id used below is read after save, so save fills or confirms it. getSpecialDay takes
		// an int, hence the casts.
		SpecialDay sd = uploader.getNewSpecialDayInstance();
		sd.setDate(1767225600000L);
		sd.setDescription("visit");
		uploader.save(sd);
		SpecialDay read = PatternDatabase.getSpecialDay(context, (int) sd.getId());
		assertEquals("visit", read.getDescription());
		assertEquals(1767225600000L, read.getDate());
		// Only the newest broadcast is checked after save.
		List<Intent> sent = Shadows.shadowOf((android.app.Application) context).getBroadcastIntents();
		assertEquals(SpecialDaysUploader.UPDATE_NOTIFICATION_INTENT_ACTION, sent.get(sent.size() - 1).getAction());

		uploader.remove(sd.getId());
		assertNull(PatternDatabase.getSpecialDay(context, (int) sd.getId()));
		// Exactly two broadcasts in this test: one from save and one from remove.
		assertEquals(2, Shadows.shadowOf((android.app.Application) context).getBroadcastIntents().size());
	}
}
