/*
 * Converts graffs and their shifts between in-memory objects, content-provider rows and Intent
 * extras. Graff and Shift hold the data, while GraffColumns and ShiftColumns give the URIs, column
 * names and cursor positions that every query, insert and delete here relies on. Shift rows point
 * at their graff through a parent-id column, so the full-graff helpers compose the single-table
 * methods: reads attach getShifts results to a graff, and saveFullGraff deletes both tables' rows
 * before inserting them again. All database methods are static synchronized, so within one process
 * they lock on the class and never interleave.
 */
package sumy.sneg;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Holds no instance state; all data lives in the nested types or in the provider, and every
 * database method takes the Context whose ContentResolver it uses.
 */
public class ShiftsAndGraffsManager  {

	/**
	 * 195 drawable ids, one per icon in order, with the black set below in the same order so the
	 * same index picks the matching icon in either array.
	 */
	public static final int[] icons_white = {R.drawable.icon_white001, R.drawable.icon_white002, R.drawable.icon_white003, R.drawable.icon_white004, R.drawable.icon_white005, R.drawable.icon_white006, R.drawable.icon_white007,
		R.drawable.icon_white008, R.drawable.icon_white009, R.drawable.icon_white010, R.drawable.icon_white011, R.drawable.icon_white012, R.drawable.icon_white013, R.drawable.icon_white014,
		R.drawable.icon_white015, R.drawable.icon_white016, R.drawable.icon_white017, R.drawable.icon_white018, R.drawable.icon_white019, R.drawable.icon_white020, R.drawable.icon_white021,
		R.drawable.icon_white022, R.drawable.icon_white023, R.drawable.icon_white024, R.drawable.icon_white025, R.drawable.icon_white026, R.drawable.icon_white027, R.drawable.icon_white028,
		R.drawable.icon_white029, R.drawable.icon_white030, R.drawable.icon_white031, R.drawable.icon_white032, R.drawable.icon_white033, R.drawable.icon_white034, R.drawable.icon_white035,
		R.drawable.icon_white036, R.drawable.icon_white037, R.drawable.icon_white038, R.drawable.icon_white039, R.drawable.icon_white040, R.drawable.icon_white041, R.drawable.icon_white042,
		R.drawable.icon_white043, R.drawable.icon_white044, R.drawable.icon_white045, R.drawable.icon_white046, R.drawable.icon_white047, R.drawable.icon_white048, R.drawable.icon_white049,
		R.drawable.icon_white050, R.drawable.icon_white051, R.drawable.icon_white052, R.drawable.icon_white053, R.drawable.icon_white054, R.drawable.icon_white055, R.drawable.icon_white056,
		R.drawable.icon_white057, R.drawable.icon_white058, R.drawable.icon_white059, R.drawable.icon_white060, R.drawable.icon_white061, R.drawable.icon_white062, R.drawable.icon_white063,
		R.drawable.icon_white064, R.drawable.icon_white065, R.drawable.icon_white066, R.drawable.icon_white067, R.drawable.icon_white068, R.drawable.icon_white069, R.drawable.icon_white070,
		R.drawable.icon_white071, R.drawable.icon_white072, R.drawable.icon_white073, R.drawable.icon_white074, R.drawable.icon_white075, R.drawable.icon_white076, R.drawable.icon_white077,
		R.drawable.icon_white078, R.drawable.icon_white079, R.drawable.icon_white080, R.drawable.icon_white081, R.drawable.icon_white082, R.drawable.icon_white083, R.drawable.icon_white084,
		R.drawable.icon_white085, R.drawable.icon_white086, R.drawable.icon_white087, R.drawable.icon_white088, R.drawable.icon_white089, R.drawable.icon_white090, R.drawable.icon_white091,
		R.drawable.icon_white092, R.drawable.icon_white093, R.drawable.icon_white094, R.drawable.icon_white095, R.drawable.icon_white096, R.drawable.icon_white097, R.drawable.icon_white098,
		R.drawable.icon_white099, R.drawable.icon_white100, R.drawable.icon_white101, R.drawable.icon_white102, R.drawable.icon_white103, R.drawable.icon_white104, R.drawable.icon_white105,
		R.drawable.icon_white106, R.drawable.icon_white107, R.drawable.icon_white108, R.drawable.icon_white109, R.drawable.icon_white110, R.drawable.icon_white111, R.drawable.icon_white112,
		R.drawable.icon_white113, R.drawable.icon_white114, R.drawable.icon_white115, R.drawable.icon_white116, R.drawable.icon_white117, R.drawable.icon_white118, R.drawable.icon_white119,
		R.drawable.icon_white120, R.drawable.icon_white121, R.drawable.icon_white122, R.drawable.icon_white123, R.drawable.icon_white124, R.drawable.icon_white125, R.drawable.icon_white126,
		R.drawable.icon_white127, R.drawable.icon_white128, R.drawable.icon_white129, R.drawable.icon_white130, R.drawable.icon_white131, R.drawable.icon_white132, R.drawable.icon_white133,
		R.drawable.icon_white134, R.drawable.icon_white135, R.drawable.icon_white136, R.drawable.icon_white137, R.drawable.icon_white138, R.drawable.icon_white139, R.drawable.icon_white140,
		R.drawable.icon_white141, R.drawable.icon_white142, R.drawable.icon_white143, R.drawable.icon_white144, R.drawable.icon_white145, R.drawable.icon_white146, R.drawable.icon_white147,
		R.drawable.icon_white148, R.drawable.icon_white149, R.drawable.icon_white150, R.drawable.icon_white151, R.drawable.icon_white152, R.drawable.icon_white153, R.drawable.icon_white154,
		R.drawable.icon_white155, R.drawable.icon_white156, R.drawable.icon_white157, R.drawable.icon_white158, R.drawable.icon_white159, R.drawable.icon_white160, R.drawable.icon_white161,
		R.drawable.icon_white162, R.drawable.icon_white163, R.drawable.icon_white164, R.drawable.icon_white165, R.drawable.icon_white166, R.drawable.icon_white167, R.drawable.icon_white168,
		R.drawable.icon_white169, R.drawable.icon_white170, R.drawable.icon_white171, R.drawable.icon_white172, R.drawable.icon_white173, R.drawable.icon_white174, R.drawable.icon_white175,
		R.drawable.icon_white176, R.drawable.icon_white177, R.drawable.icon_white178, R.drawable.icon_white179, R.drawable.icon_white180, R.drawable.icon_white181, R.drawable.icon_white182,
		R.drawable.icon_white183, R.drawable.icon_white184, R.drawable.icon_white185, R.drawable.icon_white186, R.drawable.icon_white187, R.drawable.icon_white188, R.drawable.icon_white189,
		R.drawable.icon_white190, R.drawable.icon_white191, R.drawable.icon_white192, R.drawable.icon_white193, R.drawable.icon_white194, R.drawable.icon_white195};
	
	
	/**
	 * Has the same length and order as icons_white, so an index into one array is valid for the
	 * other.
	 */
	public static final int[] icons_black = {R.drawable.icon_black001, R.drawable.icon_black002, R.drawable.icon_black003, R.drawable.icon_black004, R.drawable.icon_black005, R.drawable.icon_black006, R.drawable.icon_black007,
		R.drawable.icon_black008, R.drawable.icon_black009, R.drawable.icon_black010, R.drawable.icon_black011, R.drawable.icon_black012, R.drawable.icon_black013, R.drawable.icon_black014,
		R.drawable.icon_black015, R.drawable.icon_black016, R.drawable.icon_black017, R.drawable.icon_black018, R.drawable.icon_black019, R.drawable.icon_black020, R.drawable.icon_black021,
		R.drawable.icon_black022, R.drawable.icon_black023, R.drawable.icon_black024, R.drawable.icon_black025, R.drawable.icon_black026, R.drawable.icon_black027, R.drawable.icon_black028,
		R.drawable.icon_black029, R.drawable.icon_black030, R.drawable.icon_black031, R.drawable.icon_black032, R.drawable.icon_black033, R.drawable.icon_black034, R.drawable.icon_black035,
		R.drawable.icon_black036, R.drawable.icon_black037, R.drawable.icon_black038, R.drawable.icon_black039, R.drawable.icon_black040, R.drawable.icon_black041, R.drawable.icon_black042,
		R.drawable.icon_black043, R.drawable.icon_black044, R.drawable.icon_black045, R.drawable.icon_black046, R.drawable.icon_black047, R.drawable.icon_black048, R.drawable.icon_black049,
		R.drawable.icon_black050, R.drawable.icon_black051, R.drawable.icon_black052, R.drawable.icon_black053, R.drawable.icon_black054, R.drawable.icon_black055, R.drawable.icon_black056,
		R.drawable.icon_black057, R.drawable.icon_black058, R.drawable.icon_black059, R.drawable.icon_black060, R.drawable.icon_black061, R.drawable.icon_black062, R.drawable.icon_black063,
		R.drawable.icon_black064, R.drawable.icon_black065, R.drawable.icon_black066, R.drawable.icon_black067, R.drawable.icon_black068, R.drawable.icon_black069, R.drawable.icon_black070,
		R.drawable.icon_black071, R.drawable.icon_black072, R.drawable.icon_black073, R.drawable.icon_black074, R.drawable.icon_black075, R.drawable.icon_black076, R.drawable.icon_black077,
		R.drawable.icon_black078, R.drawable.icon_black079, R.drawable.icon_black080, R.drawable.icon_black081, R.drawable.icon_black082, R.drawable.icon_black083, R.drawable.icon_black084,
		R.drawable.icon_black085, R.drawable.icon_black086, R.drawable.icon_black087, R.drawable.icon_black088, R.drawable.icon_black089, R.drawable.icon_black090, R.drawable.icon_black091,
		R.drawable.icon_black092, R.drawable.icon_black093, R.drawable.icon_black094, R.drawable.icon_black095, R.drawable.icon_black096, R.drawable.icon_black097, R.drawable.icon_black098,
		R.drawable.icon_black099, R.drawable.icon_black100, R.drawable.icon_black101, R.drawable.icon_black102, R.drawable.icon_black103, R.drawable.icon_black104, R.drawable.icon_black105,
		R.drawable.icon_black106, R.drawable.icon_black107, R.drawable.icon_black108, R.drawable.icon_black109, R.drawable.icon_black110, R.drawable.icon_black111, R.drawable.icon_black112,
		R.drawable.icon_black113, R.drawable.icon_black114, R.drawable.icon_black115, R.drawable.icon_black116, R.drawable.icon_black117, R.drawable.icon_black118, R.drawable.icon_black119,
		R.drawable.icon_black120, R.drawable.icon_black121, R.drawable.icon_black122, R.drawable.icon_black123, R.drawable.icon_black124, R.drawable.icon_black125, R.drawable.icon_black126,
		R.drawable.icon_black127, R.drawable.icon_black128, R.drawable.icon_black129, R.drawable.icon_black130, R.drawable.icon_black131, R.drawable.icon_black132, R.drawable.icon_black133,
		R.drawable.icon_black134, R.drawable.icon_black135, R.drawable.icon_black136, R.drawable.icon_black137, R.drawable.icon_black138, R.drawable.icon_black139, R.drawable.icon_black140,
		R.drawable.icon_black141, R.drawable.icon_black142, R.drawable.icon_black143, R.drawable.icon_black144, R.drawable.icon_black145, R.drawable.icon_black146, R.drawable.icon_black147,
		R.drawable.icon_black148, R.drawable.icon_black149, R.drawable.icon_black150, R.drawable.icon_black151, R.drawable.icon_black152, R.drawable.icon_black153, R.drawable.icon_black154,
		R.drawable.icon_black155, R.drawable.icon_black156, R.drawable.icon_black157, R.drawable.icon_black158, R.drawable.icon_black159, R.drawable.icon_black160, R.drawable.icon_black161,
		R.drawable.icon_black162, R.drawable.icon_black163, R.drawable.icon_black164, R.drawable.icon_black165, R.drawable.icon_black166, R.drawable.icon_black167, R.drawable.icon_black168,
		R.drawable.icon_black169, R.drawable.icon_black170, R.drawable.icon_black171, R.drawable.icon_black172, R.drawable.icon_black173, R.drawable.icon_black174, R.drawable.icon_black175,
		R.drawable.icon_black176, R.drawable.icon_black177, R.drawable.icon_black178, R.drawable.icon_black179, R.drawable.icon_black180, R.drawable.icon_black181, R.drawable.icon_black182,
		R.drawable.icon_black183, R.drawable.icon_black184, R.drawable.icon_black185, R.drawable.icon_black186, R.drawable.icon_black187, R.drawable.icon_black188, R.drawable.icon_black189,
		R.drawable.icon_black190, R.drawable.icon_black191, R.drawable.icon_black192, R.drawable.icon_black193, R.drawable.icon_black194, R.drawable.icon_black195};
	
	
	//--------------------------Graffs Manager---------------------------------------//

