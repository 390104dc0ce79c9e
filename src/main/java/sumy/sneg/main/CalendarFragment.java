/*
 * Hosts a full-size CalendarView that shows one Graff, loaded in the background by id through a
 * GraffLoader. Events from the view, such as month changes, drag starts and drops, are passed on
 * to the hosting MainScreen, which also receives fresh month and graff titles. Calls from the
 * activity, such as navigation, mode, graff choice and drag scrolling, are passed the other way to
 * the view. The view is built in onCreateView and the loader callbacks in onActivityCreated, so
 * the public methods need both steps done first. While the fragment is resumed, a receiver tells
 * the view when special-day data changes.
 */
package sumy.sneg.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;

import sumy.sneg.R;
import sumy.sneg.calendar.CalendarDayReflection;
import sumy.sneg.calendar.CalendarView;
import sumy.sneg.database.GraffLoader;
import sumy.sneg.database.SpecialDaysUploader;
import sumy.sneg.drag_and_drop.DragInitDispatch;
import sumy.sneg.drag_and_drop.DragScroller;
import sumy.sneg.drag_and_drop.DragSource;
import sumy.sneg.drag_and_drop.DropPerformedDispatch;
import sumy.sneg.drag_and_drop.TransferSDInformation;
import sumy.sneg.patterns.Graff;

