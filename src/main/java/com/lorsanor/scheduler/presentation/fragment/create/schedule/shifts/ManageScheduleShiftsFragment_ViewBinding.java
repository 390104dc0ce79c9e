/*
 * Binds ManageScheduleShiftsFragment's list, floating button, empty placeholder and arrow from the
 * inflated layout by id, and clears those fields on unbind. No click listeners are set here, so
 * unbinding only nulls fields. A second unbind throws.
 */
package com.lorsanor.scheduler.presentation.fragment.create.schedule.shifts;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import sumy.sneg.R;

public class ManageScheduleShiftsFragment_ViewBinding implements Unbinder {
    private ManageScheduleShiftsFragment target;

    public ManageScheduleShiftsFragment_ViewBinding(ManageScheduleShiftsFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing, and the typed ones also throw if the view has
        // another class.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);
        target.mFloatingActionButton = Utils.findRequiredViewAsType(source, R.id.floating_button_large, "field 'mFloatingActionButton'", FloatingActionButton.class);
        target.mEmptyView = Utils.findRequiredView(source, R.id.fragment_create_schedule_shifts_empty, "field 'mEmptyView'");
        target.mEmptyViewArrow = Utils.findRequiredView(source, R.id.fragment_create_schedule_shifts_empty_arrow, "field 'mEmptyViewArrow'");
    }

    public void unbind() {
        ManageScheduleShiftsFragment target = this.target;
        // A null target means unbind already ran; the fragment's M0 nulls its unbinder right after
        // calling this to avoid a repeat.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            target.mRecyclerView = null;
            target.mFloatingActionButton = null;
            target.mEmptyView = null;
            target.mEmptyViewArrow = null;
        }
    }
}
