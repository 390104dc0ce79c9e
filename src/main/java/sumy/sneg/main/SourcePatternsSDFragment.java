/*
 * Offers a fixed palette of four SpecialDay patterns under one "Patterns" header, and a long press
 * starts a copy drag of the pattern. Each grid position maps to one pattern type through the
 * PATTERNTYPE constants, which both getItem and getView read. The host activity must implement
 * DragInitDispatch, checked in onAttach; the long-press handler passes the item to it. Cells are
 * plain TextViews built in code, not inflated from a layout.
 */
package sumy.sneg.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import sumy.sneg.R;
import sumy.sneg.drag_and_drop.DragController;
import sumy.sneg.drag_and_drop.DragInitDispatch;
import sumy.sneg.drag_and_drop.DragSource;
import sumy.sneg.drag_and_drop.TransferSDInformation;
import sumy.sneg.patterns.SpecialDay;

public class SourcePatternsSDFragment extends Fragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, DragSource {

	/**
	 * These values are grid positions, so their order sets both the display order and which
	 * SpecialDay type each cell produces.
	 */
	private static final int PATTERNTYPE_CHANGEALARM = 0;
	private static final int PATTERNTYPE_ADDALARM = 1;
	private static final int PATTERNTYPE_CHANGESHIFT = 2;
	private static final int PATTERNTYPE_ADDVACANCY = 3;
	
	/**
	 * Set in onAttach and cleared in onDetach; while it is null, long presses start no drag.
	 */
	private DragInitDispatch mDispatch;

	private StickyGridHeadersGridView mGrid;
	private PatternsAdapter mAdapter;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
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
		mAdapter = new PatternsAdapter();
		mGrid.setAdapter(mAdapter);
		mGrid.setOnItemClickListener(this);
		mGrid.setOnItemLongClickListener(this);
		
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (mDispatch != null) {
			// getItem builds a new SpecialDay on each call, so each drag carries its own object;
			// here the whole cell is the dragged view, tagged as coming from patterns.
			mDispatch.OnDragInit(view, this, new TransferSDInformation((SpecialDay) mAdapter.getItem(position), TransferSDInformation.SPECIALDAY_FROM_PATTERNS),
					DragController.DRAG_ACTION_COPY);
			}
		
		// Returns true even when no dispatcher is set, so the long press is always consumed.
		return true;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Toast.makeText(getActivity(), "Drag pattern toward some day", Toast.LENGTH_SHORT).show();
	}
	
	private class PatternsAdapter extends BaseAdapter implements StickyGridHeadersBaseAdapter
	{

		@Override
		public int getCount() {
			// Must stay equal to the number of PATTERNTYPE constants and to getCountForHeader(0).
			return 4;
		}

		@Override
		public Object getItem(int position) {
			// A fresh SpecialDay from the no-argument constructor; only its type is set here.
			SpecialDay sd = new SpecialDay();
			
			switch(position)
			{
				case PATTERNTYPE_CHANGEALARM: sd.setType(SpecialDay.TYPE_CHANGEALARM); break;
				case PATTERNTYPE_ADDALARM: sd.setType(SpecialDay.TYPE_ADD_ALARM); break;
				case PATTERNTYPE_CHANGESHIFT: sd.setType(SpecialDay.TYPE_CHANGESHIFT); break;
				case PATTERNTYPE_ADDVACANCY: sd.setType(SpecialDay.TYPE_VACANCY); break;
				// A position outside 0 to 3 yields type -1.
				default: sd.setType(-1); break;
			}
			
			return sd;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			
			// A recycled cell is always a TextView created here, so the cast below holds.
			if (v == null)
				v = new TextView(getActivity());
			
			TextView t = (TextView) v;
			
			switch(position)
			{
				// Each of the four cells shows the same drawable above its label; only the text
				// differs.
				case PATTERNTYPE_CHANGEALARM: t.setText("Change alarm"); t.setCompoundDrawablesWithIntrinsicBounds(null, getActivity().getResources().getDrawable(R.drawable.icon_white101), null, null); break;
				case PATTERNTYPE_ADDALARM: t.setText("Add alarm"); t.setCompoundDrawablesWithIntrinsicBounds(null, getActivity().getResources().getDrawable(R.drawable.icon_white101), null, null); break;
				case PATTERNTYPE_CHANGESHIFT: t.setText("Change shift"); t.setCompoundDrawablesWithIntrinsicBounds(null, getActivity().getResources().getDrawable(R.drawable.icon_white101), null, null); break;
				case PATTERNTYPE_ADDVACANCY: t.setText("Add vacancy"); t.setCompoundDrawablesWithIntrinsicBounds(null, getActivity().getResources().getDrawable(R.drawable.icon_white101), null, null); break;
				// Positions outside 0 to 3 show a label with no drawable.
				default: t.setText("Error!!!"); break;
			}
			
			return v;
		}

		@Override
		public int getCountForHeader(int header) {
			// Header 0 holds all four patterns; any other index reports 0 items.
			return header == 0 ? 4 : 0;
		}

		@Override
		public int getNumHeaders() {
			// One header means all cells are grouped under "Patterns".
			return 1;
		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			TextView header = (TextView) convertView;
			
			if (convertView == null) {
				// Styling is applied only when the header is created; a recycled header is reused
				// as it is.
				header = new TextView(getActivity());
				header.setBackgroundResource(android.R.drawable.dialog_holo_dark_frame);
				header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			} else {
				header = (TextView) convertView;
			}
			
			header.setText("Patterns");
			
			return header;
		}
		
	}

	/**
	 * Nothing is done after a drop, since patterns are only copied out.
	 */
	@Override
	public void onDropCompleted(View target, boolean success) {
	}

}
