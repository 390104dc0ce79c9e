package sumy.sneg.drag_and_drop;

public interface DropTarget {
	/**
	 * Handle an object being dropped on the DropTarget
	 * 
	 * @param source
	 *            DragSource where the drag started
	 * @param x
	 *            X coordinate of the drop location
	 * @param y
	 *            Y coordinate of the drop location
	 * @param xOffset
	 *            Horizontal offset with the object being dragged where the
	 *            original touch happened
	 * @param yOffset
	 *            Vertical offset with the object being dragged where the
	 *            original touch happened
	 * @param dragInfo
	 *            Data associated with the object being dragged
	 * 
	 */
	void onDrop(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo);

	/**
	 * Called when a drag first moves over this target; the coordinates match those passed to
	 * onDrop.
	 */
	void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo);

	/**
	 * Called repeatedly while the drag stays over this target.
	 */
	void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo);

	/**
	 * Called when the drag leaves this target without dropping.
	 */
	void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo);

	/**
	 * Returns whether onDrop should be called for this drag.
	 */
	boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset,
			Object dragInfo);

}