	/** One Graff */
	static public class Graff
	{
		/**
		 * Turns the day, month and year parts into a GregorianCalendar; the month is passed
		 * straight through and so follows Calendar's zero-based months, which matches what
		 * saveGraff reads back with Calendar.MONTH.
		 */
		public Graff(int _id, String _name, int _start_date_day, int _start_date_month, int _start_date_year, int _icon_id, ArrayList<Shift> _shifts)
		{
			graff_id = _id;
			graff_name = _name;
			
			// GregorianCalendar is lenient by default, so an out-of-range day or month rolls into
			// the next month or year instead of throwing.
			GregorianCalendar _date = new GregorianCalendar(_start_date_year, _start_date_month, _start_date_day);
			
			graff_start_date = _date; 
			graff_icon_id = _icon_id;
			graff_shifts = _shifts;
		}
		
		/**
		 * Creates an empty graff with icon 0, a fixed start date and a fresh shift list;
		 * getOrCreateFullGraff uses it for a graff not yet in the database.
		 */
		public Graff(int _id, String _name)
		{
			this(_id, _name, 1, 1, 2011, 0, new ArrayList<Shift>());
		}
		
		public int graff_id;
		public String graff_name;
		/**
		 * Only DAY_OF_MONTH, MONTH and YEAR are read from this calendar when the graff is saved,
		 * so its time fields are never stored.
		 */
		public Calendar graff_start_date; 
		public int graff_icon_id;
		/**
		 * Stays empty after getListOfGraffs and is filled only by the full-graff readers or by the
		 * caller before saveFullGraff.
		 */
		public ArrayList<Shift> graff_shifts;
	}
	
	
	/** Graff columns */
	public static class GraffColumns implements BaseColumns 
	{
	    public static final Uri CONTENT_URI = Uri.parse("content://sumy.sneg.workorg.workorgshiftandgraffprovider/graffs");
	    public static final String DEFAULT_SORT_ORDER = "_id ASC";
	
