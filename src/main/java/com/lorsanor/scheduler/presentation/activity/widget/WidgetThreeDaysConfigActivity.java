/*
 * Plugs DesktopWidget.WIDGET_THREE_DAYS into the inherited widget configuration screen by
 * overriding only getWidgetType.
 */
package com.lorsanor.scheduler.presentation.activity.widget;

import com.lorsanor.scheduler.data.model.DesktopWidget;

import widgetconfig.WidgetConfigActivity;

public class WidgetThreeDaysConfigActivity extends WidgetConfigActivity {
    @Override
    protected int getWidgetType() {
        return DesktopWidget.WIDGET_THREE_DAYS;
    }
}
