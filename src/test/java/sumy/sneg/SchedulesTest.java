/*
 * Drives the schedule screens end to end through the UI, with helpers inherited from
 * MainScreenDriver such as openFromMenu, startScreen and settle. Robolectric records activities
 * started for a result without running them. Each step therefore starts the next screen from the
 * recorded intent and hands its result back by hand: list, then schedule editor, then shift
 * editor. Assertions check both the database, through PatternDatabase, and what MainScreen's list,
 * calendar and grid show afterwards. The tests cover sorting, copying and deleting schedules, and
 * a sort dialog surviving recreation. They also cover creating a schedule, reordering and removing
 * shifts, cancelling, and editing every field of one shift.
 */
package sumy.sneg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.mobeta.android.dslv.DragSortListView;

import sumy.sneg.alarm.InitializeAlarmReceiver;
import sumy.sneg.database.PatternDatabase;
import sumy.sneg.main.MainScreen;
import sumy.sneg.main.MainScreenDriver;
import sumy.sneg.patterns.Alarm;
import sumy.sneg.patterns.Graff;
import sumy.sneg.patterns.PatternKernel;
import sumy.sneg.patterns.Shift;

/** J9-J11: the schedule list, the schedule editor and the shift editor, reached from MainScreen's menu. */
@RunWith(RobolectricTestRunner.class)
public class SchedulesTest extends MainScreenDriver {

	/**
	 * Set by openEditor and kept so a test can pass the editor's result back to the list that
	 * started it.
	 */
	private ShadowActivity.IntentForResult editorStarted;

	/**
	 * Shift ids are id * 1000 + i, so schedules saved in one test do not share shift ids. Shift i
	 * lasts i + 1 days, and its green channel is 40 * i, so shifts of one schedule differ in
	 * colour. Every schedule starts on 1 March 2030.
	 */
	private void saveSchedule(long id, String name, String... shiftNames) {
		ArrayList<Shift> shifts = new ArrayList<Shift>();
		for (int i = 0; i < shiftNames.length; i++)
			shifts.add(new Shift(id * 1000 + i, id, shiftNames[i], i + 1, Color.rgb(0, 40 * i, 200), Shift.SHIFT_INDICATOR_TYPE_NONE,
					0, "", Shift.TYPE_WORKDAY, 8, 0, 20, 0, 12, null));
		Graff graff = new Graff(id, name, -1, Graff.NONE, 1, Calendar.MARCH, 2030, shifts);
		PatternDatabase.saveGraff(context, graff);
	}

	/** MainScreen as the launcher starts it, then its menu item "My schedules". */
	private MySchedulesActivity openMySchedules() throws InterruptedException {
		return openFromMenu(R.id.menu_my_schedules, MySchedulesActivity.class);
	}

	/** The schedule editor as MySchedulesActivity starts it for the row (or -1: the add menu item). */
	private ScheduleSettingsActivity openEditor(MySchedulesActivity list, int row) throws InterruptedException {
		if (row < 0)
			shadowOf(list).clickMenuItem(R.id.graffadd_menuitem);
		else
			click((ListView) list.findViewById(R.id.graff_prev_listview), row);
		// The editor is built from the intent the list recorded, so it receives the same extras as
		// in the running app.
		editorStarted = shadowOf(list).getNextStartedActivityForResult();
		return startScreen(editorStarted.intent, ScheduleSettingsActivity.class);
	}

	private static void click(ListView list, int position) throws InterruptedException {
		// getChildAt counts from the first visible row, so the adapter position is shifted by
		// getFirstVisiblePosition.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
		settle();
	}

