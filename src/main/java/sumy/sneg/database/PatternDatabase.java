/*
 * Stores shift-schedule data in a SQLite database and exposes it through an Android content
 * provider. Static helpers convert cursor rows into Graff, Shift, SpecialDay and Alarm objects and
 * write them back. Reads nest: loading a graff loads its shifts by parent id, and each shift or
 * special day loads its alarms from one of two alarm tables, chosen by a parent identifier. Saves
 * replace rather than update: each save first deletes the rows for that id, then inserts fresh
 * rows whose ids are computed from the parent id and the child's list position. The helpers reach
 * the tables only through the ContentResolver, so the provider's URI routing decides the table,
 * and they are synchronized on the class so one delete-then-insert sequence does not interleave
 * with another helper call in the same process.
 */
package sumy.sneg.database;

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

import sumy.sneg.patterns.Alarm;
import sumy.sneg.patterns.Graff;
import sumy.sneg.patterns.PatternKernel;
import sumy.sneg.patterns.Shift;
import sumy.sneg.patterns.SpecialDay;
import sumy.sneg.utils.LogManager;

/**
 * Routes content URIs to five tables and serves them through query, insert and delete. Its only
 * instance state is the open helper. The static helpers below call back into it through
 * ContentResolver rather than opening the database themselves.
 */
public class PatternDatabase extends ContentProvider {
	/*
	 * Константы
	 */
	public static final int PARENT_IDENTIFICATOR_GRAFF = 0;
	/**
	 * Parent identifiers passed to getAlarms, deleteAlarms and saveAlarms: 0 (graff) selects the
	 * gf_shiftalarms table and 1 (special day) selects sd_shiftalarms.
	 */
	public static final int PARENT_IDENTIFICATOR_SPECIALDAY = 1;
	
	/**
	 * Multiplier for shift ids in saveShifts: the shift at list position 2 of graff 3 gets id 3 *
	 * 1000 + 2 = 3002. Shifts of different graffs therefore never share an id while each graff
	 * holds fewer than 1000 shifts.
	 */
	public static final int MAX_SHIFTS_IN_GRAFF = 1000;
	/**
	 * Multiplier for alarm ids in saveAlarms: alarm 1 of shift 3002 gets 3002 * 100 + 1 = 300201.
	 * saveAlarms applies the same multiplier to special-day alarms.
	 */
	public static final int	MAX_ALARMS_IN_SHIFT = 100;
	public static final int MAX_ALARMS_IN_SPECIALDAY = 100;
	/*
	 ****************************************************************************************************************
	 * Объекты URI и СПИСОК колонок таблиц 
	 */
	public static final String	PROVIDER_URI = "sumy.sneg.workorg.patterndatabase";
	// Таблица графиков
	public static class GraffColumns implements BaseColumns {
		/**
		 * Directory URI for the graffs table; ContentUris.withAppendedId turns it into the
		 * single-row form that sURLMatcher reports as GRAFF.
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + PROVIDER_URI + "/graffs");
		
		public static final String GRAFF_TABLE = "graffs";
		
		public static final String _ID = "_id";
		public static final String GRAFF_NAME = "graffname";
		public static final String START_DATE_DAY = "startdateday";
		public static final String START_DATE_MONTH = "startdatemonth";
		public static final String START_DATE_YEAR = "startdateyear";
		public static final String GRAFF_TYPE = "grafftype";
		public static final String PARENT_ID = "parentid";

		/**
		 * The default sort order for this table
		 */
		public static final String DEFAULT_SORT_ORDER = "_id ASC";

		/**
		 * Индексы колонок
		 */
		public static final int	GRAFF_ID_INDEX = 0;
		/**
		 * Positions within GRAFF_QUERY_COLUMNS, not within the table, so these indices are valid
		 * only on cursors queried with that exact projection.
		 */
		public static final int GRAFF_NAME_INDEX = 1;
		public static final int START_DATE_DAY_INDEX = 2;
		public static final int START_DATE_MONTH_INDEX = 3;
		public static final int START_DATE_YEAR_INDEX = 4;
		public static final int GRAFF_TYPE_INDEX = 5;
		public static final int PARENT_ID_INDEX = 6;
		
		/**
		 * Полный список колонок для запросов
		 */
		public static final String[] GRAFF_QUERY_COLUMNS = {
			_ID, GRAFF_NAME, START_DATE_DAY, START_DATE_MONTH, START_DATE_YEAR, GRAFF_TYPE, PARENT_ID
		};
	}
	// Таблицы смен
	public static class ShiftColumns implements BaseColumns {
		/**
		 * SHIFTS_TABLE is a compile-time constant, so this concatenation already sees its value
		 * even though the field is declared below.
		 */
		public static final Uri SHIFTS_URI = Uri.parse("content://" + PROVIDER_URI + "/" + ShiftColumns.SHIFTS_TABLE);
		
		public static final String SHIFTS_TABLE = "gf_shifts";
		
		public static final String ID = "_id";
		public static final String PARENT_ID = "parentgraffid";
		public static final String NAME = "shiftname";
		public static final String COUNT_DAYS = "countdays";
		public static final String DAY_COLOR = "shiftcolor";
		public static final String INDICATOR_TYPE = "indictype";
		public static final String INDIC_INTEGER = "indicinteg";
		public static final String INDIC_CHARACTER = "indicstring";
		public static final String START_TIME_HOUR = "starttimehour";
		public static final String START_TIME_MIN = "starttimemin";
		public static final String END_TIME_HOUR = "endtimehour";
		public static final String END_TIME_MIN = "endtimemin";
		public static final String TYPE = "shifttype";
		public static final String SHIFT_DURATION = "shiftduration";
		
		/**
		 * The default sort order for this table
		 */
		public static final String DEFAULT_SORT_ORDER = "_id ASC";

		/**
		 * Индексы колонок
		 */
		public static final int	ID_INDEX = 0;
		/**
		 * Positions within SHIFT_QUERY_COLUMNS. TYPE sits at 10, between the start and end times,
		 * which follows the projection order and not the CREATE TABLE order.
		 */
		public static final int PARENT_ID_INDEX = 1;
		public static final int NAME_INDEX = 2;
		public static final int COUNT_DAYS_INDEX = 3;
		public static final int COLOR_INDEX = 4;
		public static final int INDICATOR_TYPE_INDEX = 5;
		public static final int INDIC_INTEGER_INDEX = 6;
		public static final int INDIC_CHARACTER_INDEX = 7;
		public static final int START_TIME_HOUR_INDEX = 8;
		public static final int START_TIME_MIN_INDEX = 9;
		public static final int TYPE_INDEX = 10;
		public static final int END_TIME_HOUR_INDEX = 11;
		public static final int END_TIME_MIN_INDEX = 12;
		public static final int SHIFT_DURATION_INDEX = 13;
		
		/**
		 * Полный список колонок для запросов
		 */
		public static final String[] SHIFT_QUERY_COLUMNS = {
			ID, PARENT_ID, NAME, COUNT_DAYS, DAY_COLOR, INDICATOR_TYPE, INDIC_INTEGER, INDIC_CHARACTER, 
			START_TIME_HOUR,START_TIME_MIN, TYPE, END_TIME_HOUR, END_TIME_MIN, SHIFT_DURATION
		};
	}
	// Таблица спец.дней
	public static class SpecialDaysColumns extends ShiftColumns {
		/**
		 * Special days have their own table. The class extends ShiftColumns so a special-day row
		 * reuses every shift column name and adds its own description, repeat, creation-time,
		 * connection and date columns.
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + PROVIDER_URI + "/" + SpecialDaysColumns.SPECIALDAYS_TABLE);
		
		public static final String SPECIALDAYS_TABLE = "specialdays";
		
		public static final String CONNECTION_ID = "connection_id";
		public static final String CREATIONTIME = "creationtime";
		public static final String DESCRIPTION = "description";
		public static final String DATE = "date";
	    public static final String REPEAT_TYPE = "repeattype";
	    public static final String REPEAT_PERIODS_AMOUNT = "repeatperiodsamount";
	    public static final String REPEATS_AMOUNT = "repeatsamount";
	    
		/**
		 * Positions in SD_QUERY_COLUMNS after its first 14 entries, which copy the shift
		 * projection: 14 description, 15 type again, 16 to 18 repeat settings, 19 creation time,
		 * 20 connection id, 21 date. Because positions 0 to 13 keep the shift layout, the
		 * inherited ShiftColumns indices also work on special-day cursors.
		 */
		public static final int SPECIALDAYS_TYPE_INDEX = 15;
		public static final int REPEAT_TYPE_INDEX = 16;
	    public static final int REPEAT_PERIODS_AMOUNT_INDEX = 17;
	    public static final int REPEATS_AMOUNT_INDEX = 18;
		public static final int DESCRIPTIN_INDEX = 14;
		public static final int CREATIONTIME_INDEX = 19;
		public static final int CONNECTION_ID_INDEX = 20;
	    public static final int DATE_INDEX = 21;
		
		/**
		 * The default sort order for this table
		 */
		public static final String DEFAULT_SORT_ORDER = "_id ASC";

		/**
		 * Полный список колонок для запросов
		 */
		static final String[] SD_QUERY_COLUMNS = {
			ID, 
			SHIFT_QUERY_COLUMNS[1],
			SHIFT_QUERY_COLUMNS[2],
			SHIFT_QUERY_COLUMNS[3], 
			SHIFT_QUERY_COLUMNS[4],
			SHIFT_QUERY_COLUMNS[5],
			SHIFT_QUERY_COLUMNS[6],
			SHIFT_QUERY_COLUMNS[7],
			SHIFT_QUERY_COLUMNS[8],
			SHIFT_QUERY_COLUMNS[9], 
			SHIFT_QUERY_COLUMNS[10], 
			SHIFT_QUERY_COLUMNS[11], 
			SHIFT_QUERY_COLUMNS[12],
			SHIFT_QUERY_COLUMNS[13],
			DESCRIPTION, TYPE, 
			REPEAT_TYPE, 
			REPEAT_PERIODS_AMOUNT, 
			REPEATS_AMOUNT, 
			CREATIONTIME, CONNECTION_ID, DATE
		};
	}
	// Таблицы будильников
	public static class AlarmsColumns implements BaseColumns {
		/**
		 * The two alarm URIs share one column layout and differ only in table. The alarm helpers
		 * pick one according to PARENT_IDENTIFICATOR_GRAFF or PARENT_IDENTIFICATOR_SPECIALDAY.
		 */
		public static final Uri SHIFTALARMS_FOR_SD_URI = Uri.parse("content://" + PROVIDER_URI + "/" + AlarmsColumns.ALARMS_FOR_SPECIALDAYS_TABLE);
		public static final Uri SHIFTALARMS_FOR_GF_URI = Uri.parse("content://" + PROVIDER_URI + "/" + AlarmsColumns.ALARMS_FOR_GRAFFS_TABLE);
		
