/*
 * Builds and edits special-day schedules laid over a base graff. createSpesialdays walks the
 * chosen dates in order. For each date that has a non-rest shift and is not yet covered, it takes
 * that shift from the base graff. It groups runs of consecutive days into graffs inside a new
 * SpecialDays record and saves it. rebuildSpecialDays does the reverse: for each covered date it
 * removes that day's shift, splitting a graff when the day falls mid-run, then saves the changed
 * records or deletes those left empty. isSDInList keeps each changed record in the save list only
 * once.
 */
package sumy.sneg;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;

import sumy.sneg.utils.LogManager;

public class SpecialDaysManager {
	
	/**
	 * selectedDates and sd_refl_list are parallel lists, and both are reordered in place, so the
	 * caller sees them sorted by date. selectedDates needs at least one date, because get(0) on an
	 * empty list throws. The new record is written only when at least one date yields a non-rest
	 * shift.
	 */
	public static SpecialDays createSpesialdays(Context context, Graff relative_graff, ArrayList<Calendar> selectedDates, ArrayList<SpecialDayReflection> sd_refl_list){
		SpecialDays sd = new SpecialDays(Calendar.getInstance());
		
		// The new id is one above the largest stored special-days id. Graff ids below are derived
		// from it as id*1000 plus the graff's position, so id 7 gives graffs 7000, 7001 and so on.
		sd.setId(WorkOrgShiftAndGraffProvider.getMaxGeneralSpecialDaysId(context)+1L);
		sd.setRelativeGraffId(relative_graff.getId());
		sd.setSpecialDaysType(SpecialDays.SD_TYPE_CHANGEALARM);
		
		
		// Dates are sorted so the adjacency check below can compare each day only with the end of
		// the current graff. Each reflection moves with its date, so both lists stay in step.
		ArrayList<Calendar> picked_dates = new ArrayList<Calendar>(selectedDates);
		ArrayList<SpecialDayReflection> picked_refl = new ArrayList<SpecialDayReflection>(sd_refl_list);
		Collections.sort(selectedDates);
		// Each sorted date is looked up in the unsorted copy to find where its reflection was.
		// With duplicate dates, indexOf returns the first match, so every copy takes the first
		// copy's reflection.
		for (int i = 0; i < selectedDates.size(); i++)
			sd_refl_list.set(i, picked_refl.get(picked_dates.indexOf(selectedDates.get(i))));
		
				
				int[] day_info;
				// The first graff is attached before any shift is known; if no date qualifies, the
				// method leaves before saving, so the record is dropped.
				Graff cur_graff = new Graff(sd.getId()*1000+0, "", sd.getId());
				sd.getSpecialDayGraffs().add(cur_graff);
				Calendar day_shift_date;
				// d is the index of the next date to read; the inner loop advances it right after
				// reading, so d-1 is the date just examined. first_created and first_work are
				// always set together, only when a work shift is placed.
				int d = 0;
				boolean first_created = false;
				boolean first_work = false;
				// The outer loop repeats until a date yields a non-rest shift, because a rest
				// shift is skipped and cannot start the first graff.
				do{
					// skip days without a shift or already covered by special days
					do{
					day_shift_date = selectedDates.get(d);
					// day_info[0] is an index into relative_graff's shifts; a negative value means
					// the date has no shift.
					day_info = WorkOrgDateAndSearchingProvider.findShiftOfDay(relative_graff, day_shift_date);
					d++;
					} while(((day_info[0]<0)||(sd_refl_list.get(d-1).getDayReflectionStatus()!=SpecialDayReflection.REFLECTION_STATUS_NONE))&&(d<selectedDates.size()));
					// The inner loop can also stop on the last date, which may be covered.
					if (day_info[0]>=0 && sd_refl_list.get(d-1).getDayReflectionStatus()==SpecialDayReflection.REFLECTION_STATUS_NONE){
						
						
						Shift e_shift = new Shift(relative_graff.getGraffShifts().get(day_info[0]));
						if (e_shift.getShiftType()!=Shift.SHIFT_TYPE_REST){
							// Every shift placed in a special day has its first alarm turned off,
							// so each base shift must hold at least one alarm.
							e_shift.getShiftAlarms().get(0).setEnable(false);
							cur_graff.getGraffShifts().add(e_shift);
							// The first graff starts on the date whose shift it holds; each later
							// shift appended to it stands for the following day.
							cur_graff.setGraffStartDate(selectedDates.get(d-1));
							first_created = true;
							first_work = true;
						}
						
					}
				} while ((!first_work)&&(d<selectedDates.size()));
				
				
				
				
				
				
			if (first_created){
				
				// d already points past the first placed date, so this loop continues from where
				// the search stopped.
				for (; d<selectedDates.size(); d++){
					// Dates already covered by a special day are skipped, and so are dates with no
					// shift or with a rest shift.
					if (sd_refl_list.get(d).getDayReflectionStatus()==SpecialDayReflection.REFLECTION_STATUS_NONE){
					
					
						day_shift_date = selectedDates.get(d);
						day_info = WorkOrgDateAndSearchingProvider.findShiftOfDay(relative_graff, day_shift_date);
						if (day_info[0]<0) continue;
						
					

							Shift e_shift = new Shift(relative_graff.getGraffShifts().get(day_info[0]));
							if (e_shift.getShiftType()!=Shift.SHIFT_TYPE_REST){
								// The current graff's last day is its start plus (shift count - 1)
								// days. A new graff starts when this date is more than 45 hours
								// past that day, so a 24- or 25-hour gap stays in the same graff
								// and a 47- or 48-hour gap splits. Example: start D with one
								// shift, rest on D+1, work on D+2 gives a 48-hour gap, so D+2
								// opens a second graff.
								Calendar calendar1 = selectedDates.get(d);
								Calendar calendar2 = cur_graff.getGraffStartDate();
								// start a new graff when the day is not adjacent to the current one
								if ((calendar1.getTimeInMillis() - (calendar2.getTimeInMillis()+
										(cur_graff.getGraffShifts().size()-1)*(1000L*60*60*24)))>
										(1000*60*60*45)){
								// The index is size() before the add, so the second graff gets
								// index 1, as saveAssociatedGraffs numbers it.
								cur_graff = new Graff(sd.getId()*1000+sd.getSpecialDayGraffs().size(), "", sd.getId());
								sd.getSpecialDayGraffs().add(cur_graff);
								cur_graff.setGraffStartDate(selectedDates.get(d));							
								}							

		
								// Each appended shift takes the next day of the current graff,
								// which is what the gap check above relies on.
								e_shift.getShiftAlarms().get(0).setEnable(false);
								cur_graff.getGraffShifts().add(e_shift);
								
							}						
					}
				}
			} else {
				// No date gave a work shift, so nothing is saved.
				return null;
			}
			
			// This is the only write; all graffs were built in memory first.
			WorkOrgShiftAndGraffProvider.saveSpecialDays(sd, context);

			return null;
	}
	
