package sumy.sneg;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import java.util.Locale;

public class BasePreferenceActivity extends PreferenceActivity {
	private SharedPreferences mSettings;
	private SharedPreferences.Editor mEditor; 

	
	/**
	 * Просто сохраняем настройки программы в классе.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The locale must be set before super.onCreate so the preference screens are built in the
		// chosen language.
		setPreferedLocale();
		super.onCreate(savedInstanceState);
		mSettings = getSharedPreferences("workorg_pref", MODE_PRIVATE);
		mEditor = mSettings.edit();
	}
	@Override
	protected void onRestart() {
	    super.onRestart();  // Always call the superclass method first
	    // Reloaded after a restart so preferences replaced elsewhere, such as by a restore, are
	    // seen.
	    mSettings = getSharedPreferences("workorg_pref", MODE_PRIVATE);
		mEditor = mSettings.edit();;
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
		// Reads preferences directly because mSettings is not assigned until after super.onCreate.
		int pref_locale = getSharedPreferences("workorg_pref", MODE_PRIVATE).getInt(this.getString(R.string.key_choose_locale_v16), -1);
		if(pref_locale >=0){
			String av_languages[] = this.getResources().getStringArray(R.array.av_languages);
			Locale locale = new Locale(av_languages[pref_locale]);
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			this.getBaseContext().getResources().updateConfiguration(config, this.getBaseContext().getResources().getDisplayMetrics());
		}
	}

}
