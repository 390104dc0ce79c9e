/*
 * Drag payload that pairs a SpecialDay with an integer transfer mode naming where the drag came
 * from. The mode constants cover the calendar, graff shifts, patterns and collective sources, and
 * DeleteZone and the dispatch callbacks pass this object around.
 */
package sumy.sneg.drag_and_drop;

import sumy.sneg.patterns.SpecialDay;

public class TransferSDInformation {

	public static final int SHIFT_FROM_CALENDAR = 0;
	public static final int SPECIALDAY_FROM_CALENDAR = 1;
	public static final int SPECIALDAY_FROM_GRAFFSHIFTS = 2;
	public static final int SPECIALDAY_FROM_PATTERNS = 3;
	public static final int SPECIALDAY_FROM_COLLECTIVE = 4;

	private SpecialDay mSpecialDay;
	/**
	 * The constructor always overwrites this default, and no setter checks that the mode is one of
	 * the constants.
	 */
	private int mTransferMode = SPECIALDAY_FROM_GRAFFSHIFTS;

	public TransferSDInformation(SpecialDay sd, int mode) {
		setSpecialDay(sd);
		setTransferMode(mode);
	}

	public SpecialDay getSpecialDay() {
		return mSpecialDay;
	}

	public void setSpecialDay(SpecialDay mSpecialDay) {
		this.mSpecialDay = mSpecialDay;
	}

	public int getTransferMode() {
		return mTransferMode;
	}

	public void setTransferMode(int mTransferMode) {
		this.mTransferMode = mTransferMode;
	}

}