	/**
	 * reflectionList is indexed like selectedDates: entry i names the SpecialDays id, graff id and
	 * shift id that cover date i. Edits are made on the loaded objects and written once per record
	 * at the end, so a record touched by several dates is saved with every edit applied.
	 */
	public static void rebuildSpecialDays(Context context, Graff relative_graff, ArrayList<Calendar> selectedDates){
		ArrayList<SpecialDays> sdofgraff = WorkOrgShiftAndGraffProvider.getSpecialDaysOfGraff(context, 
				relative_graff.getId());
		
		ArrayList<SpecialDays> sdcollective = WorkOrgShiftAndGraffProvider.getCollectiveSpecialDays(context);
				
		ArrayList<SpecialDayReflection> reflectionList = WorkOrgDateAndSearchingProvider.getSpesialDaysReflectionOfDateList(context, selectedDates, relative_graff.getId());
		
		ArrayList<SpecialDays> sd_to_save = new ArrayList<SpecialDays>();
		
		for(int i=0; i<selectedDates.size(); i++){

			
			
			// RELATIVE entries edit this graff's own special days and COLLECTIVE entries the
			// collective ones; both branches make the same edit, and any other status leaves the
			// date alone.
			switch (reflectionList.get(i).getDayReflectionStatus()) {
			case SpecialDayReflection.REFLECTION_STATUS_RELATIVE:
				//modify SpecialDaysOfGraff sdofgraff
				
				for (int sd_g=0; sd_g<sdofgraff.size(); sd_g++){
					if (sdofgraff.get(sd_g).getId()==reflectionList.get(i).getSDId()){
						for(int sd_g_gr=0; sd_g_gr < sdofgraff.get(sd_g).getSpecialDayGraffs().size(); sd_g_gr++){
							if (sdofgraff.get(sd_g).getSpecialDayGraffs().get(sd_g_gr).getId()==reflectionList.get(i).getSDGraffId()){
								
								
								for(int i_sh =0; i_sh<sdofgraff.get(sd_g).getSpecialDayGraffs().get(sd_g_gr).getGraffShifts().size(); i_sh++ ){
									Shift shift = sdofgraff.get(sd_g).getSpecialDayGraffs().get(sd_g_gr).getGraffShifts().get(i_sh);
									if (shift.getId()==reflectionList.get(i).getSDDayShiftId()){

										//delete or replace graffiks
										if ((i_sh>0)&&(i_sh<sdofgraff.get(sd_g).getSpecialDayGraffs().get(sd_g_gr).
														getGraffShifts().size()-1)){
											// A middle shift splits the graff. Later shifts move
											// into a new graff starting i_sh+1 days after the old
											// start, and the old graff keeps only the shifts
											// before i_sh. Example: start D, shifts [a,b,c,d],
											// removing b (i_sh 1) leaves [a] from D and adds [c,d]
											// from D+2.
											Graff n_g = new Graff(0, "", sdofgraff.get(sd_g).getId());
											// The start date is cloned so that the new graff does
											// not share a Calendar with the old one.
											Calendar c = (Calendar) sdofgraff.get(sd_g).getSpecialDayGraffs().get(sd_g_gr).getGraffStartDate().clone();
											c.add(Calendar.DATE, i_sh+1);
											n_g.setGraffStartDate(c);
											
											
											
											
											for (int j = i_sh+1; j<sdofgraff.get(sd_g).getSpecialDayGraffs().get(sd_g_gr).
														getGraffShifts().size(); j++){
												n_g.getGraffShifts().add(sdofgraff.get(sd_g).getSpecialDayGraffs().get(sd_g_gr).
														getGraffShifts().get(j));
											}
											
											// Removing from the end keeps lower indices valid
											// while the removed shift and every later one are
											// dropped.
											for (int j = sdofgraff.get(sd_g).getSpecialDayGraffs().get(sd_g_gr).
													getGraffShifts().size()-1; j>=i_sh; j--){
												sdofgraff.get(sd_g).getSpecialDayGraffs().get(sd_g_gr).
													getGraffShifts().remove(j);
											}
											
											
											// The new graff goes right after the split one,
											// keeping the graffs in date order.
											sdofgraff.get(sd_g).getSpecialDayGraffs().add(sd_g_gr+1, n_g);
											
										} else {
											
											// Dropping the first shift moves the start one day
											// later, in place, so the remaining shifts keep their
											// dates; dropping the last shift needs no date change.
											// A one-shift graff is left empty and removed further
											// down.
											if (i_sh==0){
												sdofgraff.get(sd_g).getSpecialDayGraffs().get(sd_g_gr).
												getGraffStartDate().add(Calendar.DATE, 1);
											}
											
											sdofgraff.get(sd_g).getSpecialDayGraffs().get(sd_g_gr).
											getGraffShifts().remove(i_sh);
											
										}
										
										
										
										// Several dates can hit the same record; it is queued once
										// and saved after all edits.
										if (!isSDInList(sdofgraff.get(sd_g).getId(), sd_to_save))
											sd_to_save.add(sdofgraff.get(sd_g));
										
										
										// Only the first shift with a matching id is edited for
										// this date.
										break;
									}
								}
								
								
							}
						}
					}
				}
				
				
				
				break;
			case SpecialDayReflection.REFLECTION_STATUS_COLLECTIVE:
				//modify collective special days
				for (int sd_c=0; sd_c<sdcollective.size(); sd_c++){
					
					if (sdcollective.get(sd_c).getId()==reflectionList.get(i).getSDId()){
						for(int sd_c_gr=0; sd_c_gr < sdcollective.get(sd_c).getSpecialDayGraffs().size(); sd_c_gr++){
							if (sdcollective.get(sd_c).getSpecialDayGraffs().get(sd_c_gr).getId()==
									reflectionList.get(i).getSDGraffId()){
								//find shift
								for(int i_sh =0; i_sh<sdcollective.get(sd_c).getSpecialDayGraffs().get(sd_c_gr).getGraffShifts().size(); i_sh++ ){
									Shift shift = sdcollective.get(sd_c).getSpecialDayGraffs().get(sd_c_gr).getGraffShifts().get(i_sh);
									if (shift.getId()==reflectionList.get(i).getSDDayShiftId()){
										
										
										//delete or replace graffiks
										if ((i_sh>0)&&(i_sh<sdcollective.get(sd_c).getSpecialDayGraffs().get(sd_c_gr).
														getGraffShifts().size()-1)){
											// Same split as in the relative branch, applied to the
											// collective records.
											Graff n_g = new Graff(0, "", sdcollective.get(sd_c).getId());
											Calendar c = (Calendar) sdcollective.get(sd_c).getSpecialDayGraffs().get(sd_c_gr).getGraffStartDate().clone();
											c.add(Calendar.DATE, i_sh+1);
											n_g.setGraffStartDate(c);
											
											
											
											
											for (int j = i_sh+1; j<sdcollective.get(sd_c).getSpecialDayGraffs().get(sd_c_gr).
														getGraffShifts().size(); j++){
												n_g.getGraffShifts().add(sdcollective.get(sd_c).getSpecialDayGraffs().get(sd_c_gr).
														getGraffShifts().get(j));
											}
											
											for (int j = sdcollective.get(sd_c).getSpecialDayGraffs().get(sd_c_gr).
													getGraffShifts().size()-1; j>=i_sh; j--){
												sdcollective.get(sd_c).getSpecialDayGraffs().get(sd_c_gr).
													getGraffShifts().remove(j);
											}
											
											
											sdcollective.get(sd_c).getSpecialDayGraffs().add(sd_c_gr+1, n_g);
											
										} else {
											
											if (i_sh==0){
												sdcollective.get(sd_c).getSpecialDayGraffs().get(sd_c_gr).
												getGraffStartDate().add(Calendar.DATE, 1);
											}
											
											sdcollective.get(sd_c).getSpecialDayGraffs().get(sd_c_gr).
											getGraffShifts().remove(i_sh);
											
										}
										
										
										
										if (!isSDInList(sdcollective.get(sd_c).getId(), sd_to_save))
											sd_to_save.add(sdcollective.get(sd_c));
										

										
										break;
									}
								}
								
							}
						}
					}
				}
				
				break;
			default:
				//do nothing
				break;
			}
		}
				
		//delete empty
		
		for (SpecialDays specialDays : sd_to_save) {
			
			// The iterator's remove drops empty graffs without the ConcurrentModificationException
			// that removing inside a for-each would raise.
			Iterator<Graff> graff_it = specialDays.getSpecialDayGraffs().iterator();
			
			while(graff_it.hasNext()){
				Graff graff = graff_it.next();
				
				if(graff.getGraffShifts().isEmpty())
					graff_it.remove();
				
			}
			
			
			
			
			// A record with no graffs left is deleted rather than saved.
			if (specialDays.getSpecialDayGraffs().isEmpty()){
				WorkOrgShiftAndGraffProvider.deleteSpecialDays(specialDays.getId(), context);
				LogManager.v("Удаляю "+specialDays.getId());
			} else {
				WorkOrgShiftAndGraffProvider.saveSpecialDays(specialDays, context);
				LogManager.v("Сохраняю "+specialDays.getId());
			}
			
		}
	}

	/**
	 * Compares by id, not by object, so a record loaded twice still counts as present; an empty
	 * list gives false.
	 */
	public static boolean isSDInList(long id, ArrayList<SpecialDays> sd){
		for(int i=0; i<sd.size(); i++){
			if (sd.get(i).getId()==id)
				return true;
		}
		return false;
	}

}
