/*
 * Configuration screen for the two-week widget: it supplies the widget type constant and builds
 * the update intent through WidgetTwoWeeksProvider.
 */
package sumy.sneg.widgets;

import android.content.Intent;

public class WidgetTwoWeeksConfigActivity extends WidgetConfigActivity {

	@Override
	protected int getWidgetType() {
		return WorkOrgWidget.WIDGET_TYPE_TWOWEEKS_UNRESIZABLE;
	}
	
	@Override
	protected Intent getUpdateWidgetIntent(int widgetid){
		return WidgetTwoWeeksProvider.getUpdateWidgetIntent(this, widgetid);
	}

}
