/*
 * Connects CalendarFragment's list and weekday-header fields to views found in an inflated layout,
 * and sets them back to null on unbind so the fragment stops holding them.
 */
package com.lorsanor.scheduler.presentation.fragment.calendar;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import sumy.sneg.R;

public class CalendarFragment_ViewBinding implements Unbinder
{
  private CalendarFragment target;

  /**
   * Each lookup fails with an exception if the id is missing from the layout or the view has a
   * different type, so a mismatched layout shows up at bind time.
   */
  public CalendarFragment_ViewBinding(final CalendarFragment target, final View source)
  {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    target.mWeekDays = Utils.findRequiredViewAsType(source, R.id.calendar_fragment_weekday_names, "field 'mWeekDays'", ViewGroup.class);
  }

  @Override
  public void unbind()
  {
    final CalendarFragment target = this.target;
    // The target is cleared on the first unbind, so a second call throws; CalendarFragment avoids
    // this by nulling its unbinder after unbinding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mWeekDays = null;
  }
}