		public static final String ALARMS_FOR_GRAFFS_TABLE = "gf_shiftalarms";
		public static final String ALARMS_FOR_SPECIALDAYS_TABLE = "sd_shiftalarms";
		
		public static final String _ID = "_id";
		public static final String PARENT_ID = "parentid";
		public static final String ENABLE = "enable";
		public static final String TIMEPOSITION = "timeposition";
	    public static final String TIME_HOUR = "timehour";
	    public static final String TIME_MIN = "timemin";
		public static final String VOLUME = "volume";
		public static final String DESCRIPTION = "description";
	    
		/**
		 * Positions within AlarmsColumns.SHIFT_QUERY_COLUMNS, which getAlarms uses as its
		 * projection.
		 */
		public static final int SHIFTALARM_ID_INDEX = 	0;
		public static final int PARENT_ID_INDEX = 		1;
		public static final int ENABLE_INDEX = 			2;
		public static final int TIMEPOSITION_INDEX = 	3;
	    public static final int TIME_HOUR_INDEX = 		4;
	    public static final int TIME_MIN_INDEX = 		5;
	    public static final int VOLUME_INDEX = 			6;
	    public static final int DESCRIPTION_INDEX = 	7;
		
		/**
		 * The default sort order for this table
		 */
		public static final String DEFAULT_SORT_ORDER = "_id ASC";

		/**
		 * Полный список колонок для запросов
		 */
		public static final String[] SHIFT_QUERY_COLUMNS = {
			_ID,
			PARENT_ID,
			ENABLE,
			TIMEPOSITION, 
			TIME_HOUR,
			TIME_MIN,
			VOLUME,
			DESCRIPTION
		};
	}
	/*
	 ****************************************************************************************************************
	 * Переменные провайдера 
	 */
	// Paths
	private static final int		GRAFFS = 1;
	/**
	 * Match codes returned by sURLMatcher. A plural code addresses a whole table; a singular code
	 * addresses one row whose id is the second path segment.
	 */
	private static final int		GRAFF = 2;
	private static final int		GF_SHIFTS = 5;
	private static final int		GF_SHIFT = 6;
	private static final int		GF_ALARMS = 9;
	private static final int		SD_ALARMS = 10; 
	private static final int		GF_ALARM = 11;
	private static final int		SD_ALARM = 12; 
	private static final int		SPECIAL_DAY = 13;
	private static final int		SPECIAL_DAYS = 14;

	/**
	 * With NO_MATCH, an unregistered URI yields -1. query, getType and delete reject it with
	 * IllegalArgumentException, and insert leaves rowId at -1 and throws SQLException.
	 */
	private static final UriMatcher	sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	/**
	 * Created in onCreate. The database file itself is opened lazily by getReadableDatabase or
	 * getWritableDatabase on first use.
	 */
	private SQLiteOpenHelper		mOpenHelper;

	static {
		// Пути запроса для графиков
		sURLMatcher.addURI(PROVIDER_URI, "graffs", GRAFFS);
		// The '#' wildcard matches only a numeric segment, so "graffs/12" is GRAFF while
		// "graffs/abc" matches nothing.
		sURLMatcher.addURI(PROVIDER_URI, "graffs/#", GRAFF);
		// Пути запроса для смен
		sURLMatcher.addURI(PROVIDER_URI, "gf_shifts/#", GF_SHIFT);
		sURLMatcher.addURI(PROVIDER_URI, "gf_shifts", GF_SHIFTS);
		sURLMatcher.addURI(PROVIDER_URI, "specialdays/#", SPECIAL_DAY);
		sURLMatcher.addURI(PROVIDER_URI, "specialdays", SPECIAL_DAYS);
		// Пути запросов для будильников
		sURLMatcher.addURI(PROVIDER_URI, "gf_shiftalarms/#", GF_ALARM);
		sURLMatcher.addURI(PROVIDER_URI, "gf_shiftalarms", GF_ALARMS);
		sURLMatcher.addURI(PROVIDER_URI, "sd_shiftalarms/#", SD_ALARM);
		sURLMatcher.addURI(PROVIDER_URI, "sd_shiftalarms", SD_ALARMS);
	}

	/**
	 * This class helps open, create, and upgrade the database file.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		/**
		 * The database file name within the app's private database directory.
		 */
		private static final String	DATABASE_NAME = "graffs.db";
		/**
		 * When this number is raised above the installed version, SQLiteOpenHelper calls onUpgrade
		 * on existing files. A fresh install calls onCreate instead.
		 */
		private static final int	DATABASE_VERSION = 4;

		/**
		 * Passes a null cursor factory, so SQLite returns its default cursors.
		 */
		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file does not exist yet. Each table keys on INTEGER
			// PRIMARY KEY _id, but the save helpers always supply explicit ids, so a duplicate id
			// makes the insert fail.
			db.execSQL("CREATE TABLE " + GraffColumns.GRAFF_TABLE + " ("
				+ GraffColumns._ID + " INTEGER PRIMARY KEY,"
				+ GraffColumns.GRAFF_NAME + " TEXT,"
				+ GraffColumns.START_DATE_DAY + " INTEGER,"
				+ GraffColumns.START_DATE_MONTH + " INTEGER,"
				+ GraffColumns.START_DATE_YEAR + " INTEGER,"
				+ GraffColumns.GRAFF_TYPE + " INTEGER,"
				+ GraffColumns.PARENT_ID + " INTEGER" + ");");

			// Column order here differs from SHIFT_QUERY_COLUMNS (type comes before start time).
			// That is harmless because reads address columns by projection position, not by table
			// position.
			db.execSQL("CREATE TABLE " + ShiftColumns.SHIFTS_TABLE + " ("
					+ ShiftColumns.ID + " INTEGER PRIMARY KEY,"
					+ ShiftColumns.PARENT_ID + " INTEGER,"
					+ ShiftColumns.NAME + " TEXT, "
					+ ShiftColumns.COUNT_DAYS + " INTEGER,"
					+ ShiftColumns.DAY_COLOR + " INTEGER,"
					+ ShiftColumns.INDICATOR_TYPE + " INTEGER,"
					+ ShiftColumns.INDIC_INTEGER + " INTEGER, " + 
					ShiftColumns.INDIC_CHARACTER + " TEXT,"
					+ ShiftColumns.TYPE + " INTEGER,"
					+ ShiftColumns.START_TIME_HOUR + " INTEGER,"
					+ ShiftColumns.START_TIME_MIN + " INTEGER,"
					+ ShiftColumns.END_TIME_HOUR + " INTEGER,"
					+ ShiftColumns.END_TIME_MIN + " INTEGER,"
					+ ShiftColumns.SHIFT_DURATION + " INTEGER"
					+ ");");
			
			// Holds every shift column plus the special-day columns, in table order. The inherited
			// ShiftColumns names resolve to the same strings as in gf_shifts.
			db.execSQL("CREATE TABLE " + SpecialDaysColumns.SPECIALDAYS_TABLE + " ("
					+ SpecialDaysColumns.ID + " INTEGER PRIMARY KEY,"
					+ SpecialDaysColumns.PARENT_ID + " INTEGER,"
					+ SpecialDaysColumns.NAME + " TEXT,"
					+ SpecialDaysColumns.CONNECTION_ID + " INTEGER,"
					+ SpecialDaysColumns.DATE + " INTEGER,"
					+ SpecialDaysColumns.CREATIONTIME + " INTEGER,"
					+ SpecialDaysColumns.DESCRIPTION + " TEXT,"
					+ SpecialDaysColumns.TYPE + " INTEGER,"
					+ SpecialDaysColumns.REPEAT_TYPE + " INTEGER,"
					+ SpecialDaysColumns.REPEAT_PERIODS_AMOUNT + " INTEGER,"
					+ SpecialDaysColumns.REPEATS_AMOUNT + " INTEGER,"
					+ SpecialDaysColumns.COUNT_DAYS + " INTEGER,"
					+ SpecialDaysColumns.DAY_COLOR + " INTEGER,"
					+ SpecialDaysColumns.INDICATOR_TYPE + " INTEGER,"
					+ SpecialDaysColumns.INDIC_INTEGER + " INTEGER, " + 
					SpecialDaysColumns.INDIC_CHARACTER + " TEXT,"
					+ SpecialDaysColumns.START_TIME_HOUR + " INTEGER,"
					+ SpecialDaysColumns.START_TIME_MIN + " INTEGER,"
					+ SpecialDaysColumns.END_TIME_HOUR + " INTEGER,"
					+ SpecialDaysColumns.END_TIME_MIN + " INTEGER,"
					+ SpecialDaysColumns.SHIFT_DURATION + " INTEGER"
					+ ");");
			
			// Alarms of graff shifts. Keeping them in a separate table from special-day alarms
			// lets a shift id and a special-day id with the same value produce equal alarm ids
			// without clashing.
			db.execSQL("CREATE TABLE " + AlarmsColumns.ALARMS_FOR_GRAFFS_TABLE + " ("
					+ AlarmsColumns._ID + " INTEGER PRIMARY KEY,"
					+ AlarmsColumns.PARENT_ID + " INTEGER,"
					+ AlarmsColumns.ENABLE + " INTEGER,"
					+ AlarmsColumns.TIMEPOSITION + " INTEGER,"
					+ AlarmsColumns.TIME_HOUR + " INTEGER,"
					+ AlarmsColumns.TIME_MIN + " INTEGER, "
					+ AlarmsColumns.VOLUME + " INTEGER,"
					+ AlarmsColumns.DESCRIPTION + " TEXT"
					+ ");");
			
