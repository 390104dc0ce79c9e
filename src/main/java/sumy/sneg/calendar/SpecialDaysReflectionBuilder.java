/*
 * Loads the special days tied to the shown schedule for one calendar week on a background
 * AsyncTask and attaches each to the matching day of a CalendarWeekReflection. The filled
 * reflection then goes to the completion listener. startCalculation cancels any running load,
 * stores the reflection and starts a loader with the schedule id and week index. The loader turns
 * the week index into a one-week period from mMinDate and queries PatternDatabase. On the UI
 * thread, an uncancelled result is merged into the stored reflection. setMinDate must be called
 * before any load, because the background step reads mMinDate.
 */
package sumy.sneg.calendar;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import sumy.sneg.database.PatternDatabase;
import sumy.sneg.patterns.SpecialDay;

public class SpecialDaysReflectionBuilder {
	/**
	 * Set true in the loader's onPreExecute; cleared by cancelCalculation or by an uncancelled
	 * completion.
	 */
	private boolean mStarted = false;
	private Context mContext;
	private Calendar mMinDate;
	private OnCompleteListener mOnCompleteListener;

	private CalendarView mCalendarView;
	private RelativeSDLoader mRelateveSDLoader;
	private CalendarWeekReflection mCalculatedReflection;


	// PUBLIC METHODS

	public SpecialDaysReflectionBuilder(Context context,
			CalendarView calendarView) {
		mContext = context;
		mCalendarView = calendarView;
	}

	// Completion callback -------------------------------------------
	public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
		mOnCompleteListener = onCompleteListener;
	}

	public interface OnCompleteListener {
		void OnComplete(CalendarWeekReflection weekreflection);
	}

	// Service ------------------------------------------------------
	public boolean isStarted() {
		return mStarted;
	}

	public void cancelCalculation() {
		// Passing false lets a running query finish, but AsyncTask does not deliver onPostExecute
		// for a cancelled task, so its rows are never merged.
		if (mRelateveSDLoader != null)
			mRelateveSDLoader.cancel(false);
		mStarted = false;
	}

	public void startCalculation(CalendarWeekReflection weekReflection) {
		// With no shown schedule or a null reflection, the listener gets the reflection unchanged,
		// possibly null, synchronously and without a load.
		if (mCalendarView.getShowedGraff() == null || weekReflection == null) {
			onCalculationComplete(weekReflection);
			return;
		}

		// Cancel first: onRelativeSDLoadComplete writes into the mCalculatedReflection field, so a
		// stale loader would otherwise merge another week's days into the new reflection.
		if (mStarted)
			cancelCalculation();

		mCalculatedReflection = weekReflection;

		mRelateveSDLoader = new RelativeSDLoader(mCalendarView
				.getShowedGraff().getId());
		// The week index reaches doInBackground as params[0].
		mRelateveSDLoader.execute(weekReflection.getWeek());
	}

	// PRIVATE METHODS

	private void OnRelativeSDLoadComplete(ArrayList<SpecialDay> sd) {
		// A special day is matched only when its date equals a day's millis exactly. Days that
		// match no cell are dropped. The break adds each special day to at most one cell.
		for (SpecialDay specialDay : sd) {
			for (int i = 0; i < mCalculatedReflection.getCalendarReflections().length; i++) {
				if (mCalculatedReflection.getCalendarReflections()[i]
						.getDayDate().getTimeInMillis() == specialDay.getDate()) {
					mCalculatedReflection.getCalendarReflections()[i]
							.getSpecialDayReflection().getRelativeSpecialDays()
							.add(specialDay);
					break;
				}
			}
		}

		// Runs on the UI thread, since it is reached from onPostExecute.
		onCalculationComplete(mCalculatedReflection);
	}

	public void setMinDate(Calendar minDate) {		
		mMinDate = minDate;
	}

	private void onCalculationComplete(CalendarWeekReflection reflection) {
		if (mOnCompleteListener != null)
			mOnCompleteListener.OnComplete(reflection);
	}

	// PRIVATE CLASSES

	private class RelativeSDLoader extends
			AsyncTask<Integer, Void, ArrayList<SpecialDay>> {
		Long mGraffId;

		public RelativeSDLoader(Long graffId) {
			mGraffId = graffId;
		}

		@Override
		protected void onPreExecute() {
			mStarted = true;
		}

		@Override
		protected void onPostExecute(ArrayList<SpecialDay> result) {
			// This is a second guard, so a task cancelled after its background work finishes does
			// not reset mStarted for a newer task.
			if (!isCancelled()) {
				mStarted = false;
				OnRelativeSDLoadComplete(result);
			}
		}

		@Override
		protected ArrayList<SpecialDay> doInBackground(Integer... params) {
			Calendar tempDate = new GregorianCalendar();
			// The week is added to the min date as WeekView.getDayDateFromPosition does, so the
			// period starts on the first day of the row, the date its days are matched by.
			tempDate.setFirstDayOfWeek(mMinDate.getFirstDayOfWeek());
			tempDate.setTimeInMillis(mMinDate.getTimeInMillis());

			// Example: a min date of a Monday at midnight with week 2 gives start = that Monday
			// plus 14 days and end = start plus 7 days.
			tempDate.add(Calendar.WEEK_OF_YEAR, params[0]);			
			long startTime = tempDate.getTimeInMillis();
			
			tempDate.add(Calendar.WEEK_OF_YEAR, 1);
			long endTime = tempDate.getTimeInMillis();

			
			return PatternDatabase.getRelativeSDofPeriod(mContext,
					mGraffId, startTime, endTime);
		}

	}
}
