/*
 * A schedule with a start date, a type and an ordered list of shifts, identified and parented
 * through PatternKernel. The start date lives in a GMT calendar whose time is zeroed before year,
 * month and day are set, so it stands for midnight GMT of that date and compareTo orders schedules
 * by start date alone. Parcels hold the base fields, then year, month, day, type and the shift
 * list, and the Parcel constructor reads them in that order. getChildByID turns a child id back
 * into a list index, while getShiftById scans for a shift's own id.
 */
package sumy.sneg.patterns;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class Graff extends PatternKernel implements Parcelable, Cloneable, Comparable<Graff> {

	public static final int NONE = 0;
	
	private Calendar mGraffStartDate;
	private ArrayList<Shift> mGraffShifts;
	private int mGraffType;
	
	public Graff(long graff_id, String graff_name, long parent_id, int grafftype, int graff_start_date_day,
			int graff_start_date_month, int graff_start_date_year,	ArrayList<Shift> graff_shifts)
	{
		super(graff_id, graff_name, parent_id);
		mGraffStartDate = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		// Zeroing first keeps the current hour, minute, second and millisecond out of the date, so
		// two schedules on the same day compare equal.
		mGraffStartDate.setTimeInMillis(0);
		// Month is Calendar's 0-based month; the short constructor's 1, 1, 2011 gives February 1,
		// 2011.
		mGraffStartDate.set(graff_start_date_year, graff_start_date_month, graff_start_date_day);
		// The list is stored as given and stays shared with the caller.
		mGraffShifts = graff_shifts;
		mGraffType = grafftype;
	}
	
	public Graff(long new_id, String new_name, long parent_id) {
	   this(new_id, new_name, parent_id, NONE, 1, 1, 2011, new ArrayList<Shift>());
	}
	
	public Graff(Parcel source) {
		super(source);
		int y = source.readInt();
		int m = source.readInt();
		int d = source.readInt();
		mGraffStartDate = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		mGraffStartDate.setTimeInMillis(0);
		mGraffStartDate.set(y, m, d);
		mGraffType = source.readInt();
		mGraffShifts = new ArrayList<Shift>();
		// Passing Shift's class loader lets readList rebuild the elements as Shift objects.
		source.readList(mGraffShifts, Shift.class.getClassLoader());
	}
	
	public Graff(Graff graff)
	{
		super(graff);
		mGraffStartDate = (Calendar)graff.getGraffStartDate().clone();
		// Unlike clone(), this copy goes through Shift.cloneList rather than reusing the source
		// list.
		mGraffShifts = (ArrayList<Shift>) Shift.cloneList(graff.getGraffShifts());
		mGraffType = graff.getGraffType();
	}
	
	@Override
	protected Object clone()  throws CloneNotSupportedException 
	{
    // The new ArrayList holds the same Shift objects, so a change to one shift shows in both
    // schedules; the date travels as day, month and year and is rebuilt in GMT.
    return new Graff(getId(),getName(),getParentId(),getGraffType(),
    		mGraffStartDate.get(Calendar.DAY_OF_MONTH),
    		mGraffStartDate.get(Calendar.MONTH),
    		mGraffStartDate.get(Calendar.YEAR),
    		new ArrayList<Shift>(this.mGraffShifts));
	}
	
	public static List<Graff> cloneList(List<Graff> graffList) {
		List<Graff> clonedList = new ArrayList<Graff>(graffList.size());
		for (int i=0;i<graffList.size();i++)
		clonedList.add(new Graff(graffList.get(i)));
		return clonedList;
	}

	public Calendar getGraffStartDate() {
		return mGraffStartDate;
	}

	public void setGraffStartDate(Calendar date) {
		// Only year, month and day are copied, so the time stays at midnight and the zone stays
		// GMT whatever zone the argument uses.
		mGraffStartDate.set(date.get(Calendar.YEAR), 
				date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
	}
	
	public void setGraffStartDate(int year, int month, int day) {
		mGraffStartDate.set(year, month, day);
	}
	
	
	public ArrayList<Shift> getGraffShifts() {
		return mGraffShifts;
	}
	
	public void setGraffShifts(ArrayList<Shift> shifts) {
		this.mGraffShifts = shifts;
	}

	public int getGraffType() {
		return mGraffType;
	}

	public void setGraffType(int mGraffType) {
		this.mGraffType = mGraffType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(mGraffStartDate.get(Calendar.YEAR));
		dest.writeInt(mGraffStartDate.get(Calendar.MONTH));
		dest.writeInt(mGraffStartDate.get(Calendar.DAY_OF_MONTH));
		dest.writeInt(mGraffType);
		dest.writeList(mGraffShifts);
	}
	
	public static final Parcelable.Creator<Graff> CREATOR =
            new Parcelable.Creator<Graff>() {
        @Override
        public Graff createFromParcel(Parcel in) {
            return new Graff(in);
        }

        @Override
        public Graff[] newArray(int size) {
            return new Graff[size];
        }
    };

	@Override
	public int compareTo(Graff another) {
		// Compares the start instants, so schedules starting on the same date give 0.
		return this.getGraffStartDate().compareTo(another.getGraffStartDate());
	}
	
	public Shift getShiftById(long shiftid) {
		// Negative ids and a null or empty list give null; otherwise the first shift with a
		// matching id is returned.
		if (shiftid < 0 || this.getGraffShifts() == null || this.getGraffShifts().isEmpty()) return null;
		for (int i=0;i<this.getGraffShifts().size();i++) {
			if (this.getGraffShifts().get(i).getId() == shiftid) return this.getGraffShifts().get(i);
		}
		return null;
	}
	
	@Override
	public PatternKernel getChildByID(long child_id) {
		// Example: for schedule id 5, child id 5002 gives position 2, the third shift when the
		// list holds at least three; 4999 gives -1 and null.
		if (mGraffShifts == null || mGraffShifts.isEmpty()) return null;
		// child ids are encoded as this id * 1000 + index in the shift list
		int position = (int) (child_id - this.getId()*1000);
		// Ids of other schedules fall outside the list and give null.
		if (position >= 0 && getGraffShifts().size() >= position+1)
		return mGraffShifts.get(position);
		return null;
	}
	
}
