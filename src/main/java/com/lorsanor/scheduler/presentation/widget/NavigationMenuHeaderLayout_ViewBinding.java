/*
 * Connects the five @BindView fields of NavigationMenuHeaderLayout to the child views with
 * matching ids under the given source; ButterKnife.bind in that class runs this constructor. The
 * required-view lookups throw when an id is missing, and the typed ones also throw when the view
 * has the wrong type, naming the quoted field. unbind nulls those fields.
 */
package com.lorsanor.scheduler.presentation.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import sumy.sneg.R;

public class NavigationMenuHeaderLayout_ViewBinding implements Unbinder {
  private NavigationMenuHeaderLayout target;

  public NavigationMenuHeaderLayout_ViewBinding(NavigationMenuHeaderLayout target, View source) {
    this.target = target;

    target.mDateView = Utils.findRequiredViewAsType(source, R.id.navigation_menu_date, "field 'mDateView'", TextView.class);
    target.mWeekView = Utils.findRequiredViewAsType(source, R.id.navigation_menu_weekday, "field 'mWeekView'", TextView.class);
    target.mHelpButton = Utils.findRequiredView(source, R.id.navigation_menu_help, "field 'mHelpButton'");
    target.mSettingsButton = Utils.findRequiredView(source, R.id.navigation_menu_settings, "field 'mSettingsButton'");
    target.mNextAlarm = Utils.findRequiredViewAsType(source, R.id.navigation_menu_next_alarm, "field 'mNextAlarm'", TextView.class);
  }

  @Override
  public void unbind() {
    NavigationMenuHeaderLayout target = this.target;
    // The target reference is dropped first, so a second unbind fails here rather than repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDateView = null;
    target.mWeekView = null;
    target.mHelpButton = null;
    target.mSettingsButton = null;
    target.mNextAlarm = null;
  }
}
