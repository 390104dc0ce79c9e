package sumy.sneg.specialdays;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import sumy.sneg.patterns.SpecialDay;

/**
 * Configuration screen for special-day type 0; it keeps the special day passed in the arguments
 * under "extras_specialday".
 */
public class ConfigureAddAlarmFragment extends ConfigureSDBaseFragment {

	SpecialDay sd = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View v = super.onCreateView(inflater, container, savedInstanceState);
		
		return v;
	}
	
	@Override
	public void setArguments(Bundle args)
	{
		super.setArguments(args);
		// Unlike Fragment.getArguments, this runs on every setArguments call, so a null bundle
		// throws here.
		sd = args.getParcelable("extras_specialday");
		
	}
	
	@Override
	protected boolean onActionBarItemSelected(int itemId) {
		return true;
	}

}
