/*
 * Shows the widget settings screen, built from the widgetconfigure preference XML.
 */
package sumy.sneg;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class WidgetConfigurationActivity extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.widgetconfigure);
	}

}
