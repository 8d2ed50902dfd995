/*
 * Parcelable model of the weather reply: top-level error code, message and result strings, plus a
 * nested DataBean holding the day's readings as strings. DataBean looks up a drawable and a string
 * resource both named weather_ plus weather_status. It falls back to weather_30 and to the first
 * comma-separated part of weather_detail. Both classes write their fields to a Parcel and read
 * them back in the same order through their constructors and CREATOR, so a new field must go at
 * the same position on both sides.
 */
package com.fenvato.smarthome.othersdk.weather;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.utils.ResourceUtils;

/** @description 天气 */

@Keep
public class WeatherVo implements Parcelable {
    private static final String[] WEATHER_DICT = ResourceUtils.getStringArray2(R.array.weathers);

    public String error_code;
    public String error_message;
    public String result;

    public WeatherVo() {
    }

    /**
     * Static so that its CREATOR can build instances without an enclosing WeatherVo.
     */
    public static class DataBean implements Parcelable {

        public String address_id;
        public String high_temp;
        public String humidity;
        public String low_temp;
        public String now_temperature;
        public String the_wind;
        public String weather_date;
        public String weather_detail;
        public String weather_status;
        public String wind_speed;

        public DataBean() {
        }

        /**
         * 天气图标id
         */
        @DrawableRes
        public int getWeatherIcon() {
            // Default icon, kept when the status is empty or has no matching drawable.
            int resId = R.drawable.weather_30;
            if (!TextUtils.isEmpty(weather_status)) {
                try {
                    // getIdentifier returns 0 when no resource of that name exists; for example,
                    // status 7 looks up weather_7 and keeps the default if there is none.
                    int id= ResourceUtils.getContext().getResources().getIdentifier("weather_" + weather_status, "drawable", ResourceUtils.getContext().getPackageName());
                    if (id != 0) {
                        resId = id;
                    }
                } catch (Exception e) {}
            }
            return resId;
        }

        /**
         * 天气描述
         */
        public String getWeatherDescription() {
            // The part before the first comma, so "Sunny,Cloudy" gives "Sunny"; without a comma it
            // is the whole string.
            String s = weather_detail.split(",")[0];
            if (!TextUtils.isEmpty(weather_status)) {
                try {
                    // A string resource named weather_ plus the status replaces the fallback when
                    // it exists; any exception leaves the fallback in place.
                    int id = ResourceUtils.getStringResId("weather_" + weather_status);
                    if (id != 0) {
                        s = ResourceUtils.getString2(id);
                    }
                } catch (Exception e) {}
            }
            return s;
        }

        /**
         * Reads in exactly the order writeToParcel writes, one string per field.
         */
        protected DataBean(Parcel in) {
            address_id = in.readString();
            high_temp = in.readString();
            humidity = in.readString();
            low_temp = in.readString();
            now_temperature = in.readString();
            the_wind = in.readString();
            weather_date = in.readString();
            weather_detail = in.readString();
            weather_status = in.readString();
            wind_speed = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(address_id);
            dest.writeString(high_temp);
            dest.writeString(humidity);
            dest.writeString(low_temp);
            dest.writeString(now_temperature);
            dest.writeString(the_wind);
            dest.writeString(weather_date);
            dest.writeString(weather_detail);
            dest.writeString(weather_status);
            dest.writeString(wind_speed);
        }

        @Override
        public int describeContents() {
            // No file descriptors are held, so 0 is returned.
            return 0;
        }

        /**
         * Parcelable requires this static field named CREATOR to rebuild objects from a Parcel.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                DataBean vo = new DataBean(in);
                return vo;
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }


    /**
     * data is written to the parcel after the three strings and read back in the same order.
     */
    public DataBean data;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(error_code);
        dest.writeString(error_message);
        dest.writeString(result);
        // writeParcelable writes the class name before the content and also accepts a null data.
        dest.writeParcelable(data, flags);
    }

    protected WeatherVo(Parcel in) {
        error_code = in.readString();
        error_message = in.readString();
        result = in.readString();
        // The DataBean class loader is passed so the class name written by writeParcelable can be
        // resolved when reading.
        data = in.readParcelable(DataBean.class.getClassLoader());
    }

    /**
     * Rebuilds a WeatherVo through the protected Parcel constructor, which also restores the
     * nested DataBean.
     */
    public static final Creator<WeatherVo> CREATOR = new Creator<WeatherVo>() {
        @Override
        public WeatherVo createFromParcel(Parcel in) {
            WeatherVo vo = new WeatherVo(in);
            return vo;
        }

        @Override
        public WeatherVo[] newArray(int size) {
            return new WeatherVo[size];
        }
    };
}