	    /** Graff table name */
	    public static final String GRAFF_TABLE = "graffs";
	    
	    /**
	     * Each *_INDEX constant is the position of its column in GRAFF_QUERY_COLUMNS, and the
	     * cursor readers use these indexes instead of looking up names, so the two must change
	     * together.
	     */
	    public static final String _ID = "_id";
	    public static final int GRAFF_ID_INDEX = 0;
	    
	    public static final String GRAFF_NAME = "graffname";
	    public static final int GRAFF_NAME_INDEX = 1;
	
	    public static final String ICON_ID = "iconid";
	    public static final int ICON_ID_INDEX = 2;

	    public static final String START_DATE_DAY = "startdateday";
	    public static final int START_DATE_DAY_INDEX = 3;

	    public static final String START_DATE_MONTH = "startdatemonth";
	    public static final int START_DATE_MONTH_INDEX = 4;

	    public static final String START_DATE_YEAR = "startdateyear";
	    public static final int START_DATE_YEAR_INDEX = 5;

	    /**
	     * saveGraff always writes an empty string here, and none of the readers in this class use
	     * it.
	     */
	    public static final String TABLE_SHIFTS_NAME = "tableshiftsname";
	    public static final int TABLE_SHIFTS_NAME_INDEX = 6;


	    /**
	     * The projection for every graff query; its order must match the *_INDEX constants above,
	     * or getInt and getString read the wrong columns.
	     */
	    static final String[] GRAFF_QUERY_COLUMNS = new String[] {
			    _ID,
			    GRAFF_NAME,
			    ICON_ID,
			    START_DATE_DAY,
			    START_DATE_MONTH,
			    START_DATE_YEAR,
			    TABLE_SHIFTS_NAME
		};

	}
	

