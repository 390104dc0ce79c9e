/*
 * Shows a countdown as minutes and seconds in a text view, driven by runnables posted with a delay
 * to a Handler made when the view is built. start copies the task time into the current time and
 * schedules a tick one second later. Each tick takes one second off, notifies the tick listener
 * and redraws the text. It then reschedules itself, or, at zero or below, notifies the end
 * listener and stops. A second runnable flips the visibility every 300 ms while blinking is on,
 * and detaching the view or hiding its window cancels both runnables.
 */
package sumy.sneg;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

public class BackTimerView extends TextView {

	/**
	 * Each tick removes exactly this many milliseconds, not the time actually elapsed, so a late
	 * tick still counts as one full second.
	 */
	long TICK_TIME = 1000;
	/**
	 * Delay between two visibility flips, so one full on-off blink cycle takes twice this.
	 */
	long BLINKING_TIME = 300;
	private Handler mHandler;
	private long mTaskTime = 0, mCurrentTime = 0;
	private boolean mStarted = false;
	private boolean mBlinking = false;

	public BackTimerView(Context context) {
		this(context, null, 0);
	}

	public BackTimerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BackTimerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// A Handler built without a looper binds to the looper of the thread that constructs the
		// view, so both runnables run on that thread.
		mHandler = new Handler();
	}

	public void setTaskTimeInSeconds(int time_in_seconds) {
		// Stored in milliseconds, so 90 gives 90000.
		mTaskTime = time_in_seconds * 1000;
	}

	public void setTaskTimeInMiliseconds(long time_in_milis) {
		mTaskTime = time_in_milis;
	}

	public long getTaskTime() {
		return mTaskTime;
	}

	/**
	 * start overwrites this with the task time, so a value set here only changes the countdown
	 * while it is running; it is the value the next tick subtracts from.
	 */
	public void setCurrentTime(long time) {
		mCurrentTime = time;
	}

	public long getCurrentTime() {
		return mCurrentTime;
	}

	public void setBlinking(boolean blinking) {
		mBlinking = blinking;
		if (mBlinking) {
			mHandler.postDelayed(mBlinkingAction, BLINKING_TIME);
		} else {
			mHandler.removeCallbacks(mBlinkingAction);
		}
	}

	public boolean getBlinking() {
		return mBlinking;
	}

	private Runnable mTickAction = new Runnable() {
		public void run() {
			// Guards against a tick that runs after stop; such a tick neither counts nor
			// reschedules.
			if (mStarted) {
				mCurrentTime -= TICK_TIME;
				dispatchTimerTick();
				invalidateTimeText();
				// Example: a task time of 3000 ms gives ticks at 2000, 1000 and 0; the third shows
				// "0:00", fires tick then end, and stops.
				if (mCurrentTime <= 0) {
					dispatchTimerEnd();
					stop();
				} else {
					mHandler.postDelayed(mTickAction, TICK_TIME);
				}
			}
		}
	};

	private Runnable mBlinkingAction = new Runnable() {
		public void run() {
			// A GONE view is left hidden rather than flipped back to visible, but the runnable
			// keeps rescheduling itself.
			if (getVisibility() != GONE) {
				setVisibility(getVisibility() == VISIBLE ? INVISIBLE : VISIBLE);
			}
			mHandler.postDelayed(mBlinkingAction, BLINKING_TIME);
		}
	};

	public void start() {
		// With no positive task time there is no countdown: tick and end fire at once in that
		// order, the text is not changed and isStarted stays false.
		if (mTaskTime > 0) {
			mStarted = true;
			mCurrentTime = mTaskTime;
			// The text is first updated by the first tick, one second after start; until then it
			// shows whatever it held before.
			mHandler.postDelayed(mTickAction, TICK_TIME);
		} else {
			dispatchTimerTick();
			dispatchTimerEnd();
		}
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mTickAction);
	}

	private void invalidateTimeText() {
		int seconds = 0;
		int minute = 0;
		if (mCurrentTime <= 0) {
			seconds = 0;
			minute = 0;
		} else {
			// Example: 125000 ms gives 2 minutes and 5 seconds, shown as "2:05".
			seconds = (int) ((mCurrentTime / 1000) % 60);
			// Minutes are not wrapped into hours, so 3600000 ms shows "60:00".
			minute = (int) (mCurrentTime / 60000);
		}
		setText(minute + (seconds < 10 ? ":0" : ":") + seconds);
	}

	public boolean isStarted() {
		return mStarted;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stop();
		mHandler.removeCallbacks(mBlinkingAction);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Neither runnable is restarted when the window becomes visible again; start and
		// setBlinking have to be called anew.
		if (visibility == GONE || visibility == INVISIBLE) {
			stop();
			mHandler.removeCallbacks(mBlinkingAction);
		}
	}

	public void setOnTimerTickListener(OnTimerTickListener listener) {
		mOnTimerTickListener = listener;
	}

	OnTimerTickListener mOnTimerTickListener = null;

	public interface OnTimerTickListener {
		public void onTimerTick(BackTimerView timerView);
	}

	void dispatchTimerTick() {
		if (mOnTimerTickListener != null) {
			mOnTimerTickListener.onTimerTick(this);
		}
	}

	public void setOnTimerEndListener(OnTimerEndListener listener) {
		mOnTimerEndListener = listener;
	}

	OnTimerEndListener mOnTimerEndListener = null;

	public interface OnTimerEndListener {
		public void onTimerEnd(BackTimerView timerView);
	}

	void dispatchTimerEnd() {
		if (mOnTimerEndListener != null) {
			mOnTimerEndListener.onTimerEnd(this);
		}
	}
}
