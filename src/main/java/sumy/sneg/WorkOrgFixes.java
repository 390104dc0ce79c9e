/*
 * Holds one-time migration helpers for data and settings kept in an older layout. The two nested
 * column classes describe the old shift and graff tables, and convertOldCursorToNewShift reads a
 * shift row by the same column positions. moveFromOldToNew copies backup files from the old
 * external-storage folder into the new one and deletes each original after it is copied.
 * fixLanguageProblem asks for a language when the stored choice differs from the system language.
 * convertOldSettToNew moves the chosen alarm graff id to its new preference key.
 */
package sumy.sneg;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.BaseColumns;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

import sumy.sneg.utils.LogManager;

public class WorkOrgFixes {
	
	/**
	 * Names and positions of the old shifts table. Each *_INDEX constant is a column's place in
	 * SHIFT_QUERY_COLUMNS, so the array and the constants must change together.
	 */
	public static class OldShiftColumns implements BaseColumns {
		public static final String SHIFT_TABLE = "shifts";
        public static final String PARENT_GRAFF_ID  = "parentgraffid"; //int _id of parent graff
        public static final String SHIFT_NAME       = "shiftname";  //string
        public static final String COUNT_DAYS        = "countdays";  //int
        public static final String SHIFT_COLOR      = "shiftcolor"; //int
        public static final String ICON_ID          = "iconid";
        public static final String DISABLE_NOTIF    = "disablenotif"; //boolean = 0 or 1
        public static final String START_TIME_HOUR  = "starttimehour"; //int
        public static final String START_TIME_MIN   = "starttimemin"; //int
        public static final String NOTIF_TIME_HOUR  = "notiftimehour"; //int
        public static final String NOTIF_TIME_MIN   = "notiftimemin"; //int
        public static final String NOTIF_VOLUME     = "notifvolume"; //int
        public static final String _ID        = "_id";

            // URI to access the shifts table.
        public static final Uri CONTENT_URI =
                Uri.parse("content://sumy.sneg.workorg.workorgshiftandgraffprovider/shifts");
        /**
         * The default sort order for the table
         */
        public static final String DEFAULT_SORT_ORDER = _ID + " ASC";
        
        /**
         * Order matters: a cursor from this projection is read by position, as
         * convertOldCursorToNewShift does with positions 0 to 11.
         */
        static final String[] SHIFT_QUERY_COLUMNS =  {
        	 _ID, // 0
        	 PARENT_GRAFF_ID, //   1
             SHIFT_NAME, //        2
             COUNT_DAYS,  //       3
             SHIFT_COLOR, //       4
             ICON_ID,             //5
             DISABLE_NOTIF,       //6
             START_TIME_HOUR,     //7
             START_TIME_MIN,      //8
             NOTIF_TIME_HOUR,     //9
             NOTIF_TIME_MIN,      //10
             NOTIF_VOLUME         //11
         };
        
        /**
         * These constants correspond with column names in SHIFT table.
         */
         public static final int SHIFT_ID_INDEX = 0,
            PARENT_GRAFF_ID_INDEX  = 1,
            SHIFT_NAME_INDEX       = 2,
            COUNT_DAYS_INDEX        = 3,
            SHIFT_COLOR_INDEX      = 4,
            ICON_ID_INDEX          = 5,
        	DISABLE_NOTIF_INDEX    = 6,
        	START_TIME_HOUR_INDEX  = 7,
            START_TIME_MIN_INDEX   = 8,
            NOTIF_TIME_HOUR_INDEX  = 9,
            NOTIF_TIME_MIN_INDEX   = 10,
            NOTIF_VOLUME_INDEX     = 11;
	}
	
	/**
	 * Layout of the old graffs table; GRAFF_QUERY_COLUMNS and the *_INDEX constants must stay
	 * aligned, from id at 0 to start year at 5.
	 */
	public static class OldGraffColumns implements BaseColumns {
		public static final String GRAFF_TABLE = "graffs";
        public static final String GRAFF_NAME        = "graffname";
        public static final String START_DATE_DAY  = "startdateday";
        public static final String START_DATE_MONTH = "startdatemonth";
        public static final String START_DATE_YEAR  = "startdateyear";
        public static final String ICON_ID          = "iconid";
        public static final String _ID = "_id";

            // URI to access the graffs table.
        public static final Uri CONTENT_URI =
                Uri.parse("content://sumy.sneg.workorg.workorgshiftandgraffprovider/graffs");
        /**
         * The default sort order for the table
         */
        public static final String DEFAULT_SORT_ORDER = _ID + " ASC";
        
        static final String[] GRAFF_QUERY_COLUMNS =  {
            _ID, // 0
            GRAFF_NAME, //      1
            ICON_ID,  //        2
            START_DATE_DAY, // 3
            START_DATE_MONTH, //4
            START_DATE_YEAR,  //5 
         };
        
