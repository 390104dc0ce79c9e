package sumy.sneg;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import sumy.sneg.database.PatternDatabase;
import sumy.sneg.patterns.Alarm;
import sumy.sneg.patterns.Graff;
import sumy.sneg.patterns.Shift;
import sumy.sneg.utils.LogManager;

/*
 * 
 * Описание:
 *       Класс для управления бэкапами настроек и графиков.
 *       
 */
public class BackupManager {
	
	//Расширение файлов бэкапа
	public static final String BACKUP_EXTENSIONE = ".WO.bakup";
	
	//Файлы с настройками и графиками программы, относительно папки данных приложения.
	public static final String[] ORIG_FILES = { "shared_prefs/workorg_pref.xml", 
			"databases/graffs.db"
			};
	//Папка с файлами бэкапа workorg, на SD карте.
	public static final String WORKORG_SAVEFOLDER = "Android/workorg/backup/";
	//Старая папка с файлами бэкапа.
	public static final String WORKORG_OLD_SAVEFOLDER = "Android/data/sumy.sneg/backup/";
	
	//Папка с временными файлами, для хранения распакованного бэкапа, на SD карте.
	public static final String WORKORG_TEMPFOLDER = "Android/data/sumy.sneg/temporaty/";


	/* 
	 * 
	 * Описание:
	 *       Сохраняет отмеченные файлы с настройками и базой данных в ZIP с указанным именем.
	 *   
	 *   Возвращает:
	 *       путь к файлу бэкапа или null при ошибке.
	 */
	public static String backupSettings(Context context, boolean[] files, String backup_name){
		// Stays null on every failure path, so callers treat null as "no backup written".
		String bakfilepath = null;
		
		String sd_card_state = Environment.getExternalStorageState();
		// Writing needs a mounted, writable card; a read-only mount is rejected here as well.
		if(!Environment.MEDIA_MOUNTED.equals(sd_card_state) || 
				Environment.MEDIA_MOUNTED_READ_ONLY.equals(sd_card_state)){
			LogManager.e("Карта памяти не готова!!!");
			return null;
		}

		String sdCardRoot = new StringBuilder(Environment.getExternalStorageDirectory().
				getAbsolutePath()).append(File.separator).toString();
		
		File backupDir = new File(sdCardRoot+WORKORG_SAVEFOLDER);
		if (!backupDir.exists()){
			backupDir.mkdirs();
		}


		FileOutputStream dest;
		try {
			//путь к файлу бэкапа
			bakfilepath = new StringBuilder(backupDir.getAbsolutePath()).append(File.separator).append(backup_name).
					append(BACKUP_EXTENSIONE).toString();
			
			dest = new FileOutputStream(bakfilepath);
			ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
					dest));
			byte data[] = new byte[2048];