	/**Shift Management*/
	static public class Shift
	{
		
		/**
		 * The hour and minute pairs become Calendars carrying only a time of day; the disabled
		 * flag and volume are stored as given, with no range checks.
		 */
		public Shift(String _shift_name,
					 int _count_shifts,
					 int _shift_color,
					 int _shift_icon_id,
					 boolean _notif_disabled,
					 int _start_time_hour,
					 int _start_time_min,
					 int _notif_before_hour,
					 int _notif_before_min,
					 int _notif_volume)
		{
			shift_name = _shift_name;
			count_shifts = _count_shifts;
			shift_color = _shift_color;
			shift_icon_id = _shift_icon_id;
			notif_disabled = _notif_disabled;
			
			// Only HOUR_OF_DAY and MINUTE are read back elsewhere, so the date part is a
			// placeholder; through leniency, hour 8 with minute 75 reads back as 9:15.
			GregorianCalendar _start_time = new GregorianCalendar(0, 0, 0, _start_time_hour, _start_time_min);
			
			start_time = _start_time;
			
			// Holds an offset as hours and minutes instead of a clock time, and is read back by
			// the same two fields as start_time.
			GregorianCalendar _notif_before = new GregorianCalendar(0, 0, 0, _notif_before_hour, _notif_before_min);
			
			notif_before = _notif_before;
			notif_volume = _notif_volume;
		}
		
		/**
		 * Defaults to one shift, color and icon both -1, notifications on, start at 8:00, an
		 * offset of 1 hour 0 minutes and volume 50.
		 */
		public Shift()
		{
			this("\u041d\u043e\u0432\u0430\u044f c\u043c\u0435\u043d\u0430", 1, -1, -1, false, 8, 0, 1, 0, 50);
		}
		
		public String shift_name = new String();
		
		public int count_shifts; // count of shifts
		public int shift_color;
		public int shift_icon_id;
		public boolean notif_disabled;
		public Calendar start_time;
		public Calendar notif_before;
		
		/**
		 * Passed through unchanged between the database, the Intent extras and this object.
		 */
		public int notif_volume;
	}
	
	/** Shift columns */
	public static class ShiftColumns implements BaseColumns 
	{
	    public static final Uri CONTENT_URI = Uri.parse("content://sumy.sneg.workorg.workorgshiftandgraffprovider/shifts");
	    public static final String DEFAULT_SORT_ORDER = "_id ASC";
	
	    /** Shifts table name */
	    public static final String SHIFT_TABLE = "shifts";
	    
	    /**
	     * As with the graff table, each *_INDEX constant is the position of its column in
	     * SHIFT_QUERY_COLUMNS below.
	     */
	    public static final String _ID = "_id";
	    public static final int SHIFT_ID_INDEX = 0;
	    
