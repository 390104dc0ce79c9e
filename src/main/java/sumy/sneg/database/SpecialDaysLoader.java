/*
 * CursorLoader subclass whose constructors pass their arguments straight to CursorLoader, adding
 * no behaviour of its own.
 */
package sumy.sneg.database;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

public class SpecialDaysLoader extends CursorLoader {

	public SpecialDaysLoader(Context context, Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		super(context, uri, projection, selection, selectionArgs, sortOrder);
	}

	public SpecialDaysLoader(final Context context) {
		super(context);
	}

}
