/*
 * Callback that DeleteZone invokes with the TransferSDInformation dropped onto it.
 */
package sumy.sneg.drag_and_drop;

public interface DeletePerformedDispatch {
	void OnDeletePerformed(TransferSDInformation i);

}
