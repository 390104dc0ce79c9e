/*
 * Keeps a window of 14 week reflections and reuses these objects as the requested week moves,
 * instead of creating new ones. When a week is handed out with a new number, its schedule is
 * filled at once through ScheduleReflectionBuilder, and the week is queued for special-day
 * calculation. SpecialDaysReflectionBuilder handles one queued week at a time. On completion the
 * week broadcasts its change and the next queued week starts. notifyDataSetChanged reads the graff
 * and min date from the view and then refills every assigned week.
 */
package sumy.sneg.calendar;

import android.content.Context;

import java.util.LinkedList;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Calendar Reflections builder can get week number and return CalendarWeekReflection which is ready for filling.
 * Also it will re-fill all calendar reflections after invalidate call.
 */
public class CalendarReflectionsBuilder {

    public static final int WEEKS_BUFFER_PER_SIDE = 4;

    private int mCapasity  = 0;
    private LinkedList<CalendarWeekReflection> mReflectionsList;
    private ScheduleReflectionBuilder mScheduler;
    private SpecialDaysReflectionBuilder mSDBuilder;
    private CalendarView mCalendarView;
    private ArrayBlockingQueue<CalendarWeekReflection> mSDBuilderQueue;
    private Context mContext;

    public CalendarReflectionsBuilder(Context context, CalendarView absCalendarView){
        mContext = context;
        mCapasity = 14;
        // Queue capacity equals the window size, so every week in the window can wait in the queue
        // at once without add throwing.
        mSDBuilderQueue = new ArrayBlockingQueue<CalendarWeekReflection>(mCapasity);
        mReflectionsList = new LinkedList<CalendarWeekReflection>();
        for (int i = 0; i < mCapasity; i++){
            mReflectionsList.add(new CalendarWeekReflection(i));
        }
        mCalendarView = absCalendarView;
        mScheduler = new ScheduleReflectionBuilder();
        mScheduler.setMinDate(mCalendarView.getMinDate());
        mSDBuilder = new SpecialDaysReflectionBuilder(mContext, mCalendarView);
        mSDBuilder.setMinDate(mCalendarView.getMinDate());
        // The completion listener drives the queue, so it must be set before any calculation can
        // start.
        setSDCompleteListener();
    }

    public void setCalendarView (CalendarView absCalendarView){
        mCalendarView = absCalendarView;
    }

    public CalendarWeekReflection getWeekReflection (int weekReflectionNumber){
        CalendarWeekReflection outReflection;
        // The list is read as ordered weeks starting at the head, so the head's week number is the
        // base for indexing.
        int firstWeekNumber = mReflectionsList.get(0).getWeek();
        if (firstWeekNumber == CalendarView.WRONG_WEEK_NUMBER) {
            outReflection =  mReflectionsList.get(0);
        }else{
            // For example, head week 10 and request 13 give delta 3, which returns the element at
            // index 3 as it is.
            int delta = weekReflectionNumber - firstWeekNumber;
            if (delta == 0) {
                outReflection = mReflectionsList.get(0);
            }else if (delta > 0){
                if (delta < mCapasity) {
                    // A request past the window recycles the head to the tail, cleared, whatever
                    // the distance.
                    outReflection = mReflectionsList.get(delta);
                }else {
                /* add CalendarWeekReflection to end of list */
                    outReflection = mReflectionsList.removeFirst();
                    outReflection.clear();
                    mReflectionsList.addLast((outReflection));
                }
            }else {
                // A request before the head recycles the tail element to the front, cleared.
                outReflection = mReflectionsList.removeLast();
                outReflection.clear();
                mReflectionsList.addFirst((outReflection));
            }
        }
        /* Now fill week*/
        if ((outReflection.getWeek() == CalendarView.WRONG_WEEK_NUMBER) || !(outReflection.getWeek() == weekReflectionNumber)) {
            outReflection.setWeek(weekReflectionNumber);
            mScheduler.fillWeekReflection(outReflection);
            // Removing before adding keeps at most one queue entry per week and moves that entry
            // to the back.
            mSDBuilderQueue.remove(outReflection);
            mSDBuilderQueue.add(outReflection);
            startSDCalculation();
        }
        return outReflection;
    }

    /* Recalculate All left Weeks*/
    public  void invalidate () {
        // Pending entries are dropped so each refilled week ends up queued once.
        mSDBuilderQueue.clear();
        for (int i = 0; i < mReflectionsList.size(); i++) {
            if (mReflectionsList.get(i).getWeek() != CalendarView.WRONG_WEEK_NUMBER){
                CalendarWeekReflection wr = mReflectionsList.get(i);
                // The week number is read before clear and set back afterwards, so the week keeps
                // its place while its data is rebuilt.
                int weekNumber = wr.getWeek();
                wr.clear();
                wr.setWeek(weekNumber);
                mScheduler.fillWeekReflection(wr);
                mSDBuilderQueue.add(wr);
            }
        }
        startSDCalculation();
    }

    public  void notifyDataSetChanged() {
        /* Update mScheduler*/
        mScheduler.setGraff(mCalendarView.getShowedGraff());
        // Builders get the new graff and min date before invalidate refills weeks with them.
        mScheduler.setMinDate(mCalendarView.getMinDate());

        /* Update SDBuilder*/
        mSDBuilder.setMinDate(mCalendarView.getMinDate());

        /* Recalculate reflections*/
        invalidate();

    }

    private void startSDCalculation(){
        // Only one calculation runs at a time; while the builder is busy, queued weeks wait for
        // the completion callback to start them.
        if (!mSDBuilder.isStarted()){
            CalendarWeekReflection r = mSDBuilderQueue.poll();
            if (r != null)
                mSDBuilder.startCalculation (r);
        }
    }

    private void setSDCompleteListener(){
        mSDBuilder.setOnCompleteListener(new SpecialDaysReflectionBuilder.OnCompleteListener() {
            @Override
            public void OnComplete(CalendarWeekReflection mReflection) {
                mReflection.brodcastOnReflectionChanged();
                // Chains to the next queued week, so the queue drains one week after another.
                startSDCalculation();
            }
        });
    }
}
