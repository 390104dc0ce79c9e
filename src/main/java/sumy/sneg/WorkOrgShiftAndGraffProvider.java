/*
 * Stores graffs, special days, their shifts and shift alarms in one SQLite database, and exposes
 * its seven tables through content URIs matched by path. The static helpers reach those tables
 * through a ContentResolver and turn cursor rows into Graff, SpecialDays, Shift and ShiftAlarm
 * objects and back. Loading a special day pulls its graffs, loading a graff pulls its shifts, and
 * each shift pulls its alarms. Saving walks the same tree in delete-then-insert order, with each
 * child id computed as the parent id times a per-level limit plus the child's list index. The
 * helpers are static synchronized, so within one process they run one at a time on the class lock.
 */
package sumy.sneg;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;

import sumy.sneg.utils.LogManager;

/**
 * Provides access to a database of graffs, special days, their shifts and
 * shift alarms.
 */
public class WorkOrgShiftAndGraffProvider extends ContentProvider {

	/**
	 * Maps an incoming URI to one of the int codes below. A path that was not registered in the
	 * static block yields NO_MATCH. query, getType and delete turn that into
	 * IllegalArgumentException, and insert turns it into an SQLException because rowId stays -1.
	 */
	private static final UriMatcher sURLMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);

	/**
	 * Created once in onCreate and shared by query, insert and delete. The database file is opened
	 * lazily by the first getReadableDatabase or getWritableDatabase call, so DatabaseHelper's
	 * create or upgrade code runs at that moment, not when the provider starts.
	 */
	private SQLiteOpenHelper mOpenHelper;

	/**
	 * Parent for general graffs always equal 0.
	 */
	public static final int GRAFF_DEFAULT_PARENT = 0;

	/**
	 * For comparing.
	 */
	public static final int PARENT_IDENTIFICATOR_GRAFF = 0;
	/**
	 * Passed as the parent argument of the static helpers to choose the sd_ table family instead
	 * of graffs and gf_. A value other than these two matches no switch case and leaves the
	 * helper's URI null.
	 */
	public static final int PARENT_IDENTIFICATOR_SPECIALDAY = 1;

	/**
	 * For creating unique id of child objects.
	 * When we moving 'down' multiply parent id and add child index.
	 */
	public static final int MAX_SHIFTS_IN_GRAFF = 1000;
	/**
	 * Shift ids are graff id × 1000 + index, so graff 7's third shift is 7002. Alarm ids are shift
	 * id × 100 + index, so shift 7002's first two alarms are 700200 and 700201.
	 */
	public static final int MAX_SHIFTALARMS_IN_SHIFT = 100;
	/**
	 * A graff owned by a special day gets the day id × 1000 + index, so special day 4 holds graffs
	 * 4000, 4001 and so on. Ids stay distinct between parents only while each parent has fewer
	 * children than its limit.
	 */
	public static final int MAX_GRAFFS_IN_SPECIALDAYS = 1000;

	/**
	 * Used in the call sURLMatcher.addURI().
	 */
	private static final int GRAFFS = 1;
	/**
	 * Codes for patterns ending in '#' are single-row codes. For those, query and delete read the
	 * row id from path segment 1.
	 */
	private static final int GRAFF = 2;
	private static final int SD_GRAFFS = 3;
	private static final int SD_GRAFF = 4;
	private static final int GF_SHIFTS = 5;
	private static final int GF_SHIFT = 6;
	private static final int SD_SHIFTS = 7;
	private static final int SD_SHIFT = 8;
	private static final int GF_SHIFT_ALARMS = 9;
	private static final int SD_SHIFT_ALARMS = 10;
	private static final int GF_SHIFT_ALARM = 11;
	private static final int SD_SHIFT_ALARM = 12;
	private static final int SPECIAL_DAY = 13;
	private static final int SPECIAL_DAYS = 14;

	public static final String PROVIDER_URI = "sumy.sneg.workorg.workorgshiftandgraffprovider";

	static {
		// A collection pattern matches a URI with one path segment. Its '#' twin matches one more
		// segment that must be a number.
		sURLMatcher.addURI(PROVIDER_URI, "graffs", GRAFFS);
		sURLMatcher.addURI(PROVIDER_URI, "graffs/#", GRAFF);
		// Registration order between 'x' and 'x/#' has no effect here, because UriMatcher tells
		// them apart by segment count.
		sURLMatcher.addURI(PROVIDER_URI, "gf_shifts/#", GF_SHIFT);
		sURLMatcher.addURI(PROVIDER_URI, "gf_shifts", GF_SHIFTS);
		sURLMatcher.addURI(PROVIDER_URI, "sd_shifts/#", SD_SHIFT);
		sURLMatcher.addURI(PROVIDER_URI, "sd_shifts", SD_SHIFTS);

		// Special days are matched like the others, but their single-row code filters on
		// SPECIALDAYS_ID rather than _id.
		sURLMatcher.addURI(PROVIDER_URI, "specialdays/#", SPECIAL_DAY);
		sURLMatcher.addURI(PROVIDER_URI, "specialdays", SPECIAL_DAYS);

		sURLMatcher.addURI(PROVIDER_URI, "gf_shiftalarms/#", GF_SHIFT_ALARM);
		sURLMatcher.addURI(PROVIDER_URI, "gf_shiftalarms", GF_SHIFT_ALARMS);
		sURLMatcher.addURI(PROVIDER_URI, "sd_shiftalarms/#", SD_SHIFT_ALARM);
		sURLMatcher.addURI(PROVIDER_URI, "sd_shiftalarms", SD_SHIFT_ALARMS);
		
		// sd_graffs holds graffs owned by special days. The helpers look them up by parent id, the
		// same way they look up shifts.
		sURLMatcher.addURI(PROVIDER_URI, "sd_graffs", SD_GRAFFS);
		sURLMatcher.addURI(PROVIDER_URI, "sd_graffs/#", SD_GRAFF);
	}

	/**
	 * Returns true without touching the database. The schema is created or upgraded later, on the
	 * first call that opens the database.
	 */
	@Override
	public boolean onCreate() {
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	/**
	 * Limits the builder to one table chosen by the URI code. For single-row codes it also appends
	 * '<key>=<segment>', which the builder ANDs with the caller's selection, so graffs/5 reads
	 * rows of graffs with _id=5. Projection, selection, arguments and sort order pass through
	 * unchanged, with no GROUP BY or HAVING.
	 */
	@Override
	public Cursor query(Uri url, String[] projectionIn, String selection,
			String[] selectionArgs, String sort) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		int match = sURLMatcher.match(url);
		switch (match) {
		case GRAFFS:
			qb.setTables(GraffColumns.GRAFF_TABLE);
			break;
		case GRAFF:
			qb.setTables(GraffColumns.GRAFF_TABLE);
			// The two appendWhere calls join into one term, '_id=' followed by the segment. The
			// segment is spliced in as text and is always digits, because '#' matched it.
			qb.appendWhere(GraffColumns._ID + "=");
			qb.appendWhere(url.getPathSegments().get(1));
			break;
			
		case SD_GRAFFS:
			qb.setTables(GraffColumns.GRAFF_FOR_SPECIALDAYS_TABLE);
			break;
		case SD_GRAFF:
			qb.setTables(GraffColumns.GRAFF_FOR_SPECIALDAYS_TABLE);
			qb.appendWhere(GraffColumns._ID + "=");
			qb.appendWhere(url.getPathSegments().get(1));
			break;
				
		case GF_SHIFTS:
			qb.setTables(ShiftColumns.SHIFT_FOR_GRAFFS_TABLE);
			break;
		case GF_SHIFT:
			qb.setTables(ShiftColumns.SHIFT_FOR_GRAFFS_TABLE);
			qb.appendWhere(ShiftColumns._ID + "=");
			qb.appendWhere(url.getPathSegments().get(1));
			break;

		case SD_SHIFTS:
			qb.setTables(ShiftColumns.SHIFT_FOR_SPECIALDAYS_TABLE);
			break;
		case SD_SHIFT:
			qb.setTables(ShiftColumns.SHIFT_FOR_SPECIALDAYS_TABLE);
			qb.appendWhere(ShiftColumns._ID + "=");
			qb.appendWhere(url.getPathSegments().get(1));
			break;

		case SPECIAL_DAYS:
			qb.setTables(SpecialDaysColumns.SPECIALDAYS_TABLE);
			break;
		case SPECIAL_DAY:
			qb.setTables(SpecialDaysColumns.SPECIALDAYS_TABLE);
			// Special days are keyed by SPECIALDAYS_ID, so their single-row filter uses that
			// column.
			qb.appendWhere(SpecialDaysColumns.SPECIALDAYS_ID + "=");
			qb.appendWhere(url.getPathSegments().get(1));
			break;

		case GF_SHIFT_ALARMS:
			qb.setTables(ShiftAlarmsColumns.SHIFTALARM_FOR_GRAFFS_TABLE);
			break;
		case GF_SHIFT_ALARM:
			qb.setTables(ShiftAlarmsColumns.SHIFTALARM_FOR_GRAFFS_TABLE);
			qb.appendWhere(ShiftAlarmsColumns._ID + "=");
			qb.appendWhere(url.getPathSegments().get(1));
			break;

		case SD_SHIFT_ALARMS:
			qb.setTables(ShiftAlarmsColumns.SHIFTALARM_FOR_SPECIALDAYS_TABLE);
			break;
		case SD_SHIFT_ALARM:
			qb.setTables(ShiftAlarmsColumns.SHIFTALARM_FOR_SPECIALDAYS_TABLE);
			qb.appendWhere(ShiftAlarmsColumns._ID + "=");
			qb.appendWhere(url.getPathSegments().get(1));
			break;


		default:
			throw new IllegalArgumentException("Unknown URL " + url);
		}

		// The first open in a process may run DatabaseHelper.onCreate or onUpgrade before the
		// query executes.
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();

		Cursor ret = qb.query(db, projectionIn, selection, selectionArgs, null,
				null, sort);

		// A null cursor is logged and then returned as is to the caller.
		if (ret == null) {
			LogManager.v("SQLite.query: failed");
		} else {
			// Ties the cursor to the requested URI, so a notifyChange from insert or delete on a
			// matching URI tells its observers to requery.
			ret.setNotificationUri(getContext().getContentResolver(), url);
		}

		return ret;
	}

	/**
	 * Returns 'dir' MIME types for collection URIs and 'item' types for single-row URIs. The two
	 * alarm families are not listed, so their URIs throw IllegalArgumentException, as does any
	 * unmatched path.
	 */
	@Override
	public String getType(Uri url) {
		String ret = null;
		int match = sURLMatcher.match(url);
		switch (match) {
		case GRAFFS:
			ret = "vnd.android.cursor.dir/graffs";
			break;
		case GRAFF:
			ret = "vnd.android.cursor.item/graffs";
			break;
		case SD_GRAFFS:
			ret = "vnd.android.cursor.dir/shifts";
			break;
		case SD_GRAFF:
			ret = "vnd.android.cursor.item/shifts";
			break;
		case GF_SHIFTS:
			ret = "vnd.android.cursor.dir/shifts";
			break;
		case GF_SHIFT:
			ret = "vnd.android.cursor.item/shifts";
			break;
		case SD_SHIFTS:
			ret = "vnd.android.cursor.dir/shifts";
			break;
		case SD_SHIFT:
			ret = "vnd.android.cursor.item/shifts";
			break;
		case SPECIAL_DAYS:
			ret = "vnd.android.cursor.dir/specialdays";
			break;
		case SPECIAL_DAY:
			ret = "vnd.android.cursor.item/specialdays";
			break;
		default:
			throw new IllegalArgumentException("Unknown URL");
		}

		return ret;
	}

	@Override
	public int update(Uri url, ContentValues values, String where,
			String[] whereArgs) {
		int count = 0;
		return count;
	}

	/**
	 * Inserts into the table chosen by a collection code. When SQLite reports failure with -1, or
	 * when the URI is not a collection URI and rowId keeps its initial -1, it throws SQLException,
	 * so a single-row URI such as graffs/5 always fails here.
	 */
	@Override
	public Uri insert(Uri url, ContentValues initialValues) {
		// Works on a copy of the caller's ContentValues, leaving the caller's object as it was.
		ContentValues values = new ContentValues(initialValues);
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		long rowId = -1;
		int match = sURLMatcher.match(url);
		switch (match) {
		case GRAFFS:
			// Every table's id is an INTEGER PRIMARY KEY, and the static helpers all put an
			// explicit id. The returned row id therefore equals the supplied id. Inserting an id
			// that already exists makes db.insert return -1, which then becomes the SQLException
			// below.
			rowId = db.insert(GraffColumns.GRAFF_TABLE, null, values);
			break;
		case SD_GRAFFS:
			rowId = db.insert(GraffColumns.GRAFF_FOR_SPECIALDAYS_TABLE, null, values);
			break;
		case GF_SHIFTS:
			rowId = db.insert(ShiftColumns.SHIFT_FOR_GRAFFS_TABLE, null, values);
			break;
		case SD_SHIFTS:
			rowId = db.insert(ShiftColumns.SHIFT_FOR_SPECIALDAYS_TABLE, null,
					values);
			break;
		case SPECIAL_DAYS:
			rowId = db.insert(SpecialDaysColumns.SPECIALDAYS_TABLE, null, values);
			break;
		case GF_SHIFT_ALARMS:
			rowId = db.insert(ShiftAlarmsColumns.SHIFTALARM_FOR_GRAFFS_TABLE, null,
					values);
			break;
		case SD_SHIFT_ALARMS:
			rowId = db.insert(ShiftAlarmsColumns.SHIFTALARM_FOR_SPECIALDAYS_TABLE,
					null, values);
			break;
		}

		// Also reached when the URI matched nothing, because no switch case changed rowId.
		if (rowId < 0) {
			throw new SQLException("Failed to insert row into " + url);
		}

		Uri newUrl = ContentUris.withAppendedId(GraffColumns.CONTENT_URI, rowId);
		// Notifies observers of that built URI. The static helpers ignore the URI that insert
		// returns.
		getContext().getContentResolver().notifyChange(newUrl, null);
		return newUrl;
	}

	/**
	 * Deletes from the table chosen by the URI code and returns the number of rows SQLite removed.
	 * Collection codes pass the caller's where and whereArgs straight through, so a null or empty
	 * where deletes every row in that table.
	 */
	@Override
	public int delete(Uri url, String where, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;
		int match = sURLMatcher.match(url);
		switch (match) {
		case GRAFFS:
			count = db.delete(GraffColumns.GRAFF_TABLE, where, whereArgs);
			break;
		case GRAFF:
			// For graffs/5 and an empty where, the clause becomes '_id=5'. For where 'grafftype=1'
			// it becomes '_id=5 AND (grafftype=1)'. The parentheses keep an OR inside the caller's
			// clause from widening past the id filter.
			String segment = url.getPathSegments().get(1);
			if (TextUtils.isEmpty(where)) {
				where = GraffColumns._ID + "=" + segment;
			} else {
				where = GraffColumns._ID + "=" + segment + " AND (" + where
						+ ")";
			}
			count = db.delete(GraffColumns.GRAFF_TABLE, where, whereArgs);
			break;
			
		case SD_GRAFFS:
			count = db.delete(GraffColumns.GRAFF_FOR_SPECIALDAYS_TABLE, where, whereArgs);
			break;
		case SD_GRAFF:
			// This and the other single-row codes below build only the key clause. The caller's
			// where text is not used, while whereArgs are still handed on.
			count = db.delete(GraffColumns.GRAFF_FOR_SPECIALDAYS_TABLE,
					GraffColumns._ID + "=" + url.getPathSegments().get(1), whereArgs);
			break;
		
		case GF_SHIFTS:
			count = db.delete(ShiftColumns.SHIFT_FOR_GRAFFS_TABLE, where,
					whereArgs);
			break;
		case GF_SHIFT:
			count = db.delete(ShiftColumns.SHIFT_FOR_GRAFFS_TABLE,
					ShiftColumns._ID + "=" + url.getPathSegments().get(1),
					whereArgs);
			break;

		case SD_SHIFTS:
			count = db
					.delete(ShiftColumns.SHIFT_FOR_SPECIALDAYS_TABLE, where, whereArgs);
			break;
		case SD_SHIFT:
			count = db.delete(ShiftColumns.SHIFT_FOR_SPECIALDAYS_TABLE,
					ShiftColumns._ID + "=" + url.getPathSegments().get(1),
					whereArgs);
			break;

		case SPECIAL_DAYS:
			count = db.delete(SpecialDaysColumns.SPECIALDAYS_TABLE, where,
					whereArgs);
			break;
		case SPECIAL_DAY:
			// Keyed on SPECIALDAYS_ID, matching how query() filters a single special day.
			count = db.delete(SpecialDaysColumns.SPECIALDAYS_TABLE,
					SpecialDaysColumns.SPECIALDAYS_ID + "="
							+ url.getPathSegments().get(1), whereArgs);
			break;

		case GF_SHIFT_ALARMS:
			count = db.delete(ShiftAlarmsColumns.SHIFTALARM_FOR_GRAFFS_TABLE, where,
					whereArgs);
			break;
		case GF_SHIFT_ALARM:
			count = db.delete(ShiftAlarmsColumns.SHIFTALARM_FOR_GRAFFS_TABLE,
					ShiftAlarmsColumns._ID + "=" + url.getPathSegments().get(1),
					whereArgs);
			break;

		case SD_SHIFT_ALARMS:
			count = db.delete(ShiftAlarmsColumns.SHIFTALARM_FOR_SPECIALDAYS_TABLE,
							where, whereArgs);
			break;
		case SD_SHIFT_ALARM:
			count = db.delete(ShiftAlarmsColumns.SHIFTALARM_FOR_SPECIALDAYS_TABLE,
					ShiftAlarmsColumns._ID + "=" + url.getPathSegments().get(1),
					whereArgs);
			break;
			
		default:
			throw new IllegalArgumentException("Cannot delete from URL: " + url);
		}

		// Notifies observers of the URI exactly as passed in, and does so even when nothing was
		// deleted.
		getContext().getContentResolver().notifyChange(url, null);
		return count;
	}

	/**
	 * Returns all graffs(general) from database as ArrayList.
	 * 
	 * @param context
	 *            is context of application
	 * @return
	 */
	public synchronized static ArrayList<Graff> getAllGeneralGraffs(
			Context context) {
		// Reads every row of the graffs table in ascending _id order, whatever its parent id. For
		// each row it calls getShifts against gf_shifts, which in turn loads each shift's alarms.
		// The graff cursor stays open while those nested queries run.
		ArrayList<Graff> ret = new ArrayList<Graff>();
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cur = contentResolver.query(GraffColumns.CONTENT_URI,
				GraffColumns.GRAFF_QUERY_COLUMNS, null, null,
				GraffColumns.DEFAULT_SORT_ORDER);

		// An empty table makes moveToFirst return false, so an empty list is returned.
		if (cur.moveToFirst()) {
			do {
				// Columns are read by fixed position, so the GraffColumns *_INDEX constants must
				// follow GRAFF_QUERY_COLUMNS order. The graff id is read a second time, as an int,
				// to select its shifts.
				ret.add(new Graff(cur.getLong(GraffColumns.GRAFF_ID_INDEX), cur
						.getString(GraffColumns.GRAFF_NAME_INDEX), cur
						.getLong(GraffColumns.PARENT_ID_INDEX), cur
						.getInt(GraffColumns.GRAFF_TYPE_INDEX), cur
						.getInt(GraffColumns.START_DATE_DAY_INDEX), cur
						.getInt(GraffColumns.START_DATE_MONTH_INDEX), cur
						.getInt(GraffColumns.START_DATE_YEAR_INDEX), getShifts(
						context, cur.getInt(GraffColumns.GRAFF_ID_INDEX),
						PARENT_IDENTIFICATOR_GRAFF)));
			} while (cur.moveToNext());
		}
		// Closed only after all nested getShifts calls have finished with their own cursors.
		cur.close();
		return ret;
	}

	/**
	 * Return list of id and names of general graffs.
	 * 
	 * @param context
	 *            is context of application
	 * @return
	 */
	public synchronized static ArrayList<PatternKernel> getGeneralGraffKernelsList(
			Context context) {
		// Returns id and name pairs for all graff rows in _id order, without loading any shifts.
		ArrayList<PatternKernel> list = new ArrayList<PatternKernel>();
		ContentResolver contentResolver = context.getContentResolver();
		// The projection has only two columns, so the loop finds them with getColumnIndex rather
		// than the fixed GraffColumns indexes.
		Cursor cur = contentResolver.query(GraffColumns.CONTENT_URI,
				new String[] { GraffColumns._ID, GraffColumns.GRAFF_NAME },
				null, null, GraffColumns.DEFAULT_SORT_ORDER);
		if (cur.moveToFirst()) {
			do {
				list.add(new PatternKernel(cur.getInt(cur
						.getColumnIndex(GraffColumns._ID)), cur.getString(cur
						.getColumnIndex(GraffColumns.GRAFF_NAME))));
			} while (cur.moveToNext());
		}
		cur.close();
		return list;
	}



	/**
	 * Return list of all associated graffs with special day.
	 * In common way : return list of all local graffs with parent.
	 * 
	 * @param context             is context of application
	 * @param parent_id             parent general graff id or special day id
	 * @param parent, second argument specifies parent of the shifts graff or of the special day. 
	 *    Return format: Graffs with same format, as for general graffs.
	 * @return
	 */
	public synchronized static ArrayList<Graff> getAllAssociatedGraffs(
			Context context, long parent_id, int parent) {
		// A negative parent id returns null. A valid id with no children returns an empty list, so
		// callers can get either kind of empty result.
		if (parent_id < 0)
			return null;

		ArrayList<Graff> ret = new ArrayList<Graff>();
		ContentResolver contentResolver = context.getContentResolver();

		Uri uri = null;

		// The parent kind chooses graffs or sd_graffs here. The same value is passed to getShifts,
		// so shifts come from the matching gf_ or sd_ table.
		switch (parent) {
		case PARENT_IDENTIFICATOR_GRAFF:
			uri = GraffColumns.CONTENT_URI;
			break;
		case PARENT_IDENTIFICATOR_SPECIALDAY:
			uri = GraffColumns.GRAFF_FOR_SD_URI;
			break;
		}
		
		// The parent id is bound through '?'. SQLite converts the text argument to a number
		// because parentid is an INTEGER column, so '4' matches 4.
		String selection = GraffColumns.PARENT_ID + "= ?";
		// '' + parent_id turns the long into its decimal text; for example, 4 becomes '4'.
		String[] selectionArgs = new String[] { "" + parent_id };
		Cursor cur = contentResolver.query(uri,
				GraffColumns.GRAFF_QUERY_COLUMNS, selection, selectionArgs,
				GraffColumns.DEFAULT_SORT_ORDER);

		// Rows come back in _id order. For ids built as parent × 1000 + index, that order is the
		// order the list was saved in.
		if (cur.moveToFirst()) {
			do {
				ret.add(new Graff(cur.getLong(GraffColumns.GRAFF_ID_INDEX), cur
						.getString(GraffColumns.GRAFF_NAME_INDEX), cur
						.getLong(GraffColumns.PARENT_ID_INDEX), cur
						.getInt(GraffColumns.GRAFF_TYPE_INDEX), cur
						.getInt(GraffColumns.START_DATE_DAY_INDEX), cur
						.getInt(GraffColumns.START_DATE_MONTH_INDEX), cur
						.getInt(GraffColumns.START_DATE_YEAR_INDEX), getShifts(
						context, cur.getInt(GraffColumns.GRAFF_ID_INDEX), parent)));
			} while (cur.moveToNext());
		}
		cur.close();
		return ret;
	}

	/**
	 * Returns graff with concrete id. If id argument is negative,
	 * then return will be null.
	 * 
	 * @param context
	 *            is context of application
	 * @param id
	 *            id of graff
	 * @param parent
	 *            specifies parent of the graff: general graffs or special
	 *            days
	 * @return
	 */
	public synchronized static Graff getGraff(Context context, long id,
											int parent) {
		// Returns null before any query is made.
		if (id < 0)
			return null;

		ContentResolver contentResolver = context.getContentResolver();

		Uri uri = null;

		switch (parent) {
		case PARENT_IDENTIFICATOR_GRAFF:
			uri = GraffColumns.CONTENT_URI;
			break;
		case PARENT_IDENTIFICATOR_SPECIALDAY:
			uri = GraffColumns.GRAFF_FOR_SD_URI;
			break;
		}

		// Appends the id to the chosen collection URI, such as graffs/7 or sd_graffs/4000, and
		// query() turns that into a key filter. Since _id is the primary key, at most one row can
		// come back.
		Cursor cur = contentResolver.query(
				ContentUris.withAppendedId(uri, id),
				GraffColumns.GRAFF_QUERY_COLUMNS, null, null,
				GraffColumns.DEFAULT_SORT_ORDER);

		// When a row is found it is closed before returning. When none is found, control falls
		// through to the close below.
		if (cur.moveToFirst()) {
			Graff g = new Graff(cur.getLong(GraffColumns.GRAFF_ID_INDEX),
					cur.getString(GraffColumns.GRAFF_NAME_INDEX),
					cur.getLong(GraffColumns.PARENT_ID_INDEX),
					cur.getInt(GraffColumns.GRAFF_TYPE_INDEX),
					cur.getInt(GraffColumns.START_DATE_DAY_INDEX),
					cur.getInt(GraffColumns.START_DATE_MONTH_INDEX),
					cur.getInt(GraffColumns.START_DATE_YEAR_INDEX),
					getShifts(context,
							cur.getInt(GraffColumns.GRAFF_ID_INDEX), parent));
			cur.close();
			return g;
		}
		cur.close();
		return null;
	}

	/**
	 * Delete graff with concrete id.
	 * Also, delete all shifts of this graff.
	 * 
	 * @param context
	 *            is context of application
	 * @param id
	 *            id of graff
	 * @param parent
	 *            specifies parent of the graff: general graffs or special
	 *            days
	 */
	public synchronized static void deleteGraff(Context context,
			long id, int parent) {
		// Removes the graff's shifts first, and through deleteShifts their alarms, so no child row
		// keyed to this id is left behind. The graff row itself is removed last.
		deleteShifts(context, id, parent);

		Uri uri = null;

		switch (parent) {
		case PARENT_IDENTIFICATOR_GRAFF:
			uri = GraffColumns.CONTENT_URI;
			break;
		case PARENT_IDENTIFICATOR_SPECIALDAY:
			uri = GraffColumns.GRAFF_FOR_SD_URI;
			break;
		}
		
		ContentResolver contentResolver = context.getContentResolver();
		// With an empty where, delete() uses only '_id=<id>' for graffs/<id>. For sd_graffs/<id>
		// the where text is not read at all.
		contentResolver.delete(ContentUris.withAppendedId(uri, id), "", null);
	}
	
	/** 
	 * Delete all graffs associated with parent.
	 * 
	 * @param context
	 *            is context of application
	 * @param parent_id
	 *            id of parent
	 * @param parent
	 *            specifies parent of the graffs: general graffs or special
	 *            days
	 */
	public synchronized static void deleteAssociatedGraffs(Context context,
			long parent_id, int parent) {
		// Lists the ids of every graff whose parent id matches and clears each one's shifts and
		// alarms. It then deletes all those graff rows in a single statement with the same
		// selection.
		ContentResolver contentResolver = context.getContentResolver();

		Uri uri = null;

		switch (parent) {
		case PARENT_IDENTIFICATOR_GRAFF:
			uri = GraffColumns.CONTENT_URI;
			break;
		case PARENT_IDENTIFICATOR_SPECIALDAY:
			uri = GraffColumns.GRAFF_FOR_SD_URI;
			break;
		}
		
		String selection = GraffColumns.PARENT_ID + "= ?";
		String[] selectionArgs = new String[] { parent_id + "" };
		Cursor cur = contentResolver.query(uri,
				new String[] { GraffColumns._ID }, selection, selectionArgs,
				GraffColumns.DEFAULT_SORT_ORDER);

		// Each graff's shifts are cleared using the parent kind passed in, so sd_ graffs lose
		// their sd_ shifts.
		if (cur.moveToFirst()) {
			do {
				deleteShifts(context,
						cur.getLong(cur.getColumnIndex(GraffColumns._ID)), parent);
			} while (cur.moveToNext());
		}

		// The collection URI plus the parent selection removes every matching graff at once.
		contentResolver.delete(uri, selection, selectionArgs);
	}


	/**
	 * Save general graff.
	 * 
	 * @param context  is context of application
	 * @param graff is graff which will save in db
	 * @return
	 */
	public synchronized static int saveGeneralGraff(Context context, Graff graff) {
		// Replaces any stored copy of this graff. Deleting first frees its primary key; otherwise
		// inserting an _id that already exists makes insert() throw SQLException.
		deleteGraff(context, graff.getId(),
				PARENT_IDENTIFICATOR_GRAFF);

		// Shifts are written before the graff row, with ids graff id × 1000 + index. saveShifts
		// clears this parent's shifts again before inserting.
		saveShifts(context, graff.getId(), graff.getGraffShifts(),
				PARENT_IDENTIFICATOR_GRAFF);

		ContentValues values = new ContentValues();
		ContentResolver contentResolver = context.getContentResolver();

		// The id is taken from the object rather than assigned by SQLite.
		values.put(GraffColumns._ID, graff.getId());
		values.put(GraffColumns.GRAFF_NAME, graff.getName());

		values.put(GraffColumns.START_DATE_DAY, graff.getGraffStartDate().get(
				Calendar.DAY_OF_MONTH));
		// Calendar.MONTH counts from 0, so January is stored as 0 and has to be read back the same
		// way.
		values.put(GraffColumns.START_DATE_MONTH, graff.getGraffStartDate()
				.get(Calendar.MONTH));
		values.put(GraffColumns.START_DATE_YEAR, graff.getGraffStartDate().get(
				Calendar.YEAR));

		// General graffs are always stored with parent 0, whatever the object holds.
		values.put(GraffColumns.PARENT_ID, GRAFF_DEFAULT_PARENT);

		values.put(GraffColumns.GRAFF_TYPE, graff.getGraffType());

		contentResolver.insert(GraffColumns.CONTENT_URI, values);
		// Returns 0 regardless of outcome; failures surface only as exceptions from insert.
		return 0;
	}
	
	/**
	 * Save graffs associated with parent.
	 * 
	 * @param context  is context of application
	 * @param parent_id  parent general graff id or special day id
	 * @param graffs is list of graffs which will save in db
	 * @param parent, second argument specifies parent of the shifts graff or of the special day. 
	 *    Return format: Graffs with same format, as for general graffs.
	 * @return
	 */
	public synchronized static int saveAssociatedGraffs(Context context,
			long parent_id, ArrayList<Graff> graffs, int parent) {

		// Replaces all graffs of one parent. The old graffs, with their shifts and alarms, are
		// removed, then each list entry is inserted as parent_id × 1000 + i. A special day 4 with
		// two graffs therefore gets ids 4000 and 4001.
		ContentValues values = new ContentValues();
		ContentResolver contentResolver = context.getContentResolver();

		// This delete must come first, because the new graffs reuse the same computed ids.
		deleteAssociatedGraffs(context, parent_id, parent);

		/**
		 * Save all of this graff.
		 */
		for (int i = 0; i < graffs.size(); i++) {
			// The same ContentValues is reused for each graff, and clear() keeps keys from the
			// previous graff out of the next insert.
			values.clear();
			values.put(GraffColumns._ID, parent_id * MAX_GRAFFS_IN_SPECIALDAYS + i);
			values.put(GraffColumns.GRAFF_NAME, graffs.get(i).getName());

			values.put(GraffColumns.START_DATE_DAY, graffs.get(i)
					.getGraffStartDate().get(Calendar.DAY_OF_MONTH));
			values.put(GraffColumns.START_DATE_MONTH, graffs.get(i)
					.getGraffStartDate().get(Calendar.MONTH));
			values.put(GraffColumns.START_DATE_YEAR, graffs.get(i)
					.getGraffStartDate().get(Calendar.YEAR));

			values.put(GraffColumns.PARENT_ID, parent_id);

			values.put(GraffColumns.GRAFF_TYPE, graffs.get(i).getGraffType());

			// Rows go to sd_graffs through GRAFF_FOR_SD_URI.
			contentResolver.insert(GraffColumns.GRAFF_FOR_SD_URI, values);

			// Reads back the id just computed as the parent of this graff's shifts. Graff 4001's
			// shifts therefore get 4001 × 1000 + j, that is 4001000, 4001001 and so on.
			saveShifts(context,
					values.getAsLong(GraffColumns._ID),
					graffs.get(i).getGraffShifts(),
					parent);
		}
		
		return 0;
	}

	/**
	 * Return list of all graff name.
	 * 
	 * @param context
	 *            is context of application
	 * @return ArrayList of general graff names.
	 */
	public synchronized static ArrayList<String> getListOfGraffNames(
			Context context) {
		// Collects the distinct names of general graffs in _id order. Each name is compared with
		// equals against those already kept, so a repeat is skipped and its first occurrence fixes
		// its position. n rows cost up to about n²/2 comparisons.
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cur = contentResolver.query(GraffColumns.CONTENT_URI,
				new String[] { GraffColumns.GRAFF_NAME }, null, null,
				GraffColumns.DEFAULT_SORT_ORDER);
		ArrayList<String> names = new ArrayList<String>();
		if (cur.moveToFirst()) {
			do {
				String name = cur.getString(0);
				boolean original = true;
				for (int i = 0; i < names.size(); i++) {
					if (names.get(i).equals(name)) {
						original = false;
						break;
					}
				}
				if (original)
					names.add(name);
			} while (cur.moveToNext());
		}
		cur.close();
		return names;
	}

	/**
	 * Search and returns the maximum id. If there are no graffs, it returns 0.
	 * 
	 * @param context
	 *            is context of application
	 * @return max_id
	 */
	public synchronized static long getMaxGeneralGraffId(Context context) {
		// Compares _id with a subquery for MAX(_id) on the graffs table, so at most one row
		// returns. When the table is empty, MAX is NULL, nothing matches, and max stays 0.
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cur = contentResolver.query(GraffColumns.CONTENT_URI,
				new String[] { GraffColumns._ID }, GraffColumns._ID
						+ "=(SELECT MAX(" + GraffColumns._ID + ") FROM "
						+ GraffColumns.GRAFF_TABLE + ")", null, null);
		long max = 0;
		if (cur.moveToFirst()) {
			max = cur.getLong(0);
		}
		cur.close();
		return max;
	}

	/**
	 * Return list of all shifts in graff identified by parent_id.
	 * 
	 * @param context
	 *            is context of application
	 * @param parent_id
	 *            id of parent
	 * @param shifts_parent
	 *            second argument specifies parent of the shifts graff or of the
	 *            special day.
	 * @return
	 */
	public synchronized static ArrayList<Shift> getShifts(Context context,
														long parent_id,
														int shifts_parent) {
		// Loads the shifts whose parent column equals parent_id from gf_shifts or sd_shifts,
		// sorted by _id. That order repeats the saved list order, because ids are parent × 1000 +
		// index. Each shift then fetches its alarms using the same parent kind.
		ArrayList<Shift> ret = new ArrayList<Shift>();
		ContentResolver contentResolver = context.getContentResolver();

		String selection = ShiftColumns.PARENT_ID + "= ?";
		String[] selectionArgs = new String[] { parent_id + "" };

		Uri uri = null;

		switch (shifts_parent) {
		case PARENT_IDENTIFICATOR_GRAFF:
			uri = ShiftColumns.SHIFTS_FOR_GF_URI;
			break;
		case PARENT_IDENTIFICATOR_SPECIALDAY:
			uri = ShiftColumns.SHIFTS_FOR_SD_URI;
			break;
		}

		Cursor cur = contentResolver.query(uri,
				ShiftColumns.SHIFT_QUERY_COLUMNS, selection, selectionArgs,
				ShiftColumns.DEFAULT_SORT_ORDER);

		if (cur.moveToFirst()) {
			do {
				// Constructor arguments are read by position. The *_INDEX values follow
				// SHIFT_QUERY_COLUMNS, where the start time columns come before shift type, not
				// the CREATE TABLE order.
				ret.add(new Shift(
						cur.getLong(ShiftColumns.SHIFT_ID_INDEX),
						cur.getLong(ShiftColumns.PARENT_ID_INDEX),
						cur.getString(ShiftColumns.SHIFT_NAME_INDEX),
						cur.getInt(ShiftColumns.COUNT_DAYS_INDEX),
						cur.getInt(ShiftColumns.SHIFT_COLOR_INDEX),
						cur.getInt(ShiftColumns.INDICATOR_TYPE_INDEX),
						cur.getInt(ShiftColumns.INDIC_INTEG_INDEX),
						cur.getString(ShiftColumns.INDIC_STRING_INDEX),
						cur.getInt(ShiftColumns.SHIFT_TYPE_INDEX),
						cur.getInt(ShiftColumns.START_TIME_HOUR_INDEX),
						cur.getInt(ShiftColumns.START_TIME_MIN_INDEX),
						cur.getInt(ShiftColumns.END_TIME_HOUR_INDEX),
						cur.getInt(ShiftColumns.END_TIME_MIN_INDEX),
						cur.getInt(ShiftColumns.SHIFT_DURATION_INDEX),
						getShiftAlarms(context,
								cur.getLong(ShiftColumns.SHIFT_ID_INDEX),
								shifts_parent)));
			} while (cur.moveToNext());
		}
		// Closed after each nested getShiftAlarms call has closed its own cursor.
		cur.close();
		return ret;
	}

	/**
	 * Returns shift with concrete id. If shift_id argument is negative, then
	 * return will be null.
	 * 
	 * @param context
	 *            is context of application
	 * @param shift_id
	 *            id of shift
	 * @param shifts_parent
	 *            second argument specifies parent of the shifts graff or of the
	 *            special day.
	 * @return
	 */
	public synchronized static Shift getShift(Context context, long shift_id,
			int shifts_parent) {
		// A negative id returns null. Otherwise it reads the one row at gf_shifts/<id> or
		// sd_shifts/<id> together with its alarms, or returns null when no row has that id.
		if (shift_id < 0)
			return null;
		
		ContentResolver contentResolver = context.getContentResolver();

		Uri uri = null;

		switch (shifts_parent) {
		case PARENT_IDENTIFICATOR_GRAFF:
			uri = ShiftColumns.SHIFTS_FOR_GF_URI;
			break;
		case PARENT_IDENTIFICATOR_SPECIALDAY:
			uri = ShiftColumns.SHIFTS_FOR_SD_URI;
			break;
		}
		
		Cursor cur = contentResolver.query(
				ContentUris.withAppendedId(uri, shift_id),
				ShiftColumns.SHIFT_QUERY_COLUMNS, null, null,
				ShiftColumns.DEFAULT_SORT_ORDER);

		if (cur.moveToFirst()) {
			Shift s = new Shift(cur.getLong(ShiftColumns.SHIFT_ID_INDEX),
					cur.getLong(ShiftColumns.PARENT_ID_INDEX),
					cur.getString(ShiftColumns.SHIFT_NAME_INDEX),
					cur.getInt(ShiftColumns.COUNT_DAYS_INDEX),
					cur.getInt(ShiftColumns.SHIFT_COLOR_INDEX),
					cur.getInt(ShiftColumns.INDICATOR_TYPE_INDEX),
					cur.getInt(ShiftColumns.INDIC_INTEG_INDEX),
					cur.getString(ShiftColumns.INDIC_STRING_INDEX),
					cur.getInt(ShiftColumns.SHIFT_TYPE_INDEX),
					cur.getInt(ShiftColumns.START_TIME_HOUR_INDEX),
					cur.getInt(ShiftColumns.START_TIME_MIN_INDEX),
					cur.getInt(ShiftColumns.END_TIME_HOUR_INDEX),
					cur.getInt(ShiftColumns.END_TIME_MIN_INDEX),
					cur.getInt(ShiftColumns.SHIFT_DURATION_INDEX),
					getShiftAlarms(context,
							cur.getLong(ShiftColumns.SHIFT_ID_INDEX),
							shifts_parent));
			cur.close();
			return s;
		}
		cur.close();
		return null;
	}

	/**
	 * Return list of unique names of all shifts of the given parent type.
	 * 
	 * @param context
	 *            is context of application
	 * @param shifts_parent
	 *            second argument specifies parent of the shifts graff or of the
	 *            special day.
	 * @return
	 */
	public synchronized static ArrayList<String> getListOfShiftNames(
			Context context, int shifts_parent) {
		// Returns the distinct names of every shift of the chosen kind, across all parents, in _id
		// order, deduplicated as in getListOfGraffNames.
		ContentResolver contentResolver = context.getContentResolver();
		
		Uri uri = null;
		
		switch (shifts_parent) {
		case PARENT_IDENTIFICATOR_GRAFF:
			uri = ShiftColumns.SHIFTS_FOR_GF_URI;
			break;
		case PARENT_IDENTIFICATOR_SPECIALDAY:
			uri = ShiftColumns.SHIFTS_FOR_SD_URI;
			break;
		}
		
		Cursor cur = contentResolver.query(uri,
				new String[] { ShiftColumns.SHIFT_NAME }, null, null,
				ShiftColumns.DEFAULT_SORT_ORDER);
		ArrayList<String> names = new ArrayList<String>();
		if(cur.moveToFirst()){
			do{
				String name = cur.getString(0);
				boolean original= true;
				for(int i = 0; i < names.size(); i++)
					if(names.get(i).equals(name)){
						original = false;
						break;
					}
				if(original)
					names.add(name);
			} while (cur.moveToNext());
		}
		cur.close();
		return names;
	}

	/**
	 * Return list of id and names of shifts with given parent.
	 * 
	 * @param context
	 *            is context of application
	 * @param parent_id
	 *            id of parent
	 * @param shifts_parent
	 *            second argument specifies parent of the shifts graff or of the
	 *            special day.
	 * @return
	 */
	public synchronized static ArrayList<PatternKernel> getShiftKernelsList(
			Context context, long parent_id, int shifts_parent) {
		// Projects id, name and parent id for one parent's shifts and reads them by column name
		// into three-argument PatternKernel objects.
		ArrayList<PatternKernel> list = new ArrayList<PatternKernel>();
		ContentResolver contentResolver = context.getContentResolver();
		
		Uri uri = null;
		
		switch (shifts_parent) {
		case PARENT_IDENTIFICATOR_GRAFF:
			uri = ShiftColumns.SHIFTS_FOR_GF_URI;
			break;
		case PARENT_IDENTIFICATOR_SPECIALDAY:
			uri = ShiftColumns.SHIFTS_FOR_SD_URI;
			break;
		}
		
		Cursor cur = contentResolver.query(uri,
				new String[] { ShiftColumns._ID,
						ShiftColumns.SHIFT_NAME, ShiftColumns.PARENT_ID }, ShiftColumns.PARENT_ID + "= ?",
				new String[]{parent_id + ""}, ShiftColumns.DEFAULT_SORT_ORDER);
		if (cur.moveToFirst()) {
			do {
				list.add(new PatternKernel(
						cur.getLong(cur.getColumnIndex(ShiftColumns._ID)),
						cur.getString(cur.getColumnIndex(ShiftColumns.SHIFT_NAME)),
						cur.getLong(cur.getColumnIndex(ShiftColumns.PARENT_ID))));
			} while (cur.moveToNext());
		}
		cur.close();
		return list;
	}

	/***
	 * Deletes shifts, which are in the graff. Parent
	 * id(graff_id) and type of graff(general or local) specify graff.
	 * 
	 * @param context
	 *            is context of application
	 * @param parent_id
	 *            id of graff
	 * @param shifts_parrent
	 *            second argument specifies parent of the shifts graff or of the
	 *            special day.
	 * @return
	 */
	public synchronized static int deleteShifts(Context context,
			long parent_id,
			int shifts_parrent) {

		// Finds the ids of this parent's shifts and deletes each shift's alarms, then deletes the
		// shifts themselves. The order matters because alarms are found by shift id, and those ids
		// come from the shift rows that the final delete removes.
		ContentResolver contentResolver = context.getContentResolver();
		
		Uri uri = null;
		
		switch (shifts_parrent) {
		case PARENT_IDENTIFICATOR_GRAFF:
			uri = ShiftColumns.SHIFTS_FOR_GF_URI;
			break;
		case PARENT_IDENTIFICATOR_SPECIALDAY:
			uri = ShiftColumns.SHIFTS_FOR_SD_URI;
			break;
		}
		
		String selection = ShiftColumns.PARENT_ID + "= ?";
		String[] selectionArgs = new String[] { parent_id + "" };
		Cursor cur = contentResolver
				.query(uri, new String[] { ShiftColumns._ID },
						selection, selectionArgs,
						ShiftColumns.DEFAULT_SORT_ORDER);
		if (cur.moveToFirst()) {
			do {
				// Column 0 is _id, the only column projected.
				deleteShiftAlarms(context, cur.getLong(0),
						shifts_parrent);
			} while (cur.moveToNext());
		}
		cur.close();
		// Rebuilt with the same text and argument as the query above.
		selection = ShiftColumns.PARENT_ID + "= ?";
		selectionArgs = new String[] { parent_id + "" };
		// The returned count covers shifts only; alarms removed above are not added to it.
		int deleted = contentResolver.delete(uri, selection,
				selectionArgs);
		LogManager.w("Удалено смен: " + deleted);
		return deleted;
	}

	/**
	 * Saves list of shifts. Also deletes old shifts.
	 * 
	 * @param context
	 *            is context of application
	 * @param parent_id
	 *            id of parent, to which will be saved the list of shifts.
	 * @param shifts_parrent
	 *            second argument specifies parent of the shifts graff or of the
	 *            special day.
	 * @return
	 */
	public synchronized static int saveShifts(Context context,
			long parent_id, ArrayList<Shift> shifts,
			int shifts_parrent) {
		// Clearing first frees the fixed ids. Saving the same graff twice without it would hit
		// existing primary keys and make insert() throw.
		deleteShifts(context, parent_id, shifts_parrent);

		ContentValues values = new ContentValues();
		ContentResolver contentResolver = context.getContentResolver();
		
		Uri uri = null;
		
		switch (shifts_parrent) {
		case PARENT_IDENTIFICATOR_GRAFF:
			uri = ShiftColumns.SHIFTS_FOR_GF_URI;
			break;
		case PARENT_IDENTIFICATOR_SPECIALDAY:
			uri = ShiftColumns.SHIFTS_FOR_SD_URI;
			break;
		}
		
		// An empty list leaves the parent with no shifts at all.
		int d = shifts.size();
		for (int i = 0; i < d; i++) {
			values.clear();
			// For graff 7, indexes 0, 1 and 2 give 7000, 7001 and 7002.
			values.put(ShiftColumns._ID, parent_id * MAX_SHIFTS_IN_GRAFF + i);
			values.put(ShiftColumns.PARENT_ID, parent_id);

			values.put(ShiftColumns.SHIFT_NAME, shifts.get(i).getName());

			values.put(ShiftColumns.COUNT_DAYS, shifts.get(i).getShiftsCount());

			values.put(ShiftColumns.SHIFT_COLOR, shifts.get(i).getShiftColor());

			values.put(ShiftColumns.INDICATOR_TYPE, shifts.get(i)
					.getShiftIndicatorType());

			values.put(ShiftColumns.INDIC_INTEG, shifts.get(i)
					.getIndicatorInteger());

			values.put(ShiftColumns.INDIC_STRING, shifts.get(i)
					.getIndicatorSymbols());

			values.put(ShiftColumns.SHIFT_TYPE, shifts.get(i).getShiftType());

			// Only the hour and minute of the Calendar are kept; its date and seconds are dropped.
			values.put(ShiftColumns.START_TIME_HOUR, shifts.get(i)
					.getStartTime().get(Calendar.HOUR_OF_DAY));

			values.put(ShiftColumns.START_TIME_MIN, shifts.get(i).getStartTime()
					.get(Calendar.MINUTE));

			values.put(ShiftColumns.END_TIME_HOUR, shifts.get(i).getEndTime()
					.get(Calendar.HOUR_OF_DAY));

			values.put(ShiftColumns.END_TIME_MIN, shifts.get(i).getEndTime()
					.get(Calendar.MINUTE));

			values.put(ShiftColumns.SHIFT_DURATION, shifts.get(i)
					.getShiftDuration());
			
			
			// Each shift's alarms are saved right after its row, under the id just put in values.
			// saveShiftAlarms deletes nothing itself; the deleteShifts call at the top already
			// removed this parent's old alarms.
			contentResolver.insert(uri, values);
			saveShiftAlarms(context,
					values.getAsLong(ShiftColumns._ID), shifts
							.get(i).getShiftAlarms(), shifts_parrent);

		}
		return 0;
	}

	/**
	 * Return list of all special days.
	 * 
	 * @param context
	 *            is context of application
	 * @return ArrayList of special days
	 */
	public synchronized static ArrayList<SpecialDays> getAllSpecialDaysList(Context context) {

		// Reads every special day in SPECIALDAYS_ID order and attaches its graffs from sd_graffs,
		// along with their sd_ shifts and alarms, through getAllAssociatedGraffs.
		ArrayList<SpecialDays> ret = new ArrayList<SpecialDays>();
		ContentResolver contentResolver = context.getContentResolver();

		Cursor cur = contentResolver.query(SpecialDaysColumns.CONTENT_URI,
				SpecialDaysColumns.SD_QUERY_COLUMNS, null, null,
				SpecialDaysColumns.DEFAULT_SORT_ORDER);

		if (cur.moveToFirst()) {
			do {
				// Year, month and day are passed in that order, taken from positions 8, 9 and 10
				// of SD_QUERY_COLUMNS, which hold the start date columns.
				ret.add(new SpecialDays(cur.getLong(SpecialDaysColumns.SPECIALDAYS_ID_INDEX),
						cur.getString(SpecialDaysColumns.SPECIALDAYS_NAME_INDEX),
						cur.getString(SpecialDaysColumns.SPECIALDAYS_DESCRIPTIN_INDEX),
						cur.getLong(SpecialDaysColumns.RELATIVE_GRAFF_ID_INDEX),
						cur.getInt(SpecialDaysColumns.SPECIALDAYS_TYPE_INDEX),
						cur.getInt(SpecialDaysColumns.SPECIALDAYS_REPEAT_TYPE_INDEX),
						cur.getInt(SpecialDaysColumns.START_TIME_YEAR_INDEX),
						cur.getInt(SpecialDaysColumns.START_TIME_MONTH_INDEX),
						cur.getInt(SpecialDaysColumns.START_TIME_DAY_INDEX),
						cur.getInt(SpecialDaysColumns.SPECIALDAYS_REPEAT_COUNT_INDEX),
						cur.getInt(SpecialDaysColumns.COUNT_DAYS_INDEX),
						getAllAssociatedGraffs(context,
								cur.getLong(SpecialDaysColumns.SPECIALDAYS_ID_INDEX), PARENT_IDENTIFICATOR_SPECIALDAY)));
			} while (cur.moveToNext());
		}
		cur.close();

		return ret;
	}

	/**
	 * Returns special day with concrete id. If sd_id argument is negative,
	 * then return will be null.
	 * 
	 * @param context
	 *            is context of application
	 * @param sd_id   id of special day.
	 * @return
	 */
	public synchronized static SpecialDays getSpecialDayWithId(Context context,
			int sd_id) {
		// A negative id returns null before any query.
		if (sd_id < 0)
			return null;
		ContentResolver contentResolver = context.getContentResolver();

		// The int id is widened into specialdays/<id>, which query() filters on SPECIALDAYS_ID.
		Cursor cur = contentResolver.query(
				ContentUris.withAppendedId(SpecialDaysColumns.CONTENT_URI, sd_id),
				SpecialDaysColumns.SD_QUERY_COLUMNS,
				null, null, SpecialDaysColumns.DEFAULT_SORT_ORDER);

		if (cur.moveToFirst()) {
			SpecialDays s = new SpecialDays(cur.getLong(
					SpecialDaysColumns.SPECIALDAYS_ID_INDEX), 
					cur.getString(SpecialDaysColumns.SPECIALDAYS_NAME_INDEX),
					cur.getString(SpecialDaysColumns.SPECIALDAYS_DESCRIPTIN_INDEX),
					cur.getLong(SpecialDaysColumns.RELATIVE_GRAFF_ID_INDEX),
					cur.getInt(SpecialDaysColumns.SPECIALDAYS_TYPE_INDEX),
					cur.getInt(SpecialDaysColumns.SPECIALDAYS_REPEAT_TYPE_INDEX),
					cur.getInt(SpecialDaysColumns.START_TIME_YEAR_INDEX),
					cur.getInt(SpecialDaysColumns.START_TIME_MONTH_INDEX),
					cur.getInt(SpecialDaysColumns.START_TIME_DAY_INDEX),
					cur.getInt(SpecialDaysColumns.SPECIALDAYS_REPEAT_COUNT_INDEX),
					cur.getInt(SpecialDaysColumns.COUNT_DAYS_INDEX),
					getAllAssociatedGraffs(context,
					cur.getLong(SpecialDaysColumns.SPECIALDAYS_ID_INDEX), PARENT_IDENTIFICATOR_SPECIALDAY));
			cur.close();
			return s;
		}
		cur.close();
		return null;

	}
	
	/**
	 * Returns list of Special days with graff id equals 0.
	 * 
	 * @param context
	 *            is context of application
	 * @return
	 */
	public synchronized static ArrayList<SpecialDays> getCollectiveSpecialDays(
			Context context) {
		// Selects the special days whose relative graff id is 0. The text '0' is compared
		// numerically against the INTEGER column.
		ArrayList<SpecialDays> ret = new ArrayList<SpecialDays>();
		ContentResolver contentResolver = context.getContentResolver();

		String selection = SpecialDaysColumns.RELATIVE_GRAFF_ID + "= ?";
		String[] selectionArgs = new String[] { "0" };

		Cursor cur = contentResolver.query(SpecialDaysColumns.CONTENT_URI,
				SpecialDaysColumns.SD_QUERY_COLUMNS, selection, selectionArgs,
				SpecialDaysColumns.DEFAULT_SORT_ORDER);

		if (cur.moveToFirst()) {
			do {
				SpecialDays newsd = new SpecialDays(cur.getLong(
						SpecialDaysColumns.SPECIALDAYS_ID_INDEX), 
					cur.getString(SpecialDaysColumns.SPECIALDAYS_NAME_INDEX),
					cur.getString(SpecialDaysColumns.SPECIALDAYS_DESCRIPTIN_INDEX),
					cur.getLong(SpecialDaysColumns.RELATIVE_GRAFF_ID_INDEX),
					cur.getInt(SpecialDaysColumns.SPECIALDAYS_TYPE_INDEX),
					cur.getInt(SpecialDaysColumns.SPECIALDAYS_REPEAT_TYPE_INDEX),
					cur.getInt(SpecialDaysColumns.START_TIME_YEAR_INDEX),
					cur.getInt(SpecialDaysColumns.START_TIME_MONTH_INDEX),
					cur.getInt(SpecialDaysColumns.START_TIME_DAY_INDEX),
					cur.getInt(SpecialDaysColumns.SPECIALDAYS_REPEAT_COUNT_INDEX),
					cur.getInt(SpecialDaysColumns.COUNT_DAYS_INDEX),
					getAllAssociatedGraffs(context, cur.getLong(SpecialDaysColumns.SPECIALDAYS_ID_INDEX), 
							PARENT_IDENTIFICATOR_SPECIALDAY));
				ret.add(newsd);
			} while (cur.moveToNext());
		}
		cur.close();
		return ret;

	}

	/**
	 * Returns special days of concrete graff.
	 * 
	 * @param context
	 *            is context of application
	 * @param graff_id
	 *            id of graff whose special days we want to see
	 * @return
	 */
	public synchronized static ArrayList<SpecialDays> getSpecialDaysOfGraff(
			Context context, long graff_id) {
		// Loads special days the same way, with graff_id in place of 0 as the relative graff id.
		ArrayList<SpecialDays> ret = new ArrayList<SpecialDays>();
		ContentResolver contentResolver = context.getContentResolver();

		String selection = SpecialDaysColumns.RELATIVE_GRAFF_ID + "= ?";
		String[] selectionArgs = new String[] { graff_id + "" };

		Cursor cur = contentResolver.query(SpecialDaysColumns.CONTENT_URI,
				SpecialDaysColumns.SD_QUERY_COLUMNS, selection, selectionArgs,
				SpecialDaysColumns.DEFAULT_SORT_ORDER);

		if (cur.moveToFirst()) {
			do {
				ret.add(new SpecialDays(cur.getLong(
						SpecialDaysColumns.SPECIALDAYS_ID_INDEX), 
						cur.getString(SpecialDaysColumns.SPECIALDAYS_NAME_INDEX),
						cur.getString(SpecialDaysColumns.SPECIALDAYS_DESCRIPTIN_INDEX),
						cur.getLong(SpecialDaysColumns.RELATIVE_GRAFF_ID_INDEX),
						cur.getInt(SpecialDaysColumns.SPECIALDAYS_TYPE_INDEX),
						cur.getInt(SpecialDaysColumns.SPECIALDAYS_REPEAT_TYPE_INDEX),
						cur.getInt(SpecialDaysColumns.START_TIME_YEAR_INDEX),
						cur.getInt(SpecialDaysColumns.START_TIME_MONTH_INDEX),
						cur.getInt(SpecialDaysColumns.START_TIME_DAY_INDEX),
						cur.getInt(SpecialDaysColumns.SPECIALDAYS_REPEAT_COUNT_INDEX),
						cur.getInt(SpecialDaysColumns.COUNT_DAYS_INDEX),
						getAllAssociatedGraffs(context, cur.getLong(SpecialDaysColumns.SPECIALDAYS_ID_INDEX), 
							PARENT_IDENTIFICATOR_SPECIALDAY)));
			} while (cur.moveToNext());
		}
		cur.close();
		return ret;

	}

	/**
	 * Return list of all special days names.
	 * 
	 * @param context
	 *            is context of application
	 * @return ArrayList of special days names
	 */
	public synchronized static ArrayList<String> getListOfSpecialDaysNames(
			Context context) {
		// Returns the distinct special day names in SPECIALDAYS_ID order, using the same
		// equals-based deduplication as the other name lists.
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cur = contentResolver.query(SpecialDaysColumns.CONTENT_URI,
				new String[] { SpecialDaysColumns.SPECIALDAYS_NAME }, null,
				null, SpecialDaysColumns.DEFAULT_SORT_ORDER);
		ArrayList<String> names = new ArrayList<String>();
		if (cur.moveToFirst()) {
			do {
				String name = cur.getString(0);
				boolean original = true;
				for (int i = 0; i < names.size(); i++) {
					if (names.get(i).equals(name)) {
						original = false;
						break;
					}
				}
				if (original)
					names.add(name);
			} while (cur.moveToNext());
		}
		cur.close();
		return names;
	}

	/**
	 * Return list of id and names of all special days.
	 * 
	 * @param context
	 *            is context of application
	 * @return ArrayList of special days names and ids.
	 */
	public synchronized static ArrayList<PatternKernel> getSpecialDayKernelsList(
			Context context) {
		// Returns id and name pairs for every special day, read by column name, without loading
		// their graffs.
		ArrayList<PatternKernel> list = new ArrayList<PatternKernel>();
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cur = contentResolver.query(SpecialDaysColumns.CONTENT_URI,
				new String[] { SpecialDaysColumns.SPECIALDAYS_ID, 
						SpecialDaysColumns.SPECIALDAYS_NAME }, null, null,
				SpecialDaysColumns.DEFAULT_SORT_ORDER);
		if (cur.moveToFirst()) {
			do {
				list.add(new PatternKernel(
						cur.getLong(cur.getColumnIndex(SpecialDaysColumns.SPECIALDAYS_ID)),
						cur.getString(cur.getColumnIndex(SpecialDaysColumns.SPECIALDAYS_NAME))));
			} while (cur.moveToNext());
		}
		cur.close();
		return list;
	}

	/**
	 * Deletes special day with concrete id (also its associated graffs and
	 * their shifts).
	 * 
	 * @param sd_id
	 *            is id of special days
	 * @param context            is context of application
	 */
	public synchronized static void deleteSpecialDays(long sd_id,
			Context context) {
		
		// Removes the day's graffs, with their shifts and alarms, before the day row. Note that
		// the parameter order here is id first, then context.
		deleteAssociatedGraffs(context, sd_id,
				PARENT_IDENTIFICATOR_SPECIALDAY);
		
		ContentResolver contentResolver = context.getContentResolver();
		Uri uri = ContentUris.withAppendedId(SpecialDaysColumns.CONTENT_URI, sd_id);
		// With an empty where, delete() filters specialdays/<id> on SPECIALDAYS_ID only.
		contentResolver.delete(uri, "", null);

	}

	/**
	 * Save special days (with associated graffs)
	 * 
	 *@param sd  is special day which will save
	 *@param context            is context of application
	 */
	public synchronized static void saveSpecialDays(SpecialDays sd,
			Context context) {
		// The full delete means the day's graffs, shifts and alarms are all rewritten from sd.
		// Anything stored for this id but absent from the object is lost.
		deleteSpecialDays(sd.getId(), context);

		ContentValues values = new ContentValues();
		ContentResolver contentResolver = context.getContentResolver();

		// The day keeps its own id, and its graffs' ids are derived from it below.
		values.put(SpecialDaysColumns.SPECIALDAYS_ID, sd.getId());
		values.put(SpecialDaysColumns.SPECIALDAYS_NAME, sd.getName());
		values.put(SpecialDaysColumns.RELATIVE_GRAFF_ID,
				sd.getRelativeGraffId());
		values.put(SpecialDaysColumns.SPECIALDAYS_DESCRIPTION,
				sd.getSpecialDaysDescription());
		values.put(SpecialDaysColumns.SPECIALDAYS_TYPE, sd.getSpecialDaysType());
		values.put(SpecialDaysColumns.SPECIALDAYS_REPEAT_TYPE,
				sd.getSpecialDaysRepeatType());
		values.put(SpecialDaysColumns.SPECIALDAYS_REPEAT_COUNT,
				sd.getSpecialDaysRepeatCount());
		values.put(SpecialDaysColumns.COUNT_DAYS, sd.getSpecialDaysDaysCount());

		// YEAR, a month counted from 0 and DAY_OF_MONTH are stored as three separate integers.
		values.put(SpecialDaysColumns.START_DATE_YEAR, sd.getSpecialDaysDate()
				.get(Calendar.YEAR));
		values.put(SpecialDaysColumns.START_DATE_MONTH, sd
				.getSpecialDaysDate().get(Calendar.MONTH));
		values.put(SpecialDaysColumns.START_DATE_DAY, sd.getSpecialDaysDate()
				.get(Calendar.DAY_OF_MONTH));

		contentResolver.insert(SpecialDaysColumns.CONTENT_URI, values);
		// The day's graffs get ids day id × 1000 + index and are saved with the SPECIALDAY parent
		// kind, so their shifts and alarms go to the sd_ tables.
		saveAssociatedGraffs(context,
				values.getAsLong(SpecialDaysColumns.SPECIALDAYS_ID), sd.getSpecialDayGraffs(),
				PARENT_IDENTIFICATOR_SPECIALDAY);
	}

	/**
	 * Search and returns the maximum id of special days. If there are no
	 * special days, it returns 0.
	 * 
	 * @param context
	 *            is context of application
	 * @return max_id
	 */
	public synchronized static long getMaxGeneralSpecialDaysId(Context context) {
		// Uses the same MAX subquery on SPECIALDAYS_ID and returns 0 when the table is empty.
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cur = contentResolver.query(SpecialDaysColumns.CONTENT_URI,
				new String[] { SpecialDaysColumns.SPECIALDAYS_ID },
				SpecialDaysColumns.SPECIALDAYS_ID + "=(SELECT MAX("
						+ SpecialDaysColumns.SPECIALDAYS_ID + ") FROM "
						+ SpecialDaysColumns.SPECIALDAYS_TABLE + ")", null, null);
		long max = 0;
		if (cur.moveToFirst()) {
			max = cur.getLong(0);
		}
		cur.close();
		return max;
	}

	/**
	 * Return list of shiftalarms in shift with parent id.
	 * 
	 * @param context
	 *            is context of application
	 * @param shift_id
	 *            id of shift 
	 * @param shifts_parrent
	 *            second argument specifies parent of the shifts graff or of the
	 *            special day.
	 * @return
	 */
	public synchronized static ArrayList<ShiftAlarm> getShiftAlarms(
			Context context, long shift_id, int shifts_parrent) {
		// Returns the alarms whose parent column equals the shift id, from the gf_ or sd_ table,
		// in _id order. Since ids are shift × 100 + k, that order matches the saved list order.
		ArrayList<ShiftAlarm> ret = new ArrayList<ShiftAlarm>();
		ContentResolver contentResolver = context.getContentResolver();
		String selection = ShiftAlarmsColumns.PARENT_ID
				+ "= ?";
		String[] selectionArgs = new String[] { shift_id + "" };
		
		Uri uri = null;
		
		switch (shifts_parrent) {
		case PARENT_IDENTIFICATOR_GRAFF:
			uri = ShiftAlarmsColumns.SHIFTALARMS_FOR_GF_URI;
			break;
		case PARENT_IDENTIFICATOR_SPECIALDAY:
			uri = ShiftAlarmsColumns.SHIFTALARMS_FOR_SD_URI;
			break;
		}
		
		Cursor cur = contentResolver.query(uri,
				ShiftAlarmsColumns.SHIFT_QUERY_COLUMNS, selection,
				selectionArgs, ShiftAlarmsColumns.DEFAULT_SORT_ORDER);
		if (cur.moveToFirst()) {
			do {
				ret.add(new ShiftAlarm(cur.getLong(ShiftAlarmsColumns.SHIFTALARM_ID_INDEX),
						cur.getLong(ShiftAlarmsColumns.PARENT_ID_INDEX),
						(cur.getInt(ShiftAlarmsColumns.ENABLE_INDEX)==1),
						cur.getInt(ShiftAlarmsColumns.TIMEPOSITION_INDEX),
						cur.getInt(ShiftAlarmsColumns.TIME_HOUR_INDEX),
						cur.getInt(ShiftAlarmsColumns.TIME_MIN_INDEX),
						cur.getInt(ShiftAlarmsColumns.VOLUME_INDEX), 
						cur.getString(ShiftAlarmsColumns.DESCRIPTION_INDEX)));

			} while (cur.moveToNext());
		}
		cur.close();
		return ret;
	}

	/**
	 * Deletes shiftalarms of shift with parent id.
	 * 
	 * @param context
	 *            is context of application
	 * @param shift_id
	 *            id of shift
	 * @param shifts_parrent
	 *            second argument specifies parent of the shifts graff or of the
	 *            special day.
	 * @return count of deleted shiftalarms.
	 */
	public synchronized static int deleteShiftAlarms(Context context,
			long shift_id, int shifts_parrent) {
		// Deletes all alarms of one shift in a single statement and returns how many rows went.
		ContentResolver contentResolver = context.getContentResolver();
		
		Uri uri = null;
		
		switch (shifts_parrent) {
		case PARENT_IDENTIFICATOR_GRAFF:
			uri = ShiftAlarmsColumns.SHIFTALARMS_FOR_GF_URI;
			break;
		case PARENT_IDENTIFICATOR_SPECIALDAY:
			uri = ShiftAlarmsColumns.SHIFTALARMS_FOR_SD_URI;
			break;
		}
		
		String selection = ShiftAlarmsColumns.PARENT_ID + "= ?";
		String[] selectionArgs = new String[] { shift_id + "" };
		int deleted = contentResolver.delete(uri, selection,
				selectionArgs);
		LogManager.w("Удалено будильников: " + deleted);
		return deleted;
	}

	/**
	 * Save shiftalarms to shift with parent id.
	 * 
	 * @param context
	 *            is context of application
	 * @param shift_id
	 *            id of shift where will be saved shiftalarms
	 * @param shiftalarms
	 *            list of shiftalarms witch will be saved to concrete shift
	 * @param shifts_parrent
	 *            second argument specifies parent of the shifts graff or of the
	 *            special day.
	 * @return
	 */
	public synchronized static int saveShiftAlarms(Context context,
			long shift_id,
			ArrayList<ShiftAlarm> shiftalarms, int shifts_parrent) {
		// Inserts alarms with ids shift_id × 100 + i and removes nothing first. Callers clear old
		// alarms beforehand, as saveShifts does through deleteShifts, because an id that already
		// exists makes insert() throw.
		ContentValues values = new ContentValues();
		ContentResolver contentResolver = context.getContentResolver();
		
		Uri uri = null;
		
		switch (shifts_parrent) {
		case PARENT_IDENTIFICATOR_GRAFF:
			uri = ShiftAlarmsColumns.SHIFTALARMS_FOR_GF_URI;
			break;
		case PARENT_IDENTIFICATOR_SPECIALDAY:
			uri = ShiftAlarmsColumns.SHIFTALARMS_FOR_SD_URI;
			break;
		}
		
		for(int i = 0; i < shiftalarms.size(); i++){
			// The values object is reused across alarms, and clear() drops the previous alarm's
			// keys.
			values.clear();
			values.put(ShiftAlarmsColumns._ID,
					shift_id*MAX_SHIFTALARMS_IN_SHIFT + i);
			values.put(ShiftAlarmsColumns.PARENT_ID,
					shift_id);
			// Stored as an integer flag, which getShiftAlarms reads back by comparing with 1.
			values.put(ShiftAlarmsColumns.ENABLE,
					shiftalarms.get(i).isEnable());

			values.put(ShiftAlarmsColumns.TIMEPOSITION,
					shiftalarms.get(i).getTimePosition());
			values.put(ShiftAlarmsColumns.TIME_HOUR,
					shiftalarms.get(i).getAlarmTime().get(Calendar.HOUR_OF_DAY));

			values.put(ShiftAlarmsColumns.TIME_MIN,
					shiftalarms.get(i).getAlarmTime().get(Calendar.MINUTE));

			values.put(ShiftAlarmsColumns.VOLUME, shiftalarms.get(i)
					.getVolume());

			values.put(ShiftAlarmsColumns.DESCRIPTION, shiftalarms.get(i)
					.getDespcription());
			contentResolver.insert(uri, values);
		}
		return 0;
	}

	/**
	 * Opens graffs.db at schema version 3. It creates all seven tables on a new file and migrates
	 * older files in onUpgrade.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		private static final String DATABASE_NAME = "graffs.db";
		/**
		 * Raising this number makes the next open call onUpgrade, passing the stored version as
		 * oldVersion.
		 */
		private static final int DATABASE_VERSION = 3;

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Each table declares its id column as INTEGER PRIMARY KEY, which makes the id the
			// SQLite rowid. The helpers supply those ids explicitly when inserting.
			db.execSQL("CREATE TABLE " + GraffColumns.GRAFF_TABLE + " (" + GraffColumns._ID
					+ " INTEGER PRIMARY KEY," + GraffColumns.GRAFF_NAME
					+ " TEXT," + GraffColumns.START_DATE_DAY + " INTEGER,"
					+ GraffColumns.START_DATE_MONTH + " INTEGER,"
					+ GraffColumns.START_DATE_YEAR + " INTEGER,"
					+ GraffColumns.GRAFF_TYPE + " INTEGER," + GraffColumns.PARENT_ID
					+ " INTEGER);");

			// sd_graffs has exactly the same layout as graffs.
			db.execSQL("CREATE TABLE " + GraffColumns.GRAFF_FOR_SPECIALDAYS_TABLE + " (" + GraffColumns._ID
					+ " INTEGER PRIMARY KEY," + GraffColumns.GRAFF_NAME
					+ " TEXT," + GraffColumns.START_DATE_DAY + " INTEGER,"
					+ GraffColumns.START_DATE_MONTH + " INTEGER,"
					+ GraffColumns.START_DATE_YEAR + " INTEGER,"
					+ GraffColumns.GRAFF_TYPE + " INTEGER," + GraffColumns.PARENT_ID
					+ " INTEGER);");
			
			db.execSQL("CREATE TABLE " + ShiftColumns.SHIFT_FOR_GRAFFS_TABLE + " ("
					+ ShiftColumns._ID + " INTEGER PRIMARY KEY,"
					+ ShiftColumns.PARENT_ID + " INTEGER,"
					+ ShiftColumns.SHIFT_NAME + " TEXT, "
					+ ShiftColumns.COUNT_DAYS + " INTEGER,"
					+ ShiftColumns.SHIFT_COLOR + " INTEGER,"
					+ ShiftColumns.INDICATOR_TYPE + " INTEGER,"
					+ ShiftColumns.INDIC_INTEG + " INTEGER, "
					+ ShiftColumns.INDIC_STRING + " TEXT," + ShiftColumns.SHIFT_TYPE
					+ " INTEGER," + ShiftColumns.START_TIME_HOUR + " INTEGER,"
					+ ShiftColumns.START_TIME_MIN + " INTEGER,"
					+ ShiftColumns.END_TIME_HOUR + " INTEGER,"
					+ ShiftColumns.END_TIME_MIN + " INTEGER,"
					+ ShiftColumns.SHIFT_DURATION + " INTEGER);");

			// sd_shifts repeats the gf_shifts layout column for column.
			db.execSQL("CREATE TABLE " + ShiftColumns.SHIFT_FOR_SPECIALDAYS_TABLE + " ("
					+ ShiftColumns._ID + " INTEGER PRIMARY KEY,"
					+ ShiftColumns.PARENT_ID + " INTEGER,"
					+ ShiftColumns.SHIFT_NAME + " TEXT, "
					+ ShiftColumns.COUNT_DAYS + " INTEGER,"
					+ ShiftColumns.SHIFT_COLOR + " INTEGER,"
					+ ShiftColumns.INDICATOR_TYPE + " INTEGER,"
					+ ShiftColumns.INDIC_INTEG + " INTEGER, "
					+ ShiftColumns.INDIC_STRING + " TEXT," + ShiftColumns.SHIFT_TYPE
					+ " INTEGER," + ShiftColumns.START_TIME_HOUR + " INTEGER,"
					+ ShiftColumns.START_TIME_MIN + " INTEGER,"
					+ ShiftColumns.END_TIME_HOUR + " INTEGER,"
					+ ShiftColumns.END_TIME_MIN + " INTEGER,"
					+ ShiftColumns.SHIFT_DURATION + " INTEGER);");

			// Special days use specialdays_id instead of _id as their primary key.
			db.execSQL("CREATE TABLE " + SpecialDaysColumns.SPECIALDAYS_TABLE + " ("
					+ SpecialDaysColumns.SPECIALDAYS_ID + " INTEGER PRIMARY KEY,"
					+ SpecialDaysColumns.RELATIVE_GRAFF_ID + " INTEGER,"
					+ SpecialDaysColumns.SPECIALDAYS_NAME + " TEXT,"
					+ SpecialDaysColumns.SPECIALDAYS_DESCRIPTION + " TEXT,"
					+ SpecialDaysColumns.SPECIALDAYS_TYPE + " INTEGER,"
					+ SpecialDaysColumns.SPECIALDAYS_REPEAT_TYPE + " INTEGER,"
					+ SpecialDaysColumns.SPECIALDAYS_REPEAT_COUNT + " INTEGER,"
					+ SpecialDaysColumns.COUNT_DAYS + " INTEGER,"
					+ SpecialDaysColumns.START_DATE_YEAR + " INTEGER,"
					+ SpecialDaysColumns.START_DATE_MONTH + " INTEGER,"
					+ SpecialDaysColumns.START_DATE_DAY + " INTEGER);");

			db.execSQL("CREATE TABLE " + ShiftAlarmsColumns.SHIFTALARM_FOR_GRAFFS_TABLE + " ("
					+ ShiftAlarmsColumns._ID + " INTEGER PRIMARY KEY,"
					+ ShiftAlarmsColumns.PARENT_ID + " INTEGER,"
					+ ShiftAlarmsColumns.ENABLE + " INTEGER,"
					+ ShiftAlarmsColumns.TIMEPOSITION
					+ " INTEGER," + ShiftAlarmsColumns.TIME_HOUR + " INTEGER,"
					+ ShiftAlarmsColumns.TIME_MIN + " INTEGER, " + ShiftAlarmsColumns.VOLUME
					+ " INTEGER," + ShiftAlarmsColumns.DESCRIPTION + " TEXT);");

			// sd_shiftalarms repeats the gf_shiftalarms layout.
			db.execSQL("CREATE TABLE " + ShiftAlarmsColumns.SHIFTALARM_FOR_SPECIALDAYS_TABLE + " ("
					+ ShiftAlarmsColumns._ID + " INTEGER PRIMARY KEY,"
					+ ShiftAlarmsColumns.PARENT_ID + " INTEGER,"
					+ ShiftAlarmsColumns.ENABLE + " INTEGER,"
					+ ShiftAlarmsColumns.TIMEPOSITION
					+ " INTEGER," + ShiftAlarmsColumns.TIME_HOUR + " INTEGER,"
					+ ShiftAlarmsColumns.TIME_MIN + " INTEGER, " + ShiftAlarmsColumns.VOLUME
					+ " INTEGER," + ShiftAlarmsColumns.DESCRIPTION + " TEXT);");
		}

		/**
		 * Branches on the version the file had. Version 3 does nothing. Versions 1 and 2 read the
		 * old data into objects, drop the old tables, recreate the schema and write the data back.
		 * Any other version drops every table and starts empty.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion,
				int currentVersion) {
			switch (oldVersion) {
			case 3:
				break;
			case 1:
			case 2:
				//Перевод данных из старой БД
				
				ArrayList<Graff> graffList = new ArrayList<Graff>();
				// The old graffs table is read with WorkOrgFixes' old column list, and the loop
				// below reads its values by position.
				SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
				qb.setTables(GraffColumns.GRAFF_TABLE);
				// Get the database and run the query

				Cursor cur = qb.query(db, WorkOrgFixes.OldGraffColumns.GRAFF_QUERY_COLUMNS,
						null, null, null, null, GraffColumns.DEFAULT_SORT_ORDER);

				// Перевод группы
				if (cur.moveToFirst()) {
					do {
						// Each old row becomes a general graff with parent GRAFF_DEFAULT_PARENT,
						// type 0 and an empty shift list that is filled below. Positions 3, 4 and
						// 5 go into the day, month and year arguments.
						graffList.add(new Graff(cur.getInt(0), cur.getString(1),
								GRAFF_DEFAULT_PARENT, 0,
								cur.getInt(3), cur.getInt(4), cur.getInt(5),
								new ArrayList<Shift>()));
					} while (cur.moveToNext());
				}

				cur.close();

				// Перевод смен (надо запихать их на свои места)
				qb.setTables("shifts");
				// For each graff, its old shifts are read from the 'shifts' table by parent id and
				// converted one at a time into new Shift objects.
				for (int i = 0; i < graffList.size(); i++) {
					String selection = ShiftColumns.PARENT_ID
							+ "= ?";
					String[] selectionArgs = new String[] { graffList.get(i).getId()
							+ "" };
					Cursor sh_cur = qb.query(db,
							WorkOrgFixes.OldShiftColumns.SHIFT_QUERY_COLUMNS, selection,
							selectionArgs, null, null,
							ShiftColumns.DEFAULT_SORT_ORDER);

					if (sh_cur.moveToFirst()) {
						do {
							graffList.get(i)
									.getGraffShifts()
									.add(WorkOrgFixes.convertOldCursorToNewShift(sh_cur));
						} while (sh_cur.moveToNext());
					}
					sh_cur.close();
				}
				
				// The drops come only after every old row has been copied into graffList, because
				// they destroy the tables that the conversion reads.
				db.execSQL("DROP TABLE IF EXISTS " + GraffColumns.GRAFF_TABLE);
				db.execSQL("DROP TABLE IF EXISTS shifts");
				db.execSQL("DROP TABLE IF EXISTS " + SpecialDaysColumns.SPECIALDAYS_TABLE);
				
				// Creates the current seven-table schema before the saved data is written back.
				onCreate(db);
				
				ContentValues newvalues;
				for(int i = 0; i < graffList.size(); i++){
					newvalues = new ContentValues();
					// Graffs keep their old ids, so references to those ids still point at the
					// same graff after the upgrade.
					newvalues.put(GraffColumns._ID, graffList.get(i).getId());
					newvalues.put(GraffColumns.GRAFF_NAME, graffList.get(i).getName());
					newvalues.put(GraffColumns.START_DATE_DAY,
							graffList.get(i).getGraffStartDate()
									.get(Calendar.DAY_OF_MONTH));
					newvalues.put(GraffColumns.START_DATE_MONTH, graffList.get(i)
							.getGraffStartDate().get(Calendar.MONTH));
					newvalues.put(GraffColumns.START_DATE_YEAR, graffList.get(i)
							.getGraffStartDate().get(Calendar.YEAR));
					newvalues.put(GraffColumns.GRAFF_TYPE, graffList.get(i).getGraffType());
					newvalues.put(GraffColumns.PARENT_ID, graffList.get(i).getParentId());
					db.insert(GraffColumns.GRAFF_TABLE, null, newvalues);
					for(int j = 0; j < graffList.get(i).getGraffShifts().size(); j++){
						// Gives the shift its new id, graff × 1000 + j, on the object itself, and
						// its alarms derive their ids from it. Graff 3's second shift becomes
						// 3001, with alarms 300100, 300101 and so on.
						graffList.get(i).getGraffShifts().get(j).setId(graffList.get(i).getId()*MAX_SHIFTS_IN_GRAFF+j);
						
						// newvalues is reused for graff, shift and alarm rows, and clear() keeps
						// keys from the previous row out.
						newvalues.clear();
						newvalues.put(ShiftColumns._ID, graffList.get(i).getGraffShifts().get(j).getId());
						newvalues.put(ShiftColumns.PARENT_ID, graffList.get(i).getId());

						newvalues.put(ShiftColumns.SHIFT_NAME, graffList.get(i).getGraffShifts().get(j).getName());

						newvalues.put(ShiftColumns.COUNT_DAYS, graffList.get(i).getGraffShifts().get(j).getShiftsCount());

						newvalues.put(ShiftColumns.SHIFT_COLOR, graffList.get(i).getGraffShifts().get(j).getShiftColor());

						newvalues.put(ShiftColumns.INDICATOR_TYPE, graffList.get(i).getGraffShifts().get(j)
								.getShiftIndicatorType());

						newvalues.put(ShiftColumns.INDIC_INTEG, graffList.get(i).getGraffShifts().get(j)
								.getIndicatorInteger());

						newvalues.put(ShiftColumns.INDIC_STRING, graffList.get(i).getGraffShifts().get(j)
								.getIndicatorSymbols());

						newvalues.put(ShiftColumns.SHIFT_TYPE, graffList.get(i).getGraffShifts().get(j).getShiftType());

						newvalues.put(ShiftColumns.START_TIME_HOUR, graffList.get(i).getGraffShifts().get(j)
								.getStartTime().get(Calendar.HOUR_OF_DAY));

						newvalues.put(ShiftColumns.START_TIME_MIN, graffList.get(i).getGraffShifts().get(j)
								.getStartTime().get(Calendar.MINUTE));

						newvalues.put(ShiftColumns.END_TIME_HOUR, graffList.get(i).getGraffShifts().get(j)
								.getEndTime().get(Calendar.HOUR_OF_DAY));

						newvalues.put(ShiftColumns.END_TIME_MIN, graffList.get(i).getGraffShifts().get(j)
								.getEndTime().get(Calendar.MINUTE));

						newvalues.put(ShiftColumns.SHIFT_DURATION, graffList.get(i).getGraffShifts().get(j)
								.getShiftDuration());
						
						
						// All migrated shifts and alarms go into the gf_ tables, since every old
						// graff became a general graff.
						db.insert(ShiftColumns.SHIFT_FOR_GRAFFS_TABLE, null, newvalues);
						for(int k = 0; k < graffList.get(i).getGraffShifts().get(j).getShiftAlarms().size(); k++){
							newvalues.clear();
							newvalues.put(ShiftAlarmsColumns._ID,
									graffList.get(i).getGraffShifts().get(j).getId()*MAX_SHIFTALARMS_IN_SHIFT + k);
							newvalues.put(ShiftAlarmsColumns.PARENT_ID,
									graffList.get(i).getGraffShifts().get(j).getId());
							newvalues.put(ShiftAlarmsColumns.ENABLE,
									graffList.get(i).getGraffShifts().get(j).getShiftAlarms().get(k).isEnable());

							newvalues.put(ShiftAlarmsColumns.TIMEPOSITION, graffList.get(i)
									.getGraffShifts().get(j).getShiftAlarms().get(k).getTimePosition());
							newvalues.put(ShiftAlarmsColumns.TIME_HOUR,
									graffList.get(i).getGraffShifts().get(j).getShiftAlarms().get(k)
											.getAlarmTime().get(Calendar.HOUR_OF_DAY));

							newvalues.put(ShiftAlarmsColumns.TIME_MIN,
									graffList.get(i).getGraffShifts().get(j).getShiftAlarms().get(k)
											.getAlarmTime().get(Calendar.MINUTE));

							newvalues.put(ShiftAlarmsColumns.VOLUME,
									graffList.get(i).getGraffShifts().get(j).getShiftAlarms().get(k).getVolume());

							newvalues.put(ShiftAlarmsColumns.DESCRIPTION,
									graffList.get(i).getGraffShifts().get(j).getShiftAlarms().get(k)
											.getDespcription());

							db.insert(ShiftAlarmsColumns.SHIFTALARM_FOR_GRAFFS_TABLE, null, newvalues);
						}
					}
				}
				break;
			// For an unrecognised old version, every known table is dropped, including the old
			// 'shifts' one, then recreated empty, so no data survives.
			default:
				//Старая БД
				db.execSQL("DROP TABLE IF EXISTS " + GraffColumns.GRAFF_TABLE);
				db.execSQL("DROP TABLE IF EXISTS shifts");
				db.execSQL("DROP TABLE IF EXISTS " + ShiftColumns.SHIFT_FOR_GRAFFS_TABLE);
				db.execSQL("DROP TABLE IF EXISTS " + ShiftColumns.SHIFT_FOR_SPECIALDAYS_TABLE);
				db.execSQL("DROP TABLE IF EXISTS " + ShiftAlarmsColumns.SHIFTALARM_FOR_GRAFFS_TABLE);
				db.execSQL("DROP TABLE IF EXISTS " + ShiftAlarmsColumns.SHIFTALARM_FOR_SPECIALDAYS_TABLE);
				db.execSQL("DROP TABLE IF EXISTS " + SpecialDaysColumns.SPECIALDAYS_TABLE);
				onCreate(db);
			}
		}
	}

	/**
	 * Column names, URIs and positional indexes shared by the two shift tables, which have one
	 * layout. The *_INDEX values are positions in SHIFT_QUERY_COLUMNS, not in the CREATE TABLE
	 * order, so the two must change together.
	 */
	public static class ShiftColumns implements BaseColumns {
		public static final String _ID = "_id";
		/**
		 * Shift rows call their parent column parentgraffid, while graffs and alarms use parentid.
		 */
		public static final String PARENT_ID = "parentgraffid";
		public static final String SHIFT_NAME = "shiftname";
		public static final String COUNT_DAYS = "countdays";
		public static final String SHIFT_COLOR = "shiftcolor";
		public static final String INDICATOR_TYPE = "indictype";
		public static final String INDIC_INTEG = "indicinteg";
		public static final String INDIC_STRING = "indicstring";
		public static final String SHIFT_TYPE = "shifttype";
		public static final String START_TIME_HOUR = "starttimehour";
		public static final String START_TIME_MIN = "starttimemin";
		public static final String END_TIME_HOUR = "endtimehour";
		public static final String END_TIME_MIN = "endtimemin";
		public static final String SHIFT_DURATION = "shiftduration";
		public static final String SHIFT_FOR_GRAFFS_TABLE = "gf_shifts";
		public static final String SHIFT_FOR_SPECIALDAYS_TABLE = "sd_shifts";

		public static final Uri SHIFTS_FOR_SD_URI = Uri.parse("content://"
				+ PROVIDER_URI + "/sd_shifts");
		public static final Uri SHIFTS_FOR_GF_URI = Uri.parse("content://"
				+ PROVIDER_URI + "/gf_shifts");

		/**
		 * Ascending id order is also saved list order, given ids of parent × 1000 + index.
		 */
		public static final String DEFAULT_SORT_ORDER = _ID + " ASC";

		public static final int SHIFT_ID_INDEX = 0;
		public static final int PARENT_ID_INDEX = 1;
		public static final int SHIFT_NAME_INDEX = 2;
		public static final int COUNT_DAYS_INDEX = 3;
		public static final int SHIFT_COLOR_INDEX = 4;
		public static final int INDICATOR_TYPE_INDEX = 5;
		public static final int INDIC_INTEG_INDEX = 6;
		public static final int INDIC_STRING_INDEX = 7;
		/**
		 * Index 8 is start hour because SHIFT_QUERY_COLUMNS places START_TIME_HOUR and
		 * START_TIME_MIN before SHIFT_TYPE.
		 */
		public static final int START_TIME_HOUR_INDEX = 8;
		public static final int START_TIME_MIN_INDEX = 9;
		public static final int SHIFT_TYPE_INDEX = 10;
		public static final int END_TIME_HOUR_INDEX = 11;
		public static final int END_TIME_MIN_INDEX = 12;
		public static final int SHIFT_DURATION_INDEX = 13;

		/**
		 * Every full-shift read uses this projection, which is what keeps the fixed indexes above
		 * valid.
		 */
		static final String[] SHIFT_QUERY_COLUMNS = { _ID, PARENT_ID,
				SHIFT_NAME, COUNT_DAYS, SHIFT_COLOR, INDICATOR_TYPE,
				INDIC_INTEG, INDIC_STRING, START_TIME_HOUR, START_TIME_MIN,
				SHIFT_TYPE, END_TIME_HOUR, END_TIME_MIN, SHIFT_DURATION };
	}

	/**
	 * Columns shared by graffs and sd_graffs. CONTENT_URI addresses the first table and
	 * GRAFF_FOR_SD_URI the second.
	 */
	public static class GraffColumns implements BaseColumns {
		public static final String _ID = "_id";
		public static final String GRAFF_NAME = "graffname";
		public static final String START_DATE_DAY = "startdateday";
		public static final String START_DATE_MONTH = "startdatemonth";
		public static final String START_DATE_YEAR = "startdateyear";
		public static final String PARENT_ID = "parentid";
		public static final String GRAFF_TYPE = "grafftype";
		public static final String GRAFF_TABLE = "graffs";
		public static final String GRAFF_FOR_SPECIALDAYS_TABLE = "sd_graffs";

		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ PROVIDER_URI + "/graffs");
		public static final Uri GRAFF_FOR_SD_URI = Uri.parse("content://"
				+ PROVIDER_URI + "/sd_graffs");
		/**
		 * Ascending _id, which for special-day graffs matches their saved list order.
		 */
		public static final String DEFAULT_SORT_ORDER = _ID + " ASC";

		public static final int GRAFF_ID_INDEX = 0;
		public static final int GRAFF_NAME_INDEX = 1;
		public static final int START_DATE_DAY_INDEX = 2;
		public static final int START_DATE_MONTH_INDEX = 3;
		public static final int START_DATE_YEAR_INDEX = 4;
		public static final int GRAFF_TYPE_INDEX = 5;
		public static final int PARENT_ID_INDEX = 6;
		/**
		 * The *_INDEX constants above are positions in this array.
		 */
		static final String[] GRAFF_QUERY_COLUMNS = { _ID, GRAFF_NAME,
				START_DATE_DAY, START_DATE_MONTH, START_DATE_YEAR, GRAFF_TYPE,
				PARENT_ID };
	}

	/**
	 * Columns of the specialdays table. Its key is SPECIALDAYS_ID, so query() and delete() filter
	 * single-day URIs on that column instead of _id.
	 */
	public static class SpecialDaysColumns implements BaseColumns {
		public static final String SPECIALDAYS_ID = "specialdays_id";
		public static final String SPECIALDAYS_NAME = "specialdaysname";
		public static final String RELATIVE_GRAFF_ID = "relativegraffid";
		public static final String COUNT_DAYS = "countdays";
		public static final String START_DATE_YEAR = "startdateyear";
		public static final String START_DATE_MONTH = "startdatemonth";
		public static final String START_DATE_DAY = "startdateday";
		public static final String SPECIALDAYS_TYPE = "specialdaystype";
		public static final String SPECIALDAYS_REPEAT_TYPE = "sdrepeattype";
		public static final String SPECIALDAYS_REPEAT_COUNT = "sdrepeatcount";
		public static final String SPECIALDAYS_DESCRIPTION = "sddescription";
		public static final String SPECIALDAYS_TABLE = "specialdays";

		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ PROVIDER_URI + "/specialdays");

		/**
		 * Sorting by the key keeps special days in id order in every list helper.
		 */
		public static final String DEFAULT_SORT_ORDER = SPECIALDAYS_ID
				+ " ASC";

		public static final int SPECIALDAYS_ID_INDEX = 0;
		public static final int RELATIVE_GRAFF_ID_INDEX = 1;
		public static final int SPECIALDAYS_NAME_INDEX = 2;
		public static final int SPECIALDAYS_DESCRIPTIN_INDEX = 3;
		public static final int SPECIALDAYS_TYPE_INDEX = 4;
		public static final int SPECIALDAYS_REPEAT_TYPE_INDEX = 5;
		public static final int SPECIALDAYS_REPEAT_COUNT_INDEX = 6;
		public static final int COUNT_DAYS_INDEX = 7;
		/**
		 * The START_TIME_*_INDEX constants point at the START_DATE_* columns, which sit at
		 * positions 8 to 10 of SD_QUERY_COLUMNS.
		 */
		public static final int START_TIME_YEAR_INDEX = 8;
		public static final int START_TIME_MONTH_INDEX = 9;
		public static final int START_TIME_DAY_INDEX = 10;

		/**
		 * Every special day read uses this projection, so its order has to match the indexes
		 * above.
		 */
		static final String[] SD_QUERY_COLUMNS = { SPECIALDAYS_ID,
				RELATIVE_GRAFF_ID, SPECIALDAYS_NAME,
				SPECIALDAYS_DESCRIPTION, SPECIALDAYS_TYPE,
				SPECIALDAYS_REPEAT_TYPE, SPECIALDAYS_REPEAT_COUNT,
				COUNT_DAYS, START_DATE_YEAR, START_DATE_MONTH,
				START_DATE_DAY };
	}
	
	/**
	 * Layout shared by gf_shiftalarms and sd_shiftalarms; parentid holds the owning shift's id.
	 */
	public static class ShiftAlarmsColumns implements BaseColumns {
		public static final String _ID = "_id";
		public static final String PARENT_ID = "parentid";
		public static final String ENABLE = "enable";
		public static final String TIMEPOSITION = "timeposition";
		public static final String TIME_HOUR = "timehour";
		public static final String TIME_MIN = "timemin";
		public static final String VOLUME = "volume";
		public static final String DESCRIPTION = "description";
		public static final String SHIFTALARM_FOR_GRAFFS_TABLE = "gf_shiftalarms";
		public static final String SHIFTALARM_FOR_SPECIALDAYS_TABLE = "sd_shiftalarms";

		public static final Uri SHIFTALARMS_FOR_SD_URI = Uri.parse("content://"
				+ PROVIDER_URI + "/sd_shiftalarms");
		public static final Uri SHIFTALARMS_FOR_GF_URI = Uri.parse("content://"
				+ PROVIDER_URI + "/gf_shiftalarms");

		/**
		 * Ascending _id gives the saved alarm order, since ids are shift × 100 + index.
		 */
		public static final String DEFAULT_SORT_ORDER = _ID + " ASC";

		public static final int SHIFTALARM_ID_INDEX = 0;
		public static final int PARENT_ID_INDEX = 1;
		public static final int ENABLE_INDEX = 2;
		public static final int TIMEPOSITION_INDEX = 3;
		public static final int TIME_HOUR_INDEX = 4;
		public static final int TIME_MIN_INDEX = 5;
		public static final int VOLUME_INDEX = 6;
		public static final int DESCRIPTION_INDEX = 7;

		/**
		 * Same name as the shift projection but a separate array. Indexes 0 to 7 above follow its
		 * order.
		 */
		static final String[] SHIFT_QUERY_COLUMNS = { _ID, PARENT_ID, 
			ENABLE, TIMEPOSITION, TIME_HOUR, TIME_MIN, VOLUME, DESCRIPTION };
	}
}
