/*
 * Saves and deletes special days in PatternDatabase and, after each change, sends a broadcast with
 * the action that getReceiverIntent's filter matches. The broadcast carries no extras, so
 * receivers learn only that something changed, not what. All three write methods write before they
 * broadcast.
 */
package sumy.sneg.database;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;

import sumy.sneg.R;
import sumy.sneg.patterns.SpecialDay;

public class SpecialDaysUploader {
	public final static String UPDATE_NOTIFICATION_INTENT_ACTION = "workorg_specialdaysuploader_notification";

	public final static int UPDATE_ACTION_SAVE = 0;
	public final static int UPDATE_ACTION_DELETE = 1;

	public static IntentFilter getReceiverIntent() {
		return new IntentFilter(UPDATE_NOTIFICATION_INTENT_ACTION);
	}

	Context mContext;

	public SpecialDaysUploader(Context context) {
		mContext = context;
	}

	public SpecialDay getNewSpecialDayInstance() {
		// The id is the current maximum plus one, e.g. 12 gives 13; the name defaults to the
		// new_graff string.
		return new SpecialDay(PatternDatabase.getMaxSpecialDaysId(mContext) + 1, -1,
				mContext.getString(R.string.new_graff));
	}

	private void brodcastChanges(int action, long id) {
		Intent i = new Intent(UPDATE_NOTIFICATION_INTENT_ACTION);
		mContext.sendBroadcast(i);
	}

	public boolean save(SpecialDay g) {
		PatternDatabase.saveSpecialDay(mContext, g);
		brodcastChanges(UPDATE_ACTION_SAVE, g.getId());
		return true;
	}
	
	public boolean save(ArrayList<SpecialDay> g) {
		// A null or empty list returns false and sends no broadcast; otherwise each day is saved,
		// then a single broadcast follows.
		if (g == null || g.size() <= 0)
			return false;
		
		for (SpecialDay sd : g) {
			PatternDatabase.saveSpecialDay(mContext, sd);
		}
		
		brodcastChanges(UPDATE_ACTION_SAVE, g.get(0).getConnectionId());
		return true;
	}

	public boolean remove(long id) {
		PatternDatabase.deleteSpecialDay(id, mContext);
		brodcastChanges(UPDATE_ACTION_DELETE, id);

		return true;
	}

}
