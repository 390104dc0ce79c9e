/*
 * Configuration screen for the fixed-size one-week widget: it sets the week widget type and the
 * one-week provider's update intent.
 */
package sumy.sneg.widgets;

import android.content.Intent;

public class WidgetOneWeekConfigActivity extends WidgetConfigActivity
{
	@Override
	protected int getWidgetType()
	{
		return WorkOrgWidget.WIDGET_TYPE_WEEK_UNRESIZABLE;
	}
	@Override
	protected Intent getUpdateWidgetIntent(int widgetid) 
	{
		return WidgetOneWeekProvider.getUpdateWidgetIntent(this,widgetid);
	}
}
