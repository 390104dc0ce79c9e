/*
 * An empty fragment that adds nothing to the support Fragment.
 */
package sumy.sneg.main;

import android.support.v4.app.Fragment;

public class SourceRealtiveSDFragment extends Fragment {

}
