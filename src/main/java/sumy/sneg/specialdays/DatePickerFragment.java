/*
 * Date dialog that opens on a given year, month and day, and reports the picked date with a
 * caller-chosen id so one listener can serve several buttons. newInstance stores the values in the
 * arguments. The overridden setArguments copies them into fields, which onCreateDialog then reads.
 * The listener is a separate setter and is called only when it is set. Months are zero-based, as
 * in Calendar.
 */
package sumy.sneg.specialdays;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

public class DatePickerFragment extends DialogFragment
							implements DatePickerDialog.OnDateSetListener{
    public static final String BUNDLE_INITYEAR = "init_year";
    public static final String BUNDLE_INITMONTH = "init_month";
    public static final String BUNDLE_INITDAY = "init_day";
    public static final String BUNDLE_ID = "id";
    
    
    /**
     * Defaults used only when an argument is missing.
     */
    private int mInitYear = 2014;
    private int mInitMonth = 0;
    private int mInitDay = 1;
    private int mId = -1;
    
    private OnDateSelectListener mOnDateSelectListener = null;
    
    public void setOnDateSelectedListener(OnDateSelectListener ml){
    	mOnDateSelectListener = ml;
    }
    
    public static DatePickerFragment newInstance(int year, int month, int day, int id){
    	DatePickerFragment f = new DatePickerFragment();

        // Supply index input as an argument.
        Bundle args = new Bundle();
        args.putInt(BUNDLE_INITYEAR, year);
        args.putInt(BUNDLE_INITMONTH, month);
        args.putInt(BUNDLE_INITDAY, day);
        args.putInt(BUNDLE_ID, id);
        f.setArguments(args);

        return f;    	
    }
    
    @Override
    public void setArguments(Bundle args){
    	super.setArguments(args);
    	// Read here, so the fields are set before onCreateDialog builds the dialog.
    	mInitYear = args.getInt(BUNDLE_INITYEAR, 2014);
    	mInitMonth = args.getInt(BUNDLE_INITMONTH, 0);
    	mInitDay = args.getInt(BUNDLE_INITDAY, 1);
    	mId = args.getInt(BUNDLE_ID, -1);
    	
    }
    
    public interface OnDateSelectListener {
        void OnDateSelected(int year, int month, int day, int id);
    }
    
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	return new DatePickerDialog(getActivity(),
                this, mInitYear, mInitMonth, mInitDay);
    }

    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
    	if (mOnDateSelectListener != null){
    		// mId is handed back unchanged; it is -1 if the caller gave none.
    		mOnDateSelectListener.OnDateSelected(year, monthOfYear, dayOfMonth, mId);
    	}
    }
    
}