			// files[i] selects ORIG_FILES[i], so files must be at least ORIG_FILES.length long or
			// this throws and the method returns null.
			for (int i = 0; i < ORIG_FILES.length; i++) {
				if(files[i]){
					FileInputStream fi;
					try {
						fi = new FileInputStream(new File(context.getApplicationInfo().dataDir, ORIG_FILES[i]));
					} catch (FileNotFoundException e) {
						// TODO продумать реакцию на ошибку.
						e.printStackTrace();
						// A missing source file is skipped, not fatal; the archive may then hold
						// fewer entries than were selected, or none.
						continue;
					}
					LogManager.v("Adding: " + ORIG_FILES[i]);
					BufferedInputStream origin = new BufferedInputStream(fi,
							2048);
					// Entries are stored under the bare file name, e.g. "graffs.db", which is what
					// backupToTempFolder matches on.
					ZipEntry entry = new ZipEntry(ORIG_FILES[i]
							.substring(ORIG_FILES[i].lastIndexOf(File.separator)+1));
					out.putNextEntry(entry);
					int count;
					// Copies in 2048-byte chunks; count may be shorter on the last read, so only
					// count bytes are written.
					while ((count = origin.read(data, 0, 2048)) != -1) {
						out.write(data, 0, count);
					}
					origin.close();
				}
			}
			// закрываем поток для записи
			out.close();
			LogManager.v("Успешно запаковано");
		} catch (Exception e) {
			LogManager.v("Ошибка!!!");
			e.printStackTrace();
			// Any I/O error discards the path, though a partial archive may already exist on the
			// card.
			bakfilepath = null;
		}
		return bakfilepath;
	}
	
	/* 
	 * 
	 * Описание:
	 *       Возвращает отсортированный список существующих бэкапов или null, если их нет.
	 */
	public static ArrayList<String> getListOfBackups(){
		ArrayList<String> ret;
		
		String sd_card_state = Environment.getExternalStorageState();
		// Listing only needs the card mounted; a read-only mount is accepted here, unlike the
		// write paths.
		if(!Environment.MEDIA_MOUNTED.equals(sd_card_state)){
			LogManager.e("Карта памяти не готова!!!");
			return null;
		}

		String sdCardRoot = new StringBuilder(Environment.getExternalStorageDirectory().
				getAbsolutePath()).append(File.separator).toString();
		ret = new ArrayList<String>();		
		File backupDir = new File(sdCardRoot+WORKORG_SAVEFOLDER);
		if(backupDir.exists() && backupDir.isDirectory()){
			String[] files = backupDir.list();
			if(files.length !=0){
				for(int i=0;i<files.length;i++){
					// Matches the extension anywhere in the name, not only at the end.
					if(files[i].contains(BACKUP_EXTENSIONE)){
						ret.add(new StringBuilder(backupDir.getAbsolutePath()).
								append(File.separator).append(files[i]).toString());
					}
				}
			}	
		}
		// An empty result is reported as null, never as an empty list, so callers must null-check.
		if(ret.size()==0){
			ret=null;
		}else{
			// Case-insensitive order on full paths; with one shared directory this sorts by file
			// name.
			Collections.sort(ret, String.CASE_INSENSITIVE_ORDER);
		}
		return ret;	
	}

	/* 
	 * 
	 * Описание:
	 *       Распаковывает указанный файл архива бэкапа во временную папку.
	 *   
	 *   Возвращает:
	 *       путь к временной папке или null при ошибке.
	 */
	public static String backupToTempFolder(String bakfilepath){
		// Null until every entry has been extracted; any early exit returns null.
		String tempTemporaryPathToFolder = null;
	
		String sd_card_state = Environment.getExternalStorageState();
		if(!Environment.MEDIA_MOUNTED.equals(sd_card_state) || 
				Environment.MEDIA_MOUNTED_READ_ONLY.equals(sd_card_state)){
			LogManager.e("Карта памяти не готова!!!");
			return null;
		}

		//Папка сохраняется в общем дереве Android/data приложения.
		String sdCardRoot = new StringBuilder(Environment.getExternalStorageDirectory().
				getAbsolutePath()).append(File.separator).toString();
		
		File temptempDir = new File(sdCardRoot+WORKORG_TEMPFOLDER);
		if (!temptempDir.exists()){
			temptempDir.mkdirs();
		}
		
		FileInputStream fin;
		try {	
			String tempFolderPath = new StringBuilder(temptempDir.getAbsolutePath()).append(File.separator).toString();
			fin = new FileInputStream(bakfilepath);
			ZipInputStream zin = new ZipInputStream(fin);
			ZipEntry ze = null;

			//распаковываем во временную папку
			while ((ze = zin.getNextEntry()) != null) {
				LogManager.v("Decompress: Unzipping " + ze.getName());
				
				// Any directory entry or any file other than the two known names aborts the whole
				// restore with null, even if earlier entries were already extracted.
				if (ze.isDirectory() || !ze.getName().contains("graffs.db") && !ze.getName().contains("workorg_pref.xml")){
					zin.closeEntry();
					zin.close();
					return tempTemporaryPathToFolder;

				} else {
					// Берем только имя файла, без пути из архива
					FileOutputStream fout = new FileOutputStream((tempFolderPath+new File(ze.getName()).getName()));
					// Copies one byte per call; slow for large databases but stops correctly at
					// -1.
					for (int c = zin.read(); c != -1; c = zin.read()) {
						fout.write(c);
					}
					zin.closeEntry();
					fout.close();
				}
			}
			zin.close();
			tempTemporaryPathToFolder = temptempDir.getAbsolutePath();
		} catch (Exception e) {
			LogManager.e("Decompress unzip", e);
			return tempTemporaryPathToFolder;
		}
		return tempTemporaryPathToFolder;
	}
	
	/* 
	 * 
	 * Описание:
	 *       Возвращает список всех графиков со сменами и будильниками из базы данных бэкапа.
	 *   
	 *   Возвращает:
	 *       список графиков или null, если базу открыть не удалось.
	 */
	public static synchronized ArrayList<Graff> getFullListOfGraffsFromBackup(String databasepath){
		 
		SQLiteDatabase database;

		ArrayList<Graff> ret = new ArrayList<Graff>();
		try {
			database = SQLiteDatabase.openDatabase(databasepath, null, SQLiteDatabase.OPEN_READONLY);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
		// Выполним последовательно запросы к графикам, сменам и будильникам и соберем все в одном месте.
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		// Schema versions 3 and 4 are read (their graff, shift and alarm tables are the same); any
		// other version yields an empty list, not null.
		switch (database.getVersion()) {
		case 3:
		case 4:
			// Запрос графиков ---------------------------------
			qb.setTables("graffs");	
			Cursor cur1 = qb.query(database, 
					PatternDatabase.GraffColumns.GRAFF_QUERY_COLUMNS,
					null, null, null, null, "_id ASC");
			if (cur1.moveToFirst()) {
				do {
					// Cursor indexes follow the order of GRAFF_QUERY_COLUMNS; the Graff
					// constructor takes them reordered (6, 5, 2, 3, 4).
					ret.add(new Graff(cur1.getLong(0), cur1.getString(1), cur1.getLong(6), cur1.getInt(5), cur1.getInt(2), 
							cur1.getInt(3), cur1.getInt(4), new ArrayList<Shift>()));
				} while (cur1.moveToNext());
			}
			// закроем 
			cur1.close();
			
			// Запрос смен каждого графика ---------------------------------
			for(int i=0; i < ret.size();i++){
				// The shared builder is re-pointed at gf_shifts each pass because the alarm query
				// below switches it to gf_shiftalarms.
				qb.setTables("gf_shifts");	
				String selection = "parentgraffid= ?";
				String[] selectionArgs = {""+ ret.get(i).getId()};
				Cursor sh_cur = qb.query(database, 
						PatternDatabase.ShiftColumns.SHIFT_QUERY_COLUMNS,
						selection, selectionArgs, null, null, "_id ASC");
				if (sh_cur.moveToFirst()) {					
					do {
						ArrayList<Alarm> sha = new ArrayList<Alarm>();
						// Будильники текущей смены
						qb.setTables("gf_shiftalarms");	
						String selection1 = "parentid= ?";
						// Alarms are linked to a shift through the shift's _id in column 0.
						String[] selectionArgs1 = {""+ sh_cur.getLong(0)};
						Cursor sha_cur = qb.query(database, 
								PatternDatabase.AlarmsColumns.SHIFT_QUERY_COLUMNS,
								selection1, selectionArgs1, null, null, "_id ASC");
						if (sha_cur.moveToFirst()) {
							do {
								sha.add(new Alarm(sha_cur.getLong(0), sha_cur.getLong(1), sha_cur.getInt(2) == 1, sha_cur.getInt(3), sha_cur.getInt(4), sha_cur.getInt(5), sha_cur.getInt(6), sha_cur.getString(7)));
							} while (sha_cur.moveToNext());
						}
						sha_cur.close();
						// Добавим смену в график.
						ret.get(i).getGraffShifts().add(new Shift(sh_cur.getLong(0), sh_cur.getLong(1), sh_cur.getString(2), sh_cur.getInt(3),
								sh_cur.getInt(4), sh_cur.getInt(5), sh_cur.getInt(6), sh_cur.getString(7), sh_cur.getInt(10),
								sh_cur.getInt(8), sh_cur.getInt(9), sh_cur.getInt(11), sh_cur.getInt(12), sh_cur.getInt(13), sha));
					} while (sh_cur.moveToNext());
				}
				sh_cur.close();
			}
			break;
		default:
		}
		database.close();
		return ret;
	}
	
	/* 
	 * 
	 * Описание:
	 *       Восстановить настройки из файла во временной папке.
	 *       
	 *   Возвращает:
	 *       1 при успехе, иначе 0.
	 */
	public static synchronized int RestorePreferences(Context context){
		// Stays 0 if the card is unmounted or any stream fails.
		int ret = 0;
		
		String sd_card_state = Environment.getExternalStorageState();
		if(!Environment.MEDIA_MOUNTED.equals(sd_card_state)){
			LogManager.e("Карта памяти не готова!!!");
		}else{
			String sdCardRoot = new StringBuilder(Environment.getExternalStorageDirectory().
					getAbsolutePath()).append(File.separator).toString();
			
			try {
			// открываем поток для чтения
			InputStream myInputs = new FileInputStream(new StringBuilder(sdCardRoot)
					.append(WORKORG_TEMPFOLDER).append("workorg_pref")
					.append(".xml").toString());

			// открываем поток для записи
			OutputStream myOutput = new FileOutputStream(new File(context.getApplicationInfo().dataDir, ORIG_FILES[0]));

			// перекидываем буфер
			byte[] buffer = new byte[1024];

			int length;
			// read returns 0 only for an empty buffer, so > 0 ends the loop at end of stream like
			// != -1.
			while ((length = myInputs.read(buffer)) > 0){
				myOutput.write(buffer, 0, length);
			}

			// Закрываем потоки
			myOutput.flush();
			myOutput.close();
			myInputs.close();
			// The process keeps the preferences in memory: reload them from the restored file, or the
			// next commit would write the old ones back over it.
			context.getSharedPreferences("workorg_pref", Context.MODE_MULTI_PROCESS);
			ret = 1;
		} catch (FileNotFoundException e) {
			LogManager.v("Ошибка при перемещении!!!");
			e.printStackTrace();
		} catch (Exception e) {
			LogManager.e("Ошибка при перемещении!!!");
			e.printStackTrace();
		}
		}	
		return ret;
	}
	
	/* 
	 * 
	 * Описание:
	 *       Очистить папку для распакованных файлов.
	 *   
	 *   Возвращает:
	 *       1, если в папке были файлы, иначе 0.
	 */
	public static int clearTempFolder(){
		int ret = 0;
		
		String sd_card_state = Environment.getExternalStorageState();
		if(!Environment.MEDIA_MOUNTED.equals(sd_card_state) || 
				Environment.MEDIA_MOUNTED_READ_ONLY.equals(sd_card_state)){
			LogManager.e("Карта памяти не готова!!!");
			return ret;
		}

		String sdCardRoot = new StringBuilder(Environment.getExternalStorageDirectory().
				getAbsolutePath()).append(File.separator).toString();
		
		File tempDir = new File(sdCardRoot+BackupManager.WORKORG_TEMPFOLDER);
		if(tempDir.exists() && tempDir.isDirectory()){
			String[] files = tempDir.list();
			// Returns 1 when files existed even if some delete calls failed; subdirectories that
			// are not empty are not removed.
			if(files.length !=0){
				for(int i=0;i<files.length;i++){
					File file = new File(new StringBuilder(tempDir.getAbsolutePath()).append(File.separator).append(files[i]).toString());
					if(file != null){
						file.delete();
					}
				}
				ret=1;
			}				
		}
		return ret;
	}
}
