/*
 * Holds the outcome of a speed test: a status, a failure code, PPPoE account details, several
 * speed figures, start and end times, and two sizes, all but the status kept as strings. Besides
 * getters and setters, its only logic is the Parcel round trip. That round trip writes the status
 * as a tagged value followed by eleven strings in a fixed order, and CREATOR reads them back in
 * that same order into a fresh instance.
 */
package com.huawei.netopen.mobile.sdk.service.speedtest.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 测速结果
 */
public class SpeedTestResult  implements Parcelable {
    /**
     * 测速状态
     */
    private SpeedTestStatus status;

    /**
     *  测试失败原因
     */
    private String failCode;

    private String pppoeName;

    private String pppoeIp;

    /**
     * All speed figures are stored as text; no unit, number format or range is checked here, so
     * any parsing is left to the code that reads them.
     */
    private String currentSpeed;

    private String averageSpeed;

    private String bargainSpeed;

    private String maxSpeed;

    /**
     * Start and end times are plain strings, and nothing in this class checks their format or that
     * start comes before end.
     */
    private String startTime;

    private String endTime;

    private String totalSize;

    private String backgroundSize;

    public SpeedTestStatus getStatus() {
        return status;
    }

    public void setStatus(SpeedTestStatus status) {
        this.status = status;
    }

    public String getFailCode() {
        return failCode;
    }

    public void setFailCode(String failCode) {
        this.failCode = failCode;
    }

    public String getPppoeIp() {
        return pppoeIp;
    }

    public void setPppoeIp(String pppoeIp) {
        this.pppoeIp = pppoeIp;
    }

    public String getPppoeName() {
        return pppoeName;
    }

    public void setPppoeName(String pppoeName) {
        this.pppoeName = pppoeName;
    }

    public String getCurrentSpeed() {
        return currentSpeed;
    }

    public void setCurrentSpeed(String currentSpeed) {
        this.currentSpeed = currentSpeed;
    }

    public String getAverageSpeed() {
        return averageSpeed;
    }

    public void setAverageSpeed(String averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public String getBargainSpeed() {
        return bargainSpeed;
    }

    public void setBargainSpeed(String bargainSpeed) {
        this.bargainSpeed = bargainSpeed;
    }

    public String getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(String maxSpeed) {
        this.maxSpeed = maxSpeed;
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

    public String getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(String totalSize) {
        this.totalSize = totalSize;
    }

    public String getBackgroundSize() {
        return backgroundSize;
    }

    public void setBackgroundSize(String backgroundSize) {
        this.backgroundSize = backgroundSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SpeedTestResult> CREATOR = new Parcelable.Creator<SpeedTestResult>() {
        public SpeedTestResult createFromParcel(Parcel in) {

            SpeedTestResult result = new SpeedTestResult();

            result.setStatus((SpeedTestStatus) in.readValue(SpeedTestStatus.class.getClassLoader()));
            result.setFailCode(in.readString());
            result.setPppoeIp(in.readString());
            result.setPppoeName(in.readString());
            result.setCurrentSpeed(in.readString());
            result.setAverageSpeed(in.readString());
            result.setBargainSpeed(in.readString());
            result.setMaxSpeed(in.readString());
            result.setStartTime(in.readString());
            result.setEndTime(in.readString());
            result.setTotalSize(in.readString());
            result.setBackgroundSize(in.readString());
            return result;
        }

        public SpeedTestResult[] newArray(int size) {
            return new SpeedTestResult[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The status goes first as a tagged value, and the eleven strings follow; CREATOR depends
        // on exactly this sequence.
        dest.writeValue(this.status);
        dest.writeString(this.failCode);
        dest.writeString(this.pppoeIp);
        dest.writeString(this.pppoeName);
        dest.writeString(this.currentSpeed);
        dest.writeString(this.averageSpeed);
        dest.writeString(this.bargainSpeed);
        dest.writeString(this.maxSpeed);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeString(this.totalSize);
        dest.writeString(this.backgroundSize);
    }
}
