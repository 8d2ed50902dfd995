/*
 * Carries the parameters for a speed test run through a web page: the test page URL, report URL,
 * download URL and test mode. It flattens them into an Android Parcel. writeToParcel writes the
 * three URLs as strings and then the mode as a tagged value, and CREATOR reads them back in the
 * same order into a new instance through the setters.
 */
package com.huawei.netopen.mobile.sdk.service.speedtest.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Web页面方式的测速
 */
public class HttpSpeedTestParam implements Parcelable {
    /**
     * 测速页面URL
     */
    private String testURL;

    /**
     * 上报URL
     */
    private String  reportURL;

    /**
     * 下载URL
     */
    private String  downloadURL;

    /**
     *  测试方式
     */
    private TestMode mode;

    public String getTestURL() {
        return testURL;
    }

    public String getReportURL() {
        return reportURL;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public TestMode getMode() {
        return mode;
    }

    public void setTestURL(String testURL) {
        this.testURL = testURL;
    }

    public void setReportURL(String reportURL) {
        this.reportURL = reportURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public void setMode(TestMode mode) {
        this.mode = mode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<HttpSpeedTestParam> CREATOR = new Parcelable.Creator<HttpSpeedTestParam>() {
        public HttpSpeedTestParam createFromParcel(Parcel in) {
            HttpSpeedTestParam result = new HttpSpeedTestParam();

            result.setTestURL(in.readString());
            result.setReportURL(in.readString());
            result.setDownloadURL(in.readString());
            result.setMode((TestMode) in.readValue(TestMode.class.getClassLoader()));
            return result;
        }

        public HttpSpeedTestParam[] newArray(int size) {
            return new HttpSpeedTestParam[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.testURL);
        dest.writeString(this.reportURL);
        dest.writeString(this.downloadURL);
        dest.writeValue(this.mode);
    }
}
