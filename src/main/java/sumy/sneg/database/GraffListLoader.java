/*
 * Background loader for all general graffs from PatternDatabase. Any graff change broadcast marks
 * its content changed, so it reloads at once while started, or on the next start otherwise.
 */
package sumy.sneg.database;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import sumy.sneg.patterns.Graff;

public class GraffListLoader extends BaseGraffLoader<List<Graff>> {

	ArrayList<Graff> mGraffs;

	public GraffListLoader(Context context) {
		super(context);
	}

	@Override
	protected void onReset() {
		super.onReset();

		if (mGraffs != null)
			mGraffs = null;
	}

	@Override
	protected void onStartLoading() {
		super.onStartLoading();
		if (mGraffs != null)
			deliverResult(mGraffs);

		if (takeContentChanged() || mGraffs == null)
			forceLoad();
	}

	@Override
	public void deliverResult(List<Graff> data) {
		// Results are passed on only while started, so a load that finishes after stop is not
		// delivered.
		if (isStarted()) {
			super.deliverResult(data);
		}
	}

	@Override
	protected void onDataChanged(int arg1, long arg2) {
		onContentChanged();
	}

	@Override
	public List<Graff> loadInBackground() {
		return PatternDatabase.getAllGeneralGraffs(getContext());
	}
}
