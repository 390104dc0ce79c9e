/*
 * ImageView that serves as a drop target for deleting dragged items. It slides and fades in when a
 * drag starts and plays the reverse animation and hides when the drag ends. On a drop it passes
 * any TransferSDInformation payload to the registered DeletePerformedDispatch, and it accepts
 * every drop. The slide direction comes from the direction attribute read in the three-argument
 * constructor: horizontal, the default, slides vertically, and any other value slides sideways.
 * getDeleteRegion reports its current on-screen bounds.
 */
package sumy.sneg.drag_and_drop;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import sumy.sneg.R;

public class DeleteZone extends ImageView implements DropTarget,
		DragController.DragStateChangeListener {
	private static final int ORIENTATION_HORIZONTAL = 1;
	private DragLayer mDragLayer;

	/**
	 * The one-argument constructor reads no attributes, so this stays 0 there and the
	 * non-horizontal animations are used.
	 */
	private int mOrientation;

	final static int UNINSTALL_DURATION = 1000;
	final static int MSG_UNINSTALL = 0;
	/**
	 * On MSG_UNINSTALL sets mFlagUninstall and shows a short toast; onDragExit removes pending
	 * messages of that kind.
	 */
	Handler mUninstallHandler = new Handler() {
		@Override
		public void handleMessage(Message m) {
			switch (m.what) {
			case MSG_UNINSTALL:
				mFlagUninstall = true;
				Toast.makeText(getContext(), "Drop to uninstall",
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Cleared together with mUninstallUri on each drag enter.
	 */
	boolean mFlagUninstall = false;
	Uri mUninstallUri = null;

	private Animation mHandleInAnimation;

	private AnimationSet mInAnimation;

	private Animation mHandleOutAnimation;

	private AnimationSet mOutAnimation;

	private static final int ANIMATION_DURATION = 200;

	/**
	 * Reused by getDeleteRegion so calls allocate nothing; callers receive this shared RectF,
	 * which changes on the next call.
	 */
	private final int[] mLocation = new int[2];
	private final RectF mRegion = new RectF();
	/**
	 * Static, so shared by all DeleteZone instances; true between onDragStart and onDragEnd.
	 */
	static boolean sDragging = false;
	/**
	 * Set on drag start so onDragEnd plays the out animation and hides the view only once per
	 * drag.
	 */
	private boolean mTrashMode;
	private DeletePerformedDispatch mDeletePerformedDispatch;

	public DeleteZone(Context context) {
		super(context);
	}

	public DeleteZone(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DeleteZone(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The TypedArray is recycled right after reading because the framework pools these arrays.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DeleteZone, defStyle, 0);
		mOrientation = a.getInt(R.styleable.DeleteZone_direction, ORIENTATION_HORIZONTAL);

		a.recycle();

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

	}

	@Override
	public boolean acceptDrop(DragSource source, int x, int y, int xOffset,
			int yOffset, Object dragInfo) {
		// Accepts any drop, whatever the payload.
		return true;
	}

	public Rect estimateDropLocation(DragSource source, int x, int y, int xOffset,
			int yOffset, Object dragInfo, Rect recycle) {
		return null;
	}

	private void removeDropped() {

	}

	@Override
	public void onDrop(DragSource source, int x, int y, int xOffset,
			int yOffset, Object dragInfo) {
		// Payloads of other types are ignored, as is any drop when no dispatcher is set.
		if (dragInfo instanceof TransferSDInformation)
			if (mDeletePerformedDispatch != null) {
				mDeletePerformedDispatch
						.OnDeletePerformed((TransferSDInformation) dragInfo);
			}
	}

	@Override
	public void onDragEnter(DragSource source, int x, int y, int xOffset,
			int yOffset, Object dragInfo) {
		mFlagUninstall = false;
		mUninstallUri = null;

	}

	@Override
	public void onDragOver(DragSource source, int x, int y, int xOffset,
			int yOffset, Object dragInfo) {

	}

	@Override
	public void onDragExit(DragSource source, int x, int y, int xOffset,
			int yOffset, Object dragInfo) {
		mUninstallHandler.removeMessages(MSG_UNINSTALL);
	}

	@Override
	public void onDragStart(View v, DragSource source, Object info, int dragAction) {
		// createAnimations builds the animations on the first drag and reuses them afterwards; the
		// in animation starts before the view is made visible.
		mTrashMode = true;
		createAnimations();
		startAnimation(mInAnimation);

		setVisibility(View.VISIBLE);
		sDragging = true;
	}

	@Override
	public void onDragEnd() {
		if (mTrashMode) {
			mTrashMode = false;
			startAnimation(mOutAnimation);
			setVisibility(View.GONE);
		}
		sDragging = false;
	}

	public RectF getDeleteRegion() {
		getLocationOnScreen(mLocation);
		// Size comes from right minus left and bottom minus top, e.g. a 100x50 view at screen (10,
		// 40) gives (10, 40, 110, 90).
		mRegion.set(mLocation[0], mLocation[1], mLocation[0] + getRight() - getLeft(), mLocation[1]
				+ getBottom() - getTop());
		return mRegion;
	}

	/**
	 * AnimationSet built with shareInterpolator false that reports it changes only the
	 * transformation matrix and never the view's bounds.
	 */
	private static class FastAnimationSet extends AnimationSet {
		FastAnimationSet() {
			super(false);
		}

		@Override
		public boolean willChangeTransformationMatrix() {
			return true;
		}

		@Override
		public boolean willChangeBounds() {
			return false;
		}
	}

	/**
	 * TranslateAnimation with the same two overrides, used for the out animations.
	 */
	private static class FastTranslateAnimation extends TranslateAnimation {
		public FastTranslateAnimation(int fromXType, float fromXValue, int toXType,
				float toXValue, int fromYType, float fromYValue, int toYType, float toYValue) {
			super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType,
					toYValue);
		}

		@Override
		public boolean willChangeTransformationMatrix() {
			return true;
		}

		@Override
		public boolean willChangeBounds() {
			return false;
		}
	};

	/**
	 * Each animation is built only while its field is still null, so the orientation in effect at
	 * the first drag decides every later animation.
	 */
	private void createAnimations() {
		if (mInAnimation == null) {
			mInAnimation = new FastAnimationSet();
			AnimationSet animationSet = mInAnimation;
			animationSet.setInterpolator(new AccelerateInterpolator());
			animationSet.addAnimation(new AlphaAnimation(0.0f, 1.0f));
			// Horizontal slides up from one own height below, e.g. a 48px-tall view starts 48px
			// lower; otherwise it slides left from one own width to the right.
			if (mOrientation == ORIENTATION_HORIZONTAL) {
				animationSet.addAnimation(new TranslateAnimation(Animation.ABSOLUTE, 0.0f,
						Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
						Animation.RELATIVE_TO_SELF, 0.0f));
			} else {
				animationSet.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, 0.0f,
						Animation.ABSOLUTE, 0.0f));
			}
			animationSet.setDuration(ANIMATION_DURATION);
		}

		if (mHandleInAnimation == null) {
			if (mOrientation == ORIENTATION_HORIZONTAL) {
				mHandleInAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,
						Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
						Animation.RELATIVE_TO_SELF, 0.0f);
			} else {
				mHandleInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, 0.0f,
						Animation.ABSOLUTE, 0.0f);
			}
			mHandleInAnimation.setDuration(ANIMATION_DURATION);
		}

		if (mOutAnimation == null) {
			mOutAnimation = new FastAnimationSet();
			AnimationSet animationSet = mOutAnimation;
			animationSet.setInterpolator(new AccelerateInterpolator());
			animationSet.addAnimation(new AlphaAnimation(1.0f, 0.0f));
			// Mirrors the in movement: from rest to one own height down, or one own width right.
			if (mOrientation == ORIENTATION_HORIZONTAL) {
				animationSet.addAnimation(new FastTranslateAnimation(Animation.ABSOLUTE,
						0.0f, Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 1.0f));
			} else {
				animationSet.addAnimation(new FastTranslateAnimation(Animation.RELATIVE_TO_SELF,
						0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.ABSOLUTE, 0.0f,
						Animation.ABSOLUTE, 0.0f));
			}
			animationSet.setDuration(ANIMATION_DURATION);
		}

		if (mHandleOutAnimation == null) {
			if (mOrientation == ORIENTATION_HORIZONTAL) {
				mHandleOutAnimation = new FastTranslateAnimation(Animation.ABSOLUTE, 0.0f,
						Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 1.0f);
			} else {
				mHandleOutAnimation = new FastTranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 1.0f, Animation.ABSOLUTE, 0.0f,
						Animation.ABSOLUTE, 0.0f);
			}
			// Fill-after keeps the handle at its end position once the animation finishes.
			mHandleOutAnimation.setFillAfter(true);
			mHandleOutAnimation.setDuration(ANIMATION_DURATION);
		}
	}

	public void setDragController(DragLayer dragController) {
		mDragLayer = dragController;
	}

	public void setDeletePerformedDispatch(DeletePerformedDispatch l) {
		mDeletePerformedDispatch = l;
	}

}
