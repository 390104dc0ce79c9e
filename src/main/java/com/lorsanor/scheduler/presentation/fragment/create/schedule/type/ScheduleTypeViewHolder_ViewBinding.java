/*
 * Looks up the four child views of a schedule-type row by id, casts each to its widget type, and
 * clears all four on unbind. Unbind works once per instance and throws if called again.
 */
package com.lorsanor.scheduler.presentation.fragment.create.schedule.type;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import sumy.sneg.R;

public class ScheduleTypeViewHolder_ViewBinding implements Unbinder {
  private ScheduleTypeViewHolder mTarget;

  public ScheduleTypeViewHolder_ViewBinding(ScheduleTypeViewHolder target, View source) {
    mTarget = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mSubTitle = Utils.findRequiredViewAsType(source, R.id.subTitle, "field 'mSubTitle'", TextView.class);
    // The view with id checkbox must actually be a RadioButton; findRequiredViewAsType throws if
    // the id is absent or the view has another class.
    target.mRadioButton = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'mRadioButton'", RadioButton.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    ScheduleTypeViewHolder target = mTarget;
    // Guards against a second unbind, which would otherwise leave the holder's fields silently
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    mTarget = null;

    target.mTitle = null;
    target.mSubTitle = null;
    target.mRadioButton = null;
    target.mImageView = null;
  }
}