	    public static final String PARENT_GRAFF_ID = "parentgraffid";
	    public static final int PARENT_GRAFF_ID_INDEX = 1;
	    
	    public static final String SHIFT_NAME = "shiftname";
	    public static final int SHIFT_NAME_INDEX = 2;
	    
	    public static final String COUNT_DAYS = "countdays";
	    public static final int COUNT_DAYS_INDEX = 3;
	    
	    public static final String SHIFT_COLOR = "shiftcolor";
	    public static final int SHIFT_COLOR_INDEX = 4;
	
	    public static final String ICON_ID = "iconid";
	    public static final int ICON_ID_INDEX = 5;
	    
	    /**
	     * Stored as integer 1 or 0 by saveShifts; the readers treat only 1 as true, so any other
	     * stored value reads as enabled.
	     */
	    public static final String DISABLE_NOTIF = "disablenotif";
	    public static final int DISABLE_NOTIF_INDEX = 6;
	    
	    public static final String START_TIME_HOUR = "starttimehour";
	    public static final int START_TIME_HOUR_INDEX = 7;
	    public static final String START_TIME_MIN = "starttimemin";
	    public static final int START_TIME_MIN_INDEX = 8;

	    public static final String NOTIF_TIME_HOUR = "notiftimehour";
	    public static final int NOTIF_TIME_HOUR_INDEX = 9;
	    public static final String NOTIF_TIME_MIN = "notiftimemin";
	    public static final int NOTIF_TIME_MIN_INDEX = 10;
	    
	    public static final String NOTIF_VOLUME = "notifvolume";
	    public static final int NOTIF_VOLUME_INDEX = 11;
	    

	    /**
	     * The projection for every shift query; its order must match the *_INDEX constants, and
	     * PARENT_GRAFF_ID is projected but not copied into Shift objects.
	     */
	    static final String[] SHIFT_QUERY_COLUMNS = new String[] {
			    _ID,
			    PARENT_GRAFF_ID,
			    SHIFT_NAME,
			    COUNT_DAYS,
			    SHIFT_COLOR,
			    ICON_ID,
			    DISABLE_NOTIF,
			    START_TIME_HOUR,
			    START_TIME_MIN,
			    NOTIF_TIME_HOUR,
			    NOTIF_TIME_MIN,
			    NOTIF_VOLUME
		};

	}
	
	// graff
	
	static public synchronized ArrayList<Graff> getListOfGraffs(Context context)
	{
		// Returns graffs without their shifts; each one gets a new empty list, so callers that
		// need shifts should use the full-graff methods.
		ArrayList<Graff> ret = new ArrayList<ShiftsAndGraffsManager.Graff>();
		
		ContentResolver contentResolver = context.getContentResolver();
		
		// No selection, so every graff row comes back, sorted by ascending _id.
		Cursor cur = contentResolver.query(GraffColumns.CONTENT_URI, GraffColumns.GRAFF_QUERY_COLUMNS,  null, null, GraffColumns.DEFAULT_SORT_ORDER);
    	   
	    // moveToFirst is false for an empty table, so the loop is skipped and an empty list is
	    // returned.
	    if (cur.moveToFirst())
	    {
	    	do
	    	{
	    		Graff nsh = new Graff(cur.getInt(GraffColumns.GRAFF_ID_INDEX),
	    				cur.getString(GraffColumns.GRAFF_NAME_INDEX),
	    				cur.getInt(GraffColumns.START_DATE_DAY_INDEX),
	    				cur.getInt(GraffColumns.START_DATE_MONTH_INDEX),
	    				cur.getInt(GraffColumns.START_DATE_YEAR_INDEX),
	    				cur.getInt(GraffColumns.ICON_ID_INDEX),
	    				new ArrayList<ShiftsAndGraffsManager.Shift>());
	    		ret.add(nsh);
	    	
	    	} while (cur.moveToNext());
	    }
	    
	    // Closed only after the loop has copied all rows into Graff objects, because those objects
	    // keep no reference to the cursor.
	    cur.close();
		
		return ret;
	}
	
	/**
	 * Costs one graff query plus one shift query per graff, and appends each graff's shifts into
	 * the empty list getListOfGraffs created.
	 */
	static public synchronized ArrayList<Graff> getListOfFullGraffs(Context context)
	{
		ArrayList<Graff> ret = ShiftsAndGraffsManager.getListOfGraffs(context);
		int i, count;

		count = ret.size();
		for (i = 0;i < count;i++)
		{
			// Adding into the existing list is enough here because getListOfGraffs gave each graff
			// its own list.
			ret.get(i).graff_shifts.addAll(ShiftsAndGraffsManager.getShifts(ret.get(i).graff_id, context));
		}
		
		return ret;
	}
	
