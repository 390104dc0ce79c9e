/*
 * Looks up the adjust fragment's title and its two slide views by id and stores them in its
 * fields, then clears them again in unbind. One instance binds one fragment once, and unbind can
 * succeed only once.
 */
package com.lorsanor.scheduler.presentation.fragment.create.schedule.slider;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import sumy.sneg.R;

public class ManageScheduleAdjustFragment_ViewBinding implements Unbinder {
  private ManageScheduleAdjustFragment mTarget;

  public ManageScheduleAdjustFragment_ViewBinding(ManageScheduleAdjustFragment target,
      View source) {
    mTarget = target;

    // findRequiredView fails with an exception naming the field when the id is absent from the
    // layout, so a layout change fails fast here.
    target.mMonthTitle = Utils.findRequiredViewAsType(source, R.id.month_title, "field 'mMonthTitle'", TextView.class);
    target.mStartView = Utils.findRequiredView(source, R.id.slide_start, "field 'mStartView'");
    target.mEndView = Utils.findRequiredView(source, R.id.slide_end, "field 'mEndView'");
  }

  @Override
  public void unbind() {
    ManageScheduleAdjustFragment target = mTarget;
    // A second unbind throws, which is why the fragment drops its Unbinder after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    mTarget = null;

    target.mMonthTitle = null;
    target.mStartView = null;
    target.mEndView = null;
  }
}
