/*
 * Answers read-only content queries about a repeating work schedule: for a graff loaded from
 * PatternDatabase, it works out which shift falls on one date, or on each day of a run of days.
 * query reads the date and the graff id from its arguments and returns rows of (shift index, day
 * within the cycle) in a MatrixCursor. findShiftOfDay does the date arithmetic against the graff
 * start date. findShiftsOfPeriod calls it until a day falls inside the schedule, then counts
 * forward through the cycle. Insert, update and delete change nothing.
 */
package sumy.sneg;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import sumy.sneg.database.PatternDatabase;
import sumy.sneg.patterns.Graff;
import sumy.sneg.patterns.Shift;

public class WorkOrgDateAndSearchingProvider extends ContentProvider {

	public static class SearchingColumns implements BaseColumns {

		public static final String SHIFT_OF_DAY = "shiftofday";
		/**
		 * Column indexes follow the order of SEARCHING_QUERY_COLUMNS, so keep them in step if that
		 * array changes.
		 */
		public static final int SHIFT_OF_DAY_INDEX = 0;

		public static final String NUMBER_DAY_IN_SHIFT = "numberdayinshift";
		public static final int NUMBER_DAY_IN_SHIFT_INDEX = 1;

		// for searching your shift in one day
		public static final Uri CONTENT_URI_DATE = Uri.parse("content://" + PROVIDER_URI + "/date_shift");

		// for searching your array of shifts in period
		public static final Uri CONTENT_URI_PERIOD = Uri.parse("content://" + PROVIDER_URI + "/period_shifts");

		public static final String[] SEARCHING_QUERY_COLUMNS = { SHIFT_OF_DAY,

				NUMBER_DAY_IN_SHIFT };
	}

