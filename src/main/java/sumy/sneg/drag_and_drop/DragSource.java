/*
 * Implemented where a drag begins; it is told the target view and whether the drop succeeded.
 */
package sumy.sneg.drag_and_drop;

import android.view.View;

public interface DragSource {
	void onDropCompleted(View target, boolean success);

}