        public static final int GRAFF_ID_INDEX = 0,
        		GRAFF_NAME_INDEX = 1,
        		ICON_ID_INDEX = 2,
        		START_DATE_DAY_INDEX = 3,
        		START_DATE_MONTH_INDEX = 4,
        		START_DATE_YEAR_INDEX = 5;
	}
	
	
	
	
	/**
	 * Returns quietly when storage is not writable, or when the old folder is missing or holds no
	 * matching files. Each file is handled on its own, so a failed copy is printed and the loop
	 * moves on to the next one.
	 */
	public static void moveFromOldToNew(){
		String state = Environment.getExternalStorageState();
	    // Only fully mounted, writable storage passes; the read-only state also stops here.
	    if (!Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
	        LogManager.e ("Карта памяти не готова!!!");
	        return;
	    }
	    
	    String extStorDirectory = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator).toString();
	    File old_backup_dir = new File(new StringBuilder(extStorDirectory).append("Android/data/sumy.sneg/backup/").toString());
	    if (!old_backup_dir.exists()) return;
	    if (!old_backup_dir.isDirectory()) return;
	    
	    String[] backup_files = old_backup_dir.list();
	    if (backup_files.length==0) return;
	    
	    ArrayList<String[]> list_of_bak = new ArrayList<String[]>();
	    
		for(int i=0; i<backup_files.length; i++){
	    	// Matching is by substring, so any name containing the marker qualifies, not only
	    	// names ending with it. Each entry keeps the full path for reading and the bare name
	    	// for the target.
	    	if(backup_files[i].contains(".WO.bakup")){
	    		list_of_bak.add(new String[] {
	    				new StringBuilder(old_backup_dir.getAbsolutePath()).append(File.separator).append(backup_files[i]).toString(), 
	    				backup_files[i]
	    		});
	    	}
	    }
	    
	    
	    if (list_of_bak.size()==0) return;
	    
	    //there are backup files! and they need to be moved!!!
	    	 
	    for (int i=0; i<list_of_bak.size(); i++){
	    	
	    	InputStream myInput = null;
	    	OutputStream myOutput = null;
	    	try {
	    		//Open the old backup file as the input stream
				myInput = new FileInputStream(list_of_bak.get(i)[0]);

		        // The new folder is created on first use. The copy keeps the old file name, and
		        // FileOutputStream truncates any file already there under that name.
		        File mbk_backup_dir = new File(new StringBuilder(extStorDirectory).append("Android/workorg/backup/").toString());
		        if (!mbk_backup_dir.exists())
		        	mbk_backup_dir.mkdirs();
		         
		        //Open the new backup file as the output stream
		        myOutput = new FileOutputStream(new StringBuilder(mbk_backup_dir.getPath()).append(File.separator).append(list_of_bak.get(i)[1]).toString());
		         
		        //transfer bytes from the inputfile to the outputfile
		        byte[] buffer = new byte[1024];
		        int length;
		        // read returns -1 at end of file, which ends the copy; each write sends only the
		        // bytes actually read.
		        while ((length = myInput.read(buffer))>0){
		  	      myOutput.write(buffer, 0, length);
		  	     }
		         
		        //Close the streams
		        myOutput.flush();
		        myOutput.close();
		        myInput.close();
		  		       
		        //Delete old back up
		        File old_file = new File(list_of_bak.get(i)[0]);
		    	// The old file is deleted only after the new copy is flushed and closed, so a
		    	// failed copy keeps it.
		    	old_file.delete();
	    		
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Streams left open by an exception are closed here; closing again does nothing.
				try {
					if (myInput != null) myInput.close();
					if (myOutput != null) myOutput.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
	    	
	    }
	    
	}
	
	/**
	 * Shows the language prompt only when the stored language differs from the system one;
	 * otherwise it records -1 under the newer key. The choice is stored as an index into
	 * av_languages, with -1 meaning the default entry.
	 */
	public static void fixLanguageProblem(final Context context){
		final SharedPreferences settings =  context.getSharedPreferences("workorg_pref", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = settings.edit();
		final String system_language = Locale.getDefault().getLanguage();
		// A missing key reads as "first_time", which equals no language code, so a first launch
		// always shows the dialog.
		String prefered_language = settings.getString(context.getString(R.string.key_choose_locale), "first_time");
		
		
		
		
		if (!system_language.equals(prefered_language)){
			
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			
			final String[] av_languages = context.getResources().getStringArray(R.array.av_languages);
			
			CharSequence[] items = new CharSequence[av_languages.length+1];
			
			// The default entry uses the system language when the app lists it, and English
			// otherwise.
			String default_language = "en";
			
			for (int i=0; i<av_languages.length; i++){
				if (system_language.equals(av_languages[i])){
					default_language = av_languages[i];
					break;
				}
			}
			
			LogManager.v("def "+default_language);
			
			// The app's resources are switched to that language before the dialog text is read, so
			// the default label and the title appear in it.
			Resources res = context.getResources();
			Configuration conf = res.getConfiguration();
			conf.locale = new Locale(default_language, ""); 
			res.updateConfiguration(conf, res.getDisplayMetrics());
			// Entry 0 is the default, so every available language sits one position later; each
			// language is shown by its name in that same language.
			items[0] = new StringBuilder(res.getString(R.string.default_)).append(" (").append(new Locale(default_language).getDisplayName(new Locale(default_language))).append(")").toString();
						
			
			for(int i=0; i<av_languages.length; i++){
				items[i+1] = new Locale(av_languages[i]).getDisplayName(new Locale(av_languages[i]));
			}
		
		
			// Item k maps to av_languages[k-1]. Choosing the default (0) stores -1, the same value
			// the matching-language branch writes; picking item 2 stores 1.
			builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
				   @Override
				   public void onClick(DialogInterface dialog, int which) {
					   // The 'which' argument contains the index position
					   // of the selected item
					   editor.putInt(context.getString(R.string.key_choose_locale_v16), which-1);
					   LogManager.v("pres  "+(which-1));
					   editor.commit();
					   dialog.dismiss();
				   }
				});
			
			builder.setTitle(R.string.choose_locale);
			
			// The dialog cannot be cancelled, so it closes only when an item is chosen.
			builder.setCancelable(false);
			
			builder.create().show();
		} else {
			editor.putInt(context.getString(R.string.key_choose_locale_v16), -1);
			editor.commit();
		}
	}
		
