/*
 * Wraps a ColorPickerDialog in a support DialogFragment. newInstance puts the starting colour in
 * the argument bundle, and setArguments copies it into mInitColor. onCreateDialog builds the
 * dialog with that colour and registers this fragment as its change listener. Each colour change
 * is then passed on to the OnColorSelectListener, if one is set.
 */
package sumy.sneg.colorpreference;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class ColorPickerFragment extends DialogFragment implements
        ColorPickerDialog.OnColorChangedListener {
	public static final String BUNDLE_INITCOLOR = "init_color";
	private int mInitColor = Color.WHITE;

	private OnColorSelectListener mOnColorSelectListener = null;

	public interface OnColorSelectListener {
		public void OnColorSelected(int color);
	}

	public void setOnColorSelectedListener(OnColorSelectListener l) {
		mOnColorSelectListener = l;
	}

	public static ColorPickerFragment newInstance(int initColor) {
		ColorPickerFragment f = new ColorPickerFragment();

		Bundle args = new Bundle();
		args.putInt(BUNDLE_INITCOLOR, initColor);
		f.setArguments(args);

		return f;
	}

	public void setInitColor(int color) {
		mInitColor = color;
	}

	@Override
	public void setArguments(Bundle arg0) {
		super.setArguments(arg0);
		// Falls back to white when the bundle lacks the key; arg0 must be non-null because getInt
		// is called on it directly.
		setInitColor(arg0.getInt(BUNDLE_INITCOLOR, Color.WHITE));
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ColorPickerDialog d = new ColorPickerDialog(getActivity(), mInitColor);
		d.setOnColorChangedListener(this);
		return d;
	}

	@Override
	public void onColorChanged(int color) {
		// With no listener set, colour changes are dropped.
		if (mOnColorSelectListener != null)
			mOnColorSelectListener.OnColorSelected(color);
	}

}
