package sumy.sneg.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import sumy.sneg.R;
import sumy.sneg.calendar.ShiftDayView;
import sumy.sneg.calendar.WeekView;
import sumy.sneg.database.PatternDatabase;
import sumy.sneg.patterns.Graff;
import sumy.sneg.patterns.Shift;
import sumy.sneg.patterns.SpecialDay;

/** Starts MainScreen as the launcher does and drives it: days of its calendar, drags as MotionEvents. */
public abstract class MainScreenDriver {

	/**
	 * Both colours are pure enough to pass mostly(): GREEN is (0, 192, 0) and RED is (224, 0, 0).
	 */
	protected static final int GREEN = 0xff00c000;
	protected static final int RED = 0xffe00000;

	protected final Context context = RuntimeEnvironment.getApplication();
	protected ActivityController<MainScreen> controller;
	protected MainScreen activity;

	@Before
	public void runBackgroundTasksAtOnce() {
		// Background tasks then run at once on the thread that starts them, so their results are
		// posted before settle() idles the main looper. This runs before every test of every
		// subclass.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Saves a schedule from 20 days ago: "Day" green with "D" for 2 days, then "Rest" blue for 3 days. */
	protected Graff saveSchedule(long id, String name) {
		// Starting 20 days back puts the shown weeks inside the schedule. Since 20 is four whole
		// 5-day cycles, today is a "Day".
		Calendar start = new GregorianCalendar();
		start.add(Calendar.DAY_OF_MONTH, -20);
		ArrayList<Shift> shifts = new ArrayList<Shift>();
		// Shift ids derive from the schedule id, 7000 and 7001 for schedule 7, so two saved
		// schedules never share a shift id.
		shifts.add(new Shift(id * 1000, id, "Day", 2, GREEN, Shift.SHIFT_INDICATOR_TYPE_SYMBOLS, 0, "D",
				Shift.TYPE_WORKDAY, 8, 0, 20, 0, 12, null));
		shifts.add(new Shift(id * 1000 + 1, id, "Rest", 3, Color.BLUE, Shift.SHIFT_INDICATOR_TYPE_NONE, 0, "",
				Shift.TYPE_REST, 8, 0, 20, 0, 12, null));
		Graff graff = new Graff(id, name, -1, Graff.NONE, start.get(Calendar.DAY_OF_MONTH),
				start.get(Calendar.MONTH), start.get(Calendar.YEAR), shifts);
		PatternDatabase.saveGraff(context, graff);
		return graff;
	}

	/** Lets the loaders' background work finish and runs the main thread. */
	protected static void settle() throws InterruptedException {
		// Fifteen rounds of a 10 ms sleep give loader threads about 150 ms in all. Each idle runs
		// whatever they posted meanwhile.
		for (int i = 0; i < 15; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	protected void start(Intent intent) throws InterruptedException {
		// setup() takes the screen through create, start and resume, as a launch does.
		controller = Robolectric.buildActivity(MainScreen.class, intent).setup();
		activity = controller.get();
		settle();
	}

	/** Starts the screen the intent asks for, which must be cls. */
	protected static <T extends Activity> T startScreen(Intent intent, Class<T> cls) throws InterruptedException {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		T screen = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return screen;
	}

	/** Starts MainScreen, chooses the menu item and starts the screen it asks for. */
	protected <T extends Activity> T openFromMenu(int menuItem, Class<T> cls) throws InterruptedException {
		start(new Intent());
		// Each call removes one started intent. This drains those queued by the start, so the next
		// one read is the menu item's.
		while (shadowOf(activity).getNextStartedActivity() != null)
			;
		shadowOf(activity).clickMenuItem(menuItem);
		return startScreen(shadowOf(activity).getNextStartedActivity(), cls);
	}

	protected CalendarFragment calendarFragment() {
		return (CalendarFragment) activity.getSupportFragmentManager().findFragmentById(R.id.calendar_frame);
	}

	/** Day d of the third shown row, which is always whole on the screen. */
	protected ShiftDayView cell(int d) {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// The children of a WeekView are its seven days, so d runs from 0 to 6.
		return (ShiftDayView) ((WeekView) list.getChildAt(2)).getChildAt(d);
	}

	protected Calendar dateOf(int d) {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		return ((WeekView) list.getChildAt(2)).getDayDateFromPosition(d);
	}

	/** Colour of the cell's left edge, where only the day's gradient is drawn. */
	protected static int cellColor(View cell) {
		Bitmap b = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
		cell.draw(new Canvas(b));
		return b.getPixel(3, cell.getHeight() / 2);
	}

	/** Whether channel (0 red, 1 green, 2 blue) clearly leads in color. */
	protected static boolean mostly(int color, int channel) {
		int[] c = { Color.red(color), Color.green(color), Color.blue(color) };
		// Example: GREEN gives (0, 192, 0). Green is over 100 and over twice both others, so
		// mostly(GREEN, 1) holds and mostly(GREEN, 2) does not.
		return c[channel] > 100 && c[channel] > 2 * c[(channel + 1) % 3] && c[channel] > 2 * c[(channel + 2) % 3];
	}

	protected void touch(int action, View at) {
		int[] loc = new int[2];
		at.getLocationInWindow(loc);
		long now = SystemClock.uptimeMillis();
		// The event lands on the centre of the view in window coordinates and goes through the
		// decor view, so every layer above the view sees it first.
		MotionEvent e = MotionEvent.obtain(now, now, action, loc[0] + at.getWidth() / 2f, loc[1] + at.getHeight() / 2f, 0);
		activity.getWindow().getDecorView().dispatchTouchEvent(e);
		// The event goes back to the pool and is not read after dispatch.
		e.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A long-press on from, a move over to, and a release there. */
	protected void drag(View from, View to) throws InterruptedException {
		touch(MotionEvent.ACTION_DOWN, from);
		// Advancing the clock a second passes the long-press timeout while the finger is down,
		// which starts the drag.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The first move is on the source, so the drag has begun before the finger reaches the
		// drop place.
		touch(MotionEvent.ACTION_MOVE, from);
		touch(MotionEvent.ACTION_MOVE, to);
		touch(MotionEvent.ACTION_UP, to);
		settle();
	}

	protected List<SpecialDay> specialDaysOn(long graffId, Calendar day) {
		// Cut to midnight so the query covers the whole day up to the next midnight.
		Calendar from = new GregorianCalendar(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		return PatternDatabase.getRelativeSDofPeriod(context, graffId, from.getTimeInMillis(),
				from.getTimeInMillis() + DateUtils.DAY_IN_MILLIS);
	}
}
