/*
 * Shows a ViewPager of days between the calendar's min and max dates inside a bottom sheet, with a
 * toolbar above and a dimmed outside area. Bottom-sheet callbacks store the slide offset, set the
 * outside view's alpha and forward the offset to the presenter, and each state change goes out on
 * a subject. Page selections report the page's date to the presenter, and taps outside or on
 * navigation hide the sheet. mPresenter is nulled first on destroy, so every callback checks it
 * before use.
 */
package com.lorsanor.scheduler.presentation.fragment.day;

import pager.DayPagerAdapter;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.lorsanor.scheduler.data.model.Schedule;

import base.BaseFragment;

import presenter.BasePresenter;

import utils.CalendarUtils;

import rx.Observable;
import rx.subjects.PublishSubject;

import calendar.CalendarBounds;

import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;

import component.ScreenComponent;

import injection.FragmentModule;

import sumy.sneg.R;

public class DaysFragment extends BaseFragment {

	/**
	 * Argument key that newInstance stores the date under.
	 */
	private static final String KEY_DATE = "DAY_DATE";

	@BindView
	ViewPager mDaysViewPager;

	@BindView
	Toolbar mToolbar;

	@BindView
	View mOutSideView;

	@BindView
	View mBottomSheetView;

	@BindView
	NestedScrollView mScrollView;

	private Unbinder mUnbinder;
	private BottomSheetBehavior<View> mBottomSheetBehavior;
	/**
	 * Package-private and nulled in onDestroyView, so listeners that fire late find null and skip.
	 */
	DaysPresenter mPresenter;

	/**
	 * Last offset from onSlide; kept on the fragment, so it survives view recreation and is resent
	 * by the scroll listener.
	 */
	private float mSlideOffset = 0;
	private DayPagerAdapter mPagerAdapter;
	private PublishSubject<Integer> mBottomSheetStateSubject = PublishSubject.create();

	public static DaysFragment newInstance(long date) {
		Bundle bundle = new Bundle();
		bundle.putLong(KEY_DATE, date);

		DaysFragment fragment = new DaysFragment();
		fragment.setArguments(bundle);

		return (fragment);
	}

	/**
	 * Sends the stored offset, not a fresh one, so scroll events repeat the sheet's last known
	 * position.
	 */
	private void notifyPresenterSlide() {
		if (mPresenter != null)
			mPresenter.onSlideOffsetChanged(mSlideOffset);
	}

	private void updateOutsideAlpha(float slideOffset) {
		if (mOutSideView != null)
			mOutSideView.setAlpha(0.5f * slideOffset + 0.5f);
	}

