package sumy.sneg.numberpicker;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.NumberPicker;

/**
 * Preference whose dialog holds a NumberPicker limited by setRange and starting at the value of
 * setValue. The number picked with OK goes to the change listener as an Integer, and becomes the
 * value when the listener accepts it. Nothing is written to SharedPreferences.
 */
public class NumberPickerPreference extends DialogPreference {

	/**
	 * The range stays 0..100 unless setRange is called before the dialog opens.
	 */
	private int mMin = 0;
	private int mMax = 100;
	private int mValue;
	private NumberPicker mPicker;

	public NumberPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRange(int min, int max) {
		mMin = min;
		mMax = max;
	}

	public void setValue(int value) {
		mValue = value;
	}

	@Override
	protected View onCreateDialogView() {
		mPicker = new NumberPicker(getContext());
		// NumberPicker throws IllegalArgumentException for a negative min or max.
		mPicker.setMinValue(mMin);
		mPicker.setMaxValue(mMax);
		// A value outside the range is clamped, or wrapped if the wheel wraps, by NumberPicker.
		mPicker.setValue(mValue);
		return mPicker;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (positiveResult) {
			// Clearing focus commits any number still being typed into the picker's text field, so
			// getValue sees it.
			mPicker.clearFocus();
			// On Cancel, or when the listener refuses, mValue keeps its old value.
			if (callChangeListener(mPicker.getValue()))
				setValue(mPicker.getValue());
		}
	}
}
