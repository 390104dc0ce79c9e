/*
 * Lists the schedule types in a vertical RecyclerView and publishes each user choice as an integer
 * on a shared subject. The adapter's listener feeds selectionEvents, while setSelectedType moves
 * the check mark from outside. The presenter is built in injectComponent without using the
 * component.
 */
package com.lorsanor.scheduler.presentation.fragment.create.schedule.type;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lorsanor.scheduler.data.model.Schedule;

import base.BaseFragment;

import presenter.BasePresenter;

import rx.Observable;
import rx.subjects.PublishSubject;

import screen.ScheduleView;

import component.ScreenComponent;

import injection.FragmentModule;

import sumy.sneg.R;

public class SelectScheduleTypeFragment extends BaseFragment implements ScheduleView {

    @BindView
    RecyclerView mRecyclerView;

    /**
     * Made with the fragment, not the view, so subscribers of selectionEvents stay connected when
     * the view and adapter are rebuilt; only choices made after subscribing are delivered.
     */
    private final PublishSubject<Integer> mSelectionSubject = PublishSubject.create();
    private ScheduleTypeAdapter mAdapter;
    private Unbinder mUnbinder;
    private ScheduleTypePresenter mPresenter;

    @Override
    public int getLayoutResId() {
        return (R.layout.fragment_manage_schedule_type);
    }

    @Override
    public boolean isPresenterShared() {
        // Uses the ScheduleView default instead of a fixed value.
        return (ScheduleView.super.isPresenterShared());
    }

    @Override
    public BasePresenter<?, ?> createPresenter() {
        return (mPresenter);
    }

    @Override
    public void onDestroyView() {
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
        // The component is ignored; the presenter needs no dependencies from it.
        mPresenter = new ScheduleTypePresenter();
    }

    @Override
    protected void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mUnbinder = ButterKnife.bind(this, view);

        // Each type the adapter reports is pushed straight into the subject, and a new adapter is
        // created for every new view.
        mAdapter = new ScheduleTypeAdapter(mSelectionSubject::onNext);

        Context context = mRecyclerView.getContext();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mRecyclerView.getContext(), DividerItemDecoration.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Emits the raw type values that the rows report.
     */
    Observable<Integer> selectionEvents() {
        return (mSelectionSubject);
    }

    void setSelectedType(@Schedule.ScheduleType int type) {
        // mAdapter exists only after onViewCreated, so calling this earlier throws a
        // NullPointerException.
        mAdapter.selectType(type);
    }
}
