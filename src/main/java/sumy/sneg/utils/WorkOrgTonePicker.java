/*
 * Shows the RingtoneManager's cursor for the requested type directly as a single-choice list, so a
 * list position is also a cursor position. That one position is used both to check the current
 * tone and to look up the tapped one. Backing out without a tap leaves RESULT_CANCELED.
 */
package sumy.sneg.utils;

import android.app.ListActivity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

/**
 * Ringtone list started like the system picker (RingtoneManager.ACTION_RINGTONE_PICKER): it reads
 * EXTRA_RINGTONE_TYPE and EXTRA_RINGTONE_EXISTING_URI, checks the existing ringtone, and a tap on a
 * ringtone returns its Uri as EXTRA_RINGTONE_PICKED_URI with RESULT_OK.
 */
public class WorkOrgTonePicker extends ListActivity {

	private RingtoneManager mRingtoneManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRingtoneManager = new RingtoneManager(this);
		// When no type is given, TYPE_RINGTONE is used.
		mRingtoneManager.setType(getIntent().getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
				RingtoneManager.TYPE_RINGTONE));

		setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_single_choice,
				mRingtoneManager.getCursor(), new String[] { MediaStore.Audio.Media.TITLE },
				new int[] { android.R.id.text1 }, 0));
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		Uri existing = getIntent().getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI);
		int position = mRingtoneManager.getRingtonePosition(existing);
		// getRingtonePosition returns -1 when the Uri is absent or not in the cursor, and then
		// nothing is checked.
		if (position >= 0)
			getListView().setItemChecked(position, true);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent result = new Intent();
		// The tap returns at once, with no confirm step.
		result.putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, mRingtoneManager.getRingtoneUri(position));
		setResult(RESULT_OK, result);
		finish();
	}
}
