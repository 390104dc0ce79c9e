/*
 * Configuration screen for the fixed-size month widget: it sets the month widget type and the
 * month provider's update intent.
 */
package sumy.sneg.widgets;

import android.content.Intent;

public class WidgetMonthConfigActivity extends WidgetConfigActivity
{
	@Override
	protected int getWidgetType()
	{
		return WorkOrgWidget.WIDGET_TYPE_MONTH_UNRESIZABLE;
	}
	@Override
	protected Intent getUpdateWidgetIntent(int widgetid) 
	{
		return WidgetMonthProvider.getUpdateWidgetIntent(this,widgetid);
	}
}
