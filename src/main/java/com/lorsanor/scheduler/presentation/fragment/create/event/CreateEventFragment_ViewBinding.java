/*
 * Connects CreateEventFragment's fourteen view fields to views found by id in an inflated layout,
 * and sets all of them back to null on unbind. Fields declared as plain View are found without a
 * type check, while typed fields are also checked against their declared class. Unbinding is
 * allowed once, and the fragment only reaches it while its unbinder is non-null.
 */
package com.lorsanor.scheduler.presentation.fragment.create.event;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.lorsanor.scheduler.presentation.widget.ColorPickerView;

import butterknife.internal.Utils;

import sumy.sneg.R;

public class CreateEventFragment_ViewBinding implements Unbinder {
    private CreateEventFragment target;

    /**
     * Any id missing from the layout, or a typed view of the wrong class, fails with an exception
     * here, before the fragment wires listeners in initView.
     */
    public CreateEventFragment_ViewBinding(CreateEventFragment target, View source) {
        this.target = target;

        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", ScrollView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mAlarmsList = Utils.findRequiredViewAsType(source, R.id.alarms_list, "field 'mAlarmsList'", RecyclerView.class);
        target.mAddAlarm = Utils.findRequiredView(source, R.id.add_alarm, "field 'mAddAlarm'");
        target.mAlarmsEmptyView = Utils.findRequiredView(source, R.id.alarms_empty, "field 'mAlarmsEmptyView'");
        target.mNameEditText = Utils.findRequiredViewAsType(source, R.id.name, "field 'mNameEditText'", EditText.class);
        target.mDescriptionEditText = Utils.findRequiredViewAsType(source, R.id.description_layout, "field 'mDescriptionEditText'", EditText.class);
        target.mLabelTextEditText = Utils.findRequiredViewAsType(source, R.id.event_label, "field 'mLabelTextEditText'", EditText.class);
        target.mLabelImageView = Utils.findRequiredViewAsType(source, R.id.event_sticker, "field 'mLabelImageView'", ImageView.class);
        target.mColorIndicatorView = Utils.findRequiredView(source, R.id.color, "field 'mColorIndicatorView'");
        target.mColorPickerView = Utils.findRequiredViewAsType(source, R.id.color_picker, "field 'mColorPickerView'", ColorPickerView.class);
        target.mIndicatorTypeNone = Utils.findRequiredViewAsType(source, R.id.event_label_none, "field 'mIndicatorTypeNone'", RadioButton.class);
        target.mIndicatorTypeSticker = Utils.findRequiredViewAsType(source, R.id.event_label_sticker, "field 'mIndicatorTypeSticker'", RadioButton.class);
        target.mIndicatorTypeText = Utils.findRequiredViewAsType(source, R.id.event_label_text, "field 'mIndicatorTypeText'", RadioButton.class);
    }

    @Override
    public void unbind() {
        CreateEventFragment target = this.target;
        // The target is cleared on the first unbind, so calling unbind again throws;
        // CreateEventFragment sets its unbinder to null after unbinding to avoid this.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field bound in the constructor is nulled here, so the fragment does not hold on to
        // the views.
        target.mScrollView = null;
        target.mToolbar = null;
        target.mAlarmsList = null;
        target.mAddAlarm = null;
        target.mAlarmsEmptyView = null;
        target.mNameEditText = null;
        target.mDescriptionEditText = null;
        target.mLabelTextEditText = null;
        target.mLabelImageView = null;
        target.mColorIndicatorView = null;
        target.mColorPickerView = null;
        target.mIndicatorTypeNone = null;
        target.mIndicatorTypeSticker = null;
        target.mIndicatorTypeText = null;
    }
}
