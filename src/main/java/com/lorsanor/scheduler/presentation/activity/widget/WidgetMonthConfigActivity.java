package com.lorsanor.scheduler.presentation.activity.widget;

import widgetconfig.WidgetConfigActivity;

/**
 * Config screen for the month widget; the base class receives type code 2 from getWidgetType.
 */
public class WidgetMonthConfigActivity extends WidgetConfigActivity {
    @Override
    protected int getWidgetType() {
        return 2;
    }
}
