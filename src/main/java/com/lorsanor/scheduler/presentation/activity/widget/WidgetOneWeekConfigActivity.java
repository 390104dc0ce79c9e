package com.lorsanor.scheduler.presentation.activity.widget;

import widgetconfig.WidgetConfigActivity;

/**
 * Config screen for the one-week widget; the base class receives type code 0 from getWidgetType.
 */
public class WidgetOneWeekConfigActivity extends WidgetConfigActivity {
    @Override
    protected int getWidgetType() {
        return 0;
    }
}