	public void showDay(long date, boolean smoothing) {
		int id = mPagerAdapter.getPositionForDate(date);
		// Moves only when the page differs, so a call for the day already shown does not animate;
		// the subtitle is updated either way.
		if (mDaysViewPager.getCurrentItem() != id)
			mDaysViewPager.setCurrentItem(id, smoothing);

		mToolbar.setSubtitle(CalendarUtils.formatDate(getContext(), date, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
	}

	@Override
	public void onDestroyView() {
		// Presenter is cleared before the listeners are removed, so any callback in between is
		// ignored by the null checks.
		super.onDestroyView();
		mPresenter = null;

		if (mUnbinder != null) {
			// Listeners are removed while the views are still bound, since unbind below sets these
			// fields to null.
			mDaysViewPager.removeOnPageChangeListener(mPageChangeListener);
			mBottomSheetBehavior.removeBottomSheetCallback(mBottomSheetCallback);

			mUnbinder.unbind();
			mUnbinder = null;
		}
	}

	@Override
	public BasePresenter createPresenter() {
		return (mPresenter);
	}

	@Override
	protected void injectComponent(ScreenComponent component) {
		mPresenter = new DaysPresenter(component);
	}

	@Override
	public FragmentModule getModule() {
		return (null);
	}

	@Override
	protected void onViewCreated(View view, Bundle savedInstanceState) {
		mUnbinder = ButterKnife.bind(this, view);

		int bottomSheetTitleHeight = getResources().getDimensionPixelSize(R.dimen.fragment_day_day_event_height);
		// one row per minute of the day
		int timelineHeight = getResources().getDimensionPixelSize(R.dimen.hours_fragment_1min_height) * 24 * 60;

		// The pager is made tall enough for the event title plus a full day of minutes; with a 2px
		// minute and a 40px title that is 40 + 2 × 1440 = 2920px.
		mDaysViewPager.getLayoutParams().height = bottomSheetTitleHeight + timelineHeight;
		// Pages cover the range between the min and max dates from CalendarBounds, with positions
		// and dates converted by the adapter.
		mPagerAdapter = new DayPagerAdapter(getChildFragmentManager(), CalendarBounds.getMinDate(), CalendarBounds.getMaxDate());
		mDaysViewPager.setAdapter(mPagerAdapter);
		mDaysViewPager.addOnPageChangeListener(mPageChangeListener);

		// BottomSheetBehavior.from throws if the view's layout params do not carry a
		// BottomSheetBehavior.
		mBottomSheetBehavior = BottomSheetBehavior.from(mBottomSheetView);
		mBottomSheetBehavior.addBottomSheetCallback(mBottomSheetCallback);

		mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
			@Override
			public void onScrollChange(NestedScrollView view, int x, int y, int prevX, int prevY) {
				// Scrolls that end at the top (y of 0) send nothing; any other scroll position
				// resends the last slide offset.
				if (y != 0)
					notifyPresenterSlide();
			}
		});

		mOutSideView.setOnClickListener(DaysFragment.this::onOutsideClick);

		// Starts the outside view at half alpha, matching an offset of 0.
		updateOutsideAlpha(0);
		// The sheet starts shifted by the behavior's i0 value and slides to its resting place over
		// 200 ms.
		mBottomSheetView.setTranslationY(mBottomSheetBehavior.i0());
		mBottomSheetView.animate().translationY(0f)
				.setInterpolator(new AccelerateDecelerateInterpolator())
				.setDuration(200)
				.start();

		mToolbar.inflateMenu(R.menu.fragment_day);
		mToolbar.setNavigationOnClickListener(DaysFragment.this::onNavigationClick);

		// Gives the new presenter the stored offset right away, which is 0 on a first view.
		notifyPresenterSlide();
	}

	private void onOutsideClick(View view) {
		hideBottomSheet();
	}

	private void onNavigationClick(View view) {
		hideBottomSheet();
	}

	int getBottomSheetState() {
		// Needs the behavior set up in onViewCreated, so it cannot be called before the view
		// exists.
		return (mBottomSheetBehavior.getState());
	}

	void hideBottomSheet() {
		mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
	}

	Observable<Integer> bottomSheetStateEvents() {
		// Emits each state the bottom-sheet callback reports, from the moment of subscribing
		// onward.
		return (mBottomSheetStateSubject);
	}

	Observable<MenuItem> menuItemClicks() {
		// Each subscription gets its own stream of toolbar menu clicks; the toolbar must already
		// be bound.
		return (RxToolbar.itemClicks(mToolbar));
	}

	void showScheduleTitle(Schedule schedule) {
		mToolbar.setTitle(schedule.getName());
	}

	@Override
	public int getLayoutResId() {
		return (R.layout.fragment_day);
	}

	private final BottomSheetBehavior.BottomSheetCallback mBottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
		@Override
		public void onStateChanged(View bottomSheet, int newState) {
			// Sends every new sheet state, including hidden, to bottomSheetStateEvents
			// subscribers.
			mBottomSheetStateSubject.onNext(newState);
		}

		@Override
		public void onSlide(View bottomSheet, float slideOffset) {
			// Stored first so that the presenter and later scroll events see the new offset.
			mSlideOffset = slideOffset;
			updateOutsideAlpha(slideOffset);
			notifyPresenterSlide();
		}
	};

	private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Converts the page position back to its date through the adapter before reporting it.
			if (DaysFragment.this.mPresenter != null)
				DaysFragment.this.mPresenter.onDaySelected(mPagerAdapter.getDateForPosition(position));
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};
}
