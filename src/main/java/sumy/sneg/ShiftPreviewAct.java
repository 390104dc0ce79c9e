package sumy.sneg;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TwoLineListItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import sumy.sneg.ShiftsAndGraffsManager.Graff;
import sumy.sneg.ShiftsAndGraffsManager.Shift;

public class ShiftPreviewAct extends Activity implements OnClickListener, OnItemClickListener,
												OnDateSetListener{

	ListView shift_prev_listview;	//листвьюха, на которой отображаются смены
	private Graff change_graff;	//джава-объект редактируемого графика
	BaseAdapter listview_adapter;	//адаптер листвьюхи смен. создается в методе нашего класса
	TextView graff_name_prev;	//превью имени графика (в хэдере)
	TextView graff_start_date_prev;	//превью даты первого дня графика (в хэдере)
	Button ok_button;	//кнопка сохранения графика
	Button cancel_button;	//кнопка отмены изменений
	SimpleDateFormat sdf_time = new SimpleDateFormat("HH:mm");
	
	/**
	 * Counts are refreshed by UpdateListViewCountPosition before any position maths, because the
	 * header and footer views are added at runtime.
	 */
	int headerscount;	//количество хедеров в ListView. хэдеров там два - заголовки с превью имени и даты первого дня графика. чуть ниже по коду показано, как их можно добавлять в лист
	int footercount;	//количество футеров в ListView. при каждом создании листвью я добавляю в футер кнопку добавления нового дня.
	int countallviews;	//количество всех вью в листвьюхе
	public int list_items;	//количество дней в графике (пока что не будем считать сумму count_shifts)
	
	
	//константы для меню
	public static final int MENU_ITEM_UP = 0;
	public static final int MENU_ITEM_DOWN = 1;
	public static final int MENU_ITEM_CHANGE = 2;
	public static final int MENU_ITEM_DELETE = 3;
	
	//константы для диалогов
	private static final int DIALOG_DATEPICKER_START_DATE = 0;
	private static final int DIALOG_NAME = 1;
	
	//константы для onActivityResult
	private final static int ADD_DAY = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shift_prev_activity);
		getGraff();	//получаем графин
		
		
		//если произошел рестарт активити, понавосстанавливаем все переменные, которые менялись во время его вывода на передний план
		if (savedInstanceState != null){
			// Restored values override what getGraff loaded from storage, so unsaved edits survive
			// a restart. The keys must match onSaveInstanceState exactly.
			change_graff.graff_start_date.set(Calendar.YEAR, savedInstanceState.getInt("startdateyear"));
			change_graff.graff_start_date.set(Calendar.MONTH, savedInstanceState.getInt("startdatemonth"));
			change_graff.graff_start_date.set(Calendar.DATE, savedInstanceState.getInt("startdateday"));
			
			change_graff.graff_name = savedInstanceState.getString("graffname");
			
			// Shifts are rebuilt from the bundle in the saved order. Missing keys fall back to the
			// defaults given below: 1 day, white, icon 0, notifications on, volume 50.
			change_graff.graff_shifts.clear();	//очищаем массив смен, загруженный вместе с графиком
			int count = savedInstanceState.getInt("count_shifts");	//количество смен для дальнейшей распаковки
			//заносим в новый массив смен разобранные данные
			for(int i = 0; i < count; i++){
				Shift new_shift = new Shift();
				change_graff.graff_shifts.add(i, new_shift);
				change_graff.graff_shifts.get(i).shift_name = savedInstanceState.getString("shiftname" + i);
				change_graff.graff_shifts.get(i).count_shifts = savedInstanceState.getInt("countdays" + i, 1);
				change_graff.graff_shifts.get(i).shift_color = savedInstanceState.getInt("shiftcolor" + i, Color.WHITE);
				change_graff.graff_shifts.get(i).shift_icon_id = savedInstanceState.getInt("iconid" + i, 0);
				
				change_graff.graff_shifts.get(i).notif_disabled = savedInstanceState.getBoolean("disablenotif" + i, false);
				
				change_graff.graff_shifts.get(i).start_time.set(Calendar.HOUR_OF_DAY, savedInstanceState.getInt("starttimehour" + i));
				change_graff.graff_shifts.get(i).start_time.set(Calendar.MINUTE, savedInstanceState.getInt("starttimemin" + i));
				
				change_graff.graff_shifts.get(i).notif_before.set(Calendar.HOUR_OF_DAY, savedInstanceState.getInt("notiftimehour" + i));
				change_graff.graff_shifts.get(i).notif_before.set(Calendar.MINUTE, savedInstanceState.getInt("notiftimemin" + i));
				
				change_graff.graff_shifts.get(i).notif_volume = savedInstanceState.getInt("notifvolume" + i, 50);
				
			}
		}
		
		shift_prev_listview = (ListView) findViewById(R.id.shift_prev_listview);	//получаем листвьюху
		// Headers must be added before setAdapter, otherwise ListView on older platforms rejects
		// addHeaderView.
		addHeaderAndFooter();	//вызываем метод добавления в листвьюху хэдеров (с именем и датой первого дня графика) и футтера (с кнопкой добавления нового дня в графике)
		
		listview_adapter = new PreviewAdapter(this);	//адаптер листвьюхи
		shift_prev_listview.setAdapter(listview_adapter);
		shift_prev_listview.setOnItemClickListener(this);	//для определения конкретного нажатого элемента
		registerForContextMenu(shift_prev_listview);	//регистрация контекстного меню
		
		UpdateAll();	//обновляем заголовки листвьюхи (рисуем туда актуальные название графика и дату первого дня)
	}
	
	private void addHeaderAndFooter(){
		LayoutInflater inflater = getLayoutInflater();
		
		//заголовок 1 листвьюхи обрисовываем
		TwoLineListItem graff_name = (TwoLineListItem) inflater.inflate(android.R.layout.simple_list_item_2, shift_prev_listview,  false);
		TextView graff_name_title= (TextView)graff_name.findViewById(android.R.id.text1);
		graff_name_title.setText(getResources().getString(R.string.name_of_graff));	//заголовок строки
		graff_name_prev = (TextView)graff_name.findViewById(android.R.id.text2);	//само имя графика
		shift_prev_listview.addHeaderView(graff_name);	//добавление готовой вьюхи в хэдер
		
		//заголовок 2 листвьюхи обрисовываем
		TwoLineListItem graff_start_date = (TwoLineListItem) inflater.inflate(android.R.layout.simple_list_item_2, shift_prev_listview,  false);
		TextView graff_start_date_title= (TextView)graff_start_date.findViewById(android.R.id.text1);
		graff_start_date_title.setText(getResources().getString(R.string.first_day_of_graff));	//заголовок строки
		graff_start_date_prev = (TextView)graff_start_date.findViewById(android.R.id.text2);	//сама дата первого дня в графике
		shift_prev_listview.addHeaderView(graff_start_date);	//добавление готовой вьюхи в хэдер
		
		//в футтер добавляем кнопку добавления нового дня
		RelativeLayout add_day = (RelativeLayout) inflater.inflate(R.layout.additem_layout, shift_prev_listview, false);
		TextView add_text = (TextView) add_day.findViewById(R.id.add_text);
		add_text.setText(R.string.add_day);
		shift_prev_listview.addFooterView(add_day);
		
		//получаем ссылки на кнопки внизу активити, прослушиваем их
		ok_button = (Button) findViewById(R.id.ok_butt);
		cancel_button = (Button) findViewById(R.id.cancel_butt);
		ok_button.setOnClickListener(this);
		cancel_button.setOnClickListener(this);
	}

	private void getGraff(){
		// -1 is passed when no id is given. getOrCreateFullGraff decides what a missing id means.
		int graff_id = getIntent().getIntExtra("graff_id", -1);	//получаем id графика
		change_graff = ShiftsAndGraffsManager.getOrCreateFullGraff(graff_id, getApplicationContext());
	}
	
	//если происходит рестарт активити, сохраняем все переменные по порядку
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		
		savedInstanceState.putInt("startdateyear", change_graff.graff_start_date.get(Calendar.YEAR));
		savedInstanceState.putInt("startdatemonth", change_graff.graff_start_date.get(Calendar.MONTH));
		savedInstanceState.putInt("startdateday", change_graff.graff_start_date.get(Calendar.DATE));
		
		savedInstanceState.putString("graffname", change_graff.graff_name);
		
		savedInstanceState.putInt("count_shifts", change_graff.graff_shifts.size());
		for(int i = 0; i < change_graff.graff_shifts.size(); i++){
			savedInstanceState.putString("shiftname" + i, change_graff.graff_shifts.get(i).shift_name);
			savedInstanceState.putInt("countdays" + i, change_graff.graff_shifts.get(i).count_shifts);
			savedInstanceState.putInt("shiftcolor" + i, change_graff.graff_shifts.get(i).shift_color);
			savedInstanceState.putInt("iconid" + i, change_graff.graff_shifts.get(i).shift_icon_id);
			
			savedInstanceState.putBoolean("disablenotif" + i, change_graff.graff_shifts.get(i).notif_disabled);
			
			savedInstanceState.putInt("starttimehour" + i, change_graff.graff_shifts.get(i).start_time.get(Calendar.HOUR_OF_DAY));
			savedInstanceState.putInt("starttimemin" + i, change_graff.graff_shifts.get(i).start_time.get(Calendar.MINUTE));
			
			savedInstanceState.putInt("notiftimehour" + i, change_graff.graff_shifts.get(i).notif_before.get(Calendar.HOUR_OF_DAY));
			savedInstanceState.putInt("notiftimemin" + i, change_graff.graff_shifts.get(i).notif_before.get(Calendar.MINUTE));
			
			savedInstanceState.putInt("notifvolume" + i, change_graff.graff_shifts.get(i).notif_volume);
		}
	}
	
	private void UpdateGraffName(){
		graff_name_prev.setText(change_graff.graff_name);
		setTitle(change_graff.graff_name);
	}
	private void UpdateGraffStartDate(){
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
		graff_start_date_prev.setText(sdf.format(change_graff.graff_start_date.getTime()));
	}
	private void UpdateAll(){
		UpdateGraffName();
		UpdateGraffStartDate();
	}
	private void UpdateListViewCountPosition(){
		headerscount = shift_prev_listview.getHeaderViewsCount();
		footercount = shift_prev_listview.getFooterViewsCount();
		countallviews = list_items + headerscount + footercount;
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		if (v.getId()==R.id.shift_prev_listview) {
			UpdateListViewCountPosition();
			
			AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
			//меню только для смен, не для хэдеров и футера
			if (info.position > (headerscount - 1) &&  info.position < (countallviews - footercount)){
				int item = info.position - headerscount;
				menu.setHeaderTitle(change_graff.graff_shifts.get(item).shift_name);
				String[] menuItems = getResources().getStringArray(R.array.shiftprewact_contextmenuitems);
				if(change_graff.graff_shifts.size() > 1){
					if (item > 0) menu.add(Menu.NONE, MENU_ITEM_UP, 0, menuItems[MENU_ITEM_UP]);
					// The constant 3 is the two headers plus one, so this equals item < list_items
					// - 1. The last shift gets no "down" entry.
					if (item < countallviews - footercount - 3) menu.add(Menu.NONE, MENU_ITEM_DOWN, 1, menuItems[MENU_ITEM_DOWN]);
				}
				menu.add(Menu.NONE, MENU_ITEM_DELETE, 2, menuItems[MENU_ITEM_DELETE]);
			}
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
		int menuItemIndex = item.getItemId();
		// This relies on headerscount having been refreshed in onCreateContextMenu just before the
		// menu was shown; the menu position still includes the header rows.
		int shift_in_graff_position = info.position - headerscount;
		switch (menuItemIndex){
		case MENU_ITEM_UP:
			if (shift_in_graff_position > 0){
				Shift moved_shift = change_graff.graff_shifts.get(shift_in_graff_position - 1);
				change_graff.graff_shifts.set(shift_in_graff_position - 1, change_graff.graff_shifts.get(shift_in_graff_position));
				change_graff.graff_shifts.set(shift_in_graff_position, moved_shift);
			}
		break;
		case MENU_ITEM_DOWN:
			// Same bound as in the menu: a swap with index + 1 stays inside the list only while
			// the shift is not the last one.
			if (shift_in_graff_position < countallviews - footercount - 3){
				Shift moved_shift = change_graff.graff_shifts.get(shift_in_graff_position + 1);
				change_graff.graff_shifts.set(shift_in_graff_position + 1, change_graff.graff_shifts.get(shift_in_graff_position));
				change_graff.graff_shifts.set(shift_in_graff_position, moved_shift);
			}
		break;
		case MENU_ITEM_DELETE:
			// Removing may leave the graph with zero shifts; the adapter then shows only the
			// headers and the footer.
			change_graff.graff_shifts.remove(shift_in_graff_position);
		break;
		default:
		}
		
		listview_adapter.notifyDataSetChanged();
		return true;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		DatePickerDialog datepicker_dialog;
		switch (id){
			case DIALOG_DATEPICKER_START_DATE:
				// The fixed date is only a placeholder; onPrepareDialog replaces it with the
				// graph's start date every time the dialog is shown.
				datepicker_dialog = new DatePickerDialog(this, this, 2000, 0, 1);
				datepicker_dialog.setTitle(getResources().getString(R.string.first_day_of_graff));
				dialog = datepicker_dialog;
			break;
			case DIALOG_NAME:
				dialog = new Dialog(this);
					dialog.setTitle(getResources().getString(R.string.name_of_graff));
					final EditText text = new EditText(this);	//создаем едит текст для имени
						text.setText(change_graff.graff_name);
						text.setInputType(InputType.TYPE_CLASS_TEXT);
						text.selectAll();
					LinearLayout ll= new LinearLayout(dialog.getContext());	//и главный холст
						ll.setOrientation(LinearLayout.VERTICAL);
						LinearLayout.LayoutParams linLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						ll.setLayoutParams(linLayoutParam);	//параметры разметки холста: на всю ширину, высота по содержимому
					ll.addView(text);	//добавляем наш текст на холст
					LinearLayout footer_layout = (LinearLayout) getLayoutInflater().inflate(R.layout.footer_button_layout, ll, false);	//инфлейтим кнопочки
					final Button ok_dialog_button = (Button) footer_layout.findViewById(R.id.ok_butt);
					final Button cancel_dialog_button = (Button) footer_layout.findViewById(R.id.cancel_butt);
					ok_dialog_button.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							change_graff.graff_name = text.getText().toString();
							UpdateGraffName();
							// removeDialog rather than dismiss, so the next showDialog rebuilds
							// the EditText from the current name.
							removeDialog(DIALOG_NAME);
						}
					});
					cancel_dialog_button.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							removeDialog(DIALOG_NAME);
						}
					});
					ll.addView(footer_layout);	//и всё это добро добавляем на главный холст!
					dialog.setContentView(ll);
		}
		return dialog;
	}
	
	//готовим дейтпикер
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id){
			case DIALOG_DATEPICKER_START_DATE:
				DatePickerDialog datepicker_dialog = (DatePickerDialog)dialog;
				datepicker_dialog.updateDate(change_graff.graff_start_date.get(Calendar.YEAR),
						change_graff.graff_start_date.get(Calendar.MONTH),
						change_graff.graff_start_date.get(Calendar.DATE));
			break;
		}
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==ok_button.getId()){
			ShiftsAndGraffsManager.saveFullGraff(change_graff, getApplicationContext());
			setResult(Activity.RESULT_OK, new Intent());
			finish();
		}
		if(v.getId()==cancel_button.getId()){
			setResult(Activity.RESULT_CANCELED, new Intent());
			finish();
		}
		
	}
	
	
	//обработчики клика
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int item, long id) {
		UpdateListViewCountPosition();
		// Positions 0 and 1 are the name and start-date headers added in addHeaderAndFooter.
		if (item == 0){
			showDialog(DIALOG_NAME);
		}
		if (item == 1){
			showDialog(DIALOG_DATEPICKER_START_DATE);
		}
		if (item > (headerscount-1) &&  item < (countallviews - footercount)){
			int number = item - headerscount;	//вычитаем хэдеры и получаем индекс смены в графике
			Intent intent = new Intent(this, DaySetPreferences.class);	//новый интент на новую Активити
			intent = ShiftsAndGraffsManager.ShiftToIntent(change_graff.graff_shifts.get(number), intent);	//в зависимости от номера нашей смены получаем инфу и создаем интент
			// The request code is the shift index plus one, so it never collides with ADD_DAY = 0.
			// onActivityResult subtracts one to find the shift. For example, the third shift
			// (index 2) is sent as request code 3.
			startActivityForResult(intent, number + 1);	//запускаем активити, код запроса - индекс смены плюс один
		}
		// The footer is always the last view: two headers + list_items + 1 footer gives
		// countallviews, so the footer sits at countallviews - 1.
		if (item == countallviews - 1){	//на последнем месте находится футер добавления дня
			Intent intent = new Intent(this, DaySetPreferences.class);	//интентище
			Shift new_shift = new Shift();	//создаем новую пустую смену
			intent = ShiftsAndGraffsManager.ShiftToIntent(new_shift, intent);	//пакуем нашу смену в интент
			startActivityForResult(intent, ADD_DAY);	//вызываем активити для редактирования смены, код запроса - ADD_DAY
		}
	}
	
	//обработчик дейтпикера
	@Override
	public void onDateSet(DatePicker picker, int year, int month, int day) {
		change_graff.graff_start_date.set(year, month, day);
		UpdateGraffStartDate();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK){
			if (requestCode == ADD_DAY){
				if(data!=null){
					change_graff.graff_shifts.add(ShiftsAndGraffsManager.IntentToShift(data));
					listview_adapter.notifyDataSetChanged();	//нотификаем добавление, чтобы адаптер перерисовал список
				}
			}
			else{
				if (data != null){
					// requestCode - 1 turns the request code back into the shift index. If the
					// list shrank while the editor was open, this index can fall outside the list.
					change_graff.graff_shifts.set(requestCode -1, ShiftsAndGraffsManager.IntentToShift(data));
					listview_adapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	
	//наш адаптер ListView
	public class PreviewAdapter extends BaseAdapter {
		
	    private Context mContext;
	 
	    public PreviewAdapter(Context c) {
	        mContext = c;
	    }
	 
	    public int getCount() {
	    	// getCount also refreshes list_items. UpdateListViewCountPosition reads it, so
	    	// countallviews is only as current as the last time the adapter was asked for its
	    	// count.
	    	list_items = change_graff.graff_shifts.size();
	        return list_items;
	    }
	 
	    public Object getItem(int position) {
	        return null;
	    }
	 
	    public long getItemId(int position) {
	        return 0;
	    }
	    
	    
	    //getView() - метод, в котором будет создана View на экране
	    // position - номер элемента нашего списка
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	LayoutInflater inflater = getLayoutInflater();
	    	RelativeLayout cell_layout;
	    	// Recycled rows keep the previous shift's visibility states, so every branch below
	    	// must set each view's visibility and text explicitly.
	    	if (convertView == null){	//если переиспользуемой вьюхи нет, инфлейтим новую
	    		cell_layout = new RelativeLayout(mContext);
				cell_layout = (RelativeLayout)inflater.inflate(R.layout.shift_prev_shift_example, shift_prev_listview, false);
	    	}
	    	else cell_layout = (RelativeLayout)convertView;
	        
	        //получаем ссылки на все наши вьюхи
	        TextView day_prev_title = (TextView) cell_layout.findViewById(R.id.day_prev_title);	//имя дня
	        TextView day_count = (TextView) cell_layout.findViewById(R.id.day_count);	//количество смен
	        ImageView day_start_status_icon = (ImageView) cell_layout.findViewById(R.id.start_status);	//иконка времени начала
	        ImageView day_notif_status_icon = (ImageView) cell_layout.findViewById(R.id.alarm_status);	//иконка перед уведомлением
	        TextView start_time_preview = (TextView) cell_layout.findViewById(R.id.start_time_preview);	//время старта текст
	        TextView alarm_time_preview = (TextView) cell_layout.findViewById(R.id.alarm_time_preview);	//время уведомления текст
	        FrameLayout day_preview_genlayout = (FrameLayout) cell_layout.findViewById(R.id.day_preview);	//фоновый фреймлайуут, в который вставим градиентный фон
	        TextView date = (TextView) cell_layout.findViewById(R.id.date);	//день текстом
	        ImageView icon = (ImageView) cell_layout.findViewById(R.id.icon);	//вьюха нашей иконки
	        TextView alarm_time = (TextView) cell_layout.findViewById(R.id.prev_alarm);	//время будильника текстом, тоже добавим цвета!
	        
	        //вставляем в них всё это добро на основе полученной смены в листвьюхе
	        day_prev_title.setText(change_graff.graff_shifts.get(position).shift_name);	//название смены
	        day_count.setText(change_graff.graff_shifts.get(position).count_shifts + "*");	//количество смен
	        if (change_graff.graff_shifts.get(position).notif_disabled){	//если уведомления отключены
	        	day_start_status_icon.setImageResource(R.drawable.notif_off_icon);	//ставим иконку отключенных уведомлений
	        	day_notif_status_icon.setVisibility(View.INVISIBLE);	//удаляем иконку...
	        	alarm_time_preview.setText("");	//и удаляем текст
	        	start_time_preview.setText("");
	        }
	        else{	//в противном же случае-
	        	day_start_status_icon.setVisibility(View.VISIBLE); //...рисуем всё то же самое в других вариациях
	        	day_notif_status_icon.setVisibility(View.VISIBLE);
	        	day_notif_status_icon.setImageResource(R.drawable.notif_before_icon);
	        	day_start_status_icon.setImageResource(R.drawable.start_time_icon);
	        	alarm_time_preview.setText("-"+sdf_time.format(change_graff.graff_shifts.get(position).notif_before.getTime()));
	        	start_time_preview.setText(sdf_time.format(change_graff.graff_shifts.get(position).start_time.getTime()));
	        }
	        
	    	//background
	        int currency_color = change_graff.graff_shifts.get(position).shift_color;	//получаем текущий цвет
	    	// Masking with 0x55FFFFFF keeps RGB and cuts alpha to at most 0x55. For example,
	    	// 0xFF3366CC at the edges becomes 0x553366CC, with the full colour in the middle.
	    	int currency_colors_grad[] = {0x55FFFFFF & currency_color, currency_color, 0x55FFFFFF & currency_color};	//края градиента полупрозрачные
			GradientDrawable currency_bg_grad = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, currency_colors_grad);
			day_preview_genlayout.setBackgroundDrawable(currency_bg_grad);
			
			boolean drawing_icon_enabled = false;
			int currency_icon_id = change_graff.graff_shifts.get(position).shift_icon_id;
			// Out-of-range icon ids, such as a negative value, hide the icon rather than index
			// past the arrays. This assumes icons_white is at least as long as icons_black.
			if (currency_icon_id >= 0 && currency_icon_id < ShiftsAndGraffsManager.icons_black.length){
				drawing_icon_enabled = true;	//если номер не меньше нуля и меньше количества всех доступных картинок, то активируем флаг рисования
				icon.setVisibility(View.VISIBLE);
			}
			else {
				icon.setVisibility(View.INVISIBLE);
			}
			
			int currency_text_color;
			// Only the green byte is tested. 153 << 8 = 0x9900, so green of 0x9A or more counts as
			// a light background and gets black text and the black icon set.
			if((currency_color & 0x0000ff00) > (153 << 8)){	//на светлом (по зеленой составляющей) фоне рисуем черным
				currency_text_color = Color.BLACK;
				if (drawing_icon_enabled) icon.setImageResource(ShiftsAndGraffsManager.icons_black[currency_icon_id]);
			}
			else{
				currency_text_color = Color.WHITE;
				if (drawing_icon_enabled) icon.setImageResource(ShiftsAndGraffsManager.icons_white[currency_icon_id]);
			}
			date.setTextColor(currency_text_color);
			alarm_time.setTextColor(currency_text_color);
			
			if (change_graff.graff_shifts.get(position).notif_disabled)	alarm_time.setVisibility(View.INVISIBLE);
			else {
				alarm_time.setVisibility(View.VISIBLE);
				alarm_time.setText(sdf_time.format(change_graff.graff_shifts.get(position).start_time.getTime()));
			}
			
	        
	        return cell_layout;
	    }
	}
}
