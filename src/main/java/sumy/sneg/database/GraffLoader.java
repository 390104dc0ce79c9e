/*
 * Loads the single graff whose id was given to the constructor, returning null when that id is -1,
 * which is also its value after reset.
 */
package sumy.sneg.database;

import android.content.Context;

import sumy.sneg.patterns.Graff;

public class GraffLoader extends BaseGraffLoader<Graff> {
	Graff mGraff;
	long mAskId = -1;

	public GraffLoader(Context context, long id) {
		super(context);

		mAskId = id;
	}

	@Override
	public Graff loadInBackground() {
		if (mAskId == -1)
			return null;
		return PatternDatabase.getGraff(getContext(), mAskId);
	}

	@Override
	protected void onReset() {
		super.onReset();

		if (mGraff != null)
			mGraff = null;

		mAskId = -1;
	}

	@Override
	protected void onStartLoading() {
		super.onStartLoading();
		if (mGraff != null)
			deliverResult(mGraff);

		if (takeContentChanged() || mGraff == null)
			forceLoad();
	}

	@Override
	public void deliverResult(Graff data) {
		if (isStarted())
			super.deliverResult(data);
	}

	@Override
	protected void onDataChanged(int arg1, long arg2) {
		// With nothing cached any change triggers a reload; otherwise only a broadcast whose id
		// matches the cached graff's id does.
		if (mGraff == null || mGraff.getId() == arg2)
			onContentChanged();
	}

}