	// returns the graff stored in the database with its shifts, or null if there is none
	static public synchronized Graff getFullGraff(int id, Context context)
	{
		// Negative ids return null without touching the provider, the same result as an id that
		// has no row.
		if (id < 0)
			return null;
		
		Graff ret;
		
		ContentResolver contentResolver = context.getContentResolver();

		// Appends the id to the graffs URI so the provider is asked for that single row; only the
		// first row of the result is read.
		Cursor cur = contentResolver.query(ContentUris.withAppendedId(GraffColumns.CONTENT_URI, id), GraffColumns.GRAFF_QUERY_COLUMNS, null, null, GraffColumns.DEFAULT_SORT_ORDER);
    	
		  
		if (cur.moveToFirst())
		{
	    	ret = new Graff(cur.getInt(GraffColumns.GRAFF_ID_INDEX),
		    		cur.getString(GraffColumns.GRAFF_NAME_INDEX),
		    		cur.getInt(GraffColumns.START_DATE_DAY_INDEX),
		    		cur.getInt(GraffColumns.START_DATE_MONTH_INDEX),
		    		cur.getInt(GraffColumns.START_DATE_YEAR_INDEX),
		    		cur.getInt(GraffColumns.ICON_ID_INDEX),
		    		new ArrayList<ShiftsAndGraffsManager.Shift>());
	    	
	    	// Replaces the empty list given to the constructor with a freshly queried list of this
	    	// graff's shifts.
	    	ret.graff_shifts = ShiftsAndGraffsManager.getShifts(id, context);
	    	
	    	cur.close();
	    } else
	    {
	    	cur.close();
	    	return null;
	    }
	    
	    return ret;
	}
	
	static public synchronized Graff getOrCreateFullGraff(int id, Context context)
	{
		// Loads every graff (without shifts) so one pass can both look for the requested id and
		// find the largest id in use.
		ArrayList<Graff> graffs = ShiftsAndGraffsManager.getListOfGraffs(context);
		boolean its_real = false;
		Graff ret;
		int posit_of_real = 0, max_id = 0;
		
		// Walks from the last graff to the first; if an id appeared twice, the match nearest the
		// front would win, and max_id stays 0 when the list is empty.
		for (int i = graffs.size(); i > 0; i--)
		{
			if (graffs.get(i - 1).graff_id == id)
			{
				its_real = true;
				posit_of_real = i - 1;
			}
			
			// For stored ids 1, 2 and 5 with id 7 requested there is no match and max_id ends at
			// 5, so the new graff gets id 6; an empty table gives id 1.
			if (max_id < graffs.get(i - 1).graff_id)
				max_id = graffs.get(i - 1).graff_id;
		}
		
		// An existing graff gets its shifts loaded; a missing one is built in memory only with the
		// string resource as its name, and nothing is written until saveFullGraff is called.
		if (its_real)
		{
			ret = graffs.get(posit_of_real);
			ret.graff_shifts = ShiftsAndGraffsManager.getShifts(id, context);
		}
		else
			ret = new Graff(max_id + 1, context.getString(R.string.new_graff));
		
		return ret;
	}
	
	// ret - success delete record in bd
	static public synchronized int deleteGraff(int _id, Context context)
	{
		ContentResolver contentResolver = context.getContentResolver();

		// Addresses the graff row through its id appended to the URI, so the empty selection
		// string below adds no further filter here.
		Uri uri = ContentUris.withAppendedId(GraffColumns.CONTENT_URI, _id);	
		
		// Returns whatever row count the provider reports, which is expected to be 0 when no row
		// had that id.
		int deleted = contentResolver.delete(uri, "", null);
		
		return deleted;
	}
	
	static public synchronized void deleteFullGraff(int _id, Context context)
	{
		// Removes the graff row and then every shift whose parent id matches; the two deletes are
		// separate calls, so a failure between them leaves orphaned shifts.
		deleteGraff(_id, context);
		deleteShifts(_id, context);		
	}
	
	static public synchronized int saveGraff(Graff graff, Context context)
	{
		ContentValues values = new ContentValues();
		ContentResolver contentResolver = context.getContentResolver();

		// The id is written explicitly instead of letting the provider assign one, so the ids made
		// by getOrCreateFullGraff end up in the table.
		values.put(GraffColumns._ID, graff.graff_id);
		values.put(GraffColumns.GRAFF_NAME, graff.graff_name);
		values.put(GraffColumns.ICON_ID, graff.graff_icon_id);
		
		// Splits the calendar into its three stored parts; MONTH is zero-based and is fed back
		// unchanged to the Graff constructor on read, so the value round-trips.
		values.put(GraffColumns.START_DATE_DAY, graff.graff_start_date.get(Calendar.DAY_OF_MONTH));
		values.put(GraffColumns.START_DATE_MONTH, graff.graff_start_date.get(Calendar.MONTH));
		values.put(GraffColumns.START_DATE_YEAR, graff.graff_start_date.get(Calendar.YEAR));
		values.put(GraffColumns.TABLE_SHIFTS_NAME, "");
	
		// Always inserts; saving a graff whose id already exists relies on saveFullGraff having
		// deleted the old row first.
		contentResolver.insert(GraffColumns.CONTENT_URI, values);
		
		// Returns 0 whatever the insert did.
		return 0;
	}
	
