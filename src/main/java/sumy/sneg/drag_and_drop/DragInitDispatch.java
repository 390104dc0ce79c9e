/*
 * Callback asked to begin a drag that carries a TransferSDInformation payload.
 */
package sumy.sneg.drag_and_drop;

import android.view.View;

public interface DragInitDispatch {
	void OnDragInit(View v, DragSource source, TransferSDInformation info,
			int dragAction);

}
