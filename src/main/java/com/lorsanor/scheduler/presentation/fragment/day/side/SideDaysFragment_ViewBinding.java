/*
 * ButterKnife binding for SideDaysFragment: the constructor assigns the pager and title views
 * found by id in the layout, and unbind() nulls both fields. A second unbind throws
 * IllegalStateException.
 */
package com.lorsanor.scheduler.presentation.fragment.day.side;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import sumy.sneg.R;

public class SideDaysFragment_ViewBinding implements Unbinder {
    private SideDaysFragment target;

    public SideDaysFragment_ViewBinding(SideDaysFragment target, View source) {
        this.target = target;

        // Throws if either view id is missing from the layout or has the wrong type.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.singleday_fragment_viewpager, "field 'mViewPager'", ViewPager.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.day_date, "field 'mTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        SideDaysFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.mTitle = null;
    }
}
