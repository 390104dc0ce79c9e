package sumy.sneg.colorpreference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Preference that shows its colour as a swatch and opens a ColorPickerDialog on click. The colour
 * picked goes to the change listener as an Integer, and becomes the current colour when the
 * listener accepts it. Nothing is written to SharedPreferences.
 */
public class ColorPickerPreference extends Preference implements ColorPickerDialog.OnColorChangedListener {

	/**
	 * 0 (transparent) until setCurrentColorValue is called.
	 */
	private int mValue;

	public ColorPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @return the colour as "#AARRGGBB", e.g. "#FF0099CC".
	 */
	public static String convertToARGB(int color) {
		// %08X keeps leading zeros: 0x000000FF becomes "#000000FF".
		return String.format("#%08X", color);
	}

	public void setCurrentColorValue(int color) {
		mValue = color;
		// Makes the list bind the view again, so the swatch shows the new colour.
		notifyChanged();
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		ViewGroup widgetFrame = (ViewGroup) view.findViewById(android.R.id.widget_frame);
		int size = (int) (32 * getContext().getResources().getDisplayMetrics().density);
		View swatch = new View(getContext());
		swatch.setBackgroundColor(mValue);
		// The frame can already hold a swatch from an earlier bind, so it is emptied first.
		widgetFrame.removeAllViews();
		widgetFrame.addView(swatch, size, size);
		widgetFrame.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onClick() {
		ColorPickerDialog d = new ColorPickerDialog(getContext(), mValue);
		d.setOnColorChangedListener(this);
		d.show();
	}

	@Override
	public void onColorChanged(int color) {
		// A listener that returns false rejects the colour, and the swatch keeps the old one.
		if (callChangeListener(color))
			setCurrentColorValue(color);
	}
}
