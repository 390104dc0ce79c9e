/*
 * Finds the day screen's pager, toolbar, outside view, bottom sheet and scroll container by id and
 * stores them in the fragment, then sets all five to null on unbind. Unbind may run once; a second
 * call throws.
 */
package com.lorsanor.scheduler.presentation.fragment.day;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import sumy.sneg.R;

public class DaysFragment_ViewBinding implements Unbinder {
  private DaysFragment mTarget;

  public DaysFragment_ViewBinding(DaysFragment target, View source) {
    mTarget = target;

    // Each lookup with a type cast throws if the id is absent or the view's class does not match,
    // so layout mistakes surface when the view is bound.
    target.mDaysViewPager = Utils.findRequiredViewAsType(source, R.id.singleday_fragment_viewpager, "field 'mDaysViewPager'", ViewPager.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.fragment_day_toolbar, "field 'mToolbar'", Toolbar.class);
    // Plain View lookups: the outside area and bottom sheet need no specific widget type, only the
    // id.
    target.mOutSideView = Utils.findRequiredView(source, R.id.fragment_day_outside, "field 'mOutSideView'");
    target.mBottomSheetView = Utils.findRequiredView(source, R.id.fragment_day_bottom_sheet, "field 'mBottomSheetView'");
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrolling_container, "field 'mScrollView'", NestedScrollView.class);
  }

  @Override
  public void unbind() {
    DaysFragment target = mTarget;
    // Throws on a second unbind; DaysFragment avoids this by setting its Unbinder to null after
    // the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    mTarget = null;

    target.mDaysViewPager = null;
    target.mToolbar = null;
    target.mOutSideView = null;
    target.mBottomSheetView = null;
    target.mScrollView = null;
  }
}
