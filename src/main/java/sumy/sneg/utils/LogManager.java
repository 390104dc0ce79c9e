/*
 * Logs under one tag to logcat and, through the f methods, appends to a text file on external
 * storage. appendLog checks that the storage is mounted and writable, creates the folder and file
 * if needed, and writes timestamped lines; if storage is unavailable it only logs an error.
 */
package sumy.sneg.utils;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;

public class LogManager {
	public static final boolean DEBUG = true;
	public static final String LOGTAG = "WorkOrg";
	public final static String WORKORG_LOGFOLDER = "Android/workorg/log/";
	
	public static void v(String logMe) 
	{
		Log.v(LOGTAG,logMe);
     }


	public static void e(String logMe) 
	{
		Log.e(LOGTAG,logMe);
	}


	public static void e(String logMe, Exception ex) 
	{
		Log.e(LOGTAG,logMe,ex);
	}


	public static void w(String logMe) 
	{
		Log.w(LOGTAG,logMe);
	}
	
	/**
	 * While DEBUG is true, the message goes to logcat as well as to the file.
	 */
	public static void f(String logMe)
	{
		if (DEBUG)
			v(logMe);
		appendLog(logMe,null);
	}
	public static void f(String logMe, Exception ex)
	{
		if (DEBUG)
			e(logMe,ex);
		appendLog(logMe,ex);
	}
	/**
	 * Opens the file in append mode and closes it on each call, so every entry is written at once.
	 */
	public static void appendLog(String text,Exception e) {

		String sd_card_state = Environment.getExternalStorageState();//проверка статуса SD карты
        
		if(Environment.MEDIA_MOUNTED.equals(sd_card_state)&&!Environment.MEDIA_MOUNTED_READ_ONLY.equals(sd_card_state))
		{
			String sd_card = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator;
			File directory = new File(sd_card+WORKORG_LOGFOLDER);
			File logFile = new File(directory.getPath()+File.separator + "log.txt");
			
			try {
				if (!directory.exists()) {
					directory.mkdirs();
				}

				if (!logFile.exists()) {
					logFile.createNewFile();
				}

				BufferedWriter buf = new BufferedWriter(new FileWriter(logFile,true));
				String logtime = SimpleDateFormat.getDateTimeInstance(
						SimpleDateFormat.SHORT, SimpleDateFormat.FULL)
						.format(System.currentTimeMillis());
				// An empty or null text writes no message line.
				if (text != null && text.length() != 0) {
					buf.append(logtime + "-----" + text + "-----");
					buf.newLine();
				}
				// With an exception, the raw text is written again, followed by the exception's
				// description on the same line.
				if (e != null) {
					buf.append(text);
					buf.append(logtime + "-----" + e.toString() + "-----");
				}

				buf.newLine();
				buf.close();

			} catch (IOException e1) {
				e1.printStackTrace();
			}

		
		}
		else
			LogManager.e("Карта памяти не смонтирована!!!");
	}
}
