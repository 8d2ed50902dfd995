/*
 * Holds a timed scene condition: a time string, a set of weekdays and whether it repeats. It
 * crosses an Android Parcel as the time, then a count followed by one ordinal per weekday, then
 * the repeat flag as a byte. CREATOR reads the same sequence back. getWeekdaysValue turns the
 * weekday set into comma-separated ordinals.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.ControlSegment;

import java.util.LinkedHashSet;
import java.util.Set;

public class SceneConditionCron implements Parcelable {
    public static final Parcelable.Creator<SceneConditionCron> CREATOR = new Parcelable
            .Creator<SceneConditionCron>() {
        @Override
        public final SceneConditionCron createFromParcel(Parcel source) {
            SceneConditionCron sceneConditionCron = new SceneConditionCron();
            sceneConditionCron.setTime(source.readString());
            // Reads the count first and then exactly that many ordinals, so the next read lines up
            // with the loop byte that follows.
            int size = source.readInt();
            // A LinkedHashSet keeps days in the order they were written. A null set, written as
            // count 0, comes back as an empty set and not as null.
            Set<ControlSegment.DAY_OF_WEEK> dayOfWeeks = new LinkedHashSet<>();
            for (int i = 0; i < size; i++) {
                // Each int indexes DAY_OF_WEEK.values(), so that enum's constant order is part of
                // the parcel format.
                dayOfWeeks.add(ControlSegment.DAY_OF_WEEK.values()[source.readInt()]);
            }
            sceneConditionCron.setDayOfWeeks(dayOfWeeks);
            sceneConditionCron.setLoop(source.readByte() != 0);
            return sceneConditionCron;
        }

        @Override
        public final SceneConditionCron[] newArray(int size) {
            return new SceneConditionCron[size];
        }
    };
    /**
     * 时间
     */
    private String time;
    /**
     * 星期
     */
    private Set<ControlSegment.DAY_OF_WEEK> dayOfWeeks;
    /**
     * 是否循环
     */
    private boolean loop;

    public boolean isLoop() {
        return this.loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public SceneConditionCron() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(time);
        // A null set is written as count 0, so the reader's loop runs zero times.
        if (dayOfWeeks != null) {
            dest.writeInt(dayOfWeeks.size());
            for (ControlSegment.DAY_OF_WEEK d : dayOfWeeks) {
                dest.writeInt(d.ordinal());
            }
        } else {
            dest.writeInt(0);
        }
        // loop goes as a single byte, 1 or 0, and reads back as true for any nonzero value.
        dest.writeByte((byte) (loop ? 1 : 0));
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Set<ControlSegment.DAY_OF_WEEK> getDayOfWeeks() {
        return dayOfWeeks;
    }

    public void setDayOfWeeks(Set<ControlSegment.DAY_OF_WEEK> dayOfWeeks) {
        this.dayOfWeeks = dayOfWeeks;
    }

    /**
     * Joins the ordinals with commas in the set's iteration order, then cuts the trailing comma.
     * For example, days with ordinals 1 and 3 build "1,3," and return "1,3". With a null or empty
     * set nothing is appended, and the empty result is returned before the cut, which would
     * otherwise take a substring ending at -1.
     */
    public String getWeekdaysValue() {
        StringBuilder sb = new StringBuilder();
        if (dayOfWeeks != null) {
            for (ControlSegment.DAY_OF_WEEK dayOfWeek : dayOfWeeks) {
                sb.append(dayOfWeek.ordinal());
                sb.append(',');
            }
        }
        String result = sb.toString();
        if (StringUtils.isEmpty(result)) {
            return result;
        }
        return result.substring(0, result.length() - 1);
    }
}
