/*
 * Describes a time window for a scene: a start string, a stop string, and a set of days of the
 * week. In a Parcel the days are written as a count followed by each day's ordinal, and they are
 * rebuilt through DAY_OF_WEEK.values(). getWeekDays turns the set into a comma-separated list of
 * ordinals. setWeekDays goes the other way: it takes comma-separated tokens and looks each one up
 * as the constant named DAY_OF_WEEK_ plus that token. The start and stop times are kept as
 * strings, with no parsing or checks.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.ControlSegment;

import java.util.HashSet;
import java.util.Set;

/**
 * Scene period entity
 *
 */
public class PeriodTime implements Parcelable {
    /**
     * Hands reading over to the protected Parcel constructor.
     */
    public static final Creator<PeriodTime> CREATOR = new Creator<PeriodTime>() {
        @Override
        public PeriodTime createFromParcel(Parcel in) {
            return new PeriodTime(in);
        }

        @Override
        public PeriodTime[] newArray(int size) {
            return new PeriodTime[size];
        }
    };
    private String startTime;
    private String stopTime;
    private Set<ControlSegment.DAY_OF_WEEK> weekDayList;

    public PeriodTime() {
    }

    /**
     * Reads the two time strings, then an int count, then that many ordinals, mirroring
     * writeToParcel.
     */
    protected PeriodTime(Parcel in) {
        startTime = in.readString();
        stopTime = in.readString();
        int listSize = in.readInt();
        // A HashSet, so a repeated ordinal yields one entry and the original order is not kept.
        Set<ControlSegment.DAY_OF_WEEK> items = new HashSet<ControlSegment.DAY_OF_WEEK>();
        for (int i = 0; i < listSize; i++) {
            int day = in.readInt();
            // The int is used as an index into values(); a number outside that range throws
            // ArrayIndexOutOfBoundsException.
            items.add(ControlSegment.DAY_OF_WEEK.values()[day]);
        }
        weekDayList = items;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.startTime);
        dest.writeString(this.stopTime);
        // A null set is written as a count of 0, so after a round trip it comes back as an empty
        // set rather than null.
        if (weekDayList != null) {
            dest.writeInt(weekDayList.size());
            for (ControlSegment.DAY_OF_WEEK dayOfWeek : weekDayList) {
                dest.writeInt(dayOfWeek.ordinal());
            }
        } else {
            dest.writeInt(0);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Joins each day's ordinal with a trailing comma, then removes the last comma. A null or empty
     * set gives an empty string.
     */
    public String getWeekDays() {
        StringBuffer weekDays = new StringBuffer();
        if (weekDayList == null) {
            return weekDays.toString();
        }
        for (ControlSegment.DAY_OF_WEEK dayOfWeek : weekDayList) {
            weekDays.append(dayOfWeek.ordinal() + ",");
        }
        // This also guards the substring below, which would fail on an empty buffer because the
        // end index would be -1.
        if (StringUtils.isEmpty((weekDays.toString()))) {
            return weekDays.toString();
        }
        // Example: ordinals 1 and 3 build "1,3,", and dropping the last character gives "1,3". The
        // order follows HashSet iteration.
        return weekDays.toString().substring(0, weekDays.length() - 1);
    }

    public Set<ControlSegment.DAY_OF_WEEK> getWeekDayList() {
        return weekDayList;
    }

    /**
     * Splits the string on commas and maps each token to the constant named DAY_OF_WEEK_ plus that
     * token. A null or empty string gives an empty set. A token with no matching constant,
     * including one with spaces, makes valueOf throw IllegalArgumentException.
     */
    public void setWeekDays(String weekDaysStr) {
        Set<ControlSegment.DAY_OF_WEEK> list = new HashSet<ControlSegment.DAY_OF_WEEK>();
        if (!StringUtils.isEmpty(weekDaysStr)) {
            String[] items = weekDaysStr.split(",");
            int length = items.length;
            for (int i = 0; i < length; i++) {
                list.add(ControlSegment.DAY_OF_WEEK.valueOf("DAY_OF_WEEK_" + items[i]));
            }
        }
        // The field is replaced by a new set rather than merged, so earlier days are dropped.
        this.weekDayList = list;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStopTime() {
        return stopTime;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }
}
