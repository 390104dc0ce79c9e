/*
 * Base for loaders that must refresh when graff data changes. onStartLoading registers a
 * GraffDbObserver receiver for GraffUploader's notification action. Each broadcast it receives is
 * decoded into an action code and a graff id and handed to the subclass's onDataChanged. onReset
 * cancels any running load and unregisters the receiver.
 */
package sumy.sneg.database;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.AsyncTaskLoader;

public abstract class BaseGraffLoader<D> extends AsyncTaskLoader<D> {
	public class GraffDbObserver extends BroadcastReceiver {
		@Override
		public void onReceive(Context c, Intent i) {
			onDataChanged(GraffUploader.getActionFromIntent(i),
					GraffUploader.getActionedGraffIdFromIntent(i));
		}
	}

	private GraffDbObserver mGraffDbObserver;

	protected abstract void onDataChanged(int arg1, long arg2);

	public BaseGraffLoader(Context context) {
		super(context);
	}

	@Override
	protected void onReset() {
		super.onReset();

		// Ensure the loader is stopped
		onStopLoading();

		if (mGraffDbObserver != null) {
			getContext().unregisterReceiver(mGraffDbObserver);
			mGraffDbObserver = null;
		}
	}

	@Override
	protected void onStopLoading() {
		// Attempt to cancel the current load task if possible.
		cancelLoad();
	}

	@Override
	protected void onStartLoading() {
		// The null check stops repeated starts from registering a second receiver; the receiver
		// stays registered through stop and is removed only on reset.
		if (mGraffDbObserver == null) {
			mGraffDbObserver = new GraffDbObserver();
			getContext().registerReceiver(mGraffDbObserver,
					GraffUploader.getReceiverIntent());
		}

		super.onStartLoading();
	}
}
