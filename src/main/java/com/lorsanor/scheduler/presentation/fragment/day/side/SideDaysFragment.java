/*
 * Hosts a horizontally paged set of days, one page per date from CalendarBounds' start to end,
 * under a title showing the current date. Page swipes are reported to the presenter as selected
 * dates. The presenter moves the pager back through showDate, which also refreshes the title. The
 * pager's height is fixed so that a full day of minute rows plus the day-event row fits without
 * inner scrolling.
 */
package com.lorsanor.scheduler.presentation.fragment.day.side;

import adapters.SideDaysAdapter;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import presenters.SideDaysPresenter;

import base.BaseFragment;

import dates.CalendarUtils;

import bounds.CalendarBounds;

import mvp.Presenter;

import emptystate.EmptyModel;

import di.FragmentComponent;

import sumy.sneg.R;

public class SideDaysFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    @BindView(R.id.singleday_fragment_viewpager)
    ViewPager mViewPager;

    @BindView(R.id.day_date)
    TextView mTitle;

    private SideDaysAdapter adapter;

    private Unbinder unbinder;

    /**
     * Package-private, and created in initPresenter.
     */
    SideDaysPresenter presenter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_side_days;
    }

    @Override
    public Presenter getPresenter() {
        return presenter;
    }

    @Override
    protected void initPresenter(FragmentComponent fragmentComponent) {
        presenter = new SideDaysPresenter(fragmentComponent);
    }

    @Override
    public EmptyModel getEmptyModel() {
        return null;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        // Height equals the per-minute height times 1440, plus one day-event row. With 2px per
        // minute that is 2880px plus the day-event height, matching the 24 hour rows HoursFragment
        // builds from the same dimension.
        mViewPager.getLayoutParams().height =
                getResources().getDimensionPixelSize(
                        R.dimen.hours_fragment_1min_height
                ) * 24 * 60
                        +
                        getResources().getDimensionPixelSize(
                                R.dimen.fragment_day_day_event_height
                        );

        // The adapter maps between page positions and dates within the calendar bounds; both
        // onPageSelected and showDate depend on it.
        adapter = new SideDaysAdapter(getActivity(), CalendarBounds.getStartDate(), CalendarBounds.getEndDate());
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageSelected(int position) {
        // Skips reporting when no presenter was created; otherwise the newly selected page's date
        // is passed on.
        if (presenter != null) {
            presenter.onDateSelected(adapter.getDateAt(position));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            // The listener is removed before unbind, because unbind sets mViewPager to null.
            mViewPager.removeOnPageChangeListener(this);
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * Moving the pager to a different page makes ViewPager call onPageSelected, so the presenter
     * also hears about dates set from here. The title is updated every time, even when the page is
     * unchanged.
     */
    public void showDate(long date, boolean animate) {
        int index = adapter.getPosition(date);
        if (mViewPager.getCurrentItem() != index) {
            mViewPager.setCurrentItem(index, animate);
        }

        mTitle.setText(CalendarUtils.formatDate(getContext(), date, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
    }
}
