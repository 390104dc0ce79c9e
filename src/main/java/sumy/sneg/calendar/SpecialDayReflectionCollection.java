package sumy.sneg.calendar;

import java.util.ArrayList;

import sumy.sneg.patterns.SpecialDay;
import sumy.sneg.utils.Clearable;

/**
 * Special days of one calendar day: those of the shown schedule (relative) and those shown for
 * every schedule (collective).
 */
public class SpecialDayReflectionCollection implements Clearable {

    private ArrayList<SpecialDay> mRelativeSpecialDays;
    private ArrayList<SpecialDay> mCollectiveSpecialDays;

    public SpecialDayReflectionCollection() {
        mRelativeSpecialDays = new ArrayList<SpecialDay>();
        mCollectiveSpecialDays = new ArrayList<SpecialDay>();
    }

    /**
     * Copies every special day into a new object, so changing the copy does not touch the source.
     */
    public SpecialDayReflectionCollection(SpecialDayReflectionCollection sdrc) {
        // this() creates both lists, so the copy never shares a list with sdrc.
        this();
        for (SpecialDay sd : sdrc.getRelativeSpecialDays()) {
            mRelativeSpecialDays.add(new SpecialDay(sd));
        }
        for (SpecialDay sd : sdrc.getCollectiveSpecialDays()) {
            mCollectiveSpecialDays.add(new SpecialDay(sd));
        }
    }

    public ArrayList<SpecialDay> getRelativeSpecialDays() {
        // The live list, not a copy; changes made through it change this collection.
        return mRelativeSpecialDays;
    }

    public ArrayList<SpecialDay> getCollectiveSpecialDays() {
        return mCollectiveSpecialDays;
    }

    @Override
    public void clear() {
        // Empties the lists in place, so lists already handed out by the getters are emptied too.
        mRelativeSpecialDays.clear();
        mCollectiveSpecialDays.clear();
    }
}
