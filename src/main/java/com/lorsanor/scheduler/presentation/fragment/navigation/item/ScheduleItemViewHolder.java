/*
 * Builds and fills one row of the navigation schedule list. create inflates the row, the
 * constructor binds its views and wires the clicks, and bind fills the row for a schedule. bind
 * loads the schedule's picture through Glide with a direction-aware gradient and picks the
 * earliest future dismissed alarm and the earliest future upcoming alarm for two time labels.
 * Clicks on the row and on the alarm icon, and edit or delete in the overflow menu, go to the
 * ScheduleAdapter.Listener with the schedule bound last, so a recycled holder reports its current
 * schedule.
 */
package com.lorsanor.scheduler.presentation.fragment.navigation.item;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.i_2;
import com.lorsanor.scheduler.data.model.AlarmSignalInstance;
import com.lorsanor.scheduler.data.model.Schedule;
import com.lorsanor.scheduler.presentation.fragment.navigation.ScheduleAdapter;

import streams.Stream;

import java.io.File;
import java.util.List;

import transform.GradientTransformation;

import util.CalendarUtils;

import sumy.sneg.R;

import format.AlarmFormatter;

public class ScheduleItemViewHolder extends RecyclerView.ViewHolder {
  @BindView(R.id.navigation_menu_item_name)
  TextView name;

  @BindView(R.id.navigation_menu_item_next_alarm_dismissed)
  TextView alarmTimeDismissed;

  @BindView(R.id.navigation_menu_item_more)
  ImageView moreButton;

  @BindView(R.id.navigation_menu_item_alarm)
  ImageView alarmStateButton;

  @BindView(R.id.navigation_menu_item_image)
  ImageView image;

  @BindView(R.id.navigation_menu_item_next_alarm)
  TextView alarmTime;

  private ScheduleAdapter.Listener listener;

  private Schedule schedule;

