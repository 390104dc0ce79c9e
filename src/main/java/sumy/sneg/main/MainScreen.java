/*
 * Wires the launcher screen's parts through one hub, the calendar fragment: widget intents,
 * schedule-list choices and menu items all point it at a schedule or date, and it also scrolls
 * when a drag nears its edges. Drags started in the grids or the calendar come in through
 * OnDragInit and run in the DragLayer. The delete zone follows each drag's start and end and hands
 * deletions to the SpecialDaysCreator. Drops come in through OnDropPerformed, which sets the
 * special day's schedule before passing it to that same creator. Edit mode swaps the schedule list
 * for the pager of shift and pattern grids.
 */
package sumy.sneg.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.util.Calendar;

import sumy.sneg.BaseActivity;
import sumy.sneg.MySchedulesActivity;
import sumy.sneg.PlaginListActivity;
import sumy.sneg.R;
import sumy.sneg.ScheduleSettingsActivity;
import sumy.sneg.WorkOrgApplicationClass;
import sumy.sneg.WorkOrgPreferenceActivity;
import sumy.sneg.drag_and_drop.DeleteZone;
import sumy.sneg.drag_and_drop.DragInitDispatch;
import sumy.sneg.drag_and_drop.DragLayer;
import sumy.sneg.drag_and_drop.DragSource;
import sumy.sneg.drag_and_drop.DropPerformedDispatch;
import sumy.sneg.drag_and_drop.TransferSDInformation;
import sumy.sneg.patterns.Graff;
import sumy.sneg.specialdays.SpecialDaysCreator;

/**
 * Launcher screen: the calendar of the shown schedule, the schedule list under it and, in edit
 * mode, the grids of shifts and patterns to drag onto days or onto the delete zone.
 */
