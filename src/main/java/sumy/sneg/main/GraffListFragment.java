/*
 * Lists the saved graffs by name, loading them in the background through GraffKernelListLoader,
 * and reports a choice to the host activity, which must implement OnGraffChooseListener. In init
 * mode, the first load that finds graffs picks one on its own and reports it once. That pick is
 * the initial id from the arguments if it is in the list, else the first entry. If a load finds
 * none, it saves a new graff, marks it for editing and reloads, so that a later dispatch in init
 * mode asks the host to edit it. Tapping a row reports that graff with needEdit false.
 */
package sumy.sneg.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import sumy.sneg.R;
import sumy.sneg.database.GraffKernelListLoader;
import sumy.sneg.database.PatternDatabase;
import sumy.sneg.patterns.Graff;
import sumy.sneg.patterns.PatternKernel;

public class GraffListFragment extends ListFragment implements
		LoaderManager.LoaderCallbacks<List<PatternKernel>> {

    /**
     * Argument keys written by newInstance and read back in setArguments and onActivityCreated.
     */
    public static final String INITGRAFF_KEY = "init_graff";
    public static final String INITMODE_KEY = "init_mode";

    /**
     * While true, the next non-empty load dispatches an automatic choice; cleared after that
     * single dispatch.
     */
    private boolean mInit = true;
    /**
     * Set when an empty load made this fragment create a graff; reset together with mInit after
     * the dispatch.
     */
    private boolean mNeedEdit = false;

	private LayoutInflater mInflater;
	private GraffKernelListAdapter mAdapter;
	/**
	 * Backing list shared with the adapter; it is refilled in place, so the adapter always reads
	 * the same object.
	 */
	private ArrayList<PatternKernel> mGraffKernelsList;

    /**
     * Stays -1 when no id is given; an id missing from the list makes getGraffToShow fall back to
     * the first entry.
     */
    private long mInitialGraffId = -1;

	private OnGraffChooseListener mOnGraffChooseListener;

	// Callbacks for the hosting activity
	public interface OnGraffChooseListener {
		/**
		 * needEdit is true only for the automatic choice that follows creating a default graff.
		 */
		void OnGraffChoose(long graffId, boolean needEdit);
	}

    /**
     * Package-private factory; the values travel in the arguments so that a recreated fragment
     * gets them too.
     */
    static GraffListFragment newInstance(boolean isInit, long initGraffId) {
        GraffListFragment f = new GraffListFragment();
        Bundle arg = new Bundle();
        arg.putLong(GraffListFragment.INITGRAFF_KEY, initGraffId);
        arg.putBoolean(GraffListFragment.INITMODE_KEY, isInit);
        f.setArguments(arg);

        return f;
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A fragment the system makes again gets its arguments back without a setArguments call.
		if (getArguments() != null) {
			mInitialGraffId = getArguments().getLong(INITGRAFF_KEY, -1);
			mInit = getArguments().getBoolean(INITMODE_KEY, true);
		}

		// The list must exist before the adapter is set and the loader started, since both read
		// it.
		mGraffKernelsList = new ArrayList<PatternKernel>();
		// Kept for the adapter, which inflates each row with it.
		mInflater = getLayoutInflater(savedInstanceState);

		setEmptyText("No schedules");// TODO: to strings
		setHasOptionsMenu(false);

        mAdapter = new GraffKernelListAdapter();
		setListAdapter(mAdapter);

		// Initiate loading from database
		getLoaderManager().initLoader(0, null, this);
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Check that the activity is using our interface
		if (!(activity instanceof OnGraffChooseListener)) {
			// A wrong host fails here at attach time instead of at the first choice.
			throw new IllegalStateException(
					"Activity must implement fragment's callbacks.");
		}

		mOnGraffChooseListener = (OnGraffChooseListener) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared on detach; onListItemClick and dispatchLoadCompete check for null, so nothing is
		// reported to a detached activity.
		mOnGraffChooseListener = null;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		if (mOnGraffChooseListener != null) {
			// Takes the id from the list entry, because the adapter's item id is only the
			// position.
			mOnGraffChooseListener.OnGraffChoose(mGraffKernelsList.get(position).getId(), false);
		}
	}

	/**
	 * Copies the load result into the shared list, refreshes the rows, then either creates a
	 * default graff or makes the one-time automatic choice.
	 */
	private void dispatchLoadCompete(List<PatternKernel> graffKernelsList) {
		mGraffKernelsList.clear();
		mGraffKernelsList.addAll(graffKernelsList);
		mAdapter.notifyDataSetChanged();

		if (mGraffKernelsList.size() == 0) {//no graffici exist
            mNeedEdit = true;
			// The new id is one above what getMaxGraffId returns; for example 4 gives 5.
			Graff defaultGraff = new Graff(PatternDatabase
                    .getMaxGraffId(getActivity()) + 1, getActivity().getString(R.string.new_graff), -1);
			PatternDatabase.saveGraff(getActivity(), defaultGraff);
			getLoaderManager().restartLoader(0, null, this);// will call listener to update me
		}else if (mInit && mOnGraffChooseListener != null) {// at first we must dispatch info about graff
            mOnGraffChooseListener.OnGraffChoose(getGraffToShow(), mNeedEdit);
			mInit = false;
            mNeedEdit = false;
		}
	}

    /**
     * Example: an initial id of 7 with list ids 3 and 5 gives 3; an initial id of 5 gives 5; an
     * empty list gives -1.
     */
    private long getGraffToShow() {
        return findGraffInList(mInitialGraffId) < 0 ?
                (mGraffKernelsList.size() > 0 ? mGraffKernelsList.get(0).getId() : -1) : mInitialGraffId;
    }

    /**
     * Linear search that returns the first matching index, or -1 if none matches.
     */
    private int findGraffInList(long graffId) {
        for (int i = 0; i < mGraffKernelsList.size(); i++) {
            if (mGraffKernelsList.get(i).getId() == graffId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void setArguments(Bundle args) {
        // The base keeps the arguments, so they are saved with the fragment and given back to the
        // one the system makes again (read in onActivityCreated). Missing keys default to id -1
        // and init mode on.
        super.setArguments(args);
        mInitialGraffId = args.getLong(INITGRAFF_KEY, -1);
        mInit = args.getBoolean(INITMODE_KEY, true);
    }

	// ------------------------------Loader management-------------------------------

	@Override
	public Loader<List<PatternKernel>> onCreateLoader(int id, Bundle args) {

        // Each creation returns a new loader, so the restart after saving a default graff runs a
        // fresh query.
        return new GraffKernelListLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<List<PatternKernel>> loader,
			List<PatternKernel> data) {
		dispatchLoadCompete(data);
	}

	@Override
	public void onLoaderReset(Loader<List<PatternKernel>> loader) {
	}

	// ---------------------------Adapter for graff list--------------------------------

	private class GraffKernelListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the shared list directly, so notifyDataSetChanged after a refill is enough to
			// update the rows.
			return mGraffKernelsList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null for positions past the end instead of throwing.
			return mGraffKernelsList.size() > position ? mGraffKernelsList
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id, which is why clicks look up the real graff id in the
			// list.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows use the platform's simple_spinner_dropdown_item layout; a recycled row only
			// gets its text replaced.
			if (convertView == null)
				convertView = mInflater.inflate(
						android.R.layout.simple_spinner_dropdown_item, parent,
						false);
			TextView name = (TextView) convertView.findViewById(android.R.id.text1);
			name.setText(mGraffKernelsList.get(position).getName());

			return convertView;
		}
	}

}
