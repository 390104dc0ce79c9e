/*
 * Activity that only runs BaseActivity's onCreate and adds nothing else.
 */
package sumy.sneg;

import android.os.Bundle;

public class SpecialDaysSetup extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
