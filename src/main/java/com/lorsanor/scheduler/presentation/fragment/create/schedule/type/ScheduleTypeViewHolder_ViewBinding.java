package com.lorsanor.scheduler.presentation.fragment.create.schedule.type;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;

import d1.c_2;

import sumy.sneg.R;

/**
 * Binds the row's title, subtitle, radio button and image; the radio button is looked up under the
 * id checkbox.
 */
public class ScheduleTypeViewHolder_ViewBinding implements Unbinder {
  private ScheduleTypeViewHolder mTarget;

  public ScheduleTypeViewHolder_ViewBinding(ScheduleTypeViewHolder target, View source) {
    mTarget = target;

    target.mTitle = c_2.c(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mSubTitle = c_2.c(source, R.id.subTitle, "field 'mSubTitle'", TextView.class);
    target.mRadioButton = c_2.c(source, R.id.checkbox, "field 'mRadioButton'", RadioButton.class);
    target.mImageView = c_2.c(source, R.id.image, "field 'mImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    ScheduleTypeViewHolder target = mTarget;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    mTarget = null;

    target.mTitle = null;
    target.mSubTitle = null;
    target.mRadioButton = null;
    target.mImageView = null;
  }
}
