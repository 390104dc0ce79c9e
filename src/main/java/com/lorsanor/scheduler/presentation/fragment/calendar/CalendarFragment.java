/*
 * Shows calendar rows in a vertical RecyclerView fed by a CalendarAdapter handed in through
 * setCalendarAdapter, above a header row of weekday names. On each scroll event the listener finds
 * the date at the middle visible row and reports it to the CalendarListener. When that date falls
 * in a different month or year from selectedTimeMillis, it stores the date and posts
 * dateChangeRunnable, which pushes the selection to the adapter and reports the month change.
 * scrollToDate clamps a requested date into CalendarBounds and scrolls only when the target row is
 * off screen. initView must run before the other methods, because they use the bound views and the
 * layout manager it creates.
 */
package com.lorsanor.scheduler.presentation.fragment.calendar;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.Calendar;

import base.BaseFragment;
import bounds.CalendarBounds;
import component.PresenterComponent;
import dates.CalendarUtils;
import delegate.FragmentDelegate;
import presenter.Presenter;

import sumy.sneg.R;

public class CalendarFragment extends BaseFragment {

  @BindView(android.R.id.list)
  RecyclerView mRecyclerView;

  @BindView(R.id.calendar_fragment_weekday_names)
  ViewGroup mWeekDays;

  /**
   * Serves as this fragment's presenter; it is created in createPresenter and set to null during
   * teardown, so every use is null-checked.
   */
  CalendarListener listener;

  private CalendarAdapter calendarAdapter;

  private LinearLayoutManager layoutManager;

  /**
   * The date whose month is currently selected; it changes only when scrolling crosses into
   * another month or year, not on every scroll.
   */
  private long selectedTimeMillis;

  /**
   * Scratch calendar reused by the scroll listener so it does not allocate on each scroll event;
   * its value is only meaningful inside a single onScrolled call.
   */
  private final Calendar calendar = CalendarUtils.newCalendar();

  /**
   * Non-null only between initView and teardown, so it also marks whether the views are bound.
   */
  private Unbinder unbinder;

  /**
   * The first header cell is shown or hidden by visible; cells 1..n-1 get names[0..n-2], so names
   * must hold at least childCount-1 entries (8 children need 7 names).
   */
  private void updateWeekDays(final int weekType, boolean visible) {
    final String[] names = CalendarUtils.getWeekDayNames(weekType);
    final TextView firstView = (TextView) mWeekDays.getChildAt(0);
    if (visible) {
      firstView.setVisibility(View.VISIBLE);
    } else {
      firstView.setVisibility(View.GONE);
    }
    for (int i = 1, len = mWeekDays.getChildCount(); i < len; i++) {
      final TextView textView = (TextView) mWeekDays.getChildAt(i);
      textView.setText(names[i - 1]);
      textView.setVisibility(View.VISIBLE);
    }
    mWeekDays.invalidate();
  }

  /**
   * Animated counterpart of scrollToPositionWithOffset(position, 0): SNAP_TO_START brings the
   * target row to the top edge instead of the nearest edge.
   */
  private void smoothScrollToPosition(final int position) {
    final RecyclerView.SmoothScroller smoothScroller =
        new LinearSmoothScroller(mRecyclerView.getContext()) {
          @Override
          protected int getVerticalSnapPreference() {
            return SNAP_TO_START;
          }
        };
    smoothScroller.setTargetPosition(position);
    layoutManager.startSmoothScroll(smoothScroller);
  }

  /**
   * Derives the date the user is looking at from the visible range and turns a month or year
   * change into a debounced selection update.
   */
  private RecyclerView.OnScrollListener scrollListener =
      new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {}

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
          final int fvp = getFirstVisiblePosition();
          final int lvp = getLastVisiblePosition();

          // Integer midpoint of the visible range, e.g. first 10 and last 15 give 10 + 5/2 = 12.
          final int middle = fvp + ((lvp - fvp) / 2);

          // The adapter writes the middle row's date into the shared calendar; its millis, month
          // and year are read before the calendar is overwritten below.
          calendarAdapter.fillDate(middle, calendar);

          final long dateMillis = calendar.getTimeInMillis();

          final int month = calendar.get(Calendar.MONTH);
          final int year = calendar.get(Calendar.YEAR);

          // Reusing the same calendar for the stored selection lets its month and year be compared
          // with the values captured above.
          calendar.setTimeInMillis(selectedTimeMillis);

          // Notify about a month change only after a short delay, so fast scrolling is coalesced
          if (calendar.get(Calendar.MONTH) != month || calendar.get(Calendar.YEAR) != year) {
            selectedTimeMillis = dateMillis;

            // Dropping any pending post before reposting means that after a burst of month changes
            // the runnable runs once, with the latest date.
            mRecyclerView.removeCallbacks(dateChangeRunnable);
            mRecyclerView.postDelayed(dateChangeRunnable, 20);
          }

