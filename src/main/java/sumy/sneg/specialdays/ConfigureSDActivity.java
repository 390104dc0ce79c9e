/*
 * Hosts one configuration fragment for a new special day, chosen by the integer type extra, and
 * saves what that fragment reports back. onCreate builds the uploader, styles the action bar for
 * two-pane or single-pane screens, and then fills main_frame. It keeps an existing fragment only
 * if its class matches the type; otherwise it adds a new fragment that carries the intent extras.
 * Fragments end the flow through one of the two completion callbacks, which save through the
 * uploader and then finish. An unknown type finishes at once.
 */
package sumy.sneg.specialdays;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

import sumy.sneg.R;
import sumy.sneg.database.SpecialDaysUploader;
import sumy.sneg.patterns.SpecialDay;

public class ConfigureSDActivity extends FragmentActivity
	implements OnSDConfigureCompleteListener{
	
	public static final String EXTRAS_SPECIALDAY_TYPE = "extras_specialday_type";
	/**
	 * -1 means no type extra was given. It matches no case below, so the activity finishes.
	 */
	private int mIntSpecialDayType = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Created before the fragment is attached, so the completion callbacks find it set.
		mUploader = new SpecialDaysUploader(this);
		
		setContentView(R.layout.simple_frame_layout);
		
		mIntSpecialDayType = getIntent().getIntExtra(EXTRAS_SPECIALDAY_TYPE, -1);
		
		
		// Two-pane screens show only the title, set to the new-vacation string; single-pane
		// screens show only the custom view.
		if (this.getResources().getBoolean(R.bool.isTwoPane)){
			this.getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE,
					ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP |
					ActionBar.DISPLAY_SHOW_TITLE);
			this.getActionBar().setTitle(R.string.editsd_new_vacation);
		
		}
		else{
			ActionBar ab = this.getActionBar();
			ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
					ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP |
					ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ConfigureSDBaseFragment f = (ConfigureSDBaseFragment) 
				getSupportFragmentManager().findFragmentById(R.id.main_frame);
		// After recreation the fragment manager has restored the old fragment. It is reused only
		// when its class fits the requested type; otherwise it is removed and replaced.
		if (f != null && ((f instanceof ConfigureAddAlarmFragment && mIntSpecialDayType == SpecialDay.TYPE_ADD_ALARM) ||
				(f instanceof ConfigureSDVacancyFragment && mIntSpecialDayType == SpecialDay.TYPE_VACANCY))){
			//just change settings.
		}
		else{
			if (f != null){
				ft.remove(f);
				f = null;
			}
		}
		
		if (f == null){
			switch (mIntSpecialDayType){
			case SpecialDay.TYPE_ADD_ALARM:
				f = new ConfigureAddAlarmFragment();
				break;
			case SpecialDay.TYPE_VACANCY:
				f = new ConfigureSDVacancyFragment();
				break;
			default:
				break;
			}
			
			if (f != null){
				// Passes all intent extras, so the fragment can read the "extras_specialday"
				// parcelable from them.
				f.setArguments(this.getIntent().getExtras());
				ft.add(R.id.main_frame, f);
				ft.commit();
			}
			else{
				// No fragment exists for this type, so there is nothing to configure.
				finish();
			}

		}
	}


	private SpecialDaysUploader mUploader;
	@Override
	public void OnSDConfigureComplete(SpecialDay sd) {
		// A null day skips saving, but the activity still finishes.
		if (sd != null){
			mUploader.save(sd);
		}
		finish();
	}


	@Override
	public void OnSDConfigureComplete(ArrayList<SpecialDay> sd) {
		// A null or empty list is not saved, and the activity still finishes.
		if (sd != null && sd.size() > 0){
			mUploader.save(sd);
		}
		finish();
		
	}

}
