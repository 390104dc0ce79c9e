/*
 * Widget record with public fields: an id, a type from the constants, a system id, a schedule id,
 * and a WidgetParameters object that the constructor creates empty.
 */
package com.lorsanor.scheduler.data.model;

public class DesktopWidget {

    public static final int WIDGET_TYPE_WEEK = 0;
    public static final int WIDGET_TYPE_TWO_WEEKS = 1;
    public static final int WIDGET_TYPE_MONTH = 2;

    public static final int WIDGET_THREE_DAYS = 3;

    public Integer id;

    public int type;

    public WidgetParameters widgetParameters;

    public int systemId;

    public int scheduleId;

    public DesktopWidget() {
        widgetParameters = new WidgetParameters();
    }

    public Integer getId() {
        return id;
    }

    public @interface DesktopWidgetTypes {
    }

    /**
     * Inner non-static class, so each instance is tied to an enclosing DesktopWidget.
     */
    public class WidgetParameters {

    }

}