  private ScheduleItemViewHolder(View itemView, ScheduleAdapter.Listener listener) {
    super(itemView);

    this.listener = listener;
    // The returned Unbinder is discarded, so the holder keeps its views for its whole life while
    // RecyclerView reuses it across items.
    ButterKnife.bind(this, itemView);
    itemView.setOnClickListener(this::onItemClick);
    alarmStateButton.setOnClickListener(this::onAlarmStateClick);
    moreButton.setOnClickListener(this::onMoreClick);
    // The OR keeps the existing paint flags. Setting this once here is enough, because the
    // dismissed label is struck through for every item.
    alarmTimeDismissed.setPaintFlags(alarmTimeDismissed.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
  }

  public static ScheduleItemViewHolder create(ViewGroup container, ScheduleAdapter.Listener listener) {
    // attachToRoot is false: the container supplies the layout params, but RecyclerView attaches
    // the view itself.
    return new ScheduleItemViewHolder(
        LayoutInflater.from(container.getContext())
            .inflate(R.layout.navigation_menu_item_layout, container, false),
        listener);
  }

  public void bind(Schedule schedule, List<AlarmSignalInstance> alarms) {
    this.schedule = schedule;
    name.setText(schedule.getName());
    alarmStateButton.setImageResource(schedule.isNotificationsEnable() ? R.drawable.ic_alarm_on_white : R.drawable.ic_alarm_off_white);

    RequestManager requestManager = Glide.with(image.getContext());
    // A schedule with no picture gets the bundled grass image; otherwise the picture's path is
    // loaded as a local file.
    RequestBuilder<Drawable> builder = schedule.getPicture() == null
        ? requestManager.load(R.drawable.default_schedule_image_grass)
        : requestManager.load(new File(schedule.getPicture().getPath()));
    boolean isRtl = itemView.getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    // The gradient runs from the start edge, so it is mirrored for right-to-left layouts.
    GradientDrawable.Orientation orientation = isRtl ? GradientDrawable.Orientation.RIGHT_LEFT : GradientDrawable.Orientation.LEFT_RIGHT;
    // Glide applies the transformations in the order given, i_2 first and then the gradient.
    builder
        .transform(new i_2(), new GradientTransformation(orientation))
        .into(image);

    // Both filters share one timestamp, so they judge against the same instant.
    long now = CalendarUtils.now().getTimeInMillis();
    // Example: with now at 1000, dismissed alarms at 1000, 3000 and 2000 leave 2000 then 3000,
    // because 1000 fails the strict greater-than. ifSingleOrElse receives the show method, which
    // takes one alarm, and the hide method, which takes none.
    Stream.of(alarms)
        .filter(a -> isDismissedAlarmAfter(now, a)).sorted(ScheduleItemViewHolder::compareDismissedAlarms)
        .ifSingleOrElse(this::showDismissedAlarm, this::hideDismissedAlarm);

    Stream.of(alarms)
        .filter(a -> isUpcomingAlarm(now, a)).sorted(ScheduleItemViewHolder::compareUpcomingAlarms)
            .ifSingleOrElse(this::showAlarm, this::hideAlarm);

  }

  private static boolean isDismissedAlarmAfter(long now, AlarmSignalInstance a) {
    // Here states above FIRED_STATE count as dismissed, and the time must lie strictly after now.
    return a.alarmState > AlarmSignalInstance.FIRED_STATE
        && a.time > now;
  }

  private static int compareDismissedAlarms(AlarmSignalInstance a, AlarmSignalInstance b) {
    // Sorts ascending by time, so the earliest alarm comes first; for example, 2000 sorts before
    // 3000.
    return Long.compare(a.time, b.time);
  }

  private static boolean isUpcomingAlarm(long now, AlarmSignalInstance a) {
    // States below SNOOZE_STATE count as upcoming. This test is independent of the dismissed
    // filter, so the two labels are chosen separately.
    return a.alarmState < AlarmSignalInstance.SNOOZE_STATE
        && a.time > now;
  }

  private static int compareUpcomingAlarms(AlarmSignalInstance a, AlarmSignalInstance b) {
    return Long.compare(a.time, b.time);
  }

  private void showDismissedAlarm(AlarmSignalInstance alarm) {
    alarmTimeDismissed.setVisibility(View.VISIBLE);
    alarmTimeDismissed.setText(formatAlarmTime(alarm));
  }

  private void hideDismissedAlarm() {
    alarmTimeDismissed.setVisibility(View.GONE);
  }

  private void showAlarm(AlarmSignalInstance alarm) {
    alarmTime.setVisibility(View.VISIBLE);
    alarmTime.setText(formatAlarmTime(alarm));
  }

  private String formatAlarmTime(AlarmSignalInstance alarm) {
    return AlarmFormatter.format(moreButton.getContext(), alarm, 3);
  }

  private void hideAlarm() {
    alarmTime.setVisibility(View.GONE);
  }

  private void onItemClick(View view) {
    // schedule is null until the first bind, so a click before bind would pass null to the
    // listener.
    listener.onItemClick(schedule);
  }

  private void onAlarmStateClick(View view) {
    listener.onAlarmStateClick(schedule);
  }

  private void onMoreClick(View view) {
    showOverflowMenu();
  }

  private void showOverflowMenu() {
    // A new menu is built on each tap, anchored to the more button and aligned to its end edge.
    PopupMenu popupMenu = new PopupMenu(moreButton.getContext(), moreButton, Gravity.END);
    popupMenu.getMenuInflater().inflate(R.menu.navigation_item_overflow_menu, popupMenu.getMenu());
    popupMenu.setOnMenuItemClickListener(this::onOverflowItemSelected);
    popupMenu.show();
  }

  private boolean onOverflowItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.edit:
        listener.onEdit(schedule);
        return true;
      case R.id.delete:
        listener.onDelete(schedule);
        return true;
    }
    // Returning false marks any other item as not handled by this listener.
    return false;
  }

}
