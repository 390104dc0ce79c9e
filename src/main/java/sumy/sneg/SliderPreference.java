package sumy.sneg;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

/**
 * Preference whose dialog holds a SeekBar of 0..android:max (100 when not set). It stores nothing
 * itself: the listener gives the value the slider starts from and receives the value picked with
 * OK, converted between slider progress and value by the listener.
 */
public class SliderPreference extends DialogPreference {

	public interface OnSliderChangedListener {
		public int progressToValue(int progress);

		public int valueToProgress(int value);

		public void onSliderChanged(int value);

		public int getValue();
	}

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private final int mMax;
	private OnSliderChangedListener mListener;
	private SeekBar mSeekBar;

	public SliderPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Read from the android namespace, so the XML uses the platform attribute android:max.
		mMax = attrs.getAttributeIntValue(ANDROID_NS, "max", 100);
	}

	public void setOnSliderChangedListener(OnSliderChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected View onCreateDialogView() {
		mSeekBar = new SeekBar(getContext());
		mSeekBar.setMax(mMax);
		// The listener must be set before the dialog is shown. It also gives the starting value.
		mSeekBar.setProgress(mListener.valueToProgress(mListener.getValue()));
		// 16dp in pixels, e.g. 32px at density 2.
		int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
		mSeekBar.setPadding(padding, padding, padding, padding);
		return mSeekBar;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		// On cancel the listener is not called, so the value stays as it was.
		if (positiveResult)
			mListener.onSliderChanged(mListener.progressToValue(mSeekBar.getProgress()));
	}
}
