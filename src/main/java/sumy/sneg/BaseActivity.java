package sumy.sneg;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.util.Locale;

public class BaseActivity extends FragmentActivity {


	
	/**
	 * Sort mode codes; values 0-3 are fixed and likely stored as ints elsewhere.
	 */
	public static final int SORT_BY_CR_DATE_ASCENDING = 0;
	public static final int SORT_BY_CR_DATE_DESCENDING = 1;
	public static final int SORT_BY_NAME_ASCENDING = 2;
	public static final int SORT_BY_NAME_DESCENDING = 3;
	
	private SharedPreferences mSettings;
	private SharedPreferences.Editor mEditor; 
	
	/**
	 * Просто сохраняем настройки программы в классе.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Preferences are loaded before super.onCreate so they are ready for anything the
		// superclass triggers, and the chosen language is set before any screen is built.
		mSettings = getSharedPreferences("workorg_pref", MODE_PRIVATE);
		mEditor = mSettings.edit();
		setPreferedLocale();
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onRestart() {
	    super.onRestart();  // Always call the superclass method first
	    // Reloaded after a restart so edits made elsewhere, such as a restore, are picked up.
	    mSettings = getSharedPreferences("workorg_pref", MODE_PRIVATE);
		mEditor = mSettings.edit();
	}
	/**
	 * Получаем доступ к настройкам программы.
	 * @return
	 */
	public SharedPreferences getSettings(){
		return mSettings;
	}
	/**
	 * Получаем доступ к редактированию настроек программы.
	 * @return
	 */
	public SharedPreferences.Editor getEditor(){
		return mEditor;
	}
	/**
	 * Получаем настройки языка из SharedPreferences 
	 * и если стоял не автоматический, то меняем язык програмы на выбраный
	 */
	private void setPreferedLocale(){
		// -1 means automatic; any other value indexes av_languages and must be in range.
		int pref_locale = getSettings().getInt(
				this.getString(R.string.key_choose_locale_v16), -1);
		if (pref_locale >= 0) {
			String av_languages[] = this.getResources().getStringArray(
					R.array.av_languages);
			Locale locale = new Locale(av_languages[pref_locale]);
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			this.getBaseContext().getResources()
					.updateConfiguration(config,
							this.getBaseContext().getResources()
									.getDisplayMetrics());
		}
	}


}
