/*
 * Callback through which the configure fragments hand one special day or a list of them back to
 * the activity.
 */
package sumy.sneg.specialdays;

import java.util.ArrayList;

import sumy.sneg.patterns.SpecialDay;

public interface OnSDConfigureCompleteListener {
	void OnSDConfigureComplete(SpecialDay sd);
	
	void OnSDConfigureComplete(ArrayList<SpecialDay> sd);
}
