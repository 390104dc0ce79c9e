/*
 * Turns drag-and-drop and delete gestures on the schedule screens into stored special-day records.
 * A drop arrives through OnDropPerformed, which uses the transfer mode of the dragged item to
 * choose one of four configure methods; each one adjusts the SpecialDay carried by the
 * TransferSDInformation and saves it through the shared SpecialDaysUploader. The patterns case
 * opens ConfigureSDActivity instead of saving, and the OnSDConfigureComplete callbacks save
 * whatever single day or list is handed back. OnDeletePerformed either writes an empty-day record
 * or removes a stored one.
 */
package sumy.sneg.specialdays;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

import sumy.sneg.database.PatternDatabase;
import sumy.sneg.database.SpecialDaysUploader;
import sumy.sneg.drag_and_drop.DeletePerformedDispatch;
import sumy.sneg.drag_and_drop.DropPerformedDispatch;
import sumy.sneg.drag_and_drop.TransferSDInformation;
import sumy.sneg.patterns.SpecialDay;

public class SpecialDaysCreator implements			
			DeletePerformedDispatch,
			DropPerformedDispatch,
			OnSDConfigureCompleteListener
{
	/**
	 * Used for database id lookups, toasts and starting the configuration activity.
	 */
	private Context mContext;
	private SpecialDaysUploader mUploader;
	FragmentManager	mFragmentManager;
	
	public SpecialDaysCreator(Context context,FragmentManager fragmentmanager) 
	{
		mContext = context;
		mUploader = new SpecialDaysUploader(context);
		mFragmentManager = fragmentmanager;
	}
	
	@Override
	public void OnDropPerformed(TransferSDInformation info,Calendar date,int in_graf_id) 
	{
		// Dropping a day onto the date it already has is ignored, so no duplicate record is
		// written; transfer modes that match no case below are ignored too.
		if(info.getSpecialDay().getDate()==date.getTimeInMillis())
			{/*SpecialDay have this date all ready*/}
		else
		{
			switch(info.getTransferMode())
			{
				case TransferSDInformation.SHIFT_FROM_CALENDAR:
												configureShiftFromCalendar(info,date,in_graf_id);
												break;
												
				case TransferSDInformation.SPECIALDAY_FROM_CALENDAR:
												configureSpecialDayFromCalendar(info,date,in_graf_id);
												break;
												
				case TransferSDInformation.SPECIALDAY_FROM_GRAFFSHIFTS:
												configureSpecialDayFromGrafShifts(info,date,in_graf_id);
												break;
												
				case TransferSDInformation.SPECIALDAY_FROM_PATTERNS:
												configureSpecialDayFromPatterns(info,date,in_graf_id);
												break;
					
			}
		}
	}
	
	/*events manager*/
	public void configureShiftFromCalendar(TransferSDInformation info,
			Calendar date, int in_graf_id) {
		// New ids are the current maximum plus one, e.g. a max id of 41 gives 42, so the moved
		// shift becomes a separate change-shift record.
		SpecialDay sd = info.getSpecialDay();
		sd.setId(PatternDatabase.getMaxSpecialDaysId(mContext) + 1);
		sd.setConnectionId(PatternDatabase.getMaxSpecialDaysConnectionId(mContext) + 1);
		sd.setCreationTime(System.currentTimeMillis());
		sd.setDate(date.getTimeInMillis());
		sd.setType(SpecialDay.TYPE_CHANGESHIFT);
		mUploader.save(sd);

	}
	
	/*calendar to diff weeks*/
	public void configureSpecialDayFromCalendar(TransferSDInformation info,Calendar date,int in_graf_id)
	{
		SpecialDay sd = info.getSpecialDay();
		// An empty day has nothing to move, so the user only gets a toast and nothing is saved.
		if(sd.getType()==SpecialDay.TYPE_EMPTY_DAY)
			{
				CharSequence info_string = "День пустой!";
				Toast toast = Toast.makeText(mContext, info_string, Toast.LENGTH_SHORT);
				toast.show();
			}
		else
		{
			// The id is kept, so saving moves the existing record to the new date.
			sd.setDate(date.getTimeInMillis());
			sd.setCreationTime(System.currentTimeMillis());
			mUploader.save(sd);
		}
	}
	
	/*shifts to themselves*/
	public void configureSpecialDayFromGrafShifts(TransferSDInformation info,Calendar date,int in_graf_id)
	{
		// Unlike the calendar case, fresh ids are assigned, so a copy is stored and its type is
		// left as it was.
		SpecialDay sd = info.getSpecialDay();
		sd.setId(PatternDatabase.getMaxSpecialDaysId(mContext) + 1);
		sd.setConnectionId(PatternDatabase.getMaxSpecialDaysConnectionId(mContext) + 1);
		sd.setDate(date.getTimeInMillis());
		sd.setCreationTime(System.currentTimeMillis());
		mUploader.save(sd);
	}
	
	
	/*patterns panel*/
	public void configureSpecialDayFromPatterns(TransferSDInformation info,Calendar date,int in_graf_id)
	{
		SpecialDay sd = info.getSpecialDay();
		// Only the date is set here; saving is left to the configuration screen's result.
		sd.setDate(date.getTimeInMillis());
		Intent intent = new Intent(mContext,ConfigureSDActivity.class);
		intent.putExtra("extras_specialday",info.getSpecialDay());
		intent.putExtra("extras_specialday_type",info.getSpecialDay().getType());
		mContext.startActivity(intent);
	}
	
	@Override
	public void OnSDConfigureComplete(SpecialDay  mSd) 
	{mUploader.save(mSd);}
	@Override
	public void OnSDConfigureComplete(ArrayList<SpecialDay> mSd) 
	{mUploader.save(mSd);}


	/*----------------------------------------------------------------------------*/
	
	@Override
	public void OnDeletePerformed(TransferSDInformation info) 
	{
		SpecialDay sd = info.getSpecialDay();
		switch(info.getTransferMode())
		{
			// Deleting a shift stores a new empty-day record with the next free id over that date;
			// the connection id is not changed.
			case TransferSDInformation.SHIFT_FROM_CALENDAR: sd.setId(PatternDatabase.getMaxSpecialDaysId(mContext) + 1);
					 sd.setCreationTime(System.currentTimeMillis());
					 sd.setType(SpecialDay.TYPE_EMPTY_DAY);
					 mUploader.save(sd);
					 break;
					 
			// A stored special day is removed by its id, except an empty day, which only gets the
			// toast; other transfer modes do nothing.
			case TransferSDInformation.SPECIALDAY_FROM_CALENDAR: if(sd.getType()==SpecialDay.TYPE_EMPTY_DAY)
							 {
								 CharSequence info_string = "День пустой!";
								 Toast toast = Toast.makeText(mContext, info_string, Toast.LENGTH_SHORT);
								  toast.show();
								 
							 }
						  else
						 mUploader.remove(sd.getId());
		}
	}
}
