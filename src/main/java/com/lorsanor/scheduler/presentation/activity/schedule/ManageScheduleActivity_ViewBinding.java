/*
 * Assigns the activity's seven view fields from views found by id in the source view, and unbind
 * sets them back to null.
 */
package com.lorsanor.scheduler.presentation.activity.schedule;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import sumy.sneg.R;

public class ManageScheduleActivity_ViewBinding implements Unbinder {
  /**
   * Cleared on the first unbind, which is how a second call is caught.
   */
  private ManageScheduleActivity target;

  /**
   * findRequiredViewAsType also checks the view's type; the string names the field in the failure message.
   */
  public ManageScheduleActivity_ViewBinding(ManageScheduleActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.my_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ContentLoadingProgressBar.class);
    target.mContainerView = Utils.findRequiredViewAsType(source, R.id.manage_schedule_activity_container, "field 'mContainerView'", ConstraintLayout.class);
    target.mToolbarReturnView = Utils.findRequiredView(source, R.id.toolbar_button_return, "field 'mToolbarReturnView'");
    target.mToolbarForwardView = Utils.findRequiredView(source, R.id.toolbar_button_forward, "field 'mToolbarForwardView'");
    target.mToolbarDoneView = Utils.findRequiredView(source, R.id.toolbar_button_done, "field 'mToolbarDoneView'");
    target.mToolbarCollapseView = Utils.findRequiredView(source, R.id.toolbar_button_collapse, "field 'mToolbarCollapseView'");
  }

  @Override
  public void unbind() {
    // The first unbind clears target so a repeat call throws, and nulling the fields drops the
    // activity's references to its views.
    ManageScheduleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mProgressBar = null;
    target.mContainerView = null;
    target.mToolbarReturnView = null;
    target.mToolbarForwardView = null;
    target.mToolbarDoneView = null;
    target.mToolbarCollapseView = null;
  }
}