	static public synchronized void saveFullGraff(Graff graff, Context context)
	{
		// Clears the old graff row and all of its shift rows first, so the inserts below rewrite
		// the graff from scratch instead of merging with stale shifts.
		deleteFullGraff(graff.graff_id, context);
		// Shifts are inserted before the graff row; both use graff.graff_id, which therefore has
		// to be final before this call.
		saveShifts(graff.graff_id, graff.graff_shifts, context);
		saveGraff(graff, context);
	}
	
	// shifts
	
	static public synchronized ArrayList<Shift> getShifts(int graff_id, Context context)
	{
		// Returns the shifts of one graff in ascending _id order, which is the order saveShifts
		// assigned through the list index.
		ArrayList<Shift> ret = new ArrayList<ShiftsAndGraffsManager.Shift>();
		
		ContentResolver contentResolver = context.getContentResolver();
		
		// A parameterised selection, so the graff id is passed as a bound argument instead of
		// being pasted into the SQL text.
		String selection = ShiftColumns.PARENT_GRAFF_ID + "= ?";
    	String[] selectionArgs = {"" + graff_id}; 
		
		Cursor cur = contentResolver.query(ShiftColumns.CONTENT_URI, ShiftColumns.SHIFT_QUERY_COLUMNS,  selection, selectionArgs, ShiftColumns.DEFAULT_SORT_ORDER);
    	   
	    if (cur.moveToFirst())
	    {
	    	do
	    	{
	    		// Rebuilds each Shift through the full constructor, so the stored hour and minute
	    		// values pass through the same lenient Calendar conversion as new shifts.
	    		Shift nsh = new Shift(cur.getString(ShiftColumns.SHIFT_NAME_INDEX),
	    				cur.getInt(ShiftColumns.COUNT_DAYS_INDEX),
	    				cur.getInt(ShiftColumns.SHIFT_COLOR_INDEX),
	    				cur.getInt(ShiftColumns.ICON_ID_INDEX),
	    				cur.getInt(ShiftColumns.DISABLE_NOTIF_INDEX) == 1,
	    				cur.getInt(ShiftColumns.START_TIME_HOUR_INDEX),
	    				cur.getInt(ShiftColumns.START_TIME_MIN_INDEX),
	    				cur.getInt(ShiftColumns.NOTIF_TIME_HOUR_INDEX),
	    				cur.getInt(ShiftColumns.NOTIF_TIME_MIN_INDEX),
	    				cur.getInt(ShiftColumns.NOTIF_VOLUME_INDEX)
	    				);
	    		ret.add(nsh);
	    	
	    	} while (cur.moveToNext());
	    }
	    
	    cur.close();
		
		return ret;
	}
	
	static public synchronized Shift getShift(int shift_id, Context context)
	{
		// A negative id returns null without a query, the same as an id that has no row.
		if (shift_id < 0)
			return null;
		
		Shift ret;
		
		ContentResolver contentResolver = context.getContentResolver();

		// Looks up one shift by its own row id, not by graff; with the id scheme of saveShifts,
		// shift 2 of graff 3 is row 302.
		Cursor cur = contentResolver.query(ContentUris.withAppendedId(ShiftColumns.CONTENT_URI, shift_id), ShiftColumns.SHIFT_QUERY_COLUMNS, null, null, ShiftColumns.DEFAULT_SORT_ORDER);
    	
		  
		if (cur.moveToFirst())
		{
	    	ret = new Shift(cur.getString(ShiftColumns.SHIFT_NAME_INDEX),
    				cur.getInt(ShiftColumns.COUNT_DAYS_INDEX),
    				cur.getInt(ShiftColumns.SHIFT_COLOR_INDEX),
    				cur.getInt(ShiftColumns.ICON_ID_INDEX),
    				cur.getInt(ShiftColumns.DISABLE_NOTIF_INDEX) == 1,
    				
    				cur.getInt(ShiftColumns.START_TIME_HOUR_INDEX),
    				cur.getInt(ShiftColumns.START_TIME_MIN_INDEX),
    				cur.getInt(ShiftColumns.NOTIF_TIME_HOUR_INDEX),
    				cur.getInt(ShiftColumns.NOTIF_TIME_MIN_INDEX),
    				cur.getInt(ShiftColumns.NOTIF_VOLUME_INDEX)
    				);
	    	cur.close();
	    } else
	    {
	    	cur.close();
	    	return null;
	    }
	    
	    return ret;
	}
	
	// ret - success delete record in bd
	static public synchronized int deleteShifts(int graff_id, Context context)
	{
		ContentResolver contentResolver = context.getContentResolver();

		int deleted = 0;

		// The same parent-id filter as getShifts, so it removes exactly the rows that getShifts
		// would return for this graff.
		String selection = ShiftColumns.PARENT_GRAFF_ID + "= ?";
    	String[] selectionArgs = {"" + graff_id}; 
    	
    	// Returns the provider's count of deleted rows, 0 when the graff had no shifts.
    	deleted = contentResolver.delete(ShiftColumns.CONTENT_URI, selection, selectionArgs);
		
    	return deleted;
	}
	
