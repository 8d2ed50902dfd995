/*
 * Carries a Wi-Fi SSID and password, a company string and a nested username/password pair between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * fields in the same order: company, ssid, psw, then data. DataBean follows the same rule with
 * username then password. The CREATOR fields are what the platform calls to rebuild instances and
 * arrays from a Parcel.
 */
package com.fenvato.smarthome.module.setting.prince.vo;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class PrinceBindVo implements Parcelable {

    /**
     * This default applies only to the no-argument constructor, because both other constructors
     * assign company, even when the value is null.
     */
    public String company = "examplehome";
    public String ssid;
    public String psw;
    public DataBean data;

    public PrinceBindVo() {
    }


    /**
     * Reads in exactly the order writeToParcel writes; reordering either side would shift every
     * value into the wrong field.
     */
    protected PrinceBindVo(Parcel in) {
        company = in.readString();
        ssid = in.readString();
        psw = in.readString();
        // DataBean's class loader lets the platform find DataBean.CREATOR, and a null data written
        // by writeParcelable comes back as null.
        data = in.readParcelable(DataBean.class.getClassLoader());
    }

    public PrinceBindVo(String company, String ssid, String psw, DataBean data) {
        this.company = company;
        this.ssid = ssid;
        this.psw = psw;
        this.data = data;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(company);
        dest.writeString(ssid);
        dest.writeString(psw);
        // The caller's flags are passed through so the nested DataBean is written under the same
        // write flags.
        dest.writeParcelable(data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PrinceBindVo> CREATOR = new Creator<PrinceBindVo>() {


        @Override
        public PrinceBindVo createFromParcel(Parcel in) {
            return new PrinceBindVo(in);
        }

        @Override
        public PrinceBindVo[] newArray(int size) {
            return new PrinceBindVo[size];
        }
    };

    /**
     * Nested credential pair that is written into the same Parcel as two strings, username first.
     */
    public static class DataBean implements Parcelable {

        public String username;
        public String password;

        public DataBean() {

        }

        public DataBean(String username, String password) {
            this.username = username;
            this.password = password;
        }


        protected DataBean(Parcel in) {
            username = in.readString();
            password = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(username);
            dest.writeString(password);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<DataBean> CREATOR = new Parcelable.Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

    }
}
