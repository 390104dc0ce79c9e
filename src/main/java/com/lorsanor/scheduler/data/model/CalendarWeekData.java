/*
 * A seven-day period that ends one millisecond before startDate plus seven 24-hour days.
 */
package com.lorsanor.scheduler.data.model;

import java.util.List;

public class CalendarWeekData extends CalendarPeriodData {

    public CalendarWeekData(long startDate) {
        super(startDate, 7);
    }

    public CalendarWeekData(long startDate, List<CalendarDayData> data) {
        super(startDate, 7, data);
    }
}
