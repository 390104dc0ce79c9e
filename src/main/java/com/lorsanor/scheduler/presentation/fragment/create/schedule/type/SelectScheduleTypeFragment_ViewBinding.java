/*
 * Binds the schedule-type list's RecyclerView by id and clears it on unbind, which may run once.
 */
package com.lorsanor.scheduler.presentation.fragment.create.schedule.type;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import sumy.sneg.R;

public class SelectScheduleTypeFragment_ViewBinding implements Unbinder {
  private SelectScheduleTypeFragment mTarget;

  public SelectScheduleTypeFragment_ViewBinding(SelectScheduleTypeFragment target, View source) {
    mTarget = target;

    // Fails with an exception if the list id is absent or the view is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SelectScheduleTypeFragment target = mTarget;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    mTarget = null;

    target.mRecyclerView = null;
  }
}
