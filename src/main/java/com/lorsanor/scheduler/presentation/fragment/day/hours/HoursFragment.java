/*
 * Shows one day as a vertical timeline: 24 hour rows on the left and appointment views placed by
 * their minute offset, both scaled by the same per-minute pixel height, under a header for the
 * day's main shift. The header shows the shift's name and colour, a letter or sticker indicator,
 * and a struck-through replaced shift. User actions leave as Rx streams: item taps and per-item
 * delete taps go through two PublishSubjects, and header and remove-icon taps come from RxView.
 * confirmDelete then emits the instance only when the dialog is confirmed. Views are bound in
 * setUpViews and unbound in onDestroyView, so every view-touching method must run between those
 * two calls.
 */
package com.lorsanor.scheduler.presentation.fragment.day.hours;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jakewharton.rxbinding.view.RxView;
import com.lorsanor.scheduler.data.model.Alarm;
import com.lorsanor.scheduler.data.model.AlarmInstance;
import com.lorsanor.scheduler.data.model.Event;
import com.lorsanor.scheduler.data.model.EventVisualization;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import stickers.StickerUtils;

import base.BaseFragment;

import colors.ColorIndicatorDrawable;

import mvp.Presenter;

import emptystate.EmptyModel;

import di.FragmentComponent;

import dates.CalendarUtils;

import optional.OptionalValue;

import rx.Observable;
import rx.subjects.PublishSubject;

import dialogs.DialogUtils;

import sumy.sneg.R;

public class HoursFragment extends BaseFragment {

        @BindView(R.id.hours_fragment_hours_container)
        ViewGroup mHoursContainer;

        @BindView(R.id.hours_fragment_events_container)
        ViewGroup mAppointmentsContainer;

        @BindView(R.id.hours_fragment_shift_details)
        TextView mShiftName;

        @BindView(R.id.hours_fragment_shift_change)
        TextView mShiftChangeOriginalName;

        @BindView(R.id.hours_fragment_shift_sticker)
        ImageView mEventSticker;

        @BindView(R.id.hours_fragment_shift_symbol)
        TextView mEventSymbol;

        @BindView(R.id.hours_fragment_shift_remove)
        ImageView mMainEventDelete;

        private HoursPresenter presenter;

        private Unbinder unbinder;

        /**
         * Emits the appointment whose delete icon was tapped; nothing is deleted here, and
         * confirmDelete is the separate confirmation step.
         */
        private PublishSubject<AlarmInstance> deleteRequests = PublishSubject.create();

        /**
         * Pixel height of one minute, shared by both containers: an hour row is 60 times this and
         * an appointment's top margin is its minute of day times this. With 2px, each hour row is
         * 120px and an item at minute 570 sits 1140px down.
         */
        private int minuteHeight;

        public static HoursFragment newInstance(Calendar calendar) {
            HoursFragment fragment = new HoursFragment();
            // The calendar travels in the arguments Bundle built by HoursPresenter, so the
            // fragment itself keeps no date field.
            Bundle arguments = HoursPresenter.toArguments(calendar);
            fragment.setArguments(arguments);
            return fragment;
        }

        @Override
        public int getLayoutId() {
            return R.layout.hours_fragment_layout;
        }

        @Override
        public Presenter getPresenter() {
            return presenter;
        }

        @Override
        protected void initPresenter(FragmentComponent fragmentComponent) {
            presenter = new HoursPresenter(fragmentComponent);
        }

        @Override
        public EmptyModel getEmptyModel() {
            // No empty-state model; an empty day just shows the hour grid with no items.
            return null;
        }

