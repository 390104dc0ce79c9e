package sumy.sneg.drag_and_drop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Root of the main screen that runs drags: while a drag runs it takes the touch events, draws the
 * dragged view under the finger, passes enter/over/exit/drop to the DropTarget found under the
 * finger in the live view tree (coordinates local to that target), and scrolls the DragScroller
 * while the finger stays near the top or bottom edge of the scroll area.
 */
public class DragLayer extends FrameLayout implements DragController {

	private static final int SCROLL_ZONE_DP = 32;
	/**
	 * Milliseconds between scroll steps while the finger stays in the edge zone.
	 */
	private static final int SCROLL_DELAY = 30;

	private final ArrayList<DragStateChangeListener> mListeners = new ArrayList<DragStateChangeListener>();
	private final Paint mDragPaint = new Paint();

	private boolean mDragging = false;
	private DragSource mDragSource;
	private Object mDragInfo;
	private Bitmap mDragBitmap;

	/** Last touch point, in this layer's coordinates. */
	private float mTouchX;
	private float mTouchY;
	/** Where inside the dragged view the touch was when the drag started. */
	private int mTouchOffsetX;
	private int mTouchOffsetY;

	private DropTarget mLastDropTarget;
	private final int[] mDropCoordinates = new int[2];

	private DragScroller mDragScroller;
	private View mScrollArea;
	private int mScrollDirection = 0;

