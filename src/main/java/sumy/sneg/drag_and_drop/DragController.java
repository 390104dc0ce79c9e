/*
 * Contract for starting a drag of a view with a source, a payload and DRAG_ACTION_MOVE or
 * DRAG_ACTION_COPY, plus a listener told when drags start and end.
 */
package sumy.sneg.drag_and_drop;

import android.view.View;

public interface DragController {
	public static final int DRAG_ACTION_MOVE = 0;
	public static final int DRAG_ACTION_COPY = 1;

	public interface DragStateChangeListener{
		public void onDragStart(View v, DragSource source, Object info, int dragAction);

		public void onDragEnd();
	}

	 void startDrag(View v, DragSource source, Object dragInfo, int dragAction);
}
