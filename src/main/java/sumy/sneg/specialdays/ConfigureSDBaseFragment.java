/*
 * Each special-day configure screen gets the same Done/Cancel bar, and both buttons send their
 * view id to one subclass hook. Every dialog opens under a single shared tag.
 */
package sumy.sneg.specialdays;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;

import sumy.sneg.R;

/**
 * Base of the special-day configure screens: puts a Done/Cancel bar into ConfigureSDActivity's
 * custom action bar and hands its clicks to onActionBarItemSelected.
 */
public abstract class ConfigureSDBaseFragment extends Fragment {

	protected abstract boolean onActionBarItemSelected(int itemId);

	/**
	 * Runs once the activity exists, since getActivity() and its action bar are only usable from
	 * this point on.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View bar = getActivity().getLayoutInflater().inflate(R.layout.actionbar_done_cancel, null);
		bar.findViewById(R.id.action_done).setOnClickListener(mOnBarItemClicked);
		bar.findViewById(R.id.action_cancel).setOnClickListener(mOnBarItemClicked);
		getActivity().getActionBar().setCustomView(bar);
	}

	private View.OnClickListener mOnBarItemClicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Gets R.id.action_done or R.id.action_cancel.
			onActionBarItemSelected(v.getId());
		}
	};

	protected void showNewDialog(DialogFragment dialog) {
		dialog.show(getFragmentManager(), "dialog");
	}
}