        @Override
        protected void setUpViews(LayoutInflater inflater, ViewGroup container, View view, Bundle savedInstanceState) {
            super.setUpViews(inflater, container, view, savedInstanceState);

            unbinder = ButterKnife.bind(this, view);
            // The replaced shift's name is shown struck through
            mShiftChangeOriginalName.setPaintFlags(mShiftChangeOriginalName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // Must be read before the loop below, because each row's height is derived from it.
            minuteHeight = getResources().getDimensionPixelSize(R.dimen.hours_fragment_1min_height);

            // Runs 24 times, with i going from 0 to 23 hours in milliseconds; each label is the
            // formatted text of new Date(i).
            for (long i = 0; i < DateUtils.DAY_IN_MILLIS; i += DateUtils.HOUR_IN_MILLIS) {
                View item = inflater.inflate(R.layout.hour_fragment_hours_item, mHoursContainer, false);
                TextView hour = (TextView) item.findViewById(R.id.hours_fragment_day_hour);
                if (DateFormat.is24HourFormat(getContext())) {
                    hour.setText(CalendarUtils.format(new Date(i), "HH"));
                } else {
                    // In 12-hour mode the label spans two lines: the hour, then the AM/PM marker.
                    hour.setText(String.format("%s\n%s", CalendarUtils.format(new Date(i), "hh"), CalendarUtils.format(new Date(i), "a")));
                }
                // Every row is exactly 60 minutes tall, so the column totals 1440 times
                // minuteHeight, the same height SideDaysFragment reserves for its pager.
                item.getLayoutParams().height = minuteHeight * 60;
                // Every row except the last (i equal to 23 hours) gets the background drawable.
                if (i < DateUtils.DAY_IN_MILLIS - DateUtils.HOUR_IN_MILLIS) {
                    item.setBackgroundResource(R.drawable.hour_fragment_hours_bg);
                }
                mHoursContainer.addView(item);
            }
        }

        void showAppointments(List<AlarmInstance> appointments) {

            // Clears the previous items, so each call replaces the day's appointments instead of
            // adding to them; an empty list leaves the column empty.
            mAppointmentsContainer.removeAllViews();

            Context context = getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 0; i < appointments.size(); i++) {
                AlarmInstance instance = appointments.get(i);
                View eventView = inflater.inflate(R.layout.item_hours_event, mAppointmentsContainer, false);

                TextView time = (TextView) eventView.findViewById(R.id.item_hours_event_time);
                TextView name = (TextView) eventView.findViewById(R.id.item_hours_event_name);
                View delete = eventView.findViewById(R.id.delete_alarm);

                // One colour drives both the item background and the black or white choice for its
                // text.
                int eventColor = instance.getEvent().getEventVisualization().getColor();

                eventView.setBackgroundColor(eventColor);
                applyTextColor(time, eventColor);
                applyTextColor(name, eventColor);

                time.setText(formatTime(instance));
                name.setText(getDisplayName(instance));

                // The delete icon appears only for events of type EVENT_TYPE_EXTRA_ALARM; for all
                // other types it is GONE.
                delete.setVisibility(instance.getEvent().getEventType()
                        == Event.EVENT_TYPE_EXTRA_ALARM
                        ? View.VISIBLE : View.GONE);

                delete.setOnClickListener(v -> onDeleteClicked(instance, v));

                // Place the item by its minute offset within the day
                long timeOfDay = instance.getTime() % DateUtils.DAY_IN_MILLIS;
                // The remainder counts from a whole number of days since the epoch, so no
                // time-zone offset is applied here. Integer division drops seconds: 34,230,000 ms
                // gives 570 minutes, which is 09:30 on that clock.
                int minutesPastMidnight = (int) (timeOfDay / (60 * 1000L));
                ((ViewGroup.MarginLayoutParams) eventView.getLayoutParams()).topMargin = minutesPastMidnight * minuteHeight;
                mAppointmentsContainer.addView(eventView);
                eventView.setOnClickListener(view -> onItemClicked(instance, view));
            }
        }

        /**
         * Emits the appointment whose row was tapped.
         */
        private PublishSubject<AlarmInstance> itemClicks = PublishSubject.create();

        private void onItemClicked(AlarmInstance instance, View view) {
            itemClicks.onNext(instance);
        }

        private void onDeleteClicked(AlarmInstance instance, View v) {
            deleteRequests.onNext(instance);
        }

        /**
         * Builds the prompt from the time plus the display name, leaving the name out when it is
         * empty. Only a positive-button result passes the filter and is mapped back to the same
         * instance, so cancelling emits nothing.
         */
        public Observable<AlarmInstance> confirmDelete(AlarmInstance instance) {
            String text = formatTime(instance);
            String name = getDisplayName(instance);

            if (!TextUtils.isEmpty(name)) {
                text = text + " " + name;
            }
            return DialogUtils
                    .confirm(getContext(), getString(R.string.delete_alarm_question, text), getString(android.R.string.ok), getString(android.R.string.cancel))
                    .filter(HoursFragment::isConfirmed)
                    .map(i -> toInstance(instance, i));
        }

        /**
         * The Integer is unboxed for the comparison, so a null result would throw a
         * NullPointerException.
         */
        private static Boolean isConfirmed(Integer input) {
            return input == DialogInterface.BUTTON_POSITIVE;
        }

        /**
         * Ignores the button code and returns the captured instance unchanged.
         */
        private static AlarmInstance toInstance(AlarmInstance instance, Integer input) {
            return instance;
        }

        private void applyTextColor(TextView textView, int eventColor) {
            // Picks white text on dark backgrounds and black on light ones, so labels stay
            // readable on any event colour.
            int textColor = ColorIndicatorDrawable.isDarkColor(eventColor) ? Color.WHITE : Color.BLACK;
            textView.setTextColor(textColor);
        }

        private String getDisplayName(AlarmInstance instance) {
            // Prefers the alarm's own name and falls back to the event name when it is null or
            // empty, because TextUtils.isEmpty treats null as empty.
            return TextUtils.isEmpty(instance.getAlarm().getName()) ? instance.getEvent().getName() : instance.getAlarm().getName();
        }

