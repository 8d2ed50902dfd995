/*
 * Holds one time-based control window: a start and end time as strings, a set of DAY_OF_WEEK
 * values, an on/off flag and a repeat mode, and moves it through Android Parcels. writeToParcel
 * and CREATOR.createFromParcel must keep the same field order: start, end, a day count followed by
 * each day's ordinal, the flag as an int, then the repeat mode via writeValue. A new instance
 * starts enabled with WEEKLY repeat and a null day set.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashSet;
import java.util.Set;

public class ControlSegment implements Parcelable {
    private String startTime;
    private String endTime;
    private Set<DAY_OF_WEEK> dayOfWeeks;
    private boolean enable = true;
    private RepeatMode repeatMode = RepeatMode.WEEKLY;

    public static final Creator<ControlSegment> CREATOR = new Creator<ControlSegment>() {
        @Override
        public ControlSegment createFromParcel(Parcel in) {
            ControlSegment obj = new ControlSegment();

            obj.setStartTime(in.readString());
            obj.setEndTime(in.readString());

            // The count comes first so the loop knows how many ordinals follow. A null set was
            // written as 0, so it comes back as an empty set rather than null.
            int size = in.readInt();
            Set<DAY_OF_WEEK> set = new HashSet<>();
            for (int i = 0; i < size; i++) {
                // Each int is mapped back by enum ordinal, so reordering the DAY_OF_WEEK constants
                // changes what parcelled data means. A value outside 0 to 6 throws
                // ArrayIndexOutOfBoundsException.
                set.add(DAY_OF_WEEK.values()[in.readInt()]);
            }
            obj.setDayOfWeeks(set);
            obj.setEnable(in.readInt() != 0);
            obj.setRepeatMode((RepeatMode) in.readValue(RepeatMode.class.getClassLoader()));
            return obj;
        }

        @Override
        public ControlSegment[] newArray(int size) {
            return new ControlSegment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(startTime);
        dest.writeString(endTime);
        if (dayOfWeeks != null) {
            dest.writeInt(dayOfWeeks.size());
            // Iteration order does not matter here because the reader rebuilds the days into a
            // HashSet.
            for (DAY_OF_WEEK tmp : dayOfWeeks) {
                dest.writeInt(tmp.ordinal());
            }
        } else {
            dest.writeInt(0);
        }
        dest.writeInt(enable ? 1 : 0);
        // writeValue serializes the enum and also accepts null, which readValue on the other side
        // returns as null.
        dest.writeValue(repeatMode);
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Set<DAY_OF_WEEK> getDayOfWeeks() {
        return dayOfWeeks;
    }

    public void setDayOfWeeks(Set<DAY_OF_WEEK> dayOfWeeks) {
        this.dayOfWeeks = dayOfWeeks;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public RepeatMode getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
    }

    public enum DAY_OF_WEEK {
        DAY_OF_WEEK_0, DAY_OF_WEEK_1, DAY_OF_WEEK_2, DAY_OF_WEEK_3, DAY_OF_WEEK_4, DAY_OF_WEEK_5, DAY_OF_WEEK_6
    }
}
