package sumy.sneg.colorpreference;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Dialog with a palette of colour swatches: the initial colour is shown first, a click on a swatch
 * reports its colour to the listener and closes the dialog.
 */
public class ColorPickerDialog extends Dialog implements View.OnClickListener {

	public interface OnColorChangedListener {
		public void onColorChanged(int color);
	}

	private static final int COLUMNS = 6;
	private static final int ROWS = 4;

	private final int mInitialColor;
	private OnColorChangedListener mListener;

	public ColorPickerDialog(Context context, int initialColor) {
		super(context);
		mInitialColor = initialColor;
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 48dp per swatch, e.g. 96px at density 2.
		int size = (int) (48 * getContext().getResources().getDisplayMetrics().density);
		LinearLayout table = new LinearLayout(getContext());
		table.setOrientation(LinearLayout.VERTICAL);
		// The current colour spans the full row width above the palette.
		table.addView(swatch(mInitialColor), new LinearLayout.LayoutParams(size * COLUMNS, size));
		for (int r = 0; r < ROWS; r++) {
			LinearLayout row = new LinearLayout(getContext());
			// Example: row 1, column 2 gives hue 120, saturation 0.7 and value 0.8. In the grey
			// row, column 5 gives value 0, which is black.
			for (int c = 0; c < COLUMNS; c++) {
				// The last row holds greys from white to black; the others are hues of falling brightness.
				int color = r == ROWS - 1
						? Color.HSVToColor(new float[] { 0, 0, 1f - c / (float) (COLUMNS - 1) })
						: Color.HSVToColor(new float[] { 360f * c / COLUMNS, 1f - r * 0.3f, 1f - r * 0.2f });
				row.addView(swatch(color), new LinearLayout.LayoutParams(size, size));
			}
			table.addView(row);
		}
		setContentView(table);
	}

	private View swatch(int color) {
		View v = new View(getContext());
		v.setBackgroundColor(color);
		// The colour travels in the tag, so one click listener serves every swatch.
		v.setTag(color);
		v.setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		// Without a listener, a click only closes the dialog.
		if (mListener != null)
			mListener.onColorChanged((Integer) v.getTag());
		dismiss();
	}
}