        private String formatTime(AlarmInstance instance) {
            // Formats the time of day only, with no date, using FORMAT_SHOW_TIME.
            return CalendarUtils.formatDate(getContext(), instance.getTime(), DateUtils.FORMAT_SHOW_TIME);
        }

        /**
         * Emits on every tap of the shift-name header.
         */
        Observable<Void> getMainEventClicks() {
            return RxView.clicks(mShiftName);
        }

        /**
         * Emits on every tap of the main event's remove icon; its visibility is controlled by
         * setDeleteVisible.
         */
        Observable<Void> getDeleteClicks() {
            return RxView.clicks(mMainEventDelete);
        }

        void bindMainEvent(OptionalValue<Event> mainShift, OptionalValue<Event> originalShift, List<Alarm> mainShiftAlarms) {
            // A present main shift fills the header, with originalShift passed along for the
            // replaced-name line; an absent one resets the header to white and blank.
            mainShift.ifPresentOrElse(ev -> bindEventDetails(originalShift, ev), this::clearEventDetails);
        }

        private void bindEventDetails(OptionalValue<Event> originalShift, Event e) {
            mShiftName.setBackgroundColor(e.getEventVisualization().getColor());
            mShiftName.setText(e.getName());
            applyTextColor(mShiftName, e.getEventVisualization().getColor());
            // The remove icon is tinted with the same dark/light rule as the text, so it contrasts
            // with the header colour.
            mMainEventDelete.setColorFilter(ColorIndicatorDrawable.isDarkColor(e.getEventVisualization().getColor()) ? Color.WHITE : Color.BLACK);
            // Shows at most one indicator: letters for INDICATOR_LETTERS, a sticker for
            // INDICATOR_ICON, and neither for any other type.
            if (e.getEventVisualization().getIndicatorType() == EventVisualization.INDICATOR_LETTERS) {
                mEventSymbol.setVisibility(View.VISIBLE);
                mEventSticker.setVisibility(View.GONE);
                applyTextColor(mEventSymbol, e.getEventVisualization().getColor());
                mEventSymbol.setText(e.getEventVisualization().getLiteralIndicator());
            } else if (e.getEventVisualization().getIndicatorType() == EventVisualization.INDICATOR_ICON) {
                mEventSymbol.setVisibility(View.GONE);
                mEventSticker.setVisibility(View.VISIBLE);
                int sticker = e.getEventVisualization().getNumericIndicator();
                mEventSticker.setImageDrawable(StickerUtils.getStickerDrawable(getContext(), sticker));
                // Light stickers get a transparent filter, which leaves their own colours. Other
                // stickers are tinted white or black against the event colour.
                int filterColour = StickerUtils.isLightSticker(sticker) ?
                        Color.TRANSPARENT :
                        ColorIndicatorDrawable.isDarkColor(e.getEventVisualization().getColor()) ? Color.WHITE : Color.BLACK;
                mEventSticker.setColorFilter(filterColour);
            } else {
                mEventSymbol.setVisibility(View.GONE);
                mEventSticker.setVisibility(View.GONE);
            }

            // The replaced shift appears only when one is given, drawn in its own colour beside
            // the current shift.
            if (originalShift.isPresent()) {
                mShiftChangeOriginalName.setVisibility(View.VISIBLE);
                mShiftChangeOriginalName.setBackgroundColor(originalShift.get().getEventVisualization().getColor());
                mShiftChangeOriginalName.setText(originalShift.get().getName());
                applyTextColor(mShiftChangeOriginalName, originalShift.get().getEventVisualization().getColor());
            } else {
                mShiftChangeOriginalName.setVisibility(View.GONE);
            }
        }

        /**
         * Resets the header text, colour and indicators; it leaves the remove icon alone, which
         * only setDeleteVisible changes.
         */
        private void clearEventDetails() {
            mShiftChangeOriginalName.setVisibility(View.GONE);
            mShiftName.setBackgroundColor(Color.WHITE);
            mShiftName.setText(null);
            mEventSymbol.setVisibility(View.GONE);
            mEventSticker.setVisibility(View.GONE);
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // The null check and reset stop a second unbind, which would throw
            // IllegalStateException once the bindings are cleared.
            if (unbinder != null) {
                unbinder.unbind();
                unbinder = null;
            }
            // After this, getPresenter returns null until initPresenter runs again.
            presenter = null;
        }

    void setDeleteVisible(boolean visible) {
        mMainEventDelete.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns the subject itself, not a read-only view, so subscribers receive every delete tap
     * emitted after they subscribe.
     */
    public PublishSubject<AlarmInstance> getDeleteRequests() {
        return deleteRequests;
    }

    /**
     * Returns the subject itself; as with delete requests, only taps after subscription are
     * delivered.
     */
    public PublishSubject<AlarmInstance> getItemClicks() {
        return itemClicks;
    }
}
