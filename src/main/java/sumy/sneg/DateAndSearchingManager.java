package sumy.sneg;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateAndSearchingManager {
	public static final long ONE_DAY_IN_MS = 24*60*60*1000;
	
	/**
	 * Result has time cleared. With Monday first, Sunday (1) steps back 6 days; other days step
	 * back DAY_OF_WEEK-2, e.g. Wednesday (4) minus 2. Otherwise it steps back to Sunday.
	 */
	public static Calendar findFirstDayOfWeek(Calendar getdate, boolean first_day_monday) {
		Calendar date = new GregorianCalendar(getdate.get(Calendar.YEAR), getdate.get(Calendar.MONTH), getdate.get(Calendar.DAY_OF_MONTH));
		if (first_day_monday) {
			if (date.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				date.add(Calendar.DAY_OF_MONTH, -6);
			} else date.add(Calendar.DAY_OF_MONTH, -(date.get(Calendar.DAY_OF_WEEK) - 2));
		}
	    else date.add(Calendar.DAY_OF_MONTH, -date.get(Calendar.DAY_OF_WEEK) + 1);		
		return date;
	}
	//*******************Month functions*******************************
	public static int getCountGraffDays(ArrayList<ShiftsAndGraffsManager.Shift> graff_shifts) {
		int ret = 0;
		int temp = graff_shifts.size();
		for (int i = 0; i < temp; i++) ret += graff_shifts.get(i).count_shifts;
		return ret;
	}
    /**
     * Returns count_of_days pairs {entry index, cycle day} from start_date. Days before the
     * schedule start give index -1.
     */
    public static ArrayList<int[]> FindMonthDisplayHelper(ShiftsAndGraffsManager.Graff graff,
    	Calendar start_date, int count_of_days) {
        ArrayList<int[]> ret = new ArrayList<int[]>();
        Calendar perem = new GregorianCalendar(start_date.get(Calendar.YEAR), start_date.get(Calendar.MONTH), start_date.get(Calendar.DAY_OF_MONTH));
        int[] day_temp = FindShiftOfDay(graff, perem);
        ret.add(day_temp);
        int i = count_of_days-1;
        // Once the first in-schedule day is found, later days are computed by advancing the cycle
        // day rather than searching each date.
        while((day_temp[0] < 0) && (i > 0)) { //дошли до первого ненулевого
            perem.add(Calendar.DAY_OF_MONTH, 1);
            day_temp = FindShiftOfDay(graff, perem);
            ret.add(day_temp);
            i--;
        }
        if(i>0) {
            int day_index = day_temp[1], day;
            int temp = graff.graff_shifts.size();
            int graf_days_count = getCountGraffDays(graff.graff_shifts);
            for (; i > 0; i--) {
                // The cycle day wraps from graf_days_count back to 1, e.g. cycle 4: 3,4,1,2.
                if (day_index == graf_days_count)
                    day_index = 1;
                else day_index++;
                day = day_index;
                for (int j = 0; j < temp; j++) {
                    if (day <= graff.graff_shifts.get(j).count_shifts) {
                        ret.add(new int[]{j, day});
                        break;
                    } else day -= graff.graff_shifts.get(j).count_shifts;
                }
            }
        }
        return ret;
    }
	/********
	 * Как находит все записи графика:
	 * Находит ближайшую к той же дату, но старше первой!!
	 * Пока она не будет больше полученной - плюсует цикл
	 * По этой дате и по дню считает нужную запись
	 * 
	 * 
	 * @param graff
	 * @param dtgeted
	 * @return {индекс записи в массиве записей графика, день цикла}
	 */
	public static int[] FindShiftOfDay(ShiftsAndGraffsManager.Graff graff, Calendar dtgeted) {
		int[] ret = new int[2];
		ret[0] = -1; //graff_shift index
		ret[1] = 0; //dt-that_shift
		// Null input, an empty schedule or a date before the start all return {-1, 0}.
		if((graff == null) || (dtgeted == null) || (graff.graff_shifts.size() == 0)) return ret;
		//удаляем время, начстим всё с даты
		//(это на самом деле не нужно, но так на всякий случай)
		Calendar dtget = new GregorianCalendar(dtgeted.get(Calendar.YEAR), dtgeted.get(Calendar.MONTH), dtgeted.get(Calendar.DAY_OF_MONTH));
		long buff = dtget.getTimeInMillis();
		// Rounds down to a UTC day boundary, so in a zone with a UTC offset both dates move the
		// same way and the difference stays a whole day count.
		dtget.setTimeInMillis(buff - buff%(ONE_DAY_IN_MS));
		
		Calendar dtperem = new GregorianCalendar(graff.graff_start_date.get(Calendar.YEAR), graff.graff_start_date.get(Calendar.MONTH), graff.graff_start_date.get(Calendar.DAY_OF_MONTH));
		buff = dtperem.getTimeInMillis();
		dtperem.setTimeInMillis(buff - buff%(ONE_DAY_IN_MS));
		
		if (dtget.compareTo(dtperem) >= 0) { //если нужный день больше первого
			//Считаем количество дней графика
			int dday, temp = graff.graff_shifts.size(), graf_days_count = getCountGraffDays(graff.graff_shifts);
			// Starting one day early makes the loop stop on the last day of the cycle containing
			// dtget.
			dtperem.add(Calendar.DAY_OF_MONTH, -1);
			//плюсуем, пока не доплюсуем до максимального
			while(dtperem.getTimeInMillis() < dtget.getTimeInMillis())
				dtperem.setTimeInMillis(dtperem.getTimeInMillis() + graf_days_count*ONE_DAY_IN_MS);
			// e.g. cycle 7 and a target two days before the cycle end: dday = 7-2 = 5. DST shifts
			// can make the division lose a day.
			dday = graf_days_count - (int) ((dtperem.getTimeInMillis() - dtget.getTimeInMillis())/(ONE_DAY_IN_MS));
			ret[1] = dday;
			//а теперь находим день
			for (int k = 0; k < temp; k++) { 
				// Walks entries, subtracting each count, until the cycle day falls inside one,
				// e.g. counts {2,3}, dday 4 gives index 1.
				if (dday <= graff.graff_shifts.get(k).count_shifts) {
					ret[0] = k;
					return ret;
				} else dday -= graff.graff_shifts.get(k).count_shifts;
			}
			if(ret[0] == -1) return ret;
		} else {//если это первая запись или меньше первой то возвращаем убитое ret
			ret[0] = -1;
			return ret;
		}
		return ret;
	}//FindShiftOfDay
}
