/*
 * Lets the user pick a time for an extra alarm on a special day, then hands that day to the
 * hosting activity. setArguments must run first, because it fills sd from the "extras_specialday"
 * parcelable. On done, the alarm at the standard position takes the picker's time and is enabled.
 * The day then gets ids one above the stored maxima and a creation time. Cancel finishes the
 * activity without saving.
 */
package sumy.sneg.specialdays;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import sumy.sneg.R;
import sumy.sneg.database.PatternDatabase;
import sumy.sneg.patterns.Alarm;
import sumy.sneg.patterns.Shift;
import sumy.sneg.patterns.SpecialDay;

public class ConfigureAddAlarmFragment extends ConfigureSDBaseFragment {

	SpecialDay sd = null;
	private TimePicker mTimePicker;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.edit_specialday_addalarm, container, false);
		mTimePicker = (TimePicker) v.findViewById(R.id.editsd_alarm_time);
		
		return v;
	}
	
	@Override
	public void setArguments(Bundle args)
	{
		super.setArguments(args);
		// Bundle.getParcelable gives null when the key is absent, and the done action reads sd
		// without a check.
		sd = args.getParcelable("extras_specialday");
		
	}
	
	@Override
	protected boolean onActionBarItemSelected(int itemId) {
		if (itemId == R.id.action_done) {
			// The extra alarm is the special day's own alarm, turned on at the picked time.
			Alarm alarm = sd.getAlarms().get(Shift.ALARM_BEFORE_START_STANDART_POSITION);
			alarm.setTime(mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute());
			alarm.setEnable(true);
			// New ids are one above the largest stored, e.g. a largest id of 7 gives 8. The
			// connection id is drawn the same way from its own maximum.
			sd.setId(PatternDatabase.getMaxSpecialDaysId(getActivity()) + 1);
			sd.setConnectionId(PatternDatabase.getMaxSpecialDaysConnectionId(getActivity()) + 1);
			sd.setCreationTime(System.currentTimeMillis());
			((OnSDConfigureCompleteListener) getActivity()).OnSDConfigureComplete(sd);
		}
		else if (itemId == R.id.action_cancel){
			getActivity().finish();
		}
		// Returns true for every item id, so an item that is neither done nor cancel is still
		// reported as handled.
		return true;
	}

}
