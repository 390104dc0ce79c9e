/*
 * Copies the two required views from the inflated layout into FragmentSlider's fields by id, and
 * unbind clears them again.
 */
package com.lorsanor.scheduler.presentation.fragment.create.schedule.slider;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import sumy.sneg.R;

public class FragmentSlider_ViewBinding implements Unbinder {
  private FragmentSlider target;

  public FragmentSlider_ViewBinding(FragmentSlider target, View source) {
    this.target = target;

    // findRequiredView throws if the id is missing from the layout, and the field name in the
    // message identifies which one failed.
    target.mSlideStartView = Utils.findRequiredView(source, R.id.slide_start, "field 'mSlideStartView'");
    target.mSlideEndView = Utils.findRequiredView(source, R.id.slide_end, "field 'mSlideEndView'");
  }

  @Override
  public void unbind() {
    FragmentSlider target = this.target;
    // Clearing target before the fields makes a second unbind call throw rather than repeat.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSlideStartView = null;
    target.mSlideEndView = null;
  }
}
