package sumy.sneg.widgets;

import android.content.Intent;

/**
 * Configuration screen for the three days widget.
 */
public class WidgetThreeDaysConfigActivity extends WidgetConfigActivity {

	@Override
	protected int getWidgetType() {
		// Type code 5 identifies the three days widget to the shared config logic.
		return 5;
	}
		
	@Override
	protected Intent getUpdateWidgetIntent(int widgetid){
		return WidgetThreeDaysProvider.getUpdateWidgetIntent(this, widgetid);
	}

}
