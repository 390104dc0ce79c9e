/*
 * Shows the welcome guide screen, whose one control is a create-schedule button. BaseFragment
 * supplies the layout id and a presenter built from the AppComponent, and calls the view-init
 * hook, where ButterKnife binds the button through WelcomeGuideFragment_ViewBinding. The button's
 * clicks are exposed as an Observable to same-package code, and onDestroyView drops both the
 * bindings and the presenter.
 */
package com.lorsanor.scheduler.presentation.fragment.guide;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import base.BaseFragment;

import di.AppComponent;

import events.RxView;

import navigator.Navigator;

import presenter.Presenter;

import rx.Observable;

import sumy.sneg.R;

public class WelcomeGuideFragment extends BaseFragment {

    @BindView(R.id.create_new_schedule_button)
    Button mCreateScheduleButton;

    WelcomeGuidePresenter presenter;

    private Unbinder unbinder;

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        // This must run before createScheduleClicks, because the button field stays null until the
        // binding fills it.
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding releases the destroyed view's bound fields.
        if (unbinder != null) {
            unbinder.unbind();
            // Nulled so that a repeated onDestroyView skips unbind, which the binding rejects once
            // it has been cleared.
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
        return R.layout.fragment_welcome_guide;
    }

    @Override
    protected void initPresenter(AppComponent appComponent) {
        presenter = new WelcomeGuidePresenter(appComponent);
    }

    @Override
    public Presenter getPresenter() {
        return presenter;
    }

    Observable<Void> createScheduleClicks() {
        return RxView.clicks(mCreateScheduleButton);
    }
}
