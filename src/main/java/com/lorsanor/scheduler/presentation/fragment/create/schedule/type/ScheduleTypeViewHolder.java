/*
 * Shows one row of the schedule-type list and reports which type the row shows when the user taps
 * it. bind records the type and fills title, subtitle and icon from fixed mappings, and both the
 * row and its radio button pass that recorded type to the listener. Only freestyle and recurring
 * are mapped; any other value throws.
 */
package com.lorsanor.scheduler.presentation.fragment.create.schedule.type;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorsanor.scheduler.data.model.Schedule;

import sumy.sneg.R;

class ScheduleTypeViewHolder extends RecyclerView.ViewHolder {

    /**
     * The callback gets the type currently bound to the tapped row.
     */
    interface OnScheduleTypeSelectedListener {
        void onTypeSelected(@Schedule.ScheduleType int type);
    }

    @BindView
    RadioButton mRadioButton;

    @BindView
    TextView mSubTitle;

    @BindView
    TextView mTitle;

    @BindView
    ImageView mImageView;

    /**
     * Refreshed on every bind because holders are reused for other rows; the click handlers read
     * it at click time instead of capturing a type.
     */
    @Schedule.ScheduleType
    private int selectedType;

    /**
     * Private, so rows are made through create, which also inflates the layout.
     */
    private ScheduleTypeViewHolder(View itemView, OnScheduleTypeSelectedListener listener) {
        super(itemView);

        ButterKnife.bind(this, itemView);

        // Row and radio both report the same value, so a tap anywhere on the row selects the type.
        itemView.setOnClickListener(view -> ScheduleTypeViewHolder.this.onItemClick(listener, view));
        mRadioButton.setOnClickListener(view -> ScheduleTypeViewHolder.this.onRadioClick(listener, view));
    }

    /**
     * selectedType and the radio state are set before the lookups, so an unknown type throws after
     * they have already changed.
     */
    void bind(@Schedule.ScheduleType int type, boolean checked) {
        selectedType = type;
        mRadioButton.setChecked(checked);
        mTitle.setText(getTitleRes(type));
        mSubTitle.setText(getSubtitleRes(type));
        mImageView.setImageResource(getIconRes(type));
    }

    /**
     * Throws IllegalArgumentException for any type other than the two handled here; the icon and
     * subtitle lookups below do the same.
     */
    private int getTitleRes(@Schedule.ScheduleType int type) {
        switch (type) {
            case Schedule.SCHEDULE_TYPE_FREESTYLE:
                return (R.string.fragment_manage_schedule_type_freestyle_title);
            case Schedule.SCHEDULE_TYPE_RECURRING:
                return (R.string.fragment_manage_schedule_type_recurring_title);
            default:
                throw (new IllegalArgumentException("Unknown schedule type " + type));
        }
    }

    private int getIconRes(@Schedule.ScheduleType int type) {
        switch (type) {
            case Schedule.SCHEDULE_TYPE_FREESTYLE:
                return (R.drawable.schedule_freestyle_icon);
            case Schedule.SCHEDULE_TYPE_RECURRING:
                return (R.drawable.schedule_repeatable_icon);
            default:
                throw (new IllegalArgumentException("Unknown schedule type " + type));
        }
    }

    private int getSubtitleRes(@Schedule.ScheduleType int type) {
        switch (type) {
            case Schedule.SCHEDULE_TYPE_FREESTYLE:
                return (R.string.fragment_manage_schedule_type_freestyle_description);
            case Schedule.SCHEDULE_TYPE_RECURRING:
                return (R.string.fragment_manage_schedule_type_recurring_description);
            default:
                throw (new IllegalArgumentException("Unknown schedule type " + type));
        }
    }

    public static ScheduleTypeViewHolder create(ViewGroup parent, OnScheduleTypeSelectedListener listener) {
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule_type, parent, false);

        return (new ScheduleTypeViewHolder(itemView, listener));
    }

    private void onItemClick(OnScheduleTypeSelectedListener listener, View view) {
        listener.onTypeSelected(selectedType);
    }

    private void onRadioClick(OnScheduleTypeSelectedListener listener, View view) {
        // The radio's checked flag is not set here; it changes only through the next bind call.
        listener.onTypeSelected(selectedType);
    }
}
