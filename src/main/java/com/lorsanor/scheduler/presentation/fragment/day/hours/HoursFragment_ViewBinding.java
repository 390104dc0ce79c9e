/*
 * ButterKnife binding for HoursFragment: the constructor looks up each annotated view id in the
 * inflated layout, checks its type and assigns it to the matching field. unbind() nulls all seven
 * fields and clears its target, so it can run only once.
 */
package com.lorsanor.scheduler.presentation.fragment.day.hours;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import sumy.sneg.R;

public class HoursFragment_ViewBinding implements Unbinder {
    private HoursFragment target;

    /**
     * findRequiredViewAsType throws if an id is missing from the layout or has the wrong type, so
     * the layout must contain all seven views.
     */
    public HoursFragment_ViewBinding(HoursFragment target, View source) {
        this.target = target;

        target.mHoursContainer = Utils.findRequiredViewAsType(source, R.id.hours_fragment_hours_container, "field 'mHoursContainer'", ViewGroup.class);
        target.mAppointmentsContainer = Utils.findRequiredViewAsType(source, R.id.hours_fragment_events_container, "field 'mAppointmentsContainer'", ViewGroup.class);
        target.mShiftName = Utils.findRequiredViewAsType(source, R.id.hours_fragment_shift_details, "field 'mShiftName'", TextView.class);
        target.mShiftChangeOriginalName = Utils.findRequiredViewAsType(source, R.id.hours_fragment_shift_change, "field 'mShiftChangeOriginalName'", TextView.class);
        target.mEventSticker = Utils.findRequiredViewAsType(source, R.id.hours_fragment_shift_sticker, "field 'mEventSticker'", ImageView.class);
        target.mEventSymbol = Utils.findRequiredViewAsType(source, R.id.hours_fragment_shift_symbol, "field 'mEventSymbol'", TextView.class);
        target.mMainEventDelete = Utils.findRequiredViewAsType(source, R.id.hours_fragment_shift_remove, "field 'mMainEventDelete'", ImageView.class);
    }

    @Override
    public void unbind() {
        HoursFragment target = this.target;
        // A second unbind fails here, which is why HoursFragment nulls its Unbinder after calling
        // it.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mHoursContainer = null;
        target.mAppointmentsContainer = null;
        target.mShiftName = null;
        target.mShiftChangeOriginalName = null;
        target.mEventSticker = null;
        target.mEventSymbol = null;
        target.mMainEventDelete = null;
    }
}
