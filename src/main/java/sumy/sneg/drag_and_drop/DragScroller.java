/*
 * Pair of callbacks for scrolling up or down, declared in the drag-and-drop package.
 */
package sumy.sneg.drag_and_drop;

public interface DragScroller {
	void scrollUp();

	void scrollDown();

}
