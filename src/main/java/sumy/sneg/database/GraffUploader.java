/*
 * Writes graffs to PatternDatabase and announces each save or delete with a broadcast that carries
 * the action code and the graff id. The static helpers build the matching IntentFilter and read
 * those extras back, which is how BaseGraffLoader's receiver learns of changes. The database write
 * always comes before the broadcast, so a loader reacting to it reads the updated data.
 */
package sumy.sneg.database;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import sumy.sneg.R;
import sumy.sneg.patterns.Graff;

public class GraffUploader {
	public final static String UPDATE_NOTIFICATION_INTENT_ACTION = "workorg_graffuploader_notification";
	public final static String ACTION_KEY = "action";
	public final static String ACTIONED_GRAFF_ID_KEY = "graff_id";

	public final static int UPDATE_ACTION_SAVE = 0;
	public final static int UPDATE_ACTION_DELETE = 1;

	public static int getActionFromIntent(Intent i) {
		// Returns -1 when the intent has no action extra.
		return i.getIntExtra(ACTION_KEY, -1);
	}

	public static long getActionedGraffIdFromIntent(Intent i) {
		return i.getLongExtra(ACTIONED_GRAFF_ID_KEY, -1);
	}

	public static IntentFilter getReceiverIntent() {
		return new IntentFilter(UPDATE_NOTIFICATION_INTENT_ACTION);
	}

	Context mContext;

	ContentResolver mContentResolver;

	public GraffUploader(Context context) {
		mContext = context;
		mContentResolver = context.getContentResolver();
	}

	public Graff getNewGraffInstance() {
		// A new graff gets an id one above the current maximum, e.g. a maximum of 7 gives 8, with
		// the new_graff string as its name.
		return new Graff(PatternDatabase.getMaxGraffId(mContext) + 1,
				mContext.getString(R.string.new_graff), 0);
	}

	private void brodcastChanges(int action, long id) {
		Intent i = new Intent(UPDATE_NOTIFICATION_INTENT_ACTION);
		i.putExtra(ACTION_KEY, action);
		i.putExtra(ACTIONED_GRAFF_ID_KEY, id);
		mContext.sendBroadcast(i);
	}

	public boolean save(Graff g) {
		PatternDatabase.saveGraff(mContext, g);

		brodcastChanges(UPDATE_ACTION_SAVE, g.getId());

		// Returns true whatever the database call did.
		return true;
	}

	public boolean remove(long id) {
		PatternDatabase.deleteGraff(mContext, id);
		brodcastChanges(UPDATE_ACTION_DELETE, id);

		return true;
	}

}
