/*
 * Activity with an ActionBarSherlock action bar that adds no behaviour of its own.
 */
package sumy.sneg;

import com.actionbarsherlock.app.SherlockActivity;

public class SpecialDaysListAct extends SherlockActivity
{
}
