/*
 * Shows the month-and-year title and the start and end slide views of the schedule-adjust screen,
 * and exposes clicks on the two slide views as Rx streams. The lifecycle sets things up in order:
 * injectComponent builds the presenter from the screen component, and createPresenter later hands
 * back that same instance. Views are bound in onViewCreated and released in onDestroyView, so
 * showMonth and the click streams only work while a view exists.
 */
package com.lorsanor.scheduler.presentation.fragment.create.schedule.slider;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import base.BaseFragment;

import presenter.BasePresenter;

import utils.CalendarUtils;

import rx.Observable;

import com.jakewharton.rxbinding.view.RxView;

import screen.ScheduleView;

import adjust.ScheduleAdjustPresenter;

import component.ScreenComponent;

import injection.FragmentModule;

import sumy.sneg.R;

public class ManageScheduleAdjustFragment extends BaseFragment implements ScheduleView {

    private ScheduleAdjustPresenter mPresenter;
    private Unbinder mUnbinder;

    @BindView
    View mStartView;

    @BindView
    View mEndView;

    @BindView
    TextView mMonthTitle;

    @Override
    public int getLayoutResId() {
        return (R.layout.fragment_schedule_adjust);
    }

    @Override
    public boolean isPresenterShared() {
        // Always true, so the base fragment is told this presenter is shared rather than owned by
        // one fragment.
        return (true);
    }

    @Override
    public BasePresenter<?, ?> createPresenter() {
        // Returns whatever injectComponent stored, which is null if injectComponent has not run
        // yet.
        return (mPresenter);
    }

    @Override
    public void onDestroyView() {
        // The null check lets this run safely when the view was never bound, and clearing the
        // field stops a second unbind, which would throw.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }

        super.onDestroyView();
    }

    @Override
    public FragmentModule getModule() {
        return (null);
    }

    @Override
    protected void injectComponent(ScreenComponent component) {
        mPresenter = new ScheduleAdjustPresenter(component);
    }

    @Override
    protected void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Until this bind runs, the view fields are null, so no method that touches them may be
        // called earlier.
        mUnbinder = ButterKnife.bind(this, view);
    }

    public void showMonth(long date) {
        // The flags give a month and year with no day of month, so any time within one month
        // yields the same title.
        String title = CalendarUtils.formatDate(getContext(), date,
                DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);

        mMonthTitle.setText(title);
    }

    public Observable<Void> endViewClicks() {
        // Each subscription gets its own click stream with one item per click; mEndView must
        // already be bound or this fails.
        return (RxView.clicks(mEndView));
    }

    public Observable<Void> startViewClicks() {
        return (RxView.clicks(mStartView));
    }
}
