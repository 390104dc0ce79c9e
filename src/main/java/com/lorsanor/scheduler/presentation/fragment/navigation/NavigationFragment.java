/*
 * Fills the side navigation menu. Once the layout is inflated it binds the list, header, floating
 * button, empty view and next-alarm text, then gives the list a vertical LinearLayoutManager.
 * After that it acts as a passive view for NavigationPresenter: click streams from the button and
 * header are exposed, and setters take the schedule adapter, the current date, the empty state and
 * the next alarm. onDestroyView releases the bindings and the presenter together.
 */
package com.lorsanor.scheduler.presentation.fragment.navigation;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lorsanor.scheduler.data.model.AlarmSignalInstance;
import com.lorsanor.scheduler.presentation.widget.NavigationMenuHeaderLayout;

import java.util.Calendar;

import base.BaseFragment;

import di.AppComponent;

import events.RxView;

import navigator.Navigator;

import presenter.Presenter;

import util.ColorResolver;

import rx.Observable;

import sumy.sneg.R;

import format.AlarmFormatter;

public class NavigationFragment extends BaseFragment {

    @BindView(R.id.navigation_menu_list)
    RecyclerView mRecyclerView;

    @BindView(R.id.navigation_menu_top_block_container)
    NavigationMenuHeaderLayout mMenuHeaderLayout;

    @BindView(R.id.navigation_menu_fab)
    FloatingActionButton mFloatingActionButton;

    @BindView(R.id.empty_layout)
    View mEmptyLayout;

    @BindView(R.id.navigation_menu_next_alarm)
    TextView mNextAlarmTextView;

    NavigationPresenter presenter;

    private Unbinder unbinder;

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, view);
        // A RecyclerView lays out nothing without a layout manager, so this is set for each new
        // view before any adapter arrives through setScheduleAdapter.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding releases the destroyed view's bound fields.
        if (unbinder != null) {
            unbinder.unbind();
            // Nulled so that a repeated onDestroyView does not call unbind twice, which
            // NavigationFragment_ViewBinding rejects with IllegalStateException.
            unbinder = null;
        }
        presenter = null;
    }

    @Override
    public Navigator getNavigator() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.navigation_fragment_layout;
    }

    @Override
    protected void initPresenter(AppComponent appComponent) {
        presenter = new NavigationPresenter(appComponent);
    }

    @Override
    public Presenter getPresenter() {
        return presenter;
    }

    Observable<Void> fabClicks() {
        return RxView.clicks(mFloatingActionButton);
    }

    public Observable<Void> menuHeaderClicks() {
        return RxView.clicksOnView(mMenuHeaderLayout);
    }

    Observable<Void> menuHeaderAlarmClicks() {
        return mMenuHeaderLayout.alarmClicks();
    }

    public void setScheduleAdapter(ScheduleAdapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    void showDate(Calendar calendar) {
        // Both strings come from one timestamp in the device locale. The first shows the date with
        // the year, and the second shows only the weekday name.
        mMenuHeaderLayout.setDate(DateUtils.formatDateTime(getContext(), calendar.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
        mMenuHeaderLayout.setWeekday(DateUtils.formatDateTime(getContext(), calendar.getTimeInMillis(), DateUtils.FORMAT_SHOW_WEEKDAY));
    }

    Observable<Void> menuHeaderLongClicks() {
        return mMenuHeaderLayout.longClicks();
    }

    public void setEmptyVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden empty layout takes up no space.
        mEmptyLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showNextAlarm(AlarmSignalInstance signalInstance) {
        // A null instance means there is no next alarm. The header entry is disabled, and the text
        // and icon keep whatever they last showed.
        if (signalInstance == null) {
            mMenuHeaderLayout.setNextAlarmEnabled(false);
        } else {
            mMenuHeaderLayout.setNextAlarmEnabled(true);
            mNextAlarmTextView.setText(AlarmFormatter.format(getContext(), signalInstance, 25));
            int iconSize = getContext().getResources().getDimensionPixelSize(R.dimen.navigation_menu_next_alarm_icon_size);
            // state 4 is a snoozed alarm
            Drawable icon = signalInstance.alarmState == AlarmSignalInstance.SNOOZE_STATE
                    ? ColorResolver.getDrawable(getContext(), R.drawable.ic_snooze_notification_24dp)
                    : ColorResolver.getDrawable(getContext(), R.drawable.ic_alarm_on_white);
            // setCompoundDrawablesRelative draws with the drawable's existing bounds, so without
            // this call the icon would have zero size. Square bounds from the dimen resource size
            // it.
            icon.setBounds(0, 0, iconSize, iconSize);
            // The relative start slot puts the icon left of the text in left-to-right layouts and
            // right of it in right-to-left ones.
            mNextAlarmTextView.setCompoundDrawablesRelative(icon, null, null, null);
        }
    }
}
