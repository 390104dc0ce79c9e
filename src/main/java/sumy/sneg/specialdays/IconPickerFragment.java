/*
 * Dialog that shows every icon of Shift.icons_white in a grid. Tapping an icon reports its
 * position to the listener and closes the dialog. The initial position from newInstance arrives
 * through setArguments. The inner adapter reads it to paint that cell blue; -1 paints none.
 * Because the adapter is an inner class, it reads mInitPosition straight from the fragment.
 */
package sumy.sneg.specialdays;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import sumy.sneg.R;
import sumy.sneg.patterns.Shift;

public class IconPickerFragment extends DialogFragment
	implements AdapterView.OnItemClickListener	{

	/**
	 * -1 matches no grid position, so no cell is highlighted.
	 */
	private int mInitPosition = -1;
	
	private OnIconSelectListener mOnIconSelectListener = null;
	
	public static final String BUNDLE_INITICON = "init_icon";
	
	public void setOnIconSelectedListener(OnIconSelectListener ml){
		mOnIconSelectListener = ml;
	}
    
    public static IconPickerFragment newInstance(int iconPos){
    	IconPickerFragment f = new IconPickerFragment();

        // Supply index input as an argument.
        Bundle args = new Bundle();
        args.putInt(BUNDLE_INITICON, iconPos);
        f.setArguments(args);

        return f;    	
    }
    
    public void setInitIcon(int iconId){
    	mInitPosition = iconId;
    }

    @Override
    public void setArguments(Bundle args){
    	super.setArguments(args);
    	// A missing key gives -1, so nothing is highlighted.
    	setInitIcon(args.getInt(BUNDLE_INITICON, -1));
    }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mOnIconSelectListener != null){
			// The position is the index into icons_white, and callers store it as the indicator
			// integer.
			mOnIconSelectListener.OnIconSelected(position);
		}
		// Closes the dialog even when no listener is set.
		dismiss();
	}
	
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	Dialog dialog = new Dialog(getActivity());
    	
        dialog.setTitle(R.string.day_icon_id_pref);

        dialog.setContentView(R.layout.daysetpref_activity_geticondialog_layout);  
        GridView gv = (GridView) dialog.findViewById(R.id.select_icon_gridview);  
        gv.setAdapter(new IconPickerAdapter(getActivity()));
        gv.setOnItemClickListener(this);

    	return dialog;
    }
    
    public interface OnIconSelectListener {
        void OnIconSelected(int iconId);
    }
    
	public class IconPickerAdapter extends BaseAdapter {
	    private Context mContext;
	
	    public IconPickerAdapter(Context c) {
	    	super();
	        mContext = c;
	    }
	
		@Override
		public int getCount() {
			// One cell per icon, so every position indexes icons_white.
			return Shift.icons_white.length;
		}
	
		@Override
		public Object getItem(int position) {
			// Cells carry no item objects or ids; clicks use only the position.
			return null;
		}
	
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
	    public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			
	        if (convertView == null) {  // if it's not recycled, initialize some attributes
	            // New cells get crop scaling and 8 pixels of padding on each side; recycled cells
	            // keep theirs.
	            imageView = new ImageView(mContext);
	            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	            imageView.setPadding(8, 8, 8, 8);
	        } else {
	            imageView = (ImageView) convertView;
	        }
			imageView.setImageResource(Shift.icons_white[position]);
			// The background is set for every position, because a recycled view may still carry
			// the highlight from its last position.
			if (mInitPosition == position){
				// highlight the initially selected icon
				imageView.setBackgroundColor(0xff0099cc);
			}
			else{
				imageView.setBackgroundColor(Color.TRANSPARENT);
			}
			return imageView;
		}
	}

}
