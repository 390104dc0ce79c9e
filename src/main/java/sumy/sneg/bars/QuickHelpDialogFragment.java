/*
 * Empty dialog fragment subclass with no behaviour of its own.
 */
package sumy.sneg.bars;

import android.support.v4.app.DialogFragment;

public class QuickHelpDialogFragment extends DialogFragment {
}