			// Same layout as the graff alarm table. Rows here are keyed by special-day id through
			// parentid.
			db.execSQL("CREATE TABLE " + AlarmsColumns.ALARMS_FOR_SPECIALDAYS_TABLE + " ("
					+ AlarmsColumns._ID + " INTEGER PRIMARY KEY,"
					+ AlarmsColumns.PARENT_ID + " INTEGER,"
					+ AlarmsColumns.ENABLE + " INTEGER,"
					+ AlarmsColumns.TIMEPOSITION + " INTEGER,"
					+ AlarmsColumns.TIME_HOUR + " INTEGER,"
					+ AlarmsColumns.TIME_MIN + " INTEGER, "
					+ AlarmsColumns.VOLUME + " INTEGER,"
					+ AlarmsColumns.DESCRIPTION + " TEXT"
					+ ");");
		}

		/**
		 * Only the installed version decides the path; newVersion is not consulted.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Version 3 is rebuilt in place; any other old version falls through to the full
			// rebuild in default.
			switch (oldVersion){
				case 3:
					// Recreates the special-day table with the current layout, discarding its
					// rows, while the graffs and gf_shifts tables and their data are kept.
					db.execSQL("DROP TABLE IF EXISTS " + SpecialDaysColumns.SPECIALDAYS_TABLE);
					db.execSQL("CREATE TABLE " + SpecialDaysColumns.SPECIALDAYS_TABLE + " ("
							+ SpecialDaysColumns.ID + " INTEGER PRIMARY KEY,"
							+ SpecialDaysColumns.PARENT_ID + " INTEGER,"
							+ SpecialDaysColumns.NAME + " TEXT,"
							+ SpecialDaysColumns.CONNECTION_ID + " INTEGER,"
							+ SpecialDaysColumns.DATE + " INTEGER,"
							+ SpecialDaysColumns.CREATIONTIME + " INTEGER,"
							+ SpecialDaysColumns.DESCRIPTION + " TEXT,"
							+ SpecialDaysColumns.TYPE + " INTEGER,"
							+ SpecialDaysColumns.REPEAT_TYPE + " INTEGER,"
							+ SpecialDaysColumns.REPEAT_PERIODS_AMOUNT + " INTEGER,"
							+ SpecialDaysColumns.REPEATS_AMOUNT + " INTEGER,"
							+ SpecialDaysColumns.COUNT_DAYS + " INTEGER,"
							+ SpecialDaysColumns.DAY_COLOR + " INTEGER,"
							+ SpecialDaysColumns.INDICATOR_TYPE + " INTEGER,"
							+ SpecialDaysColumns.INDIC_INTEGER + " INTEGER, " + 
							SpecialDaysColumns.INDIC_CHARACTER + " TEXT,"
							+ SpecialDaysColumns.START_TIME_HOUR + " INTEGER,"
							+ SpecialDaysColumns.START_TIME_MIN + " INTEGER,"
							+ SpecialDaysColumns.END_TIME_HOUR + " INTEGER,"
							+ SpecialDaysColumns.END_TIME_MIN + " INTEGER,"
							+ SpecialDaysColumns.SHIFT_DURATION + " INTEGER"
							+ ");");
					// Drops sd_graffs and sd_shifts, which the current onCreate does not create,
					// and then rebuilds sd_shiftalarms empty with the current alarm layout.
					db.execSQL("DROP TABLE IF EXISTS sd_graffs");
					db.execSQL("DROP TABLE IF EXISTS sd_shifts");
					db.execSQL("DROP TABLE IF EXISTS sd_shiftalarms");
					db.execSQL("CREATE TABLE " + AlarmsColumns.ALARMS_FOR_SPECIALDAYS_TABLE + " ("
							+ AlarmsColumns._ID + " INTEGER PRIMARY KEY,"
							+ AlarmsColumns.PARENT_ID + " INTEGER,"
							+ AlarmsColumns.ENABLE + " INTEGER,"
							+ AlarmsColumns.TIMEPOSITION + " INTEGER,"
							+ AlarmsColumns.TIME_HOUR + " INTEGER,"
							+ AlarmsColumns.TIME_MIN + " INTEGER, "
							+ AlarmsColumns.VOLUME + " INTEGER,"
							+ AlarmsColumns.DESCRIPTION + " TEXT"
							+ ");");
					// The break stops the version-3 path from falling into the full drop in
					// default.
					break;
				default:{
					// Drops every table, including the sd_graffs and sd_shifts names, then
					// onCreate builds empty tables, so all stored data is lost. IF EXISTS keeps a
					// missing table from raising an error.
					db.execSQL("DROP TABLE IF EXISTS " + SpecialDaysColumns.SPECIALDAYS_TABLE);
					db.execSQL("DROP TABLE IF EXISTS " + ShiftColumns.SHIFTS_TABLE);
					db.execSQL("DROP TABLE IF EXISTS sd_shifts");
					db.execSQL("DROP TABLE IF EXISTS " + AlarmsColumns.ALARMS_FOR_GRAFFS_TABLE);
					db.execSQL("DROP TABLE IF EXISTS " + AlarmsColumns.ALARMS_FOR_SPECIALDAYS_TABLE);
					db.execSQL("DROP TABLE IF EXISTS sd_graffs");
					db.execSQL("DROP TABLE IF EXISTS " + GraffColumns.GRAFF_TABLE);
					// Reuses onCreate so the rebuilt schema matches a fresh install exactly.
					onCreate(db);
				}
			}
		}
	}

	/**
	 * Returns true without touching the database, so a damaged file surfaces only when the first
	 * query, insert or delete opens it.
	 */
	@Override
	public boolean onCreate() {
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	/**
	 * For a row URI, appendWhere adds "_id=<segment>" and SQLiteQueryBuilder ANDs it with the
	 * caller's selection. For example, gf_shifts/3002 with selection "shiftname=?" queries
	 * gf_shifts WHERE _id=3002 AND (shiftname=?).
	 */
	@Override
	public Cursor query(Uri url, String[] projectionIn, String selection,
		String[] selectionArgs, String sort) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		// Every registered path, including both alarm tables, is readable here.
		int match = sURLMatcher.match(url);
		switch (match) {
			case GRAFFS:
				qb.setTables(GraffColumns.GRAFF_TABLE);
				break;
			case GRAFF:
				qb.setTables(GraffColumns.GRAFF_TABLE);
				qb.appendWhere(GraffColumns._ID + "=");
				qb.appendWhere(url.getPathSegments().get(1));
				break;
			case GF_SHIFTS:
				qb.setTables(ShiftColumns.SHIFTS_TABLE);
				break;
			case GF_SHIFT:
				qb.setTables(ShiftColumns.SHIFTS_TABLE);
				qb.appendWhere(ShiftColumns.ID + "=");
				qb.appendWhere(url.getPathSegments().get(1));
				break;
			case SPECIAL_DAYS:
				qb.setTables(SpecialDaysColumns.SPECIALDAYS_TABLE);
				break;
			case SPECIAL_DAY:
				qb.setTables(SpecialDaysColumns.SPECIALDAYS_TABLE);
				qb.appendWhere(SpecialDaysColumns.ID + "=");
				qb.appendWhere(url.getPathSegments().get(1));
				break;
			case GF_ALARMS:
				qb.setTables(AlarmsColumns.ALARMS_FOR_GRAFFS_TABLE);
				break;
			case GF_ALARM:
				qb.setTables(AlarmsColumns.ALARMS_FOR_GRAFFS_TABLE);
				qb.appendWhere(AlarmsColumns._ID + "=");
				qb.appendWhere(url.getPathSegments().get(1));
				break;
			case SD_ALARMS:
				qb.setTables(AlarmsColumns.ALARMS_FOR_SPECIALDAYS_TABLE);
				break;
			case SD_ALARM:
				qb.setTables(AlarmsColumns.ALARMS_FOR_SPECIALDAYS_TABLE);
				qb.appendWhere(AlarmsColumns._ID + "=");
				qb.appendWhere(url.getPathSegments().get(1));
				break;
			default:
				// Unregistered URIs throw here, before any database access.
				throw new IllegalArgumentException("Unknown URL " + url);
		}
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		// No GROUP BY or HAVING. The sort string is passed through unchanged; a null sort leaves
		// row order to SQLite.
		Cursor ret = qb.query(db, projectionIn, selection, selectionArgs, null, null, sort);

		// A null cursor is only logged and is returned to the caller as is.
		if (ret == null) {
			LogManager.v("SQLite.query: failed");
		} else {
			// Ties the cursor to this URI, so observers are told to re-query when delete later
			// calls notifyChange on it.
			ret.setNotificationUri(getContext().getContentResolver(), url);
		}
		return ret;
	}

	/**
	 * Maps graff, shift and special-day URIs to directory or item MIME types. The alarm URIs are
	 * not listed, so they reach the default branch and throw.
	 */
	@Override
	public String getType(Uri url) {
		int match = sURLMatcher.match(url);
		String typeName;
		switch (match) {
			case GRAFFS:
				typeName = "vnd.android.cursor.dir/graffs";
				break;
			case GRAFF:
				typeName = "vnd.android.cursor.item/graffs";
				break;
			case GF_SHIFTS:
				typeName = "vnd.android.cursor.dir/shifts";
				break;
			case GF_SHIFT:
				typeName = "vnd.android.cursor.item/shifts";
				break;
			case SPECIAL_DAYS:
				typeName = "vnd.android.cursor.dir/specialdays";
				break;
			case SPECIAL_DAY:
				typeName = "vnd.android.cursor.item/specialdays";
				break;
			default:
				// Unlike query, this message does not include the URI.
				throw new IllegalArgumentException("Unknown URL");
		}
		return typeName;
	}

	/**
	 * Always returns 0 and changes no rows; the helpers in this class save by deleting and
	 * re-inserting instead.
	 */
	@Override
	public int update(Uri url, ContentValues values, String where, String[] whereArgs) {
		return 0;
	}

	@Override
	public Uri insert(Uri url, ContentValues initialValues) {
		// Inserts from a copy, so the caller's ContentValues is left as it was.
		ContentValues values = new ContentValues(initialValues);
		long rowId = -1;

		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		// SQLiteDatabase.insert returns -1 instead of throwing when the row is rejected, for
		// example on a duplicate _id. That -1 reaches the check below.
		switch (sURLMatcher.match(url)) {
			case GRAFFS:
				rowId = db.insert(GraffColumns.GRAFF_TABLE, null, values);
				break;
			case GF_SHIFTS:
				rowId = db.insert(ShiftColumns.SHIFTS_TABLE, null, values);
				break;
			case SPECIAL_DAYS:
				rowId = db.insert(SpecialDaysColumns.SPECIALDAYS_TABLE, null, values);
				break;
			case GF_ALARMS:
				rowId = db.insert(AlarmsColumns.ALARMS_FOR_GRAFFS_TABLE, null, values);
				break;
			case SD_ALARMS:
				rowId = db.insert(AlarmsColumns.ALARMS_FOR_SPECIALDAYS_TABLE, null, values);
				break;
		}
		// Turns every failed or unrouted insert into SQLException, so the save helpers never
		// continue silently after a rejected row.
		if (rowId < 0) {
			throw new SQLException("Failed to insert row into " + url);
		}
		return ContentUris.withAppendedId(url, rowId);
	}

	/**
	 * Deletes by directory URI with the caller's where clause, or by row URI using the id from the
	 * path. Only the GRAFF case also honours an extra where; the other single-row cases use the id
	 * alone. A null or empty where on a directory URI deletes every row in that table.
	 */
	@Override
	public int delete(Uri url, String where, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count = 0;
		switch (sURLMatcher.match(url)) {
			case GRAFFS:
				count = db.delete(GraffColumns.GRAFF_TABLE, where, whereArgs);
				break;
			case GRAFF:
				// Second path segment, as in query.
				String segment = url.getPathSegments().get(1);
				// On graffs/5, a null or empty where gives "_id=5", and "grafftype=1" gives "_id=5
				// AND (grafftype=1)". The "" passed by deleteGraff counts as empty for
				// TextUtils.isEmpty.
				count = db.delete(GraffColumns.GRAFF_TABLE,
					TextUtils.isEmpty(where) ? GraffColumns._ID + "="
						+ segment : GraffColumns._ID + "=" + segment
						+ " AND (" + where + ")", whereArgs);
				break;
			case GF_SHIFT:
				// The shift row is removed by id alone; its alarms stay until deleteAlarms is
				// called for that shift id.
				count = db.delete(ShiftColumns.SHIFTS_TABLE, ShiftColumns._ID + "="
					+ url.getPathSegments().get(1), whereArgs);
				break;
			case GF_SHIFTS:
				count = db.delete(ShiftColumns.SHIFTS_TABLE, where, whereArgs);
				break;
			case GF_ALARM:
				count = db.delete(AlarmsColumns.ALARMS_FOR_GRAFFS_TABLE, AlarmsColumns._ID + "=" + url.getPathSegments().get(1), whereArgs);
				break;
			case GF_ALARMS:
				count = db.delete(AlarmsColumns.ALARMS_FOR_GRAFFS_TABLE, where, whereArgs);
				break;
			case SD_ALARM:
				count = db.delete(AlarmsColumns.ALARMS_FOR_SPECIALDAYS_TABLE, AlarmsColumns._ID + "=" + url.getPathSegments().get(1), whereArgs);
				break;
			case SD_ALARMS:
				count = db.delete(AlarmsColumns.ALARMS_FOR_SPECIALDAYS_TABLE, where, whereArgs);
				break;
			case SPECIAL_DAY:
				// Alarms of this special day are not removed here; deleteSpecialDay removes them
				// in a separate call.
				count = db.delete(SpecialDaysColumns.SPECIALDAYS_TABLE,	SpecialDaysColumns._ID + "=" + url.getPathSegments().get(1), whereArgs);
				break;
			case SPECIAL_DAYS:
				count = db.delete(SpecialDaysColumns.SPECIALDAYS_TABLE, where, whereArgs);
				break;
			default:
				// Unknown URIs throw before notifyChange, so observers are not woken for rejected
				// deletes.
				throw new IllegalArgumentException("Cannot delete from URL: " + url);
		}
		// Notifies after every routed delete, even when count is 0, so cursors registered in query
		// on this URI re-query.
		getContext().getContentResolver().notifyChange(url, null);
		return count;
	}
	/*
	 *************************************************************************************************************************
	 ***************************************   Функции и другие методы    ****************************************************
	 *************************************************************************************************************************
	 */
	public static synchronized ArrayList<Graff> getAllGeneralGraffs(Context context) {
		// Loads every graff in _id order, and for each one its shifts through getShifts, which in
		// turn loads each shift's alarms. One call therefore issues one query for the graffs, one
		// per graff and one per shift. The graff id handed to getShifts is read with getInt.
		ArrayList<Graff> ret = new ArrayList<Graff>();
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cur = contentResolver.query(	GraffColumns.CONTENT_URI, 
											GraffColumns.GRAFF_QUERY_COLUMNS, 
											null, null, GraffColumns.DEFAULT_SORT_ORDER);
		// moveToFirst is false on an empty table, which leaves the list empty.
		if (cur.moveToFirst()) {
			do {
				ret.add(new Graff(cur.getLong(GraffColumns.GRAFF_ID_INDEX), cur.getString(GraffColumns.GRAFF_NAME_INDEX), 
						cur.getLong(GraffColumns.PARENT_ID_INDEX), cur.getInt(GraffColumns.GRAFF_TYPE_INDEX),
						cur.getInt(GraffColumns.START_DATE_DAY_INDEX), cur.getInt(GraffColumns.START_DATE_MONTH_INDEX), cur.getInt(GraffColumns.START_DATE_YEAR_INDEX),
						getShifts(context,cur.getInt(GraffColumns.GRAFF_ID_INDEX))));
			} while (cur.moveToNext());
		}
		cur.close();
		return ret;
	}
	/**
	 * Returns null for a negative id without querying, and null when no row has that id. Otherwise
	 * it loads the graff's shifts and alarms as getAllGeneralGraffs does.
	 */
	public static synchronized Graff getGraff(Context context, long id) {
		Graff graff = null;
		if (id < 0) {return graff;}
		
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cur = contentResolver.query(	ContentUris.withAppendedId(GraffColumns.CONTENT_URI,id), 
											GraffColumns.GRAFF_QUERY_COLUMNS, 
											null, null, GraffColumns.DEFAULT_SORT_ORDER);
		if (cur.moveToFirst()) {
			graff = new Graff(cur.getLong(GraffColumns.GRAFF_ID_INDEX), cur.getString(GraffColumns.GRAFF_NAME_INDEX), 
					cur.getLong(GraffColumns.PARENT_ID_INDEX), cur.getInt(GraffColumns.GRAFF_TYPE_INDEX),
					cur.getInt(GraffColumns.START_DATE_DAY_INDEX), cur.getInt(GraffColumns.START_DATE_MONTH_INDEX), cur.getInt(GraffColumns.START_DATE_YEAR_INDEX),
					getShifts(context,cur.getInt(GraffColumns.GRAFF_ID_INDEX)));
		}
		cur.close();
		return graff;
	}
	/**
	 * Returns lightweight id and name pairs without loading any shifts. Columns are found with
	 * getColumnIndex because this two-column projection does not match the GraffColumns index
	 * constants.
	 */
	public static synchronized ArrayList<PatternKernel> getGraffKernelsList(Context context) {
		ArrayList<PatternKernel> list = new ArrayList<PatternKernel>();
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cur = contentResolver.query(	GraffColumns.CONTENT_URI, 
				new String[]{GraffColumns._ID, GraffColumns.GRAFF_NAME}, 
				null, null, GraffColumns.DEFAULT_SORT_ORDER);
		if (cur.moveToFirst()) {
			do {
				list.add(	new PatternKernel(	cur.getInt(cur.getColumnIndex(GraffColumns._ID)), 
												cur.getString(cur.getColumnIndex(GraffColumns.GRAFF_NAME))));
			} while (cur.moveToNext());
		}
		cur.close();
		return list;
	}
	/**
	 * Removes the graff's shifts and their alarms first, while the shift ids can still be found by
	 * parent id, and then removes the graff row itself.
	 */
	public static synchronized void deleteGraff(Context context, long id) {
		deleteShifts(context,id);
		ContentResolver contentResolver = context.getContentResolver();
		// The empty where makes the provider delete by the path id alone.
		contentResolver.delete(ContentUris.withAppendedId(GraffColumns.CONTENT_URI, id), "", null);
	}
	/**
	 * Replaces a graff. It deletes the old graff, shifts and alarms, writes the shifts and alarms
	 * again, and finally inserts the graff row with its own id as an explicit _id. Always returns
	 * 0, since a failed insert throws SQLException from the provider instead.
	 */
	public static synchronized int saveGraff(Context context, Graff graff) {
		deleteGraff(context, graff.getId());
		// saveShifts calls deleteShifts again before inserting; that second pass finds nothing
		// because deleteGraff has already removed the rows.
		saveShifts(context, graff.getId(), graff.getGraffShifts());
		ContentValues values = new ContentValues();
		ContentResolver contentResolver = context.getContentResolver();
		values.put(GraffColumns._ID,graff.getId());
		values.put(GraffColumns.GRAFF_NAME, graff.getName());
		values.put(GraffColumns.START_DATE_DAY, graff.getGraffStartDate().get(Calendar.DAY_OF_MONTH));
		// Calendar.MONTH is zero-based, so a March start date is stored as 2. Whatever rebuilds
		// the date must keep that convention.
		values.put(GraffColumns.START_DATE_MONTH, graff.getGraffStartDate().get(Calendar.MONTH));
		values.put(GraffColumns.START_DATE_YEAR, graff.getGraffStartDate().get(Calendar.YEAR));
		// Graff rows are always written with parent id -1.
		values.put(GraffColumns.PARENT_ID, -1L);
		values.put(GraffColumns.GRAFF_TYPE, graff.getGraffType());
		contentResolver.insert(GraffColumns.CONTENT_URI, values);
		return 0;
	}
	/**
	 * Returns the distinct graff names in first-seen _id order; for example, rows "A", "B", "A"
	 * give ["A", "B"]. Each new name is checked by a linear scan, so the work grows with the
	 * square of the row count.
	 */
	public static synchronized ArrayList<String> getListOfGraffNames(Context context) {
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cur = contentResolver.query(	GraffColumns.CONTENT_URI, new String[]{GraffColumns.GRAFF_NAME}, 
											null, null,	GraffColumns.DEFAULT_SORT_ORDER);
		ArrayList<String> names = new ArrayList<String>();
		if (cur.moveToFirst()) {
			do {
				String name = cur.getString(0);
				// Stays true only if no earlier name is equal to this one.
				boolean original = true;
				for(int i=0; i<names.size(); i++){
					if(names.get(i).equals(name))
						{original = false; break;}
				}
				if(original) names.add(name);
			} while (cur.moveToNext());	
		}
		cur.close();
		return names;
	}
	/**
	 * Returns the largest graff _id, or 0 when the table is empty.
	 */
	public static synchronized long getMaxGraffId(Context context) {
		ContentResolver contentResolver = context.getContentResolver();
		// The subquery keeps only the row whose _id equals the table maximum; _id is the primary
		// key, so at most one row matches.
		Cursor cur = contentResolver.query(	GraffColumns.CONTENT_URI,
											new String[]{GraffColumns._ID},
											(GraffColumns._ID + "=(SELECT MAX(" + GraffColumns._ID + ") FROM " + GraffColumns.GRAFF_TABLE + ")"),
											null, null);
		// Stays 0 when no row comes back.
		long max = 0;
		if (cur.moveToFirst()) {
			max = cur.getLong(0);
		}
		cur.close();
		return max;
	}
	/**
	 * Loads the shifts whose parent id equals parent_id, in _id order. Each shift also gets its
	 * alarms from the graff alarm table, keyed by the shift's own id.
	 */
	public static synchronized ArrayList<Shift> getShifts(Context context, long parent_id) {
		ArrayList<Shift> ret = new ArrayList<Shift>();
		ContentResolver contentResolver = context.getContentResolver();
		// The id is bound as a string argument to the placeholder; SQLite compares it against the
		// INTEGER column as a number.
		String selection = ShiftColumns.PARENT_ID + "= ?";
		String[] selectionArgs = { "" + parent_id };	
		Cursor cur = contentResolver.query(	ShiftColumns.SHIFTS_URI, 
											ShiftColumns.SHIFT_QUERY_COLUMNS, selection, selectionArgs, ShiftColumns.DEFAULT_SORT_ORDER);
		if (cur.moveToFirst()) {
			do {
				// The constructor arguments follow SHIFT_QUERY_COLUMNS through the ShiftColumns
				// index constants. Reordering that projection without updating the indices would
				// feed the wrong columns here.
				ret.add(new Shift(cur.getLong(ShiftColumns.ID_INDEX), cur.getLong(ShiftColumns.PARENT_ID_INDEX),
					cur.getString(ShiftColumns.NAME_INDEX),	cur.getInt(ShiftColumns.COUNT_DAYS_INDEX), cur.getInt(ShiftColumns.COLOR_INDEX),
					cur.getInt(ShiftColumns.INDICATOR_TYPE_INDEX), cur.getInt(ShiftColumns.INDIC_INTEGER_INDEX), cur.getString(ShiftColumns.INDIC_CHARACTER_INDEX),
					cur.getInt(ShiftColumns.TYPE_INDEX), cur.getInt(ShiftColumns.START_TIME_HOUR_INDEX), cur.getInt(ShiftColumns.START_TIME_MIN_INDEX),
					cur.getInt(ShiftColumns.END_TIME_HOUR_INDEX), cur.getInt(ShiftColumns.END_TIME_MIN_INDEX), 
					cur.getInt(ShiftColumns.SHIFT_DURATION_INDEX),getAlarms(context, cur.getLong(ShiftColumns.ID_INDEX), PARENT_IDENTIFICATOR_GRAFF)));
			} while (cur.moveToNext());
		}
		cur.close();
		return ret;
	}
	/**
	 * Loads one shift by id, together with its alarms from the graff alarm table.
	 */
	public static synchronized Shift getShift(Context context, long shift_id) {
		Shift shift = null;
		// A negative id returns null without a query; an id with no row also yields null.
		if (shift_id < 0) {return shift;}

		ContentResolver contentResolver = context.getContentResolver();
		Cursor cur = contentResolver.query(	ContentUris.withAppendedId(ShiftColumns.SHIFTS_URI,shift_id), 
											ShiftColumns.SHIFT_QUERY_COLUMNS, null, null, ShiftColumns.DEFAULT_SORT_ORDER);
		if (cur.moveToFirst()) {
			shift = new Shift(cur.getLong(ShiftColumns.ID_INDEX), cur.getLong(ShiftColumns.PARENT_ID_INDEX),
					cur.getString(ShiftColumns.NAME_INDEX),	cur.getInt(ShiftColumns.COUNT_DAYS_INDEX), cur.getInt(ShiftColumns.COLOR_INDEX),
					cur.getInt(ShiftColumns.INDICATOR_TYPE_INDEX), cur.getInt(ShiftColumns.INDIC_INTEGER_INDEX), cur.getString(ShiftColumns.INDIC_CHARACTER_INDEX),
					cur.getInt(ShiftColumns.TYPE_INDEX), cur.getInt(ShiftColumns.START_TIME_HOUR_INDEX), cur.getInt(ShiftColumns.START_TIME_MIN_INDEX),
					cur.getInt(ShiftColumns.END_TIME_HOUR_INDEX), cur.getInt(ShiftColumns.END_TIME_MIN_INDEX), 
					cur.getInt(ShiftColumns.SHIFT_DURATION_INDEX),getAlarms(context, cur.getLong(ShiftColumns.ID_INDEX), PARENT_IDENTIFICATOR_GRAFF));
		}
		cur.close();
		return shift;
	}
	/**
	 * Reads the name of every row in the shifts table, whatever its parent, and deduplicates the
	 * names the same way getListOfGraffNames does.
	 */
	public static synchronized ArrayList<String> getListOfShiftNames(Context context, int shifts_parent) {
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cur = contentResolver.query(	ShiftColumns.SHIFTS_URI, new String[]{ShiftColumns.NAME}, 
											null, null,	ShiftColumns.DEFAULT_SORT_ORDER);
		ArrayList<String> names = new ArrayList<String>();
		if (cur.moveToFirst()) {
			do {
				String name = cur.getString(0);
				boolean original = true;
				for(int i=0; i<names.size(); i++){
					if(names.get(i).equals(name))
						{original = false; break;}
				}
				if(original) names.add(name);
			} while (cur.moveToNext());	
		}
		cur.close();
		return names;
	}
	/**
	 * Returns id, name and parent-id triples for the shifts of one graff, in _id order, without
	 * loading alarms.
	 */
	public static synchronized ArrayList<PatternKernel> getShiftKernelsList(Context context, long parent_id, int shifts_parent) {
		ArrayList<PatternKernel> list = new ArrayList<PatternKernel>();
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cur = contentResolver.query(	ShiftColumns.SHIFTS_URI, 
				new String[]{ShiftColumns.ID, ShiftColumns.NAME, ShiftColumns.PARENT_ID},
				ShiftColumns.PARENT_ID + "= ?", new String[]{""+parent_id}, ShiftColumns.DEFAULT_SORT_ORDER);
		if (cur.moveToFirst()) {
			do {
				list.add(new PatternKernel(	cur.getLong(cur.getColumnIndex(ShiftColumns.ID)), 
						cur.getString(cur.getColumnIndex(ShiftColumns.NAME)), 
						cur.getLong(cur.getColumnIndex(ShiftColumns.PARENT_ID))));
			} while (cur.moveToNext());
		}
		cur.close();
		return list;
	}
	/**
	 * Alarms are deleted first because they are found through the shift ids, which can no longer
	 * be looked up once the shift rows are gone. Returns the number of shift rows deleted.
	 */
	public static synchronized int deleteShifts(Context context, long parent_id) {
		ContentResolver contentResolver = context.getContentResolver();
		String selection = (ShiftColumns.PARENT_ID + "= ?");
		String[] selectionArgs = { "" + parent_id };
		// Удаляем будильники смен
		Cursor cur = contentResolver.query(	ShiftColumns.SHIFTS_URI, 
											new String[] {ShiftColumns.ID}, 
											selection, selectionArgs,
											ShiftColumns.DEFAULT_SORT_ORDER);
		// An empty cursor means the graff has no shifts, so there are no alarms to remove.
		if (cur.moveToFirst()) {
			do {
				// ID_INDEX is 0, which matches the single-column projection above.
				deleteAlarms(context, cur.getLong(ShiftColumns.ID_INDEX),PARENT_IDENTIFICATOR_GRAFF);
			} while (cur.moveToNext());
		}
		cur.close();
		// Удаляем сами смены
		return contentResolver.delete(ShiftColumns.SHIFTS_URI, selection, selectionArgs);
	}
	/**
	 * Rewrites all shifts of a parent. Shift i gets id parent_id * 1000 + i, and its alarms are
	 * saved under that id. One ContentValues is reused and cleared on each pass. Always returns 0.
	 */
	public static synchronized int saveShifts(Context context, long parent_id, ArrayList<Shift> shifts) {
		// Old rows must go first: the recomputed ids equal the old ones, and re-inserting a
		// duplicate _id would make the provider throw SQLException.
		deleteShifts(context,parent_id);
		ContentValues values = new ContentValues();
		ContentResolver contentResolver = context.getContentResolver();
		int shiftCount = shifts.size();
		for (int i = 0; i < shiftCount; i++) {
			// Заполнение значений
			values.clear();
			// For parent 3, the shifts at positions 0, 1 and 2 get ids 3000, 3001 and 3002, so a
			// shift's id changes if its position in the list changes.
			values.put(ShiftColumns.ID, parent_id * MAX_SHIFTS_IN_GRAFF + i);
			values.put(ShiftColumns.PARENT_ID, parent_id);
			values.put(ShiftColumns.NAME, shifts.get(i).getName());
			values.put(ShiftColumns.COUNT_DAYS, shifts.get(i).getDaysAmount());
			values.put(ShiftColumns.DAY_COLOR, shifts.get(i).getColor());
			values.put(ShiftColumns.INDICATOR_TYPE, shifts.get(i).getIndicatorType());
			values.put(ShiftColumns.INDIC_INTEGER, shifts.get(i).getIndicatorInteger());
			values.put(ShiftColumns.INDIC_CHARACTER, shifts.get(i).getIndicatorCharacter());
			values.put(ShiftColumns.TYPE, shifts.get(i).getType());
			values.put(ShiftColumns.START_TIME_HOUR, shifts.get(i).getStartTime().get(Calendar.HOUR_OF_DAY));
			values.put(ShiftColumns.START_TIME_MIN, shifts.get(i).getStartTime().get(Calendar.MINUTE));
			values.put(ShiftColumns.END_TIME_HOUR, shifts.get(i).getEndTime().get(Calendar.HOUR_OF_DAY));
			values.put(ShiftColumns.END_TIME_MIN, shifts.get(i).getEndTime().get(Calendar.MINUTE));
			values.put(ShiftColumns.SHIFT_DURATION, shifts.get(i).getShiftDuration());
			// Сохраняем в БД
			contentResolver.insert(ShiftColumns.SHIFTS_URI, values);
			// Сохраняем все будильники смены
			saveAlarms(context, values.getAsLong(ShiftColumns.ID), shifts.get(i).getAlarms(), PARENT_IDENTIFICATOR_GRAFF);
		}
		return 0;
	}


	/**
	 * Loads every special day regardless of parent, in _id order. Each one gets its alarms from
	 * the special-day alarm table, keyed by the special day's id.
	 */
	public static synchronized ArrayList<SpecialDay> getAllSpecialDays(Context context) {
		ArrayList<SpecialDay> ret = new ArrayList<SpecialDay>();
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cur = contentResolver.query(	SpecialDaysColumns.CONTENT_URI, 
											SpecialDaysColumns.SD_QUERY_COLUMNS, 
											null, 
											null, 
											SpecialDaysColumns.DEFAULT_SORT_ORDER);
		if (cur.moveToFirst()) {
			do {
				// The constructor takes id, parent id and name; all other fields are set one by
				// one from SD_QUERY_COLUMNS positions.
				SpecialDay sd = new SpecialDay(cur.getLong(ShiftColumns.ID_INDEX), cur.getLong(ShiftColumns.PARENT_ID_INDEX),
						cur.getString(ShiftColumns.NAME_INDEX));
				// DATE_INDEX is 21, the last entry of SD_QUERY_COLUMNS.
				sd.setDate(cur.getLong(SpecialDaysColumns.DATE_INDEX));
				sd.setConnectionId(cur.getLong(SpecialDaysColumns.CONNECTION_ID_INDEX));
				sd.setCreationTime(cur.getLong(SpecialDaysColumns.CREATIONTIME_INDEX));
				sd.setDescription(cur.getString(SpecialDaysColumns.DESCRIPTIN_INDEX));
				sd.setType(cur.getInt(SpecialDaysColumns.SPECIALDAYS_TYPE_INDEX));
				sd.setRepeatType(cur.getInt(SpecialDaysColumns.REPEAT_TYPE_INDEX));
				sd.setPeriodsAmount(cur.getInt(SpecialDaysColumns.REPEAT_PERIODS_AMOUNT_INDEX));
				sd.setRepeatsAmount(cur.getInt(SpecialDaysColumns.REPEATS_AMOUNT_INDEX));
				sd.setColor(cur.getInt(SpecialDaysColumns.COLOR_INDEX));
				sd.setDaysCount(cur.getInt(SpecialDaysColumns.COUNT_DAYS_INDEX));
				// The minute comes from ShiftColumns.END_TIME_MIN_INDEX, which is 12. That works
				// because positions 0 to 13 of the special-day projection repeat the shift
				// projection.
				sd.setEndTime(cur.getInt(SpecialDaysColumns.END_TIME_HOUR_INDEX), cur.getInt(ShiftColumns.END_TIME_MIN_INDEX));
				sd.setIndicatorType(cur.getInt(SpecialDaysColumns.INDICATOR_TYPE_INDEX));
				sd.setIndicatorCharacter(cur.getString(SpecialDaysColumns.INDIC_CHARACTER_INDEX));
				sd.setIndicatorInteger(cur.getInt(SpecialDaysColumns.INDIC_INTEGER_INDEX));
				sd.setStartTime(cur.getInt(SpecialDaysColumns.START_TIME_HOUR_INDEX), cur.getInt(ShiftColumns.START_TIME_MIN_INDEX));
				sd.setShiftDuration(cur.getInt(SpecialDaysColumns.SHIFT_DURATION_INDEX));
				// Uses the special-day parent identifier, so the alarms are read from
				// sd_shiftalarms, not gf_shiftalarms.
				sd.setAlarms(getAlarms(context, sd.getId(), PARENT_IDENTIFICATOR_SPECIALDAY));
				ret.add(sd);
			} while (cur.moveToNext());
		}
		cur.close();
		return ret;
	}
	/**
	 * Loads one special day by id with all fields and alarms. Returns null for a negative id
	 * without querying, and null when no row matches.
	 */
	public static synchronized SpecialDay getSpecialDay(Context context, int id) {
		SpecialDay sd = null;
		if(id<0) return sd;
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cur = contentResolver.query(	ContentUris.withAppendedId(SpecialDaysColumns.CONTENT_URI, id),
				SpecialDaysColumns.SD_QUERY_COLUMNS, 
				null, null, SpecialDaysColumns.DEFAULT_SORT_ORDER);
		if (cur.moveToFirst()) {
			sd = new SpecialDay(cur.getLong(ShiftColumns.ID_INDEX), cur.getLong(ShiftColumns.PARENT_ID_INDEX),
				cur.getString(ShiftColumns.NAME_INDEX));
			sd.setDate(cur.getLong(SpecialDaysColumns.DATE_INDEX));
			sd.setConnectionId(cur.getLong(SpecialDaysColumns.CONNECTION_ID_INDEX));
			sd.setCreationTime(cur.getLong(SpecialDaysColumns.CREATIONTIME_INDEX));
			sd.setDescription(cur.getString(SpecialDaysColumns.DESCRIPTIN_INDEX));
			sd.setType(cur.getInt(SpecialDaysColumns.SPECIALDAYS_TYPE_INDEX));
			sd.setRepeatType(cur.getInt(SpecialDaysColumns.REPEAT_TYPE_INDEX));
			sd.setPeriodsAmount(cur.getInt(SpecialDaysColumns.REPEAT_PERIODS_AMOUNT_INDEX));
			sd.setRepeatsAmount(cur.getInt(SpecialDaysColumns.REPEATS_AMOUNT_INDEX));
			sd.setColor(cur.getInt(SpecialDaysColumns.COLOR_INDEX));
			sd.setDaysCount(cur.getInt(SpecialDaysColumns.COUNT_DAYS_INDEX));
			sd.setEndTime(cur.getInt(SpecialDaysColumns.END_TIME_HOUR_INDEX), cur.getInt(ShiftColumns.END_TIME_MIN_INDEX));
			sd.setIndicatorType(cur.getInt(SpecialDaysColumns.INDICATOR_TYPE_INDEX));
			sd.setIndicatorCharacter(cur.getString(SpecialDaysColumns.INDIC_CHARACTER_INDEX));
			sd.setIndicatorInteger(cur.getInt(SpecialDaysColumns.INDIC_INTEGER_INDEX));
			sd.setStartTime(cur.getInt(SpecialDaysColumns.START_TIME_HOUR_INDEX), cur.getInt(ShiftColumns.START_TIME_MIN_INDEX));
			sd.setShiftDuration(cur.getInt(SpecialDaysColumns.SHIFT_DURATION_INDEX));
			sd.setAlarms(getAlarms(context, sd.getId(), PARENT_IDENTIFICATOR_SPECIALDAY));
		}
		cur.close();
		return sd;
	}
	/**
	 * Returns the special days whose parent id is -1, fully loaded with alarms, in _id order.
	 */
	public static synchronized ArrayList<SpecialDay> getCollectiveSpecialDays(Context context) {
		ArrayList<SpecialDay> ret = new ArrayList<SpecialDay>();
		ContentResolver contentResolver = context.getContentResolver();
		String selection = SpecialDaysColumns.PARENT_ID + "= ?";
		// The string "-1" is compared numerically against the INTEGER parentid column.
		String[] selectionArgs = { "-1" };
		Cursor cur = contentResolver.query(	SpecialDaysColumns.CONTENT_URI,
				SpecialDaysColumns.SD_QUERY_COLUMNS, 
				selection, selectionArgs, SpecialDaysColumns.DEFAULT_SORT_ORDER);
		if (cur.moveToFirst()) {
			do {
				SpecialDay sd = new SpecialDay(cur.getLong(ShiftColumns.ID_INDEX), cur.getLong(ShiftColumns.PARENT_ID_INDEX),
						cur.getString(ShiftColumns.NAME_INDEX));
				sd.setDate(cur.getLong(SpecialDaysColumns.DATE_INDEX));
				sd.setConnectionId(cur.getLong(SpecialDaysColumns.CONNECTION_ID_INDEX));
				sd.setCreationTime(cur.getLong(SpecialDaysColumns.CREATIONTIME_INDEX));
				sd.setDescription(cur.getString(SpecialDaysColumns.DESCRIPTIN_INDEX));
				sd.setType(cur.getInt(SpecialDaysColumns.SPECIALDAYS_TYPE_INDEX));
				sd.setRepeatType(cur.getInt(SpecialDaysColumns.REPEAT_TYPE_INDEX));
				sd.setPeriodsAmount(cur.getInt(SpecialDaysColumns.REPEAT_PERIODS_AMOUNT_INDEX));
				sd.setRepeatsAmount(cur.getInt(SpecialDaysColumns.REPEATS_AMOUNT_INDEX));
				sd.setColor(cur.getInt(SpecialDaysColumns.COLOR_INDEX));
				sd.setDaysCount(cur.getInt(SpecialDaysColumns.COUNT_DAYS_INDEX));
				sd.setEndTime(cur.getInt(SpecialDaysColumns.END_TIME_HOUR_INDEX), cur.getInt(ShiftColumns.END_TIME_MIN_INDEX));
				sd.setIndicatorType(cur.getInt(SpecialDaysColumns.INDICATOR_TYPE_INDEX));
				sd.setIndicatorCharacter(cur.getString(SpecialDaysColumns.INDIC_CHARACTER_INDEX));
				sd.setIndicatorInteger(cur.getInt(SpecialDaysColumns.INDIC_INTEGER_INDEX));
				sd.setStartTime(cur.getInt(SpecialDaysColumns.START_TIME_HOUR_INDEX), cur.getInt(ShiftColumns.START_TIME_MIN_INDEX));
				sd.setShiftDuration(cur.getInt(SpecialDaysColumns.SHIFT_DURATION_INDEX));
				sd.setAlarms(getAlarms(context, sd.getId(), PARENT_IDENTIFICATOR_SPECIALDAY));
				ret.add(sd);
			} while (cur.moveToNext());
		}
		cur.close();
		return ret;
	}
	/**
	 * Returns the special days whose parent id equals graff_id, fully loaded with alarms, in _id
	 * order.
	 */
	public static synchronized ArrayList<SpecialDay> getRelativeSpecialDay(Context context, long graff_id) {
		ArrayList<SpecialDay> ret = new ArrayList<SpecialDay>();
		ContentResolver contentResolver = context.getContentResolver();
		String selection = SpecialDaysColumns.PARENT_ID + "= ?";
		String[] selectionArgs = { "" + graff_id };
		Cursor cur = contentResolver.query(	SpecialDaysColumns.CONTENT_URI,
				SpecialDaysColumns.SD_QUERY_COLUMNS, 
				selection, selectionArgs, SpecialDaysColumns.DEFAULT_SORT_ORDER);
		if (cur.moveToFirst()) {
			do {
				SpecialDay sd = new SpecialDay(cur.getLong(ShiftColumns.ID_INDEX), cur.getLong(ShiftColumns.PARENT_ID_INDEX),
						cur.getString(ShiftColumns.NAME_INDEX));
				sd.setDate(cur.getLong(SpecialDaysColumns.DATE_INDEX));
				sd.setConnectionId(cur.getLong(SpecialDaysColumns.CONNECTION_ID_INDEX));
				sd.setCreationTime(cur.getLong(SpecialDaysColumns.CREATIONTIME_INDEX));
				sd.setDescription(cur.getString(SpecialDaysColumns.DESCRIPTIN_INDEX));
				sd.setType(cur.getInt(SpecialDaysColumns.SPECIALDAYS_TYPE_INDEX));
				sd.setRepeatType(cur.getInt(SpecialDaysColumns.REPEAT_TYPE_INDEX));
				sd.setPeriodsAmount(cur.getInt(SpecialDaysColumns.REPEAT_PERIODS_AMOUNT_INDEX));
				sd.setRepeatsAmount(cur.getInt(SpecialDaysColumns.REPEATS_AMOUNT_INDEX));
				sd.setColor(cur.getInt(SpecialDaysColumns.COLOR_INDEX));
				sd.setDaysCount(cur.getInt(SpecialDaysColumns.COUNT_DAYS_INDEX));
				sd.setEndTime(cur.getInt(SpecialDaysColumns.END_TIME_HOUR_INDEX), cur.getInt(ShiftColumns.END_TIME_MIN_INDEX));
				sd.setIndicatorType(cur.getInt(SpecialDaysColumns.INDICATOR_TYPE_INDEX));
				sd.setIndicatorCharacter(cur.getString(SpecialDaysColumns.INDIC_CHARACTER_INDEX));
				sd.setIndicatorInteger(cur.getInt(SpecialDaysColumns.INDIC_INTEGER_INDEX));
				sd.setStartTime(cur.getInt(SpecialDaysColumns.START_TIME_HOUR_INDEX), cur.getInt(ShiftColumns.START_TIME_MIN_INDEX));
				sd.setShiftDuration(cur.getInt(SpecialDaysColumns.SHIFT_DURATION_INDEX));
				sd.setAlarms(getAlarms(context, sd.getId(), PARENT_IDENTIFICATOR_SPECIALDAY));
				ret.add(sd);
			} while (cur.moveToNext());
		}
		cur.close();
		return ret;
	}/**
	 * Метод получения выборки спец.дней, которые наступили с start и до end
	 */
	public static synchronized ArrayList<SpecialDay> getRelativeSDofPeriod(Context context, long graff_id, long start, long end) {
		// Returns a graff's special days whose date d satisfies start <= d < end, sorted by
		// creation time instead of by id. With start 100 and end 200, a date of 100 is included
		// and a date of 200 is not.
		ArrayList<SpecialDay> ret = new ArrayList<SpecialDay>();
		ContentResolver contentResolver = context.getContentResolver();
		// Three placeholders, bound in order to graff id, start and end.
		String selection = SpecialDaysColumns.PARENT_ID + "= ? AND " + SpecialDaysColumns.DATE + ">=? AND " + SpecialDaysColumns.DATE + "<?";
		String[] selectionArgs = { String.valueOf(graff_id), String.valueOf(start), String.valueOf(end) };
		// Sorting on creation time makes rows created earlier come first, whatever their ids.
		Cursor cur = contentResolver.query(	SpecialDaysColumns.CONTENT_URI,
				SpecialDaysColumns.SD_QUERY_COLUMNS, 
				selection, selectionArgs, SpecialDaysColumns.CREATIONTIME + " ASC");
		if (cur.moveToFirst()) {
			do {
				SpecialDay sd = new SpecialDay(cur.getLong(ShiftColumns.ID_INDEX), cur.getLong(ShiftColumns.PARENT_ID_INDEX),
					cur.getString(ShiftColumns.NAME_INDEX));
				sd.setDate(cur.getLong(SpecialDaysColumns.DATE_INDEX));
				sd.setConnectionId(cur.getLong(SpecialDaysColumns.CONNECTION_ID_INDEX));
				sd.setCreationTime(cur.getLong(SpecialDaysColumns.CREATIONTIME_INDEX));
				sd.setDescription(cur.getString(SpecialDaysColumns.DESCRIPTIN_INDEX));
				sd.setType(cur.getInt(SpecialDaysColumns.SPECIALDAYS_TYPE_INDEX));
				sd.setRepeatType(cur.getInt(SpecialDaysColumns.REPEAT_TYPE_INDEX));
				sd.setPeriodsAmount(cur.getInt(SpecialDaysColumns.REPEAT_PERIODS_AMOUNT_INDEX));
				sd.setRepeatsAmount(cur.getInt(SpecialDaysColumns.REPEATS_AMOUNT_INDEX));
				sd.setColor(cur.getInt(SpecialDaysColumns.COLOR_INDEX));
				sd.setDaysCount(cur.getInt(SpecialDaysColumns.COUNT_DAYS_INDEX));
				sd.setEndTime(cur.getInt(SpecialDaysColumns.END_TIME_HOUR_INDEX), cur.getInt(ShiftColumns.END_TIME_MIN_INDEX));
				sd.setIndicatorType(cur.getInt(SpecialDaysColumns.INDICATOR_TYPE_INDEX));
				sd.setIndicatorInteger(cur.getInt(SpecialDaysColumns.INDIC_INTEGER_INDEX));
				sd.setIndicatorCharacter(cur.getString(SpecialDaysColumns.INDIC_CHARACTER_INDEX));
				sd.setStartTime(cur.getInt(SpecialDaysColumns.START_TIME_HOUR_INDEX), cur.getInt(ShiftColumns.START_TIME_MIN_INDEX));
				sd.setShiftDuration(cur.getInt(SpecialDaysColumns.SHIFT_DURATION_INDEX));
				sd.setAlarms(getAlarms(context, sd.getId(), PARENT_IDENTIFICATOR_SPECIALDAY));
				ret.add(sd);
			} while (cur.moveToNext());
		}
		cur.close();
		return ret;
	}
	/**
	 * Returns id and name pairs for every special day, in _id order, without loading alarms.
	 */
	public static synchronized ArrayList<PatternKernel> getSpecialDayKernelsList(Context context) {
		ArrayList<PatternKernel> list = new ArrayList<PatternKernel>();
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cur = contentResolver.query(	SpecialDaysColumns.CONTENT_URI, new String[]{SpecialDaysColumns._ID, SpecialDaysColumns.NAME}, 
											null, null,	SpecialDaysColumns.DEFAULT_SORT_ORDER);
		if (cur.moveToFirst()) {
			do {
				list.add(new PatternKernel(	cur.getLong(cur.getColumnIndex(SpecialDaysColumns._ID)), 
											cur.getString(cur.getColumnIndex(SpecialDaysColumns.NAME))));
			} while (cur.moveToNext());
		}
		cur.close();
		return list;
	}
	/**
	 * Deletes a special day row by id, then its alarms from sd_shiftalarms. The parameter order is
	 * (id, context), the reverse of the other helpers.
	 */
	public static synchronized void deleteSpecialDay(long sd_id, Context context) {
		ContentResolver contentResolver = context.getContentResolver();
		Uri uri = ContentUris.withAppendedId(SpecialDaysColumns.CONTENT_URI, sd_id);
		// The empty where leaves the delete to the path id alone.
		contentResolver.delete(uri, "", null);
		// Alarms are found by parent id, not through the special-day row, so it does not matter
		// that the row is already gone.
		deleteAlarms(context,sd_id, PARENT_IDENTIFICATOR_SPECIALDAY);
	}
	/**
	 * Replaces a special day. It deletes the row and its alarms, inserts the row with its own id
	 * as an explicit _id, then saves the alarms with ids sd id * 100 + position.
	 */
	public static synchronized void saveSpecialDay(Context context, SpecialDay sd) {
		// Removing the old row first avoids a duplicate-key failure when the same _id is inserted
		// again.
		deleteSpecialDay(sd.getId(), context);
		ContentValues values = new ContentValues();
		ContentResolver contentResolver = context.getContentResolver();
		// The explicit _id keeps the special day's id stable across saves, which getAlarms relies
		// on to find its alarms again.
		values.put(SpecialDaysColumns._ID, sd.getId());
		values.put(SpecialDaysColumns.NAME, sd.getName());
		values.put(SpecialDaysColumns.PARENT_ID, sd.getParentId());
		values.put(SpecialDaysColumns.DATE, sd.getDate());
		values.put(SpecialDaysColumns.CONNECTION_ID, sd.getConnectionId());
		values.put(SpecialDaysColumns.DESCRIPTION, sd.getDescription());
		values.put(SpecialDaysColumns.TYPE, sd.getType());
		values.put(SpecialDaysColumns.REPEAT_TYPE, sd.getRepeatType());
		values.put(SpecialDaysColumns.REPEAT_PERIODS_AMOUNT, sd.getRepeatsPeriodsAmount());
		values.put(SpecialDaysColumns.REPEATS_AMOUNT, sd.getRepeatsAmount());
		values.put(SpecialDaysColumns.CREATIONTIME, sd.getCreationTime());
		values.put(SpecialDaysColumns.COUNT_DAYS, sd.getDaysAmount());
		values.put(SpecialDaysColumns.DAY_COLOR, sd.getColor());
		values.put(SpecialDaysColumns.INDICATOR_TYPE, sd.getIndicatorType());
		values.put(SpecialDaysColumns.INDIC_INTEGER, sd.getIndicatorInteger());
		values.put(SpecialDaysColumns.INDIC_CHARACTER, sd.getIndicatorCharacter());
		values.put(SpecialDaysColumns.START_TIME_HOUR, sd.getStartTime().get(Calendar.HOUR_OF_DAY));
		values.put(SpecialDaysColumns.START_TIME_MIN, sd.getStartTime().get(Calendar.MINUTE));
		values.put(SpecialDaysColumns.END_TIME_HOUR, sd.getEndTime().get(Calendar.HOUR_OF_DAY));
		values.put(SpecialDaysColumns.END_TIME_MIN, sd.getEndTime().get(Calendar.MINUTE));
		values.put(SpecialDaysColumns.SHIFT_DURATION, sd.getShiftDuration());
		// A rejected insert throws SQLException in the provider, so saveAlarms below is not
		// reached for a row that failed.
		contentResolver.insert(SpecialDaysColumns.CONTENT_URI, values);
		// For special day 7, its alarms get ids 700, 701 and so on in sd_shiftalarms.
		saveAlarms(context, sd.getId(), sd.getAlarms(), PARENT_IDENTIFICATOR_SPECIALDAY);
	}
	/**
	 * Метод получения самого большого id спец.дней
	 */
	public static synchronized long getMaxSpecialDaysId(Context context) {
		// Returns the largest special-day _id, or 0 when the table is empty.
		ContentResolver contentResolver = context.getContentResolver();
		// Same subquery pattern as getMaxGraffId; because _id is unique, at most one row matches.
		Cursor cur = contentResolver.query(	SpecialDaysColumns.CONTENT_URI, new String[]{SpecialDaysColumns._ID},
				SpecialDaysColumns._ID + "=(SELECT MAX(" + SpecialDaysColumns._ID + ") FROM " + SpecialDaysColumns.SPECIALDAYS_TABLE + ")",
				null, null);
		// Stays 0 when the table has no rows.
		long max = 0;
		if (cur.moveToFirst()) {
			max = cur.getLong(cur.getColumnIndex(SpecialDaysColumns._ID));
		}
		cur.close();
		return max;
	}
	/**
	 * Метод получения наибольшего Id группы
	 */
	public static synchronized long getMaxSpecialDaysConnectionId(Context context) {
		// Returns the largest connection id among special days, or 0 when the table is empty.
		// Several rows may share that maximum, so the first row returned is read.
		ContentResolver contentResolver = context.getContentResolver();
		// Rows whose connection id is null are never equal to the maximum, so they do not match.
		Cursor cur = contentResolver.query(	SpecialDaysColumns.CONTENT_URI, new String[]{SpecialDaysColumns.CONNECTION_ID},
				SpecialDaysColumns.CONNECTION_ID + "=(SELECT MAX(" + SpecialDaysColumns.CONNECTION_ID + ") FROM " + SpecialDaysColumns.SPECIALDAYS_TABLE + ")",
				null, null);
		long max = 0;
		if (cur.moveToFirst()) {
			max = cur.getLong(cur.getColumnIndex(SpecialDaysColumns.CONNECTION_ID));
		}
		cur.close();
		return max;
	}
	/**
	 * Loads the alarms whose parent id equals shift_id, in _id order, from the table chosen by
	 * shifts_parrent.
	 */
	public static synchronized ArrayList<Alarm> getAlarms(Context context, long shift_id, int shifts_parrent) {
		ArrayList<Alarm> ret = new ArrayList<Alarm>();
		ContentResolver contentResolver = context.getContentResolver();
		String selection = AlarmsColumns.PARENT_ID + "= ?";
		String[] selectionArgs = { "" + shift_id };
		Uri uri = null;
		// Выбираем путь
		switch (shifts_parrent){
		// 0 selects the graff-shift alarm table and 1 selects the special-day alarm table.
		case PARENT_IDENTIFICATOR_GRAFF:
			uri = AlarmsColumns.SHIFTALARMS_FOR_GF_URI;
			break;
		case PARENT_IDENTIFICATOR_SPECIALDAY:
			uri = AlarmsColumns.SHIFTALARMS_FOR_SD_URI;
			break;
		}
		// The projection is AlarmsColumns.SHIFT_QUERY_COLUMNS, so the AlarmsColumns index
		// constants apply.
		Cursor cur = contentResolver.query(	uri, 
				AlarmsColumns.SHIFT_QUERY_COLUMNS, selection, selectionArgs, AlarmsColumns.DEFAULT_SORT_ORDER);
		if (cur.moveToFirst()) {
			do {
				// The enable flag is stored as an integer; only 1 reads back as true, and any
				// other value reads as false.
				ret.add(new Alarm(	cur.getLong(AlarmsColumns.SHIFTALARM_ID_INDEX), 
									cur.getLong(AlarmsColumns.PARENT_ID_INDEX),
									(cur.getInt(AlarmsColumns.ENABLE_INDEX) == 1 ? true : false), 
									cur.getInt(AlarmsColumns.TIMEPOSITION_INDEX), 
									cur.getInt(AlarmsColumns.TIME_HOUR_INDEX), 
									cur.getInt(AlarmsColumns.TIME_MIN_INDEX),
									cur.getInt(AlarmsColumns.VOLUME_INDEX), 
									cur.getString(AlarmsColumns.DESCRIPTION_INDEX)));
			} while (cur.moveToNext());
		}
		cur.close();
		return ret;
	}
	/**
	 * Deletes every alarm of one shift or special day from the table chosen by shifts_parrent,
	 * logs the count and returns it.
	 */
	public static synchronized int deleteAlarms(Context context, long shift_id, int shifts_parrent) {
		ContentResolver contentResolver = context.getContentResolver();
		Uri uri = null;
				// Выбираем путь
				switch (shifts_parrent){
				// Same parent-identifier mapping as getAlarms.
				case PARENT_IDENTIFICATOR_GRAFF:
					uri = AlarmsColumns.SHIFTALARMS_FOR_GF_URI;
					break;
				case PARENT_IDENTIFICATOR_SPECIALDAY:
					uri = AlarmsColumns.SHIFTALARMS_FOR_SD_URI;
					break;
				}
		String selection = AlarmsColumns.PARENT_ID + "= ?";
		String[] selectionArgs = { "" + shift_id };
		// Deletes by parent id through the directory URI, so the provider passes this selection
		// straight to SQLite.
		int deleted = contentResolver.delete(uri, selection, selectionArgs);
		
		// Logs the count even when it is 0.
		LogManager.w("Удалено будильников: " + deleted);
		
		return deleted;
	}
	/**
	 * Inserts alarms without deleting first, so the caller must already have removed this parent's
	 * alarms. Otherwise the recomputed ids collide and the provider throws SQLException.
	 * saveShifts and saveSpecialDay meet this through deleteShifts and deleteSpecialDay. Always
	 * returns 0.
	 */
	public static synchronized int saveAlarms(Context context, long shift_id, ArrayList<Alarm> shiftalarms, int shifts_parrent) {
		ContentValues values = new ContentValues();
		ContentResolver contentResolver = context.getContentResolver();
		Uri uri = null;
		// Выбираем путь
		switch (shifts_parrent){
		case PARENT_IDENTIFICATOR_GRAFF:
			uri = AlarmsColumns.SHIFTALARMS_FOR_GF_URI;
			break;
		case PARENT_IDENTIFICATOR_SPECIALDAY:
			uri = AlarmsColumns.SHIFTALARMS_FOR_SD_URI;
			break;
		}
		// Positions give the ids, so reordering the list renumbers the alarms on the next save.
		for (int i = 0; i < shiftalarms.size(); i++) {
			values.clear();
			// For shift 3002, alarms at positions 0 and 1 get ids 300200 and 300201.
			values.put(AlarmsColumns._ID, shift_id * MAX_ALARMS_IN_SHIFT + i);
			values.put(AlarmsColumns.PARENT_ID, shift_id);
			// The Boolean is stored by SQLite as 1 or 0, which is what getAlarms compares against.
			values.put(AlarmsColumns.ENABLE, shiftalarms.get(i).isEnable());
			values.put(AlarmsColumns.TIMEPOSITION, shiftalarms.get(i).getTimePosition());
			values.put(AlarmsColumns.TIME_HOUR, shiftalarms.get(i).getAlarmTime().get(Calendar.HOUR_OF_DAY));
			values.put(AlarmsColumns.TIME_MIN, shiftalarms.get(i).getAlarmTime().get(Calendar.MINUTE));
			values.put(AlarmsColumns.VOLUME, shiftalarms.get(i).getVolume());
			values.put(AlarmsColumns.DESCRIPTION, shiftalarms.get(i).getDespcription());
			// Сохраняем в БД
			contentResolver.insert(uri, values);
		}
		// Returns 0 whether or not any alarms were written.
		return 0;
	}
}
