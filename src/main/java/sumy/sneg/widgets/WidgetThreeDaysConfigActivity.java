/*
 * Configuration screen for the three-day widget: it supplies the widget type constant and builds
 * the update intent through WidgetThreeDaysProvider.
 */
package sumy.sneg.widgets;

import android.content.Intent;

public class WidgetThreeDaysConfigActivity extends WidgetConfigActivity {

	@Override
	protected int getWidgetType() {
		return WorkOrgWidget.WIDGET_THREE_DAYS_UNRESIZABLE;
	}
		
	@Override
	protected Intent getUpdateWidgetIntent(int widgetid){
		return WidgetThreeDaysProvider.getUpdateWidgetIntent(this, widgetid);
	}

}
