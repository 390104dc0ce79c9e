/*
 * Generic pairing of a date in milliseconds with a list of items of type D, both stored as given.
 */
package com.lorsanor.scheduler.data.model;

import java.util.List;

public class DayData<D> {

    private long date;
    private List<D> data;

    public DayData(long date, List<D> data) {
        this.date = date;
        this.data = data;
    }

    public List<D> getData() {
        return data;
    }

    public long getDate() {
        return date;
    }
}
