/*
 * Sends verbose, error and warning messages to Android's Log under the single "WorkOrg" tag; these
 * methods never check DEBUG.
 */
package sumy.sneg;

import android.util.Log;

public class LogManager {
	public static final String LOGTAG = "WorkOrg";
	public static final boolean DEBUG = false;
	public static void v(String logMe) {
		Log.v(LOGTAG, logMe);
	}
	public static void e(String logMe){
		Log.e(LOGTAG, logMe);
	}
	public static void e(String logMe,Exception ex){
		Log.e(LOGTAG, logMe,ex);
	}
	public static void w(String logMe){
		Log.w(LOGTAG, logMe);
	}
}
