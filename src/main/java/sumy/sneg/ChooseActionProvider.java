/*
 * Fills an action bar item's submenu from a list of names and optional icons, one entry per name.
 * Each entry's item id is its index in the list, and a click forwards that index to the listener.
 * setItemsList must be called before the submenu is first prepared.
 */
package sumy.sneg;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.actionbarsherlock.view.ActionProvider;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;

public class ChooseActionProvider extends ActionProvider implements
		MenuItem.OnMenuItemClickListener {

	public ChooseActionProvider(Context context) {
		super(context);
		mContext = context;
	}

	Context mContext;
	String[] mListOfNames;
	Drawable[] mListOfIcons;

	@Override
	public View onCreateActionView() {
		// No custom action view; the item shows only its submenu.
		return null;
	}

	@Override
	public boolean hasSubMenu() {
		return true;
	}

	@Override
	public void onPrepareSubMenu(SubMenu subMenu) {
		// The submenu is rebuilt from scratch each time it is prepared, so changes made by
		// setItemsList show the next time it opens.
		subMenu.clear();
		for (int i = 0; i < mListOfNames.length; i++) {
			MenuItem item = subMenu.add(Menu.NONE, i, Menu.NONE,
					mListOfNames[i]);
			item.setOnMenuItemClickListener(this);
			// Icons are optional: a null array, a shorter array or a null entry leaves that item
			// without an icon.
			if (mListOfIcons != null && i < mListOfIcons.length
					&& mListOfIcons[i] != null) {
				item.setIcon(mListOfIcons[i]);
			}
		}
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		if (mListener != null) {
			mListener.onMenuItemClick(item.getItemId());
		}
		// Returning false leaves the click unconsumed, so normal menu handling still runs after
		// the listener.
		return false;
	}

	public void setItemsList(String[] listOfNames, Drawable[] listOfIcons) {
		mListOfNames = listOfNames;
		mListOfIcons = listOfIcons;
	}

	private OnChooseActProvMenuItemClickListener mListener;

	public interface OnChooseActProvMenuItemClickListener {
		void onMenuItemClick(int itemNumber);
	}

	void setOnChooseActProvMenuItemClickListener(
			OnChooseActProvMenuItemClickListener listener) {
		mListener = listener;
	}
}
