package sumy.sneg.calendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Gives the list one WeekView per week from the calendar's min date to its max date, each
 * showing the week reflection of its position.
 */
public class WeeksAdapter extends BaseAdapter {

    private Context mContext;
    private CalendarView mCalendarView;
    private int mTotalWeekCount;

    public WeeksAdapter(Context context, CalendarView calendarView) {
        mContext = context;
        mCalendarView = calendarView;
        init();
    }

    /**
     * Counts the weeks again; called when the min or max date or the first day of week changes.
     */
    public void init() {
        // +1 because the max date's own week counts: a min and max in the same week give 1.
        mTotalWeekCount = mCalendarView.getWeeksSinceMinDate(mCalendarView.getMaxDate()) + 1;
        notifyDataSetChanged();
    }

    /**
     * Redraws the weeks, so the highlighted month follows the displayed one.
     */
    public void setFocusMonthChanged() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTotalWeekCount;
    }

    @Override
    public Object getItem(int position) {
        // There is no item object. A week's data comes from the reflections builder by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WeekView weekView;
        // Only WeekViews are created here, so a recycled view can always be cast.
        if (convertView != null) {
            weekView = (WeekView) convertView;
        } else {
            weekView = new WeekView(mContext, mCalendarView);
        }
        // A recycled view is initialised again so it shows this position's week and not the one it
        // last showed.
        weekView.init(position, mCalendarView.getCalendarReflectionsBuilder().getWeekReflection(position));
        return weekView;
    }
}
