/*
 * Plugs DesktopWidget.WIDGET_TYPE_TWO_WEEKS into the inherited widget configuration screen by
 * overriding only getWidgetType.
 */
package com.lorsanor.scheduler.presentation.activity.widget;

import com.lorsanor.scheduler.data.model.DesktopWidget;

import widgetconfig.WidgetConfigActivity;

public class WidgetTwoWeeksConfigActivity extends WidgetConfigActivity {
    @Override
    protected int getWidgetType() {
        return DesktopWidget.WIDGET_TYPE_TWO_WEEKS;
    }
}