public class MainScreen extends BaseActivity implements GraffListFragment.OnGraffChooseListener,
		DragInitDispatch, DropPerformedDispatch {

	/** Id of the schedule to show, sent by the widgets. */
	public static final String EXTRA_SHOW_GRAFF = "show_graff";

	private CalendarFragment mCalendarFragment;
	private DragLayer mDragLayer;
	private HandleView mHandleView;
	private ViewPager mPager;
	private View mGraffListFrame;
	private SpecialDaysCreator mSpecialDaysCreator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainscreen_activity);
		WorkOrgApplicationClass.checkForUpdate(this);

		// Created before the delete zone is set up, because that zone gets it as its delete
		// dispatch, and drops reach the same object.
		mSpecialDaysCreator = new SpecialDaysCreator(this, getSupportFragmentManager());
		mDragLayer = (DragLayer) findViewById(R.id.drag_layer);
		DeleteZone deleteZone = (DeleteZone) findViewById(R.id.delete_zone);
		deleteZone.setDragController(mDragLayer);
		deleteZone.setDeletePerformedDispatch(mSpecialDaysCreator);
		// Registered as a listener so the delete zone hears onDragStart and onDragEnd from the
		// layer.
		mDragLayer.addDragStateChangeListener(deleteZone);

		FragmentManager fm = getSupportFragmentManager();
		mCalendarFragment = (CalendarFragment) fm.findFragmentById(R.id.calendar_frame);
		// After a recreation the fragment manager already holds both fragments, so they are added
		// only the first time; adding them again would stack duplicates. The list fragment gets
		// the widget's schedule id, or -1 when the intent has none.
		if (mCalendarFragment == null) {
			mCalendarFragment = new CalendarFragment();
			fm.beginTransaction()
					.add(R.id.calendar_frame, mCalendarFragment)
					.add(R.id.graff_list_frame, GraffListFragment.newInstance(true,
							getIntent().getLongExtra(EXTRA_SHOW_GRAFF, -1)))
					.commit();
		}
		// Has to come after the fragment is found or created, so the scroller is never null.
		mDragLayer.setDragScoller(mCalendarFragment, findViewById(R.id.calendar_frame));
		mGraffListFrame = findViewById(R.id.graff_list_frame);

		mPager = (ViewPager) findViewById(R.id.pager);
		// Page 0 holds the shift grid and page 1 the pattern grid; the adapter calls getItem only
		// for a page that has no fragment in the manager yet.
		mPager.setAdapter(new FragmentPagerAdapter(fm) {
			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public Fragment getItem(int position) {
				return position == 0 ? new SourceGraffShiftsFragment() : new SourcePatternsSDFragment();
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return getString(position == 0 ? R.string.mainscreen_tab_shifts : R.string.mainscreen_tab_patterns);
			}
		});
		mHandleView = (HandleView) findViewById(R.id.handle);
		mHandleView.setTabIndicatorViewPager(mPager);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Kept as the current intent, so later getIntent calls see the new extras.
		setIntent(intent);
		long graffId = intent.getLongExtra(EXTRA_SHOW_GRAFF, -1);
		// -1 means the intent carries no schedule, and the calendar stays on the one it shows.
		if (graffId >= 0)
			mCalendarFragment.setGraff(graffId);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.mainscreen_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_today:
			mCalendarFragment.goToday();
			return true;
		case R.id.menu_edit_mode:
			// A checkable menu item does not toggle itself, so the state is flipped here and the
			// new state chooses the mode.
			item.setChecked(!item.isChecked());
			setEditMode(item.isChecked());
			return true;
		case R.id.menu_my_schedules:
			startActivity(new Intent(this, MySchedulesActivity.class));
			return true;
		case R.id.menu_settings:
			startActivity(new Intent(this, WorkOrgPreferenceActivity.class));
			return true;
		case R.id.menu_ui_preferences:
			startActivity(new Intent(this, WorkOrgPreferenceActivity.class).putExtra(WorkOrgPreferenceActivity.MODE_KEY,
					WorkOrgPreferenceActivity.MODE_UI_PREFERENCES));
			return true;
		case R.id.menu_plugins:
			startActivity(new Intent(this, PlaginListActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * In edit mode calendar days can be dragged, and the handle shows the tabs of the shift and
	 * pattern grids in place of the schedule list.
	 */
	private void setEditMode(boolean edit) {
		mCalendarFragment.setMode(edit ? CalendarFragment.MODE_EDIT : CalendarFragment.MODE_DEFAULT);
		mHandleView.setMode(edit ? HandleView.MODE_TABS : HandleView.MODE_CONTAINER);
		// Exactly one of the pager and the schedule list is visible at any time.
		mPager.setVisibility(edit ? View.VISIBLE : View.GONE);
		mGraffListFrame.setVisibility(edit ? View.GONE : View.VISIBLE);
	}

	public void invalidateMonthTitle(String title) {
		getActionBar().setSubtitle(title);
	}

	public void invalidateGraffTitle(String title) {
		getActionBar().setTitle(title);
	}

	@Override
	public void OnGraffChoose(long graffId, boolean needEdit) {
		// The calendar switches first, so it already shows the new schedule when the user comes
		// back from the editor.
		mCalendarFragment.setGraff(graffId);
		// A schedule just made for an empty list opens in the editor.
		if (needEdit)
			startActivity(new Intent(this, ScheduleSettingsActivity.class).putExtra("graff_id", graffId));
	}

	@Override
	public void OnDragInit(View v, DragSource source, TransferSDInformation info, int dragAction) {
		// The info becomes the layer's drag info, so every drop target gets the same
		// TransferSDInformation back.
		mDragLayer.startDrag(v, source, info, dragAction);
	}

	@Override
	public void OnDropPerformed(TransferSDInformation info, Calendar date, int code) {
		// The calendar shows only the special days of its schedule, so one dragged from the grids
		// (parent -1) is given the shown schedule, as calendar days are.
		Graff graff = mCalendarFragment.getCurrentGraffDisplayed();
		// With no schedule shown the parent stays -1. For example, a grid day with parent -1
		// dropped while schedule 7 is shown gets parent 7; a day that already has a parent keeps
		// it.
		if (graff != null && info.getSpecialDay().getParentId() == -1L)
			info.getSpecialDay().setParentId(graff.getId());
		mSpecialDaysCreator.OnDropPerformed(info, date, code);
	}
}
