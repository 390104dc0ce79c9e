package sumy.sneg;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import sumy.sneg.calendar.ShiftDayView;
import sumy.sneg.calendar.WeekView;
import sumy.sneg.database.GraffUploader;
import sumy.sneg.database.PatternDatabase;
import sumy.sneg.patterns.Graff;

/**
 * Lists the user's schedules; a long click starts a contextual action mode where taps toggle
 * positions in mCABSelectedItems instead of opening the editor.
 */
public class MySchedulesActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	
	public static final int AB_ADD_GRAFF_ID = 10;
	
	ListView graff_prev_listview;
	BaseAdapter listview_adapter;
	ArrayList<Graff> mGraffList;
	LayoutInflater mInflater;
	
	int countallviews;
	int headerscount;
	int footercount;
	int childcount;
	
	ActionMode mActionMode;
	ActionMode.Callback mActionModeCallback;
	/**
	 * Holds adapter positions (after header offset), not ids, so entries go stale when mGraffList
	 * is reloaded or re-sorted.
	 */
	ArrayList <Integer> mCABSelectedItems;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    getActionBar().setSubtitle(R.string.graffprevlistact_title);
	    getActionBar().setTitle(R.string.app_name);
	    getActionBar().setDisplayHomeAsUpEnabled(true);
	    
	    mInflater = getLayoutInflater();
	    
	    setContentView(R.layout.graff_prev_activity);
	    mGraffList = new ArrayList<Graff>();
	    mCABSelectedItems = new ArrayList<Integer>();
	  
	    graff_prev_listview = (ListView)findViewById(R.id.graff_prev_listview);
	    listview_adapter = new PreviewAdapter(this);
	    graff_prev_listview.setAdapter(listview_adapter);
	    graff_prev_listview.setOnItemLongClickListener(this);
	    graff_prev_listview.setOnItemClickListener(this);

		mActionModeCallback = new ActionMode.Callback() {

			// Called when the action mode is created; startActionMode() was called
			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				// Inflate a menu resource providing context menu items
				MenuInflater inflater = getMenuInflater();
				inflater.inflate(R.menu.grafflist_cab_menu, menu);
				return true;
			}

			// Called each time the action mode is shown. Always called after onCreateActionMode, but
			// may be called multiple times if the mode is invalidated.
			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				// With no selection the mode closes itself; with 3 or more items no case matches
				// and the edit item keeps the visibility set for 2.
				switch (mCABSelectedItems.size()) {
				case 0:
					if (mActionMode != null) {
						mActionMode.finish();
					}
					break;
				case 1:
					menu.findItem(R.id.menu_gl_cab_edit).setVisible(true);
					break;
				case 2:
					menu.findItem(R.id.menu_gl_cab_edit).setVisible(false);
					break;
				}
				return true; // Return false if nothing is done
			}

			// Called when the user selects a contextual menu item
			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				switch (item.getItemId()) {
				case R.id.menu_gl_cab_copy:
					for (int i = 0; i < mCABSelectedItems.size(); i++) {
						//because we have not indexes, but positions, we have to check validation
						if (mCABSelectedItems.get(i) < mGraffList.size()) {
							//copy graff with the next free id
							Graff new_graff = mGraffList.get(mCABSelectedItems.get(i));
							// The selected object itself gets the new id, so the in-memory list
							// holds the copy's id until refreshGraffList reloads it. The max id is
							// read on each pass, so copying two items gives two ids in a row, e.g.
							// max 7 gives 8 then 9.
							new_graff.setId(PatternDatabase.getMaxGraffId(MySchedulesActivity.this) + 1L);
							// save new graff with new id, shifts and other things
							new GraffUploader(MySchedulesActivity.this).save(new_graff);
						}
					}
					// The reload runs in the background, so mGraffList is still the old list when
					// the mode finishes below.
					refreshGraffList();
					break;
				case R.id.menu_gl_cab_edit:
					// Edit is only visible for exactly one selected item, so index 0 is the only
					// one read.
					if (mCABSelectedItems.get(0) < mGraffList.size()) {
						Intent i = new Intent(MySchedulesActivity.this, ScheduleSettingsActivity.class);
						i.putExtra("graff_id", mGraffList.get(mCABSelectedItems.get(0)).getId());
						startActivityForResult(i, 1);
					}
					break;
				case R.id.menu_gl_cab_delete:
					for (int i = 0; i < mCABSelectedItems.size(); i++) {
						//because we have not indexes, but positions, we have to check validation
						if (mCABSelectedItems.get(i) < mGraffList.size()) {
							new GraffUploader(getApplicationContext()).remove(mGraffList.get(mCABSelectedItems.get(i)).getId());
						}
					}
					refreshGraffList();
					break;
				default:
					break;
				}
				// Action picked, so close the CAB
				mActionMode.finish();
				return true;
			}

			// Called when the user exits the action mode
			@Override
			public void onDestroyActionMode(ActionMode mode) {
				mActionMode = null;
				mCABSelectedItems.clear();
				updateListView();
			}
		};
		// The first load is asynchronous; the list stays empty until GraffLoader delivers.
		refreshGraffList();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    getMenuInflater().inflate(R.menu.graffslist_menu, menu);
	    return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
	    	finish();
			break;
		case R.id.sortorder_menuitem:
			SortOrderChooseDialog sd = new SortOrderChooseDialog();
			sd.show(getFragmentManager(), "");
		
		break;
	    case R.id.graffadd_menuitem:
    		Intent i = new Intent(this, ScheduleSettingsActivity.class);
    		// An id of -1 asks the settings screen for a new schedule rather than an existing one.
    		i.putExtra("graff_id",(long)-1);
    		startActivityForResult(i, 1);
	    	break;
	    default:
	    	break;
	    }
	    return super.onMenuItemSelected(featureId, item);
	}
	
	private void refreshGraffList() {
		new GraffLoader().execute();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	/**
	 * childcount is only set by the adapter's getCount, so this must follow at least one layout
	 * pass to be current.
	 */
	private void UpdateListViewCountPosition() {
		headerscount = graff_prev_listview.getHeaderViewsCount();
		footercount = graff_prev_listview.getFooterViewsCount();
		countallviews = childcount + headerscount + footercount;
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		UpdateListViewCountPosition();
		// Only rows between headers and footers are schedules; with one header, list position 1
		// becomes schedule index 0.
		if (position > headerscount-1 && position < countallviews - footercount) {
			position = position - headerscount; //we want to  open previous graffs item, not header or footer
			if (mActionMode == null) {
				Intent i = new Intent(this, ScheduleSettingsActivity.class);
				i.putExtra("graff_id", mGraffList.get(position).getId());
				startActivityForResult(i, 1);
			} else {
				int where = findPositionInSelectionList(position);
				if (where < 0) { 
					//if position is not in list - Add it
					mCABSelectedItems.add(position);
				} else {
					//If it is there - REMOVE IT
					mCABSelectedItems.remove(where);
				}
				//Initiate updating of view
				mActionMode.setTitle("" + mCABSelectedItems.size());
				//if we change title - we have to change view
				mActionMode.invalidate();
				updateListView();
			}
		}
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		UpdateListViewCountPosition();
		if (position > headerscount-1 && position < countallviews - footercount) {
			position = position - headerscount; //we want to  open previous graffs item, not header or footer
			if (mActionMode == null) {
				// The selection is cleared after starting the mode, so the first long-clicked row
				// is always the first selected.
				mActionMode = startActionMode(mActionModeCallback);
				mCABSelectedItems.clear();
			} 
			int where = findPositionInSelectionList(position);
			if (where < 0) {
				//if position is not in list - Add it
				mCABSelectedItems.add(position);
			} else {
				//If it is there - REMOVE IT
				mCABSelectedItems.remove(where);
			}
			//Initiate updating of view
			mActionMode.setTitle("" + mCABSelectedItems.size());
			//if we change title - we have to change view
			mActionMode.invalidate();
			updateListView();
		}
		// Returning true consumes the long click so a normal click does not also fire.
		return true;
	
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	switch (resultCode) {
    	// Any other result code, including a cancelled edit, leaves the list as it is.
    	case RESULT_OK:
    		refreshGraffList();
			break;
		}
    }
    // Returns the index of the position in the selection list, or -1 if it is not selected
    private int findPositionInSelectionList(int position) {
    	int isthere = -1;
		for (int i = 0; i < mCABSelectedItems.size(); i++) {
			if (mCABSelectedItems.get(i) == position) {
				isthere = i;
			}
		}
		return isthere;
    }
  //Update listview after clicks and long clicks
	private void updateListView() {
		// Sort codes: 0 id ascending, 1 id descending, 2 name A-Z, 3 name Z-A ignoring case; any
		// other value leaves the current order.
		int sortedorder = getSettings().getInt(getString(R.string.key_graff_sortorder), SORT_BY_CR_DATE_ASCENDING);
		switch (sortedorder) {
		case SORT_BY_CR_DATE_ASCENDING:
			Collections.sort(mGraffList, new Comparator<Graff>() {
				@Override
				public int compare(Graff lhs, Graff rhs) {
					// Explicit comparison avoids overflow from subtracting long ids.
					return lhs.getId() > rhs.getId() ? 1 : (lhs.getId() < rhs.getId() ) ? -1 : 0; 	
				}
			});
			break;
		case SORT_BY_CR_DATE_DESCENDING:
			Collections.sort(mGraffList, new Comparator<Graff>() {
				@Override
				public int compare(Graff lhs, Graff rhs) {
					return rhs.getId() > lhs.getId() ? 1 : (rhs.getId() < lhs.getId() ) ? -1 : 0; 	
				}
			});
			break;
		case SORT_BY_NAME_ASCENDING:
			Collections.sort(mGraffList, new Comparator<Graff>() {
				@Override
				public int compare(Graff lhs, Graff rhs) {
					return lhs.getName().compareToIgnoreCase(rhs.getName()); 	
				}
			});
			break;
		case SORT_BY_NAME_DESCENDING:
			Collections.sort(mGraffList, new Comparator<Graff>() {
				@Override
				public int compare(Graff lhs, Graff rhs) {
					return rhs.getName().compareToIgnoreCase(lhs.getName()); 	
				}
			});
			break;
		default:
			break;
		}
		// Sorting happens on every selection change, so positions stored in mCABSelectedItems
		// refer to the order at the time they were tapped.
		listview_adapter.notifyDataSetChanged();
	}
	

	private class GraffLoader extends AsyncTask<Void, Void, ArrayList<Graff>> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<Graff> doInBackground(Void... params) {
			return PatternDatabase.getAllGeneralGraffs(MySchedulesActivity.this);
		}

		@Override
		protected void onPostExecute(ArrayList<Graff> result) {
			// A null result leaves the list and its rows as they are until the next refresh.
			if (result != null) {
				mGraffList.clear();
				mGraffList.addAll(result);
				updateListView();
			}
		}
	} 
	//ListView adapter class
	public class PreviewAdapter extends BaseAdapter {
	    private Context mContext;
	    
	    public PreviewAdapter(Context c) {
	        mContext = c;
	    }

	    @Override
	    public int getCount() {
	    	// Side effect: records the row count used by UpdateListViewCountPosition.
	    	childcount = mGraffList.size();
	        return childcount;
	    }

	    @Override
	    public Object getItem(int position) {
	        return null;
	    }

	    @Override
	    public long getItemId(int position) {
	        return 0;
	    }
	    
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        
	    	ViewGroup v;
	    	if (convertView == null) { 
	    		v = new RelativeLayout(mContext);
		    	v = (ViewGroup) mInflater.inflate(R.layout.graff_prev_graff_item, graff_prev_listview, false);
			}else{
				v = (ViewGroup) convertView;
			}
	        TextView graff_title = (TextView)v.findViewById(android.R.id.title);
	        LinearLayout container = (LinearLayout)v.findViewById(android.R.id.content);
	        // Recycled rows keep old day views, so the container is emptied before adding one view
	        // per shift.
	        container.removeAllViews();
	        graff_title.setText(mGraffList.get(position).getName());
	        
	        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)mContext.getResources().getDimension(R.dimen.day_prev_width), LinearLayout.LayoutParams.MATCH_PARENT);
	        params.setMargins(1, 1, 1, 1);
	        
	        for (int i = 0; i < mGraffList.get(position).getGraffShifts().size(); i++) {
	        	ShiftDayView day_example = new ShiftDayView(mContext);
	        	ShiftDayView.CalendarDayStamp stamp = day_example.getDayStamp();
	        	WeekView.invalidateSpecialStampElementsFromShift(mContext, stamp, mGraffList.get(position).getGraffShifts().get(i));
	        	day_example.getDayStamp().setIsCurrentMonth(true);
	        	container.addView(day_example, params);
			}
	        // Background is reset explicitly because recycled rows may carry the highlight from
	        // another position.
	        if (findPositionInSelectionList(position) < 0) {
	        	v.setBackgroundColor(Color.TRANSPARENT);
	        }else{
	        	v.setBackgroundColor(mContext.getResources().getColor(R.color.highlight));
	        }

	        return v;
	    }
	}
    // Public and static, so the system can make it again after a rotation; it reaches the list
    // through its activity.
    public static class SortOrderChooseDialog extends DialogFragment implements android.content.DialogInterface.OnClickListener {
        
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
           AlertDialog.Builder adb = new AlertDialog.Builder(getActivity())
                 .setTitle(R.string.menu_gs_sortorder)
                 .setSingleChoiceItems(getResources().getStringArray(R.array.sortorder_graff_entries), ((MySchedulesActivity) getActivity()).getSettings().getInt(getString(R.string.key_graff_sortorder), SORT_BY_CR_DATE_ASCENDING), this);
           return adb.create();
        }
     
        @Override
        public void onClick(DialogInterface dialog, int which) {
             // commit writes synchronously, so updateListView reads the new order immediately
             // after.
             ((MySchedulesActivity) getActivity()).getEditor().putInt(getString(R.string.key_graff_sortorder), which).commit();
             ((MySchedulesActivity) getActivity()).updateListView();
             dialog.dismiss();
        }
     }
}
