/*
 * A base record for items with an id, a name and a parent id, plus a Parcelable form. Graff and
 * Alarm call super.writeToParcel first and super(Parcel) first, so these three fields lead their
 * parcels, and the read order id, name, parent must match the write order. The shorter
 * constructors fill a missing name with "" and a missing id or parent with 0, not NO_ID.
 * getChildByID returns null here, and Graff overrides it to find its shifts.
 */
package sumy.sneg.patterns;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PatternKernel implements Parcelable {
	
	public static final long NO_ID = -1;
	/**
	 * Each constructor overwrites these initial values, so NO_ID never survives construction
	 * unless it is passed in.
	 */
	private long mId = NO_ID;
    private String mName = "";
    private long mParentId = NO_ID;
    
    public PatternKernel(long id, String name, long parentid) {
    	super();
    	mId = id;
    	mName = name;
    	mParentId = parentid;
    }
    
    public PatternKernel(PatternKernel pk)
    {
    	this(pk.getId(),pk.getName(),pk.getParentId());
    }
    
	public PatternKernel(Parcel source) {
		this.mId = source.readLong();
		this.mName = source.readString();
		this.mParentId = source.readLong();
    }

	public PatternKernel(long id, String name)
	{
		// A missing parent becomes 0, not NO_ID.
		this(id,name,0);
	}
	
	public PatternKernel(long id, long parentid)
	{
		this(id,"",parentid);
	}
	
	public PatternKernel(String name)
	{
		this(0,name,0);
	}
	
	public PatternKernel(long id)
	{
		this(id,"",0);
	}
	
	public static List<PatternKernel> cloneKernelList(List<PatternKernel> list) {
		List<PatternKernel> clonedList = new ArrayList<PatternKernel>(list.size());
		for (int i=0;i<list.size();i++)
		clonedList.add(new PatternKernel(list.get(i)));
		return clonedList;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.getId());
		dest.writeString(this.getName());
		dest.writeLong(this.getParentId());
	}
	
	public static final Parcelable.Creator<PatternKernel> CREATOR =
            new Parcelable.Creator<PatternKernel>() {
        @Override
        public PatternKernel createFromParcel(Parcel in) {
            return new PatternKernel(in);
        }

        @Override
        public PatternKernel[] newArray(int size) {
            return new PatternKernel[size];
        }
    };

	public long getId() {
		return mId;
	}

	public void setId(long id) {
		mId = id;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public long getParentId() {
		return mParentId;
	}

	public void setParentId(long parentid) {
		this.mParentId = parentid;
	}
	
    /**
     * Names come out in list order, with one entry per kernel, duplicates included.
     */
    public static ArrayList<String> getListOfNames(ArrayList<PatternKernel> kernelsList)
    {
    	ArrayList<String> arr = new ArrayList<String>(kernelsList.size());
    	for (int i=0;i<kernelsList.size();i++)
    		arr.add(kernelsList.get(i).getName());
    	return arr;
    }
    
    public static String[] getArrayOfNames(ArrayList<PatternKernel> kernelsList)
    {
    	String[] arr = new String[kernelsList.size()];
    	for (int i=0;i<kernelsList.size();i++)
    		arr[i] = kernelsList.get(i).getName();
    	return arr;
    }
    
    /**
     * A plain kernel has no children, so any id gives null.
     */
    public PatternKernel getChildByID(long child_id) {
    	return null;
    }
    
}
