/*
 * Lists installed plugins, in a ListView that ends with a footer row opening a store search for
 * more. A plugin is any installed package whose name contains this app's package name, other than
 * the app itself. getPlaginsList fills plugin_packs and the shared PackageManager field; the
 * adapter then reads each plugin's name, description and icon from that package's own resources,
 * in the language chosen in settings. Tapping a plugin row sends an intent whose action is the
 * package name plus START_ADD. Coming back to the activity rescans the packages and redraws the
 * list.
 */
package sumy.sneg;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import sumy.sneg.utils.LogManager;

public class PlaginListActivity extends BaseActivity {
	
	/**
	 * Suffix added to a plugin's package name to make the action that starts its entry activity,
	 * so a package "a.b" is started with action "a.b.START".
	 */
	public static final String START_ADD = ".START";
	
	ListView plugins_listview;
	PluginsAdapter pluginlist_adapter;
	
	/**
	 * Package names of the found plugins in list order; adapter position n maps to element n. Each
	 * scan replaces it with a new list.
	 */
	ArrayList<String> plugin_packs;
	PackageManager mngr; //PackageManager
	
	/**
	 * Language code from settings, or the device language when unset, used to pick which plugin
	 * texts are shown.
	 */
	String locale;
	
	/**
	 * Set by the adapter's getCount, so the click bounds use the row count the list last asked
	 * for.
	 */
	int plugins_count;
	
	int countallviews;
	int headers_count;
	int footers_count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		locale = getSettings().getString(getString(R.string.key_choose_locale), Locale.getDefault().getLanguage());
		plugins_listview = new ListView(this);
		setContentView(plugins_listview);
		// Only a footer is added here, so the footer is the last position in the list.
		addHeaderAndFooter();

		// Must run before the adapter draws, because it also sets mngr, which getView uses.
		getPlaginsList();

		pluginlist_adapter = new PluginsAdapter();
		plugins_listview.setAdapter(pluginlist_adapter);
		plugins_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int item,
					long arg3) {
				UpdateListViewCountPosition();
				// Example with 2 plugins, no headers and one footer: countallviews is 3, so
				// positions 0 and 1 are plugins, and position 2 fails this test and goes to the
				// footer check below.
				if (item > headers_count-1 && item < countallviews - footers_count) {
					int number = item - headers_count;
					
					// A plugin that declares no activity for this action is not started.
					Intent call = new Intent(plugin_packs.get(number)+PlaginListActivity.START_ADD);
					try {
						startActivity(call);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				//download plugins
				if (item == countallviews - 1) {
					// Creates the intent to launch the play store to search results of list of the packages starts with sumy.sneg
					Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=sumy.sneg.*"));
					// The footer is the last row, which opens the store search for related
					// packages; without a store nothing opens.
					try {
						startActivity(marketIntent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		});
		getActionBar().setSubtitle(R.string.Menu_plugins);
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}
	@Override
	protected void onRestart() {
		// Rescans so that plugins installed or removed while the activity was away show up. The
		// adapter reads the replaced plugin_packs field, so the notify redraws from the new list.
		getPlaginsList();
		pluginlist_adapter.notifyDataSetChanged();

		super.onRestart();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
	        	finish();
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	private void UpdateListViewCountPosition() {
		headers_count = plugins_listview.getHeaderViewsCount();
		footers_count = plugins_listview.getFooterViewsCount(); 
		// Relies on plugins_count being current from getCount.
		countallviews = plugins_count + headers_count + footers_count;
	}
	
	private void getPlaginsList() {
		plugin_packs = new ArrayList<String>();
		mngr = getPackageManager();
		List<PackageInfo> list = mngr.getInstalledPackages(0); //PackageInfo is a class that contains packageName
		for (PackageInfo packageInfo : list) {
			//plugins are the installed packages whose name contains our own package name
			if (packageInfo.packageName.indexOf(getPackageName())!=-1) {
				//we have to ignore our own package
				if (!packageInfo.packageName.equals(getPackageName())) {
					//add package to plugins_pacs list
					plugin_packs.add(packageInfo.packageName);
					LogManager.v("plugin: " + packageInfo.packageName);
				}
			}
		}
	}
	
	private void addHeaderAndFooter() {
		LayoutInflater inflater = getLayoutInflater();
		RelativeLayout download_plugin = (RelativeLayout)inflater.inflate(R.layout.additem_layout, plugins_listview, false);
		((TextView)download_plugin.findViewById(R.id.add_text)).setText(R.string.download_plugins);
		plugins_listview.addFooterView(download_plugin);
	}
	public class PluginsAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			plugins_count = plugin_packs.size();
			return plugins_count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			LayoutInflater inflater = getLayoutInflater();
			RelativeLayout cell_layout;
			if (convertView == null) {
				cell_layout = (RelativeLayout) inflater.inflate(R.layout.pluginlistactivity_cell_example, plugins_listview, false);
			} else {
				cell_layout = (RelativeLayout) convertView;
			}
			TextView title = (TextView) cell_layout.findViewById(R.id.plugin_name);
			TextView description = (TextView) cell_layout.findViewById(R.id.plugin_description);
			ImageView icon = (ImageView) cell_layout.findViewById(R.id.plugin_icon);
			
			String plugin_name = "";
			String plugin_description ="";
			Bitmap plugin_icon = null;
			Resources res = null;
			
			try {
				res = mngr.getResourcesForApplication(plugin_packs.get(position));
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				
			}
			if (res != null) {
				DisplayMetrics dm = res.getDisplayMetrics(); 
				android.content.res.Configuration conf = res.getConfiguration(); 
				// Sets the plugin resources' locale to the chosen language, so the getString calls
				// below return the plugin's texts in that language where it has them.
				conf.locale = new Locale(locale); 
				res.updateConfiguration(conf, dm); 
				int id;
				// getIdentifier returns 0 when the resource is missing; such a text stays empty
				// and such an icon null.
				id = res.getIdentifier("plugin_name", "string", plugin_packs.get(position));
				if (id != 0) plugin_name = res.getString(id);
				id = res.getIdentifier("plugin_description", "string", plugin_packs.get(position));
				if (id != 0) plugin_description = res.getString(id);
				id = res.getIdentifier("plugin_icon", "drawable", plugin_packs.get(position));
				plugin_icon = BitmapFactory.decodeResource(res,id);
			}
			description.setText(""+ plugin_description);
			title.setText("" + plugin_name);
			icon.setImageBitmap(plugin_icon);

			return cell_layout;
		}
		
	}

}
