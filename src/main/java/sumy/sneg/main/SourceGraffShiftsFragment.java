/*
 * Shows the shifts of every loaded Graff in a grid, with a sticky header per Graff, and lets a
 * long press start a copy drag of one shift. The loader callback refills the shared mGraffsList
 * and notifies the adapter. The adapter lays all Graffs' shift lists end to end in one position
 * range. The host activity must implement DragInitDispatch, which onAttach checks. onLoadFinished
 * uses mAdapter, which onViewCreated sets before onActivityCreated runs in the fragment lifecycle.
 */
package sumy.sneg.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.List;

import sumy.sneg.R;
import sumy.sneg.calendar.ShiftDayView;
import sumy.sneg.database.GraffListLoader;
import sumy.sneg.drag_and_drop.DragController;
import sumy.sneg.drag_and_drop.DragInitDispatch;
import sumy.sneg.drag_and_drop.DragSource;
import sumy.sneg.drag_and_drop.TransferSDInformation;
import sumy.sneg.patterns.Graff;
import sumy.sneg.patterns.Shift;
import sumy.sneg.patterns.SpecialDay;

public class SourceGraffShiftsFragment extends Fragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		DragSource {

	/**
	 * Set in onAttach and cleared in onDetach; while it is null, long presses start no drag.
	 */
	private DragInitDispatch mDispatch;

	private StickyGridHeadersGridView mGrid;
	private SourceGraffShiftsFragmentAdapter mAdapter;
	/**
	 * Read by the adapter on every call; the loader refills this same instance instead of
	 * replacing it, so the adapter never holds a stale reference.
	 */
	private ArrayList<Graff> mGraffsList = new ArrayList<Graff>();
	private LayoutInflater mInflater;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Kept so that the adapter's getView can inflate cells without a parent inflater argument.
		mInflater = this.getLayoutInflater(savedInstanceState);

		setHasOptionsMenu(false);

		// initLoader with id 0 reconnects to an existing loader with that id if there is one;
		// otherwise it calls onCreateLoader.
		getLoaderManager().initLoader(0, null,
				new LoaderManager.LoaderCallbacks<List<Graff>>() {

					@Override
					public Loader<List<Graff>> onCreateLoader(int id,
							Bundle args) {
						return new GraffListLoader(getActivity());
					}

					@Override
					public void onLoadFinished(Loader<List<Graff>> loader,
							List<Graff> result) {
						// Clearing first means each load result fully replaces the previous Graffs
						// rather than appending duplicates.
						mGraffsList.clear();
						mGraffsList.addAll(result);
						mAdapter.notifyDataSetChanged();
					}

					@Override
					public void onLoaderReset(Loader<List<Graff>> loader) {
					}
				});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fails at attach time so the later cast cannot throw at a less obvious point.
		if (!(activity instanceof DragInitDispatch)) {
			throw new IllegalStateException(
					"Activity must implement fragment's callbacks.");
		}

		mDispatch = (DragInitDispatch) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mDispatch = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mainscreen_source_fragment,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		mGrid = (StickyGridHeadersGridView) view.findViewById(R.id.gridview);
		mAdapter = new SourceGraffShiftsFragmentAdapter();
		mGrid.setAdapter(mAdapter);
		mGrid.setOnItemClickListener(this);
		mGrid.setOnItemLongClickListener(this);

		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mDispatch != null) {
			// The inner day view, not the whole cell, is handed to the dispatcher as the dragged
			// view.
			View v = view.findViewById(R.id.shift_day);
			final Shift shift = (Shift) mAdapter.getItem(position);

			// Wraps the shift in a new SpecialDay named after it, with both long arguments -1, and
			// types it as a shift change before it is sent as a copy drag tagged as coming from
			// Graff shifts.
			SpecialDay sd = new SpecialDay(-1L, -1L, shift.getName(), shift);
			sd.setType(SpecialDay.TYPE_CHANGESHIFT);

			mDispatch.OnDragInit(v, this,
					new TransferSDInformation(sd, TransferSDInformation.SPECIALDAY_FROM_GRAFFSHIFTS),
					DragController.DRAG_ACTION_COPY);
		}

		// Returns true even without a dispatcher, so the long press is always consumed.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Toast.makeText(getActivity(), "Drag shift toward some day",
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Header i covers the shifts of the i-th Graff, and flat positions run through the Graffs in
	 * list order.
	 */
	private class SourceGraffShiftsFragmentAdapter extends BaseAdapter
			implements StickyGridHeadersBaseAdapter {

		@Override
		public int getCount() {
			// The total is the sum of all Graffs' shift counts; an empty list gives 0.
			int r = 0;
			for (Graff g : mGraffsList) {
				r += g.getGraffShifts().size();
			}
			return r;
		}

		@Override
		public Object getItem(int position) {
			// Walk the graffs to find the shift at this flat position
			int r = 0;
			// With shift counts [3, 2] and position 4, the first Graff fails 3+0>4 and r becomes
			// 3, then the second passes 2+3>4 and returns its shift at index 1. A position past
			// the total falls through to null.
			for (Graff g : mGraffsList) {
				if (g.getGraffShifts().size() + r > position)
					return g.getGraffShifts().get(position - r);

				r += g.getGraffShifts().size();
			}

			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			// A recycled cell is reused; only a missing one is inflated.
			if (v == null)
				v = mInflater.inflate(R.layout.mainscreen_source_example,
						parent, false);

			Shift shift = (Shift) getItem(position);

			ShiftDayView dayview = (ShiftDayView) v
					.findViewById(R.id.shift_day);
			TextView name = (TextView) v.findViewById(R.id.text);

			name.setText(shift.getName());

			// Clearing the stamp first keeps state from the shift a recycled cell showed before.
			dayview.getDayStamp().clear();
			dayview.getDayStamp().setGradient(
					ShiftDayView.CalendarDayStamp.createShiftGradient(shift.getColor()));
			dayview.getDayStamp().setIsCurrentMonth(true);

			dayview.invalidate();

			return v;
		}

		@Override
		public int getCountForHeader(int header) {
			// The header index is the index into mGraffsList, matching the order getItem walks.
			return mGraffsList.get(header).getGraffShifts().size();
		}

		@Override
		public int getNumHeaders() {
			return mGraffsList.size();
		}

		@Override
		public View getHeaderView(int position, View convertView,
				ViewGroup parent) {

			TextView header;

			if (convertView == null) {
				// A new header is styled only when it is created; recycled headers keep that
				// styling and just get new text.
				header = new TextView(getActivity());
				header.setBackgroundResource(android.R.drawable.dialog_holo_dark_frame);
				header.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			} else {
				header = (TextView) convertView;
			}

			header.setText(mGraffsList.get(position).getName());

			return header;
		}
	}

	/**
	 * Nothing is done after a drop, so the source list is unchanged by a copy drag.
	 */
	@Override
	public void onDropCompleted(View target, boolean result) {
	}

}
