/*
 * ButterKnife binding for ScheduleItemViewHolder. The constructor finds the row's six views by id,
 * each through the required, type-checked lookup, and stores them in the holder's fields. unbind
 * nulls the same six fields. The holder discards this binding when it binds, so no code shown here
 * calls unbind.
 */
package com.lorsanor.scheduler.presentation.fragment.navigation.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import bindings.ViewFinder;

import sumy.sneg.R;

public class ScheduleItemViewHolder_ViewBinding implements Unbinder {
  private ScheduleItemViewHolder target;

  public ScheduleItemViewHolder_ViewBinding(ScheduleItemViewHolder target, View source) {
    this.target = target;

    target.name = ViewFinder.findRequiredViewAsType(source, R.id.navigation_menu_item_name, "field 'name'", TextView.class);
    target.moreButton = ViewFinder.findRequiredViewAsType(source, R.id.navigation_menu_item_more, "field 'moreButton'", ImageView.class);
    target.alarmStateButton = ViewFinder.findRequiredViewAsType(source, R.id.navigation_menu_item_alarm, "field 'alarmStateButton'", ImageView.class);
    // This is the view that bind later hands to Glide as the load target.
    target.image = ViewFinder.findRequiredViewAsType(source, R.id.navigation_menu_item_image, "field 'image'", ImageView.class);
    target.alarmTimeDismissed = ViewFinder.findRequiredViewAsType(source, R.id.navigation_menu_item_next_alarm_dismissed, "field 'alarmTimeDismissed'", TextView.class);
    target.alarmTime = ViewFinder.findRequiredViewAsType(source, R.id.navigation_menu_item_next_alarm, "field 'alarmTime'", TextView.class);
  }

  @Override
  public void unbind() {
    ScheduleItemViewHolder target = this.target;
    // Clearing target before the fields makes any repeated unbind throw instead of clearing the
    // holder's fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.moreButton = null;
    target.alarmStateButton = null;
    target.image = null;
    target.alarmTimeDismissed = null;
    target.alarmTime = null;
  }
}