	private static List<String> rowTitles(MySchedulesActivity list) throws InterruptedException {
		settle();
		// Reads the laid-out child views, not the adapter, so it reports what the screen shows.
		ListView lv = (ListView) list.findViewById(R.id.graff_prev_listview);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < lv.getChildCount(); i++)
			titles.add(((TextView) lv.getChildAt(i).findViewById(android.R.id.title)).getText().toString());
		return titles;
	}

	/** Names of the schedules in MainScreen's own list, which reloads on GraffUploader's broadcast. */
	private List<String> mainScreenList() throws InterruptedException {
		settle();
		// Unlike rowTitles, this reads every adapter item, whether or not it is laid out.
		ListView lv = (ListView) activity.findViewById(R.id.graff_list_frame).findViewById(android.R.id.list);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			names.add(((PatternKernel) lv.getAdapter().getItem(i)).getName());
		return names;
	}

	private static List<String> shiftNames(long graffId) {
		List<String> names = new ArrayList<String>();
		// Reads from the database, so it reflects only what an editor has saved.
		for (Shift s : PatternDatabase.getGraff(RuntimeEnvironment.getApplication(), graffId).getGraffShifts())
			names.add(s.getName());
		return names;
	}

	/** Types into the text field of a dialog that has the OK/Cancel footer, and presses OK. */
	private static void rename(Dialog d, String text) throws InterruptedException {
		// Takes the first EditText found depth-first in the dialog's views.
		find(d.getWindow().getDecorView(), EditText.class).setText(text);
		d.findViewById(R.id.ok_butt).performClick();
		settle();
	}

	private static void pressPositive(Dialog d) throws InterruptedException {
		((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	/** Hands the result the shift editor finished with back to the schedule editor that started it. */
	private static void returnShift(ScheduleSettingsActivity editor, ShiftSettingsActivity shiftEditor,
			ShadowActivity.IntentForResult started) throws InterruptedException {
		// OK must finish the shift editor, or it has no result to hand back.
		shiftEditor.findViewById(R.id.ok_butt).performClick();
		assertTrue(shiftEditor.isFinishing());
		// Robolectric finds the request code by matching the intent that was started, so that same
		// intent must be passed back.
		shadowOf(editor).receiveResult(started.intent, shadowOf(shiftEditor).getResultCode(), shadowOf(shiftEditor).getResultIntent());
		settle();
	}

	@Test
	public void schedulesAreSortedCopiedAndDeleted() throws Exception {
		saveSchedule(1, "beta", "Day", "Night");
		saveSchedule(2, "Gamma", "Day");
		saveSchedule(3, "alpha", "Rest");
		MySchedulesActivity list = openMySchedules();
		// Ids are beta=1, Gamma=2, alpha=3, and the first listing follows that order.
		assertEquals(List.of("beta", "Gamma", "alpha"), rowTitles(list));

		// These lists fit order 0 as id ascending and order 1 as id descending. Order 2 is name
		// ignoring case, and order 3 is that reversed.
		String[][] orders = { { "beta", "Gamma", "alpha" }, { "alpha", "Gamma", "beta" },
				{ "alpha", "beta", "Gamma" }, { "Gamma", "beta", "alpha" } };
		// Order 0 comes last, so the loop also proves that returning to the first order is stored
		// and shown.
		for (int order : new int[] { 1, 2, 3, 0 }) {
			shadowOf(list).clickMenuItem(R.id.sortorder_menuitem);
			settle();
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			// Picks entry `order` in the dialog's list; no view is needed for the click.
			dialog.getListView().performItemClick(null, order, order);
			assertEquals(List.of(orders[order]), rowTitles(list));
			assertEquals(order, context.getSharedPreferences("workorg_pref", 0)
					.getInt(context.getString(R.string.key_graff_sortorder), -1));
		}

		ListView lv = (ListView) list.findViewById(R.id.graff_prev_listview);
		// A long click opens the action mode whose menu holds copy and delete.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
		list.mActionMode.getMenu().performIdentifierAction(R.id.menu_gl_cab_copy, 0);
		assertEquals(List.of("beta", "Gamma", "alpha", "beta"), rowTitles(list));
		// The copy is stored as schedule 4, the next id after 1-3, and keeps beta's shift names.
		assertEquals(List.of("Day", "Night"), shiftNames(4));
		// The second shift's colour is compared, because it differs from the first shift's and so
		// shows colours are copied per shift.
		assertEquals(PatternDatabase.getGraff(context, 1).getGraffShifts().get(1).getColor(),
				PatternDatabase.getGraff(context, 4).getGraffShifts().get(1).getColor());
		assertEquals(List.of("beta", "Gamma", "alpha", "beta"), mainScreenList());

		// Row 1 is Gamma, id 2, so the database row for 2 must be gone.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(1), 1, 0);
		list.mActionMode.getMenu().performIdentifierAction(R.id.menu_gl_cab_delete, 0);
		assertEquals(List.of("beta", "alpha", "beta"), rowTitles(list));
		assertNull(PatternDatabase.getGraff(context, 2));
		assertEquals(List.of("beta", "alpha", "beta"), mainScreenList());
	}

	@Test
	public void theSortDialogStillSortsAfterARotation() throws Exception {
		saveSchedule(1, "beta", "Day");
		saveSchedule(2, "alpha", "Day");
		// A separate ActivityController over the same intent is needed, because only a controller
		// can recreate the activity.
		ActivityController<MySchedulesActivity> rotated = Robolectric.buildActivity(MySchedulesActivity.class,
				openMySchedules().getIntent()).setup();
		shadowOf(rotated.get()).clickMenuItem(R.id.sortorder_menuitem);
		settle();
		rotated.recreate();
		// After recreate, the latest dialog belongs to the new instance. Entry 2 sorts by name, so
		// alpha must come first there.
		settle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
		assertEquals(List.of("alpha", "beta"), rowTitles(rotated.get()));
	}

	@Test
	public void aNewScheduleIsSavedFromOkAndTheAlarmIsTold() throws Exception {
		saveSchedule(1, "Old", "Day");
		MySchedulesActivity list = openMySchedules();
		ScheduleSettingsActivity editor = openEditor(list, -1);
		ListView rows = (ListView) editor.findViewById(R.id.shift_prev_listview);

		// Row 0 edits the name, row 1 the start date, and the last row adds a shift.
		click(rows, 0);
		rename(ShadowDialog.getLatestDialog(), "Plant rota");
		// The start date (midnight GMT) shows the picked day also west of GMT.
		TimeZone zone = TimeZone.getDefault();
		// The default time zone is JVM-wide, so it is restored in finally to keep later tests
		// unaffected.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		try {
			click(rows, 1);
			DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
			datePicker.updateDate(2031, Calendar.JULY, 14);
			pressPositive(datePicker);
			// Expected text is the default date format of 14 July 2031 in the New York zone, which
			// is then current.
			assertEquals(DateFormat.getDateInstance().format(new GregorianCalendar(2031, Calendar.JULY, 14).getTime()),
					((TextView) rows.getChildAt(1).findViewById(android.R.id.text2)).getText().toString());
		} finally {
			TimeZone.setDefault(zone);
		}

		for (String name : new String[] { "Early", "Late" }) {
			// The count is read afresh each time, because adding a shift adds a row before the add
			// row.
			click(rows, rows.getCount() - 1);
			ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
			// Adding a shift uses request code 0; opening an existing shift below uses 2.
			assertEquals(0, started.requestCode);
			ShiftSettingsActivity shiftEditor = startScreen(started.intent, ShiftSettingsActivity.class);
			click(shiftEditor.getListView(), 0);
			rename(ShadowDialog.getLatestDialog(), name);
			returnShift(editor, shiftEditor, started);
		}
		// Saving happens only on OK; the database is not touched before this.
		editor.findViewById(R.id.ok_butt).performClick();
		settle();

		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		// Schedule 1 already exists, so the new one gets id 2.
		Graff saved = PatternDatabase.getGraff(context, 2);
		assertEquals("Plant rota", saved.getName());
		assertEquals(2031, saved.getGraffStartDate().get(Calendar.YEAR));
		assertEquals(Calendar.JULY, saved.getGraffStartDate().get(Calendar.MONTH));
		assertEquals(14, saved.getGraffStartDate().get(Calendar.DAY_OF_MONTH));
		assertEquals(List.of("Early", "Late"), shiftNames(2));
		// Any ACTION_DEFAULT broadcast counts, whatever else was sent.
		boolean told = false;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			told |= InitializeAlarmReceiver.ACTION_DEFAULT.equals(i.getAction());
		assertTrue(told);
		assertEquals(List.of("Old", "Plant rota"), mainScreenList());
		// Handing the result back is what makes the list show the new schedule.
		shadowOf(list).receiveResult(editorStarted.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		assertEquals(List.of("Old", "Plant rota"), rowTitles(list));
	}

	@Test
	public void shiftsDraggedAndRemovedAreSavedInThatOrderAndCancelSavesNothing() throws Exception {
		saveSchedule(1, "Rota", "A", "B", "C");
		MySchedulesActivity list = openMySchedules();
		ScheduleSettingsActivity editor = openEditor(list, 0);
		// Positions passed to moveItem and removeItem count shifts only.
		DragSortListView rows = (DragSortListView) editor.findViewById(R.id.shift_prev_listview);
		// A drag by the handle ends in moveItem and a fling in removeItem (indices without headers).
		rows.moveItem(0, 2);
		settle();
		// After moveItem(0, 2), the shifts read B, C, A. Removing index 1 drops C, leaving B, A as
		// the saved order checks.
		rows.removeItem(1);
		settle();
		editor.findViewById(R.id.ok_butt).performClick();
		settle();
		assertEquals(List.of("B", "A"), shiftNames(1));

		editor = openEditor(list, 0);
		rows = (DragSortListView) editor.findViewById(R.id.shift_prev_listview);
		rows.removeItem(0);
		settle();
		// Cancel returns RESULT_CANCELED, and the removal made in this editor never reaches the
		// database.
		editor.findViewById(R.id.cancel_butt).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
		assertEquals(List.of("B", "A"), shiftNames(1));
	}

	@Test
	public void aShiftEditedInTheShiftEditorIsSavedWithTheSchedule() throws Exception {
		saveSchedule(1, "Rota", "Day", "Night");
		MySchedulesActivity list = openMySchedules();
		// MainScreen's edit mode shows its Shifts grid.
		shadowOf(activity).clickMenuItem(R.id.menu_edit_mode);
		settle();
		ScheduleSettingsActivity editor = openEditor(list, 0);
		ListView rows = (ListView) editor.findViewById(R.id.shift_prev_listview);
		// Row 4 opens the second shift, Night, as the saved shift at index 1 shows.
		click(rows, 4);
		ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(2, started.requestCode);
		ShiftSettingsActivity shiftEditor = startScreen(started.intent, ShiftSettingsActivity.class);
		ListView prefs = shiftEditor.getListView();

		// The shift editor's rows: 0 name, 1 days, 2 indicator type, 3 indicator text, 4 colour, 7
		// alarm time, 8 volume.
		click(prefs, 0);
		rename(ShadowDialog.getLatestDialog(), "Late");

		click(prefs, 1);
		Dialog days = shiftEditor.get_number_of_days.getDialog();
		find(days.getWindow().getDecorView(), NumberPicker.class).setValue(4);
		pressPositive(days);
		// Entry 2 of the indicator type list is stored as SHIFT_INDICATOR_TYPE_SYMBOLS.
		click(prefs, 2);
		((AlertDialog) shiftEditor.mShiftIndType.getDialog()).getListView().performItemClick(null, 2, 2);
		settle();
		click(prefs, 3);
		rename(ShadowDialog.getLatestDialog(), "Lt");
		click(prefs, 4);
		// The palette is the dialog's first content child. The first swatch of its second row is
		// stored as Color.RED.
		ViewGroup palette = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		((ViewGroup) palette.getChildAt(1)).getChildAt(0).performClick();
		settle();
		click(prefs, 7);
		TimePickerDialog alarmTime = (TimePickerDialog) ShadowDialog.getLatestDialog();
		alarmTime.updateTime(1, 15);
		pressPositive(alarmTime);
		click(prefs, 8);
		find(shiftEditor.volume_pref.getDialog().getWindow().getDecorView(), SeekBar.class).setProgress(40);
		pressPositive(shiftEditor.volume_pref.getDialog());
		returnShift(editor, shiftEditor, started);
		editor.findViewById(R.id.ok_butt).performClick();
		settle();

		// Only the edited shift changes; index 0 must still be Day.
		Shift saved = PatternDatabase.getGraff(context, 1).getGraffShifts().get(1);
		assertEquals("Late", saved.getName());
		assertEquals(4, saved.getDaysAmount());
		assertEquals(Shift.SHIFT_INDICATOR_TYPE_SYMBOLS, saved.getIndicatorType());
		assertEquals("Lt", saved.getIndicatorCharacter());
		assertEquals(Color.RED, saved.getColor());
		Alarm alarm = saved.getAlarms().get(0);
		assertEquals(1, alarm.getAlarmTime().get(Calendar.HOUR_OF_DAY));
		assertEquals(15, alarm.getAlarmTime().get(Calendar.MINUTE));
		assertEquals(40, alarm.getVolume());
		assertEquals("Day", PatternDatabase.getGraff(context, 1).getGraffShifts().get(0).getName());

		// MainScreen's calendar and its Shifts grid reload the saved schedule.
		assertEquals("Late", calendarFragment().getCurrentGraffDisplayed().getGraffShifts().get(1).getName());
		// The grid adapter can hold items other than shifts, so only Shift items are collected.
		ListAdapter grid = ((GridView) activity.findViewById(R.id.pager).findViewById(R.id.gridview)).getAdapter();
		List<String> gridNames = new ArrayList<String>();
		for (int i = 0; i < grid.getCount(); i++)
			if (grid.getItem(i) instanceof Shift)
				gridNames.add(((Shift) grid.getItem(i)).getName());
		assertEquals(List.of("Day", "Late"), gridNames);
	}

	/**
	 * Depth-first search: it returns root itself if it matches, otherwise the first match among
	 * its descendants, or null.
	 */
	private static <T extends View> T find(View root, Class<T> cls) {
		if (cls.isInstance(root))
			return cls.cast(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), cls);
				if (found != null)
					return found;
			}
		return null;
	}
}
