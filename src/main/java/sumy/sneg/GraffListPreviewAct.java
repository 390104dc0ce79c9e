/*
 * Shows every saved shift schedule as a list row holding a coloured strip of its shifts, with an
 * "add" footer row at the end. The schedules come from ShiftsAndGraffsManager and are reloaded
 * after a delete, or after ShiftPreviewAct returns RESULT_OK. The "request" extra picks the mode:
 * 0 opens the tapped schedule in ShiftPreviewAct, and any other value returns its id to the caller
 * and finishes. Row positions are mapped to list indices through counts cached in fields, and the
 * adapter's getCount refreshes childcount.
 */
package sumy.sneg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 
 * Activity with list of graffs (shift schedules).
 *  
 */
public class GraffListPreviewAct extends Activity implements OnItemClickListener{
	
	ArrayList<ShiftsAndGraffsManager.Graff> graff_list;
	BaseAdapter listview_adapter;
	ListView graff_prev_listview;
	/**
	 * Mode from the "request" extra: 0 means browse and edit, and anything else means pick one
	 * schedule and return it.
	 */
	int task = 1;
	/**
	 * Cached view counts that turn a ListView position into an index into graff_list; the adapter
	 * writes childcount and UpdateListViewCountPosition writes the others.
	 */
	int headerscount,footercount,countallviews,childcount;
	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.graff_prev_activity);
        setTitle(R.string.graffprevlistact_title);
    	graff_list = new ArrayList<ShiftsAndGraffsManager.Graff>(); 
        graff_prev_listview = (ListView)findViewById(R.id.graff_prev_listview);
        task = getIntent().getIntExtra("request", 1);
        getGraffList();
    	// The footer goes in before setAdapter, since older platform versions reject footers added
    	// after an adapter is set.
    	addHeaderAndFooter();
    	listview_adapter = new PreviewAdapter(this);
        graff_prev_listview.setAdapter(listview_adapter);
        graff_prev_listview.setOnItemClickListener(this);
        registerForContextMenu(graff_prev_listview);
    }
    private void addHeaderAndFooter(){
    	LayoutInflater inflater = getLayoutInflater();
    	RelativeLayout add_graff = (RelativeLayout) inflater.inflate(R.layout.additem_layout, graff_prev_listview, false);
		TextView add_text = (TextView) add_graff.findViewById(R.id.add_text);
		add_text.setText(R.string.add_shift);	
    	graff_prev_listview.addFooterView(add_graff);
    }	
    
    private void getGraffList(){
   		 graff_list = ShiftsAndGraffsManager.getListOfFullGraffs(getApplicationContext());
    }
    
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
    	if (v.getId()==R.id.graff_prev_listview){
    		UpdateListViewCountPosition();
		    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		    // Only data rows get a menu, because header and footer positions fall outside this
		    // range. For example, no headers, one footer and three schedules give countallviews 4,
		    // so positions 0 to 2 qualify.
		    if ((info.position>headerscount-1)&&(info.position<(countallviews-footercount))){
		    	final int item = info.position-headerscount;//- because index of first element is 0
		    	menu.setHeaderTitle(graff_list.get(item).graff_name);
		    	String[] menuItems = getResources().getStringArray(R.array.shiftprewact_contextmenuitems);
		    	// only the load (2) and delete (3) entries are used in this Activity
		    	menu.add(Menu.NONE, 2, 1, menuItems[2]); 
		    	menu.add(Menu.NONE, 3, 2, menuItems[3]); 
		    }
    	}
    }
    /**
     * Relies on childcount having been set by the adapter's getCount, so the result is only
     * meaningful once the list has been laid out.
     */
    private void UpdateListViewCountPosition(){//get real position
		headerscount = graff_prev_listview.getHeaderViewsCount();
		footercount = graff_prev_listview.getFooterViewsCount();
		countallviews = childcount+headerscount+footercount;
    }
    @Override
    public boolean onContextItemSelected(MenuItem item) { 
	    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	    int menuItemIndex = item.getItemId(); 
	    // Uses the headerscount cached when the context menu was built, since
	    // UpdateListViewCountPosition isn't called here.
	    final int graff_position = info.position-headerscount;
	    Intent i;
	    switch(menuItemIndex){
	    case 2:
	    	i = new Intent(this, ShiftPreviewAct.class);
	    	i.putExtra("graff_id",graff_list.get(graff_position).graff_id);
	    	startActivityForResult(i, 1);
	    	break;
	    case 3:
	    	// The list is reloaded after the delete so that graff_list no longer holds the removed
	    	// schedule when the adapter redraws.
	    	ShiftsAndGraffsManager.deleteFullGraff(graff_list.get(graff_position).graff_id, getApplicationContext());
	    	getGraffList();
	    	listview_adapter.notifyDataSetChanged();
	    	break;
	    }
	    listview_adapter.notifyDataSetChanged();
	    return true; 
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		UpdateListViewCountPosition();
		// The footer is the last position. With three schedules, no headers and one footer,
		// tapping position 3 opens the editor for a new schedule.
		if (position==(childcount+headerscount+footercount-1)){//add item on footer
			Intent i = new Intent(this, ShiftPreviewAct.class);
		    i.putExtra("graff_id",-1); //-1 for new graff
			startActivityForResult(i, 1);
		}else{
			if (task==0){//action for start if you want to watch graff
				Intent i = new Intent(this, ShiftPreviewAct.class);
		    	i.putExtra("graff_id",graff_list.get(position-headerscount).graff_id);
		    	startActivityForResult(i, 1);
			}else{
		    	// In picking mode, the chosen schedule's id goes back under "_id" and this
		    	// Activity closes.
		    	Intent i = new Intent();
		    	i.putExtra("_id", graff_list.get(position-headerscount).graff_id);
		    	setResult(RESULT_OK, i);
		    	finish();
			}
	    }
	}
	public class PreviewAdapter extends BaseAdapter {
		private Context mContext;
		public PreviewAdapter(Context c) {
			mContext = c;
		}
		public int getCount() {
			// Besides counting, this refreshes childcount, which the position checks in the
			// Activity read.
			childcount=graff_list.size();
			return childcount;
		}
	 	public Object getItem(int position) {
	    	return null;
		}
		public long getItemId(int position) {
			return 0;
		}
		public View getView(int position, View cell_view_given, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			FrameLayout day_prew_genlayout;
			RelativeLayout cell_layout;
			LinearLayout prev_linlayout;
			TextView tv,graff_title,alarm_time;
			ImageView icon;
			if (cell_view_given==null){
				// let's set up a RelativeLayout to hold each view
				cell_layout = new RelativeLayout(mContext);
				cell_layout = (RelativeLayout)inflater.inflate(R.layout.graff_prev_graff_example, graff_prev_listview, false);
			}else{
				cell_layout = (RelativeLayout) cell_view_given;
			}
			prev_linlayout = (LinearLayout)cell_layout.findViewById(R.id.prev_linlayout);
			graff_title = (TextView)cell_layout.findViewById(R.id.graff_title);
			graff_title.setText(graff_list.get(position).graff_name);
			// A recycled row still holds the shift cells of whatever schedule it showed before, so
			// they are cleared before new ones are inflated.
			prev_linlayout.removeAllViews();
			boolean icon_isvisible;
			for (int i=0; i<graff_list.get(position).graff_shifts.size();i++){
				int c,c_b;
				day_prew_genlayout = (FrameLayout)inflater.inflate(R.layout.graff_prev_shift_example, prev_linlayout, false);
				tv = (TextView)day_prew_genlayout.findViewById(R.id.date);
				icon = (ImageView)day_prew_genlayout.findViewById(R.id.icon);
				alarm_time = (TextView)day_prew_genlayout.findViewById(R.id.prev_alarm);
				c = graff_list.get(position).graff_shifts.get(i).shift_color;
				// ANDing with 0x55ffffff keeps the RGB and limits alpha to 0x55. For 0xFF3366CC
				// this gives 0x553366CC, so the gradient runs from translucent at top and bottom
				// to opaque in the middle.
				c_b = 0x55ffffff & c;// semi-transparent variant
				int[] colors = {c_b,c,c_b};
				GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,colors);
				day_prew_genlayout.setBackgroundDrawable(gradient);				
				int icon_id = graff_list.get(position).graff_shifts.get(i).shift_icon_id;
				// Icon ids outside the icons_black range hide the icon instead of indexing the
				// array.
				if ((icon_id>=0) && (icon_id<ShiftsAndGraffsManager.icons_black.length)){
					icon_isvisible = true;
					icon.setVisibility(View.VISIBLE);
				}else{
					icon_isvisible = false;
					icon.setVisibility(View.INVISIBLE);
				}
				// Chooses contrast by the green channel alone: green above 0x99 (e.g. 0xCC) gets
				// black text and icons, and anything else gets white.
				if ((c&0xff00)>0x9900){
					if (icon_isvisible){
						icon.setImageResource(ShiftsAndGraffsManager.icons_black[icon_id]);
					}
					c = Color.BLACK;
				}else{
					if (icon_isvisible){
						icon.setImageResource(ShiftsAndGraffsManager.icons_white[icon_id]);
					}
					c = Color.WHITE;
				}
				tv.setTextColor(c);
				alarm_time.setTextColor(c);
				// Shifts with notifications disabled hide the alarm label; the others show their
				// start time as HH:mm.
				if (graff_list.get(position).graff_shifts.get(i).notif_disabled){
					alarm_time.setVisibility(View.INVISIBLE);
				}else{
					alarm_time.setVisibility(View.VISIBLE);
					alarm_time.setText(sdf.format(graff_list.get(position).graff_shifts.get(i).start_time.getTime()));
				}
				prev_linlayout.addView(day_prew_genlayout);
			}
			return cell_layout;
	    }
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK leaves the list as is. RESULT_OK reloads it from
		// ShiftsAndGraffsManager because the child Activity may have saved or changed a schedule.
		if (resultCode == RESULT_OK) {	
			getGraffList();
			listview_adapter.notifyDataSetChanged();
		}
	}
}
