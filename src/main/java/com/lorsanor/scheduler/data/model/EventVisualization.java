/*
 * Holds how an event is drawn: a colour int, an indicator kind (none, icon or letters) and the
 * numeric and text values that go with it. It moves through Gson JSON, Android Parcels and a copy
 * constructor. equals and hashCode both use the same four fields, so equal instances hash alike in
 * maps and sets. Only setColor calls notifyPropertyChanged; the other setters change their field
 * without any notification.
 */
package com.lorsanor.scheduler.data.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;
import androidx.annotation.RestrictTo;
import androidx.databinding.a_2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Objects;

import com.google.gson.annotations.SerializedName;

public class EventVisualization extends a_2 implements Parcelable {

    public static final int INDICATOR_NONE = 0;
    public static final int INDICATOR_ICON = 1;
    public static final int INDICATOR_LETTERS = 2;

    @SerializedName(value = "color", alternate = {"a", "f"})
    private int mColor;

    @SerializedName(value = "indicatorType", alternate = {"b", "o"})
    private
    @IndicatorType
    int mIndicatorType;

    @SerializedName(value = "numericIndicator", alternate = {"c", "p"})
    private int mNumericIndicator;

    @SerializedName(value = "literalIndicator", alternate = {"d", "q"})
    private String mLiteralIndicator;

    /**
     * Starts white with no indicator; mNumericIndicator is 0 and mLiteralIndicator is null.
     */
    public EventVisualization() {
        this.mColor = Color.WHITE;
        this.mIndicatorType = INDICATOR_NONE;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain EventVisualization, even when all fields match.
        if (o == null || getClass() != o.getClass()) return false;
        EventVisualization that = (EventVisualization) o;
        // Objects.equals treats two null literal indicators as equal, which matches how
        // Objects.hash handles null in hashCode.
        return mColor == that.mColor && mIndicatorType == that.mIndicatorType && mNumericIndicator == that.mNumericIndicator && Objects.equals(mLiteralIndicator, that.mLiteralIndicator);
    }


    public void setColor(int color) {
        this.mColor = color;
        // data binding id of the color property
        notifyPropertyChanged(2);
    }

    @Retention(RetentionPolicy.SOURCE)
    @RestrictTo(RestrictTo.Scope.GROUP_ID)
    @IntDef({INDICATOR_ICON,
            INDICATOR_LETTERS,
            INDICATOR_NONE})
    public @interface IndicatorType {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The field order here is int, int, int, String and must match the Parcel constructor;
        // writeString keeps a null literal indicator as null.
        parcel.writeInt(mColor);
        parcel.writeInt(mIndicatorType);
        parcel.writeInt(mNumericIndicator);
        parcel.writeString(mLiteralIndicator);
    }

    /**
     * Copies all four fields, so the copy compares equal to the original; the literal indicator
     * String is shared, and since String is immutable the two objects cannot affect each other
     * through it.
     */
    public EventVisualization(EventVisualization original) {
        this.mColor = original.mColor;
        this.mIndicatorType = original.mIndicatorType;
        this.mNumericIndicator = original.mNumericIndicator;
        this.mLiteralIndicator = original.mLiteralIndicator;
    }

    protected EventVisualization(Parcel in) {
        mColor = in.readInt();
        mIndicatorType = in.readInt();
        mNumericIndicator = in.readInt();
        mLiteralIndicator = in.readString();
    }

    public static final Creator<EventVisualization> CREATOR = new Creator<EventVisualization>() {
        @Override
        public EventVisualization createFromParcel(Parcel in) {
            return new EventVisualization(in);
        }

        @Override
        public EventVisualization[] newArray(int size) {
            return new EventVisualization[size];
        }
    };

    public int getColor() {
        return mColor;
    }

    public int getIndicatorType() {
        return mIndicatorType;
    }

    public String getLiteralIndicator() {
        return mLiteralIndicator;
    }

    public int getNumericIndicator() {
        return mNumericIndicator;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mColor, mIndicatorType, mNumericIndicator, mLiteralIndicator);
    }

    /**
     * Only the IndicatorType lint check limits the value to 0, 1 or 2; at runtime any int is
     * stored.
     */
    public void setIndicatorType(@IndicatorType int indicatorType) {
        this.mIndicatorType = indicatorType;
    }

    public void setLiteralIndicator(String literalIndicator) {
        this.mLiteralIndicator = literalIndicator;
    }

    public void setNumericIndicator(int numericIndicator) {
        this.mNumericIndicator = numericIndicator;
    }

    @Override
    public String toString() {
        return "EventVisualization{" +
                "mColor=" + mColor +
                ", mIndicatorType=" + mIndicatorType +
                ", mNumericIndicator=" + mNumericIndicator +
                ", mLiteralIndicator='" + mLiteralIndicator + '\'' +
                '}';
    }
}