	static public synchronized int saveShifts(int graff_id, ArrayList<Shift> shifts, Context context)
	{
		// One ContentValues is reused for every row and cleared at the top of each pass, so no
		// field from the previous shift can leak into the next insert.
		ContentValues values = new ContentValues();
		ContentResolver contentResolver = context.getContentResolver();
		
	    int d = shifts.size();
	    
	    for(int i = 0; i < d; i++)
	    {
	    	values.clear();
	    	// The row id is derived from graff id and list position: graff 3 gives its shifts ids
	    	// 300, 301, 302 and so on, which keeps them in list order under the ascending _id
	    	// sort.
	    	values.put(ShiftColumns._ID, graff_id * 100 + i);
	    	values.put(ShiftColumns.PARENT_GRAFF_ID, graff_id);
		    values.put(ShiftColumns.SHIFT_NAME, shifts.get(i).shift_name);
		    values.put(ShiftColumns.COUNT_DAYS, shifts.get(i).count_shifts);
		    
		    values.put(ShiftColumns.SHIFT_COLOR, shifts.get(i).shift_color);
		    values.put(ShiftColumns.ICON_ID, shifts.get(i).shift_icon_id);
		    // Booleans are stored as 1 or 0, matching the == 1 test in getShifts and getShift.
		    values.put(ShiftColumns.DISABLE_NOTIF, shifts.get(i).notif_disabled ? 1 : 0);
		    
		    // Only the hour and minute of each Calendar are stored, so any date part they carry is
		    // lost.
		    values.put(ShiftColumns.START_TIME_HOUR, shifts.get(i).start_time.get(Calendar.HOUR_OF_DAY));
		    values.put(ShiftColumns.START_TIME_MIN, shifts.get(i).start_time.get(Calendar.MINUTE));
		    
		    values.put(ShiftColumns.NOTIF_TIME_HOUR, shifts.get(i).notif_before.get(Calendar.HOUR_OF_DAY));
		    values.put(ShiftColumns.NOTIF_TIME_MIN, shifts.get(i).notif_before.get(Calendar.MINUTE));
		    
		    values.put(ShiftColumns.NOTIF_VOLUME, shifts.get(i).notif_volume);
	
		    contentResolver.insert(ShiftColumns.CONTENT_URI, values);
	    }
	    
		
		// Returns 0 whatever the inserts did.
		return 0;
	}
	
	/**
	 * Writes every Shift field into the given Intent under fixed string keys and returns the same
	 * Intent; IntentToShift must use the same keys to read them back.
	 */
	static public Intent ShiftToIntent(Shift shift, Intent intent)
	{
		intent.putExtra("name_shift", shift.shift_name);
		intent.putExtra("count_shifts", shift.count_shifts);
		
		intent.putExtra("color_shift", shift.shift_color);
		intent.putExtra("shift_icon_id", shift.shift_icon_id);
		intent.putExtra("notif_disabl_shift", shift.notif_disabled);
		
		// Calendars cannot be put in extras here, so each time is flattened to its hour and
		// minute, as in saveShifts.
		intent.putExtra("start_time_hours_shifts", shift.start_time.get(Calendar.HOUR_OF_DAY));
		intent.putExtra("start_time_min_shifts", shift.start_time.get(Calendar.MINUTE));
		
		intent.putExtra("notif_time_hours_shifts", shift.notif_before.get(Calendar.HOUR_OF_DAY));
		intent.putExtra("notif_time_min_shifts", shift.notif_before.get(Calendar.MINUTE));
		intent.putExtra("notif_vol_shift", shift.notif_volume);
		
		return intent;
	}
	
	/**
	 * Reads the keys written by ShiftToIntent; a missing extra falls back to the defaults below,
	 * which differ from those of the no-argument Shift constructor.
	 */
	static public Shift IntentToShift(Intent intent)
	{
		// A missing name gives null from getStringExtra; missing times default to a 7:00 start and
		// a 0:45 offset, with two shifts and volume 75.
		Shift shift = new Shift(intent.getStringExtra("name_shift"),
								intent.getIntExtra("count_shifts", 2),
								intent.getIntExtra("color_shift", -1),
								intent.getIntExtra("shift_icon_id", 0),
								intent.getBooleanExtra("notif_disabl_shift", false),
								intent.getIntExtra("start_time_hours_shifts", 7),
								intent.getIntExtra("start_time_min_shifts", 0),
								intent.getIntExtra("notif_time_hours_shifts", 0),
								intent.getIntExtra("notif_time_min_shifts", 45),
								intent.getIntExtra("notif_vol_shift", 75));
		
		return shift;
	}
}