          // The scrolled-to date is reported on every scroll event, even when the month is
          // unchanged.
          if (listener != null) {
            listener.onScrolledToDate(dateMillis);
          }
        }
      };

  /**
   * Runs on the RecyclerView's message queue; both targets are null-checked because the adapter
   * can be cleared through setCalendarAdapter(null) and the listener is cleared in teardown.
   */
  private Runnable dateChangeRunnable =
      new Runnable() {
        @Override
        public void run() {
          if (calendarAdapter != null) {
            calendarAdapter.setSelectedTime(selectedTimeMillis);
          }

          if (listener != null) {
            listener.onMonthChanged(selectedTimeMillis);
          }
        }
      };

  /**
   * Paired with getLastVisiblePosition by the scroll listener to find the middle row.
   */
  public int getFirstVisiblePosition() {
    return layoutManager.V1();
  }

  public int getLastVisiblePosition() {
    return layoutManager.a2();
  }

  @Override
  public void M0() {
    super.M0();

    // Cleared first so nothing can reach the presenter during or after teardown.
    listener = null;

    // The scroll listener and pending runnable are removed while mRecyclerView is still bound,
    // since unbind sets it to null; a second call skips this block.
    if (unbinder != null) {
      mRecyclerView.removeOnScrollListener(scrollListener);
      mRecyclerView.removeCallbacks(dateChangeRunnable);

      unbinder.unbind();
      unbinder = null;
    }
  }

  /**
   * Binds the views and installs the only layout manager, which the scroll helpers, position
   * getters and scrollToDate all rely on.
   */
  @Override
  protected void initView(final View view, final Bundle savedInstanceState) {
    unbinder = ButterKnife.bind(this, view);

    mRecyclerView.setVerticalScrollBarEnabled(false);

    layoutManager = new LinearLayoutManager(E(), RecyclerView.VERTICAL, false);

    mRecyclerView.setLayoutManager(layoutManager);
    mRecyclerView.addOnScrollListener(scrollListener);
  }

  @Override
  public FragmentDelegate getDelegate() {
    return null;
  }

  /**
   * The CalendarListener created in createPresenter is what this fragment exposes as its
   * presenter.
   */
  @Override
  public Presenter getPresenter() {
    return listener;
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_calendar;
  }

  @Override
  protected void createPresenter(final PresenterComponent component) {
    listener = new CalendarListener(component);
  }

  /**
   * Passing null detaches the adapter; scrollToDate then does nothing until a new adapter is set.
   */
  void setCalendarAdapter(final CalendarAdapter calendarAdapter) {
    this.calendarAdapter = calendarAdapter;

    if (calendarAdapter == null) {
      mRecyclerView.setAdapter(null);
    } else {
      // The header follows the adapter's week type, with the leading cell hidden.
      updateWeekDays(calendarAdapter.getWeekType(), false);

      // The current selection is pushed before attaching the adapter, so the first rows bound
      // already reflect it.
      calendarAdapter.setSelectedTime(selectedTimeMillis);
      mRecyclerView.setAdapter(calendarAdapter);
    }
  }

  /**
   * The parameter shadows the calendar field, so this method does not touch the scroll listener's
   * scratch calendar.
   */
  void scrollToDate(final Calendar calendar, final boolean animate, final boolean force) {
    final RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
    // The adapter attached here must be a CalendarAdapter, since it is cast below to read its week
    // type.
    if (adapter == null) {
      return;
    }

    // Clamps into [CalendarBounds.getMinDate(), getMaxDate()] so the computed position stays
    // inside the list.
    Calendar dateToScroll = calendar;
    if (dateToScroll.before(CalendarBounds.getMinDate())) {
      dateToScroll = CalendarBounds.getMinDate();
    }
    if (dateToScroll.after(CalendarBounds.getMaxDate())) {
      dateToScroll = CalendarBounds.getMaxDate();
    }

    final int firstVisiblePosition = layoutManager.V1();
    final int lastVisiblePosition = layoutManager.a2();

    // The row index is measured from the minimum date and depends on the adapter's week type.
    final int positionToGo =
        CalendarUtils.getPosition(dateToScroll, CalendarBounds.getMinDate(), ((CalendarAdapter) adapter).getWeekType());
    // The visible range check is inclusive: with rows 10..15 on screen, a target of 12 scrolls
    // only when force is true, while 20 always scrolls.
    if (positionToGo < firstVisiblePosition || positionToGo > lastVisiblePosition || force) {
      if (animate) {
        smoothScrollToPosition(positionToGo);
      } else {
        layoutManager.scrollToPositionWithOffset(positionToGo, 0);
      }
    }
  }
}