	public static final String PROVIDER_URI = "sumy.sneg.workorg.workorgdateandsearchingprovider";
	private static final UriMatcher sURLMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);

	private static final int DATE = 1;
	private static final int PERIOD = 2;
	public static final long	ONE_DAY_IN_MS	= 24 * 60 * 60 * 1000;
	
	
	static {
		sURLMatcher.addURI(PROVIDER_URI, "date_shift", DATE);
		sURLMatcher.addURI(PROVIDER_URI, "period_shifts", PERIOD);
	}

	@Override
	public int delete(Uri url, String where, String[] whereArgs) {
		return 0;
	}

	@Override
	public String getType(Uri url) {
		String MIME_output = null;
		// The date URL is typed as a single item and the period URL as a list; any other URL
		// throws.
		int type = sURLMatcher.match(url);
		switch (type) {
		case DATE:
			MIME_output = "vnd.android.cursor.item/date_shift";
			break;
		case PERIOD:
			MIME_output = "vnd.android.cursor.dir/period_shifts";
			break;
		default:
			throw new IllegalArgumentException("Unknown URL");
		}
		return MIME_output;
	} 

	@Override
	public Uri insert(Uri url, ContentValues initialValues) {
		return null;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri url_input, String[] projection,
			String graffid, String[] day_month_year, String startday) { 
		// Arguments are reused. The selection carries the graff id and selectionArgs carries day,
		// month and year as strings. For a period query, sortOrder carries the number of days.
		MatrixCursor ret;
		ret = new MatrixCursor(SearchingColumns.SEARCHING_QUERY_COLUMNS);

		// 0 is day 1 is month 2 is year
		Calendar date = new GregorianCalendar(Integer.parseInt(day_month_year[2]), Integer.parseInt(day_month_year[1]), Integer.parseInt(day_month_year[0]));
		
		// an id that is missing or not a number selects no graff
		long graffIdValue = -1;
		try {
			graffIdValue = Long.parseLong(graffid);
		} catch (NumberFormatException e) {
			graffIdValue = -1;
		}

		Graff graff;
		graff = PatternDatabase.getGraff(getContext(), graffIdValue);

		Integer[] fill;
		ArrayList<int[]> temp_array;
		// There is no default case, so an unmatched URL returns a cursor with no rows.
		switch (sURLMatcher.match(url_input)) {
		case DATE:
			
			int[] temp = findShiftOfDay(graff, date);

			fill = new Integer[2];
			// A shift index of -1 means the date lies before the graff start or no shifts were
			// found.
			fill[0] = temp[0];
			fill[1] = temp[1];

			ret.addRow(fill);
			break;

		case PERIOD:

			// startday is parsed as the number of days to list, and a non-numeric value throws
			// NumberFormatException.
			temp_array = findShiftsOfPeriod(graff, date,
					Integer.parseInt(startday));

			for (int i = 0; i < temp_array.size(); i++) {

				fill = new Integer[2];
				fill[0] = temp_array.get(i)[0];
				fill[1] = temp_array.get(i)[1];

				ret.addRow(fill);
			}

			break;
		}

		return ret;
	}

	@Override
	public int update(Uri url, ContentValues values, String where,
			String[] whereArgs) {
		return 0;
	}

	public static Calendar findFirstDayOfWeek(Calendar date1, boolean first_day_monday) {
		// Works on a clone, so the caller's calendar is left as is. Calendar.MONDAY is 2, so a
		// Wednesday (4) steps back 2 days and a Sunday steps back 6. Without Monday first, it
		// steps back DAY_OF_WEEK - 1 days to Sunday.
		Calendar date = (Calendar) date1.clone();
		if(first_day_monday){
			if (date.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				date.add(Calendar.DATE, -6);
			} else
				date.add(Calendar.DATE, -(date.get(Calendar.DAY_OF_WEEK) - 2));
		}
		else date.add(Calendar.DATE, -date.get(Calendar.DAY_OF_WEEK)+1);
		return date;
	}

	public static int getCountGraffDays(ArrayList<Shift> graffshifts) {
		// The sum of all shift lengths is the length of one full cycle.
		int size = graffshifts.size();
		int full_days_count = 0;

		for (int i = 0; i < size; i++)
			full_days_count += graffshifts.get(i).getDaysAmount();

		return full_days_count;
	}

	public static ArrayList<int[]> findShiftsOfPeriod(Graff graff,
			Calendar start_date, int length) {
		ArrayList<int[]> ret = new ArrayList<int[]>();

		Calendar perem = new GregorianCalendar(start_date.get(Calendar.YEAR),
				start_date.get(Calendar.MONTH), start_date.get(Calendar.DATE));
		// Being two hours past midnight keeps each daily step on the right date when a clock
		// change adds or removes an hour.
		perem.add(Calendar.HOUR_OF_DAY, 2);

		int[] day_temp = findShiftOfDay(graff, perem);

		ret.add(day_temp);

		int i;
		// Days before the graff start give -1, so it steps one date at a time until a day falls
		// inside the schedule or the count runs out. At least one entry is returned whatever
		// length is.
		for (i = length - 1; (day_temp[0] < 0) && (i > 0); i--) {

			perem.add(Calendar.DATE, 1);
			day_temp = findShiftOfDay(graff, perem);
			ret.add(day_temp);

		}
		if (i <= 0)
			return ret;

		int day = day_temp[1];

		int size = graff.getGraffShifts().size();
		int full_days_count = getCountGraffDays(graff.getGraffShifts());
		// From here no dates are used. The cycle day rises by one, wraps from full_days_count to
		// 1, and is mapped to a shift by subtracting each shift's length in turn. With shifts of 2
		// and 2 days, day 3 leaves d = 1 in the second shift, giving {1, 3}.
		while (i > 0) {
			if (day == full_days_count)
				day = 1;
			else
				day++;
			int d = day;
			for (int a = 0; a < size; a++) {
				if (d <= graff.getGraffShifts().get(a).getDaysAmount()) {
					int[] info_temp = { a, day };

					ret.add(info_temp);
					break;
				}
				d -= graff.getGraffShifts().get(a).getDaysAmount();
			}
			i--;
		}

		return ret;
	}

	public static int[] findShiftOfDay(Graff graff, Calendar dtgeted) {
		int[] ret = new int[2];
		// A shift index of -1 means there is no answer, and the day is left at 0.
		ret[0] = -1;

		if ((graff == null) || (dtgeted == null)
				|| (graff.getGraffShifts().size() == 0)) {
			ret[0] = -1;
			return ret;
		}

		Calendar dtget = new GregorianCalendar(dtgeted.get(Calendar.YEAR),
				dtgeted.get(Calendar.MONTH), dtgeted.get(Calendar.DATE));

		// move both dates off midnight before comparing them
		dtget.add(Calendar.HOUR_OF_DAY, 1);

		Calendar dtperem = new GregorianCalendar(graff.getGraffStartDate()
				.get(Calendar.YEAR), graff.getGraffStartDate().get(
				Calendar.MONTH), graff.getGraffStartDate().get(Calendar.DATE));

		if (dtget.compareTo(dtperem) < 0) {
			ret[0] = -1;
			return ret;
		}

		// Starting at 02:00 on the day before the graff start, whole cycles are added until this
		// point reaches the target at 01:00. It then sits on the last day of the cycle that holds
		// the target.
		dtperem.add(Calendar.HOUR_OF_DAY, 2);

		int full_days_count = getCountGraffDays(graff.getGraffShifts());

		dtperem.add(Calendar.DATE, -1);

		while (dtperem.getTimeInMillis() < dtget.getTimeInMillis()) {

			dtperem.add(Calendar.DATE, full_days_count);
		}

		// Example: start on the 1st, a 4-day cycle and a target of the 5th. The point goes from
		// the 31st to the 4th, then to the 8th. The 8th at 02:00 minus the 5th at 01:00 is 3 days
		// and an hour, which truncates to 3, so dday = 1.
		int dday = full_days_count- (int) ((dtperem.getTimeInMillis() - dtget.getTimeInMillis()) / ONE_DAY_IN_MS);
		ret[1] = dday;
		// With shifts of 2 and 2, dday 4 fails the first shift and leaves 2, which fits index 1.
		for (int i = 0; i < graff.getGraffShifts().size(); i++) {
			if (dday <= graff.getGraffShifts().get(i).getDaysAmount()) {
				ret[0] = i;
				return ret;
			}
			dday -= graff.getGraffShifts().get(i).getDaysAmount();
		}
		
		return ret;

	}
}
