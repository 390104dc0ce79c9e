/*
 * Holds app-wide setup. It starts ACRA crash reporting when the process starts and names the
 * shared preferences file used across the app. It also provides checkForUpdate, which after a
 * fixed cutoff date shows a dialog with the installed version and a button that opens DOWNLOAD_URI
 * in a browser.
 */
package sumy.sneg;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(formKey = "", // will not be used
				formUri = "http://www.bugsense.com/api/acra?api_key=YOUR_API_KEY")

public class WorkOrgApplicationClass extends Application {
	
	/**
	 * This is the name of the private preferences file that the widgets and the alarm code read.
	 */
	public static final String PREFERENCE_NAME = "workorg_pref"; 
		
	@Override
    public void onCreate() {
        // The following line triggers the initialization of ACRA
        ACRA.init(this);
        // ACRA.init runs first so its crash handler, configured by the annotation above, is in
        // place before the rest of startup.
        super.onCreate();
    }
	
	public static final String DOWNLOAD_URI = "http://workorg.example/download";	
		
	/**
	 * Does nothing until today is after end_period. The dialog needs a context that can show
	 * windows, such as an Activity, and the same context also starts the browser.
	 */
	public static void checkForUpdate(final Context context){
		Calendar today = Calendar.getInstance();
		Calendar end_period = new GregorianCalendar(2012, 5, 5); 
				
		if (today.after(end_period)){
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    	builder.setIcon(R.drawable.info_icon);			
			
			final TextView about_text = new TextView(context);
			
			String versionName;
			try {
				versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0 ).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				// If the package info cannot be read, the version shows as ???.
				versionName = "???";
				e.printStackTrace();
			}
			
			about_text.setText( ""+
					context.getString(R.string.about_program_version) + versionName + "\n"+
					"   " + 
					context.getString(R.string.update_text)
					);
			about_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			about_text.setAutoLinkMask(Linkify.EMAIL_ADDRESSES);
			about_text.setMovementMethod(LinkMovementMethod.getInstance());
	    	about_text.setPadding(5, 2, 2, 2);
			
			builder.setView(about_text);
				
			builder.setPositiveButton(context.getString(R.string.update_butt_text),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) { 
					dialog.dismiss();
					Intent browserIntent = new Intent("android.intent.action.VIEW",
							Uri.parse(DOWNLOAD_URI));
					context.startActivity(browserIntent);
				}
			});			
			builder.create().show();
		};		
	}
	
}
