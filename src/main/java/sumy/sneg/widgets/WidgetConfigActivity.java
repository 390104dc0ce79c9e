/*
 * Base screen shown when a widget is placed: it reads the widget id from the launch intent, lets
 * the user pick a schedule in a spinner, and on the button saves a WorkOrgWidget and returns
 * RESULT_OK. Subclasses supply the widget type and the update intent. If the id is missing or
 * there are no schedules, it shows a toast and finishes cancelled. The first widget update is sent
 * by an alarm about a second after saving.
 */
package sumy.sneg.widgets;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;

import sumy.sneg.R;
import sumy.sneg.database.PatternDatabase;
import sumy.sneg.patterns.Graff;
import sumy.sneg.patterns.PatternKernel;

public abstract class WidgetConfigActivity extends Activity implements 
	View.OnClickListener,
	AdapterView.OnItemSelectedListener
{
	int mAppWidgetId  = AppWidgetManager.INVALID_APPWIDGET_ID;
	WorkOrgWidget mWidget;
	Spinner mSpinner;
	Button mOkButton;
	ArrayList<PatternKernel> mGraffList;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The result is set to cancelled first, so leaving the screen in any other way cancels the
        // widget placement.
        Intent intent = getIntent();
        /*если активити завершилась сама*/
        setResult(RESULT_CANCELED, intent);
        /*извлекаем аргумент: номер виджета*/
        Bundle extras = intent.getExtras(); 
        // Without extras the id stays INVALID_APPWIDGET_ID, which leads to the cancelled exit
        // below.
        if (extras != null) { mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,AppWidgetManager.INVALID_APPWIDGET_ID); }
        
        // завершаем работу, если не определён ID виджета, или не существует ниодного графика
        mGraffList = PatternDatabase.getGraffKernelsList(this);
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID || mGraffList == null || mGraffList.isEmpty()) 
        {
        	
        	Intent resultValue = new Intent();
        	/*передаём ID виджета*/
        	resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        	/*помещаем результат*/
        	setResult(RESULT_CANCELED, resultValue);
        	Toast.makeText(getApplicationContext(),R.string.widget_fault_text,Toast.LENGTH_LONG).show();
        	/*закрываем данную форму*/
        	finish();
        	return;
        }
        
        
        // The new widget defaults to the first schedule, so pressing the button without touching
        // the spinner still saves a valid schedule id.
        setContentView(R.layout.widget_configactivity_layout);
        /*initialize new instance of widget*/
        mWidget = new WorkOrgWidget(mAppWidgetId,
        							mGraffList.get(0).getId(),
        							"",
        							getWidgetType(),
        							0,
        							getResources().getColor(R.color.widget_week_bg_color));
        
        mSpinner = (Spinner)findViewById(R.id.widget_graff_choose_spinner);
        mOkButton = (Button)findViewById(R.id.widget_put_button);
        
        
        // Spinner positions follow the order of names from mGraffList, which onItemSelected relies
        // on.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,Graff.getListOfNames(mGraffList));
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(arrayAdapter);
        mSpinner.setOnItemSelectedListener(this);
        mOkButton.setOnClickListener(this);
        
        
    }
	
	protected abstract int getWidgetType();

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) 
	{
		// The selected position indexes mGraffList to get the chosen schedule's id.
		mWidget.setGraffId(mGraffList.get(arg2).getId());
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) 
	{}

	@Override
	public void onClick(View v)
	{
		//сохраняем виджет
		WorkOrgWidgetProvider.saveWidget(mWidget,this);
		
		/*через определённое время будет дан приказ на обновление*/
		AlarmManager mAlarmManager = (AlarmManager) 
                getSystemService(Context.ALARM_SERVICE); 
		// The update broadcast is delayed by 1000 ms with an RTC alarm; FLAG_UPDATE_CURRENT
		// replaces the extras of a matching pending broadcast.
		mAlarmManager.set(AlarmManager.RTC, 
               System.currentTimeMillis() + 1000, 
               PendingIntent.getBroadcast(getApplicationContext(),-1000, 
            		 getUpdateWidgetIntent(mAppWidgetId),
                     PendingIntent.FLAG_UPDATE_CURRENT)); 
		
		// передаем тот же ID виджета, с которым стартанули активити
        Intent resultValue = new Intent();
        // The result must carry the same widget id for the placement to be accepted.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        
        //устанавливаем результат
        setResult(RESULT_OK, resultValue);
        finish();
	}
	protected abstract Intent getUpdateWidgetIntent(int widgetid);


}