	public DragLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 180 of 255 makes the dragged image translucent, so what lies under it stays visible.
		mDragPaint.setAlpha(180);
	}

	public void addDragStateChangeListener(DragStateChangeListener l) {
		mListeners.add(l);
	}

	/**
	 * The scroller is asked to scroll while the drag point is near the top or bottom edge of area.
	 */
	public void setDragScoller(DragScroller scroller, View area) {
		mDragScroller = scroller;
		mScrollArea = area;
	}

	@Override
	public void startDrag(View v, DragSource source, Object dragInfo, int dragAction) {
		mDragSource = source;
		mDragInfo = dragInfo;
		mDragging = true;

		// The view's bounds in this layer's coordinates give the touch offset inside it. Example:
		// a touch at 150,300 on a view at 100,280 gives an offset of 50,20.
		Rect r = new Rect(0, 0, v.getWidth(), v.getHeight());
		offsetDescendantRectToMyCoords(v, r);
		// Uses the last recorded touch, which is the ACTION_DOWN of the gesture that started the
		// drag.
		mTouchOffsetX = (int) mTouchX - r.left;
		mTouchOffsetY = (int) mTouchY - r.top;
		// A view that is not yet laid out has no size, and createBitmap rejects zero sizes. The
		// drag then runs without an image.
		if (v.getWidth() > 0 && v.getHeight() > 0) {
			mDragBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
			v.draw(new Canvas(mDragBitmap));
		}

		for (DragStateChangeListener l : mListeners)
			l.onDragStart(v, source, dragInfo, dragAction);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after the children so it sits on top, placed at the finger minus the starting
		// touch offset.
		if (mDragging && mDragBitmap != null)
			canvas.drawBitmap(mDragBitmap, mTouchX - mTouchOffsetX, mTouchY - mTouchOffsetY, mDragPaint);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Recorded before any drag starts, because startDrag needs it for the offset.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mTouchX = ev.getX();
			mTouchY = ev.getY();
		}
		// A drag starts from a long-press in a child, so the gesture is taken over at its next event.
		if (mDragging)
			onTouchEvent(ev);
		// Returning true takes the rest of the gesture away from the child.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mDragging)
			return super.onTouchEvent(ev);

		mTouchX = ev.getX();
		mTouchY = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			updateDropTarget();
			updateScrolling();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// The drop runs first, so the target and the source hear of it before listeners get
			// onDragEnd.
			drop();
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			// Cancel tells the current target that the drag left it, but never calls acceptDrop or
			// onDrop.
			if (mLastDropTarget != null)
				mLastDropTarget.onDragExit(mDragSource, mDropCoordinates[0], mDropCoordinates[1],
						mTouchOffsetX, mTouchOffsetY, mDragInfo);
			endDrag();
			break;
		}
		return true;
	}

	private void updateDropTarget() {
		DropTarget target = findDropTarget(this, (int) mTouchX, (int) mTouchY, mDropCoordinates);
		int x = mDropCoordinates[0];
		int y = mDropCoordinates[1];
		// The old target gets onDragExit with the new lookup's point. findDropTarget leaves
		// mDropCoordinates unchanged when it finds nothing.
		if (target != mLastDropTarget && mLastDropTarget != null)
			mLastDropTarget.onDragExit(mDragSource, x, y, mTouchOffsetX, mTouchOffsetY, mDragInfo);
		if (target != null) {
			if (target != mLastDropTarget)
				target.onDragEnter(mDragSource, x, y, mTouchOffsetX, mTouchOffsetY, mDragInfo);
			else
				target.onDragOver(mDragSource, x, y, mTouchOffsetX, mTouchOffsetY, mDragInfo);
		}
		mLastDropTarget = target;
	}

	private void drop() {
		DropTarget target = findDropTarget(this, (int) mTouchX, (int) mTouchY, mDropCoordinates);
		int x = mDropCoordinates[0];
		int y = mDropCoordinates[1];
		// With no target under the finger, onDropCompleted is not called.
		if (target == null)
			return;
		// Exit is sent before the drop, so the target can clear its hover state first.
		target.onDragExit(mDragSource, x, y, mTouchOffsetX, mTouchOffsetY, mDragInfo);
		if (target.acceptDrop(mDragSource, x, y, mTouchOffsetX, mTouchOffsetY, mDragInfo)) {
			target.onDrop(mDragSource, x, y, mTouchOffsetX, mTouchOffsetY, mDragInfo);
			// The cast holds because findDropTarget only returns children of the view tree.
			mDragSource.onDropCompleted((View) target, true);
		} else {
			mDragSource.onDropCompleted((View) target, false);
		}
	}

	private void endDrag() {
		mDragging = false;
		mScrollDirection = 0;
		// Stops a pending scroll step. The runnable also checks mDragging.
		removeCallbacks(mScrollRunnable);
		mLastDropTarget = null;
		if (mDragBitmap != null) {
			// The bitmap belongs to this layer and is recycled at the end of every drag.
			mDragBitmap.recycle();
			mDragBitmap = null;
		}
		for (DragStateChangeListener l : mListeners)
			l.onDragEnd();
		invalidate();
	}

	/**
	 * The deepest visible DropTarget under (x, y), given in parent's coordinates; local receives the
	 * point in the target's coordinates. Topmost children are tried first.
	 */
	private DropTarget findDropTarget(ViewGroup parent, int x, int y, int[] local) {
		// Last child first, because later children draw on top.
		for (int i = parent.getChildCount() - 1; i >= 0; i--) {
			View child = parent.getChildAt(i);
			if (child.getVisibility() != View.VISIBLE)
				continue;
			// Into child coordinates: add the parent's scroll, then subtract the child's position.
			// Example: y 40 in a parent scrolled by 100, with the child's top at 120, gives cy 20.
			int cx = x + parent.getScrollX() - child.getLeft();
			int cy = y + parent.getScrollY() - child.getTop();
			// Half-open bounds: a point equal to the width or height lies outside.
			if (cx < 0 || cy < 0 || cx >= child.getWidth() || cy >= child.getHeight())
				continue;
			// Children are searched before the group itself, so a nested target wins over a target
			// parent.
			if (child instanceof ViewGroup) {
				DropTarget inner = findDropTarget((ViewGroup) child, cx, cy, local);
				if (inner != null)
					return inner;
			}
			if (child instanceof DropTarget) {
				local[0] = cx;
				local[1] = cy;
				return (DropTarget) child;
			}
		}
		return null;
	}

	private void updateScrolling() {
		int direction = 0;
		if (mDragScroller != null && mScrollArea != null) {
			Rect area = new Rect(0, 0, mScrollArea.getWidth(), mScrollArea.getHeight());
			offsetDescendantRectToMyCoords(mScrollArea, area);
			// A 32dp band, e.g. 64px at density 2.
			int zone = (int) (SCROLL_ZONE_DP * getResources().getDisplayMetrics().density);
			// Outside the area nothing scrolls, even directly above or below it.
			if (area.contains((int) mTouchX, (int) mTouchY)) {
				if (mTouchY < area.top + zone)
					direction = -1;
				else if (mTouchY >= area.bottom - zone)
					direction = 1;
			}
		}
		// Posted only on a change from still to scrolling, so only one runnable loop runs at a
		// time.
		if (direction != 0 && mScrollDirection == 0)
			postDelayed(mScrollRunnable, SCROLL_DELAY);
		mScrollDirection = direction;
	}

	private final Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			// Stops the loop. The next entry into a zone posts it again.
			if (!mDragging || mScrollDirection == 0)
				return;
			if (mScrollDirection < 0)
				mDragScroller.scrollUp();
			else
				mDragScroller.scrollDown();
			// Rows move and are recycled while scrolling, so the target is looked up again.
			updateDropTarget();
			postDelayed(this, SCROLL_DELAY);
		}
	};
}
