/*
 * Time range in milliseconds with optional per-day data, whose end date is inclusive. Only the
 * constructors validate their arguments; the setters accept any values, including an end date
 * before the start.
 */
package com.lorsanor.scheduler.data.model;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CalendarPeriodData {

    private long mStartDate;
    private long mEndDate;
    private List<CalendarDayData> mData;

    public CalendarPeriodData(long startDate, long endDate, List<CalendarDayData> data) {
        if (startDate > endDate) throw new IllegalArgumentException("End date must be more or equal start date");
        setPeriod(startDate, endDate);
        mData = data;
    }

    /**
     * The overloads differ by argument type: an int second argument is a day count and a long one
     * is an end date, so passing 7 or 7L selects different constructors.
     */
    public CalendarPeriodData(long startDate, int days, List<CalendarDayData> data) {
        if (days <= 0) throw new IllegalArgumentException("Days amount must be more 0");
        setPeriod(startDate, days);
        mData = data;
    }

    /**
     * Starts with an empty list that cannot be modified; setData replaces it.
     */
    public CalendarPeriodData(long startDate, int days) {
        this(startDate, days, Collections.emptyList());
    }

    public List<CalendarDayData> getData() {
        return mData;
    }

    public long getEndDate() {
        return mEndDate;
    }

    public long getStartDate() {
        return mStartDate;
    }

    public void setData(List<CalendarDayData> data) {
        this.mData = data;
    }

    public void setEndDate(long endDate) {
        this.mEndDate = endDate;
    }

    /**
     * The end is the last millisecond of the final day: for days = 7 it is startDate + 604,800,000
     * - 1. Days are fixed 24-hour blocks, not calendar days.
     */
    public void setPeriod(long startDate, int days) {
        mStartDate = startDate;
        mEndDate = startDate + TimeUnit.DAYS.toMillis(days) - 1;
    }

    public void setPeriod(long startDate, long endDate) {
        this.mStartDate = startDate;
        this.mEndDate = endDate;
    }

    public void setStartDate(long startDate) {
        this.mStartDate = startDate;
    }
}