	/**
	 * The cursor must sit on a row laid out as SHIFT_QUERY_COLUMNS, because columns are read by
	 * position. Column 6, the old disable-notification flag, sets two things: the alarm's boolean
	 * argument is true when the flag is 0, and the shift is a rest shift when it is 1.
	 */
	public static Shift convertOldCursorToNewShift(Cursor sh_cur){
		
		ArrayList<ShiftAlarm> shalarms = new ArrayList<ShiftAlarm>();
		// The single alarm's id is the shift id times 100 (shift 1203 gives 120300). It takes the
		// old notification hour, minute and volume from columns 9 to 11.
		shalarms.add(0, new ShiftAlarm(sh_cur.getInt(0)*100, 
				sh_cur.getInt(0), 
				sh_cur.getInt(6)==0, 
				ShiftAlarm.TIME_POSITION_TYPE_BEFORE,
				sh_cur.getInt(9),
				sh_cur.getInt(10),
				sh_cur.getInt(11),
				"")
				);
		
		// The second argument is the shift id divided by 100 with integer division, so 1203 gives
		// 12. A negative icon id selects no indicator. The old start hour and minute fill two
		// argument pairs.
		Shift shift = new Shift(sh_cur.getInt(0), sh_cur.getInt(0)/100, 
				sh_cur.getString(2), sh_cur.getInt(3), 
				sh_cur.getInt(4), (sh_cur.getInt(5)<0)?
						Shift.SHIFT_INDICATOR_TYPE_NONE:Shift.SHIFT_INDICATOR_TYPE_ICON, sh_cur.getInt(5), "", 
						(sh_cur.getInt(6)==1)?
								Shift.SHIFT_TYPE_REST:Shift.SHIFT_TYPE_WORKDAY, sh_cur.getInt(7),
						sh_cur.getInt(8), sh_cur.getInt(7),
						sh_cur.getInt(8), 8,
						 shalarms);
		return shift;
	}

	/**
	 * Moves the alarm graff id from the old preference key to the new one and returns it, or -1
	 * when the old key holds nothing. The old key is removed, so a second call returns -1. -100
	 * marks absence, so a stored -100 also counts as nothing.
	 */
	public static long convertOldSettToNew(Context context){
		long alarm_graffiks_id = -1;
		SharedPreferences settings =  context.getSharedPreferences("workorg_pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		try{
			alarm_graffiks_id = settings.getLong(context.getResources().getString(R.string.key_choose_graff), -100);
			if (alarm_graffiks_id!=-100){
				editor.remove(context.getResources().getString(R.string.key_choose_graff));
				editor.putLong(context.getResources().getString(R.string.key_alarm_graff), alarm_graffiks_id);
				editor.commit();
			} else {
				alarm_graffiks_id=-1;
			}
			
		} catch (ClassCastException e){
			// getLong throws ClassCastException when the value was stored as an int; the int is
			// read here and written back as a long under the new key.
			alarm_graffiks_id = settings.getInt(context.getResources().getString(R.string.key_choose_graff), -100);
			if (alarm_graffiks_id!=-100){
				editor.remove(context.getResources().getString(R.string.key_choose_graff));
				editor.putLong(context.getResources().getString(R.string.key_alarm_graff), alarm_graffiks_id);
				editor.commit();
			} else {
				alarm_graffiks_id=-1;
			}
		}
		return alarm_graffiks_id;
	}
	
	
	
}