public class CalendarFragment extends Fragment implements CalendarView.OnDaySelectedListener,
        CalendarView.OnMonthChangeListener, DragScroller, DropPerformedDispatch, DragInitDispatch {

    /**
     * Mode values handed to CalendarView through setMode; MODE_DEFAULT is applied when the view is
     * created.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_EDIT = 1;

    /**
     * Created in onCreateView; almost every public method forwards to it, so they need the view to
     * exist.
     */
    private CalendarView mCalendarView;
    /**
     * Built once and reused by setGraff's restart, so each new loader reads the then-current
     * mCurShowedGraffId.
     */
    private LoaderManager.LoaderCallbacks<Graff> mGraffLoaderCallbacks;
    /**
     * Non-null exactly while the fragment is resumed; the null checks keep registration and
     * unregistration paired.
     */
    private SDDbObserver mSdDbObserver;

    /**
     * Stays -1 until setGraff is called, so the first load asks GraffLoader for id -1.
     */
    private long mCurShowedGraffId = -1;

    @Override
    public void onPause() {
        // Nulling the field lets the next onResume register a fresh receiver; broadcasts sent
        // while paused do not reach the view.
        if (mSdDbObserver != null) {
            getActivity().unregisterReceiver(mSdDbObserver);
            mSdDbObserver = null;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (mSdDbObserver == null) {
            mSdDbObserver = new SDDbObserver();
            getActivity().registerReceiver(mSdDbObserver, SpecialDaysUploader.getReceiverIntent());
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // getMainActivity gives null when detached or hosted by another activity type, and the
        // title update is then skipped.
        if (getMainActivity() != null) {
            getMainActivity().invalidateMonthTitle(getMonthTitle());
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Built in code instead of inflated; MATCH_PARENT on both axes makes it fill the
        // container.
        mCalendarView = new CalendarView(getActivity());
        mCalendarView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Registering this fragment for all four events routes day, month, drag and drop events
        // through the methods below.
        mCalendarView.setOnDaySelectedListener(this);
        mCalendarView.setOnMonthChangeListener(this);
        mCalendarView.setDragInitDispatch(this);
        mCalendarView.setDropPerformedDispatch(this);
        mCalendarView.setMode(MODE_DEFAULT);

		return mCalendarView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // Loaders start only after onCreateView, because onLoadFinished writes into mCalendarView.
        initializeLoaders();
	}

    private void initializeLoaders() {
        mGraffLoaderCallbacks = new LoaderManager.LoaderCallbacks<Graff>() {
            @Override
            public Loader<Graff> onCreateLoader(int id, Bundle args) {
                // The id is read when the loader is created, so showing another graff needs a new
                // loader, which setGraff gets through restartLoader.
                return new GraffLoader(getActivity(), mCurShowedGraffId);
            }

            @Override
            public void onLoadFinished(Loader<Graff> loader, Graff graff) {
                // The graff goes into the view before the title update, because getGraffTitle
                // reads it back from the view.
                mCalendarView.setShowedGraff(graff);
                if (getMainActivity() != null) {
                    getMainActivity().invalidateGraffTitle(getGraffTitle());
                }
            }

            @Override
            public void onLoaderReset(Loader<Graff> loader) {

            }
        };

        // Loader id 0 is the one setGraff restarts; initLoader reuses an existing loader with that
        // id instead of building a new one.
        getLoaderManager().initLoader(0, null, mGraffLoaderCallbacks);
    }


    /**
     * Shows the month name and year with no day of month, in the device locale.
     */
    public String getMonthTitle() {
        return DateUtils.formatDateTime(getActivity(), mCalendarView.getCurrentMonthDisplayed().getTimeInMillis(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_YEAR).toString();
    }

    /**
     * Falls back to the app name while the view holds no graff, for example before the first load
     * finishes.
     */
    public String getGraffTitle() {
        return mCalendarView.getShowedGraff() != null ? mCalendarView.getShowedGraff().getName() :
                getString(R.string.app_name);
    }

    public void setMode(int mode) {
        mCalendarView.setMode(mode);
    }


    //---------------------Callbacks From CalendarView-----------------------------------------

    @Override
    public void OnDaySelected(CalendarDayReflection day, Calendar time, int week) {
    }

    @Override
    public void onMonthChange(CalendarView calView, int year, int month) {
        // The title is recomputed from the view rather than from the year and month arguments.
        getMainActivity().invalidateMonthTitle(getMonthTitle());
    }

    // --------------Public communication----------------------------------------------------

    public Calendar getCurrentMonthDisplayed() {
        return mCalendarView.getCurrentMonthDisplayed();
    }

    public Graff getCurrentGraffDisplayed() {
        return mCalendarView.getShowedGraff();
    }

    public void goToday() {
        mCalendarView.goToday();
    }

    public void goTo(Calendar time, boolean animate, boolean setSelected, boolean forceScroll) {
        mCalendarView.goTo(time, animate, setSelected, forceScroll);
    }

    public void goTo(int year, int month, int day, boolean animate, boolean setSelected,
                     boolean forceScroll) {
        mCalendarView.goTo(year, month, day, animate, setSelected, forceScroll);
    }

    /**
     * The id is stored before the restart so that the new loader's onCreateLoader reads it; the
     * callbacks must already exist from onActivityCreated.
     */
    public void setGraff(long id) {
        mCurShowedGraffId = id;
        getLoaderManager().restartLoader(0, null, mGraffLoaderCallbacks);
    }


    // ------------Broadcast Receivers-----------------------------------------------------------

    public class SDDbObserver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Inner class so it can reach mCalendarView; the intent's contents are ignored.
            mCalendarView.notifySDChanged();//content for schedule changed
        }
    }

    // ---------------------------Drag-Down---------------------------------------------------------

    @Override
    public void scrollUp() {
        // Both DragScroller calls go straight to the view.
        mCalendarView.scrollUp();
    }

    @Override
    public void scrollDown() {
        mCalendarView.scrollDown();
    }

    private MainScreen getMainActivity() {
        Activity activity = getActivity();
        // instanceof is already false for null, so this returns null both when detached and when
        // the host is not a MainScreen.
        return (activity != null && activity instanceof MainScreen) ? (MainScreen) activity : null;
    }

    @Override
    public void OnDropPerformed(TransferSDInformation sdInfo, Calendar date, int week) {
        // Drop and drag-init events are forwarded to the activity only when it is a MainScreen.
        if (getMainActivity() != null) {
            getMainActivity().OnDropPerformed(sdInfo, date, week);
        }
    }

    @Override
    public void OnDragInit(View dayView, DragSource dragZone, TransferSDInformation sdInfo,
                           int actionType) {
        if (getMainActivity() != null) {
            getMainActivity().OnDragInit(dayView, dragZone, sdInfo, actionType);
        }
    }

    /**
     * Two-element array: index 0 is the day width and index 1 the week height, as the view reports
     * them.
     */
    public float[] getDaySize() {
        return new float[]{mCalendarView.getDayWidth(), mCalendarView.getWeekHeight()};
    }
}
