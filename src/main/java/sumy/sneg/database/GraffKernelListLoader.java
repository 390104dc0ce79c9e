/*
 * Loads the list of pattern kernels from PatternDatabase on a background thread. It marks its
 * content changed on every graff save or delete that BaseGraffLoader reports.
 */
package sumy.sneg.database;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import sumy.sneg.patterns.PatternKernel;

public class GraffKernelListLoader extends BaseGraffLoader<List<PatternKernel>> {

	ArrayList<PatternKernel> mKernels;

	public GraffKernelListLoader(Context context) {
		super(context);
	}

	@Override
	public List<PatternKernel> loadInBackground() {
		return PatternDatabase.getGraffKernelsList(getContext());
	}

	@Override
	protected void onReset() {
		super.onReset();

		if (mKernels != null)
			mKernels = null;
	}

	@Override
	protected void onStartLoading() {
		super.onStartLoading();
		if (mKernels != null)
			deliverResult(mKernels);

		// Reloads when a change was flagged while stopped, or when nothing is cached yet.
		if (takeContentChanged() || mKernels == null)
			forceLoad();
	}

	@Override
	public void deliverResult(List<PatternKernel> data) {
		if (isStarted())
			super.deliverResult(data);
	}

	@Override
	protected void onDataChanged(int arg1, long arg2) {
		onContentChanged();
	}

}
