package sumy.sneg.calendar;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of weeks in calendarview_layout (android.R.id.list).
 */
public class CalendarListView extends ListView {

    public CalendarListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Animated scroll where the platform has it (API 11), otherwise a jump to the position.
     */
    public void smoothScrollToPositionFromTopSupport(int position, int offset, int duration) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            smoothScrollToPositionFromTop(position, offset, duration);
        } else {
            // No animation here. The row jumps to offset pixels from the top, and duration is
            // ignored.
            setSelectionFromTop(position, offset);
        }
    }
}
