/*
 * Lists the events of a schedule being edited in a vertical RecyclerView, and shows a placeholder
 * with an arrow when there are none. Adapter callbacks for clicks, edits, deletes and overflow
 * taps are passed straight on to a ShiftActions listener. The listener can call showOverflowMenu
 * to pop a menu whose move up and move down items are enabled as it asks. The open menu is tracked
 * in popupMenu, so M0 can dismiss it while it also releases the view bindings and the listener.
 * Clicks on the floating button are exposed as an Observable.
 */
package com.lorsanor.scheduler.presentation.fragment.create.schedule.shifts;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jakewharton.rxbinding.view.RxView;
import com.lorsanor.scheduler.data.model.Alarm;
import com.lorsanor.scheduler.data.model.Event;

import base.BaseFragment;
import di.AppComponent;
import info.InfoAddMoreShiftsFragment;
import navigation.LeaveGuard;
import presenter.Presenter;
import screen.ScreenConfig;

import java.util.List;

import rx.Observable;

import sumy.sneg.R;

public class ManageScheduleShiftsFragment extends BaseFragment implements ScheduleShiftsAdapter.ShiftsAdapterListener, LeaveGuard {

    @BindView(android.R.id.list)
    RecyclerView mRecyclerView;
    @BindView(R.id.floating_button_large)
    FloatingActionButton mFloatingActionButton;
    @BindView(R.id.fragment_create_schedule_shifts_empty)
    View mEmptyView;
    @BindView(R.id.fragment_create_schedule_shifts_empty_arrow)
    View mEmptyViewArrow;

    ManageScheduleShiftsPresenter presenter;

    private Unbinder unbinder;
    /**
     * Created in onViewReady, so showShifts must not be called before the view is ready.
     */
    private ScheduleShiftsAdapter adapter;
    /**
     * The overflow menu currently shown, or null; set by showOverflowMenu and cleared by its
     * dismiss callback or by M0.
     */
    private PopupMenu popupMenu;
    /**
     * While null, every adapter callback below is dropped instead of forwarded.
     */
    private ShiftActions listener;

    @Override
    public void M0() {
        super.M0();

        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }

        if (popupMenu != null) {
            // Listeners are removed before dismissing so the dismiss callback does not run during
            // teardown and the menu cannot deliver a late item click.
            popupMenu.setOnDismissListener(null);
            popupMenu.setOnMenuItemClickListener(null);
            popupMenu.dismiss();
            popupMenu = null;
        }

        listener = null;
    }

    @Override
    public void onOverflowClick(View anchor, Event event) {
        // Forwards only when a listener is set; the other three adapter callbacks follow the same
        // rule.
        if (listener != null) {
            listener.onOverflowClick(anchor, event);
        }
    }

    @Override
    public void onEventClick(Event event) {
        if (listener != null) {
            listener.onEventClick(event);
        }
    }

    @Override
    public void onEventEdit(Event event) {
        if (listener != null) {
            listener.onEventEdit(event);
        }
    }

    @Override
    public void onEventDelete(Event event) {
        if (listener != null) {
            listener.onEventDelete(event);
        }
    }

    @Override
    protected void onViewReady(View view, Bundle savedInstanceState) {
        super.onViewReady(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        // Views must already be bound; the adapter gets this fragment as its listener, so row
        // actions come back through the four callbacks above.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(E(), LinearLayoutManager.VERTICAL, false));
        adapter = new ScheduleShiftsAdapter(this);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Hands the events and their alarms to the adapter, then picks the state from the event list
     * alone. For example, a list of zero events hides the RecyclerView and shows the placeholder
     * and arrow.
     */
    public void showShifts(List<Event> shifts, SparseArray<List<Alarm>> alarms) {
        adapter.setData(shifts, alarms);

        showEmptyState(shifts.isEmpty());
    }

    void showEmptyState(boolean empty) {
        if (empty) {
            // INVISIBLE rather than GONE keeps the list's place in the layout while the
            // placeholder is showing.
            mRecyclerView.setVisibility(View.INVISIBLE);
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyViewArrow.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.INVISIBLE);
            mEmptyViewArrow.setVisibility(View.INVISIBLE);
        }
    }

    public void showOverflowMenu(View anchor, boolean moveUp, boolean moveDown, PopupMenu.OnMenuItemClickListener listener) {
        // Each call replaces the tracked menu. The caller's listener handles item clicks, and the
        // two flags decide whether move up and move down can be tapped.
        popupMenu = new PopupMenu(anchor.getContext(), anchor);
        popupMenu.inflate(R.menu.schedule_event_overflow_menu);

        popupMenu.getMenu().findItem(R.id.move_up).setEnabled(moveUp);
        popupMenu.getMenu().findItem(R.id.move_down).setEnabled(moveDown);

        popupMenu.setOnMenuItemClickListener(listener);
        // Clearing the reference on dismiss keeps M0 from dismissing a menu that has already
        // closed.
        popupMenu.setOnDismissListener(menu -> onOverflowMenuDismissed(menu));
        popupMenu.show();
    }

    public void showInfoAddMoreShifts() {
        FragmentManager fm = D();
        String tag = "InfoAddMoreShifts";
        // Adds the info fragment only when none with that tag is present, so repeated calls do not
        // stack copies.
        if (fm.findFragmentByTag(tag) == null) {
            fm.beginTransaction()
                    .add(InfoAddMoreShiftsFragment.class, null, tag)
                    .j();
        }
    }

    private void onOverflowMenuDismissed(PopupMenu menu) {
        popupMenu = null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_manage_schedule_shifts;
    }

    @Override
    public Presenter getPresenter() {
        return presenter;
    }

    @Override
    protected void createPresenter(AppComponent component) {
        presenter = new ManageScheduleShiftsPresenter(component);
    }

    @Override
    public ScreenConfig getScreenConfig() {
        return null;
    }

    @Override
    public boolean isSafeToLeave() {
        return presenter.canLeave();
    }

    Observable<Void> getFabClicks() {
        // Needs the bound button, so call it only between onViewReady and M0; the stream emits
        // once per click while subscribed.
        return RxView.clicks(mFloatingActionButton);
    }

    public void setListener(ShiftActions listener) {
        this.listener = listener;
    }

    public interface ShiftActions {
        void onOverflowClick(View anchor, Event event);

        void onEventClick(Event event);

        void onEventEdit(Event event);

        void onEventDelete(Event event);
    }
}
