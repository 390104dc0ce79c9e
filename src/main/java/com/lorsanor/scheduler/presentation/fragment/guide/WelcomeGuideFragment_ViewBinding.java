/*
 * ButterKnife binding for WelcomeGuideFragment. The constructor finds the create-schedule button
 * in the inflated view and stores it on the fragment, and unbind clears it again.
 */
package com.lorsanor.scheduler.presentation.fragment.guide;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;

import bindings.ViewFinder;

import sumy.sneg.R;

public class WelcomeGuideFragment_ViewBinding implements Unbinder {
  private WelcomeGuideFragment target;

  public WelcomeGuideFragment_ViewBinding(WelcomeGuideFragment target, View source) {
    this.target = target;

    target.mCreateScheduleButton = ViewFinder.findRequiredViewAsType(source, R.id.create_new_schedule_button, "field 'mCreateScheduleButton'", Button.class);
  }

  @Override
  public void unbind() {
    WelcomeGuideFragment target = this.target;
    // Because target is already null, a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCreateScheduleButton = null;
  }
}
