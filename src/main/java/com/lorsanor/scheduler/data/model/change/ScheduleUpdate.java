/*
 * Change notice naming an updated schedule, readable through getId or the public field.
 */
package com.lorsanor.scheduler.data.model.change;

public class ScheduleUpdate implements IScheduleChange{
    public final int id;

    public ScheduleUpdate(int id) {
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }
}
