/*
 * Callback reporting a dropped TransferSDInformation together with a Calendar and an integer code.
 */
package sumy.sneg.drag_and_drop;

import java.util.Calendar;

public interface DropPerformedDispatch {
	void OnDropPerformed(TransferSDInformation i, Calendar c, int code);

}
