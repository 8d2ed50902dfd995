package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description of {@link WirelessAccessPoint}.
 */
public class WirelessAccessPoint implements Parcelable, IJSONObject {

    private static final String LOG_TAG = WirelessAccessPoint.class.getSimpleName();

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding a field means inserting
     * it at the same position on both sides.
     */
    public static final Creator<WirelessAccessPoint> CREATOR = new Creator<WirelessAccessPoint>() {

        @Override
        public WirelessAccessPoint createFromParcel(Parcel source) {
            WirelessAccessPoint wirelessAccessPoint = new WirelessAccessPoint();
            wirelessAccessPoint.setUuid(source.readString());
            wirelessAccessPoint.setManufacturerOUI(source.readString());
            wirelessAccessPoint.setSerialNumber(source.readString());
            wirelessAccessPoint.setHardwareVersion(source.readString());
            wirelessAccessPoint.setSoftwareVersion(source.readString());
            wirelessAccessPoint.setDeviceStatus(source.readString());
            wirelessAccessPoint.setUpTime(source.readString());
            // signalIntensity is a tagged value read with its enum's class loader; null
            // round-trips as null.
            wirelessAccessPoint.setSignalIntensity(
                    (SignalIntensity) source.readValue(SignalIntensity.class.getClassLoader()));
            wirelessAccessPoint.setCurrentChannel(source.readString());
            wirelessAccessPoint.setMac(source.readString());
            // apType is restored in the same way; it sits between mac and deviceType in the wire
            // order.
            wirelessAccessPoint.setApType((ApType) source.readValue(ApType.class.getClassLoader()));
            wirelessAccessPoint.setDeviceType(source.readString());
            wirelessAccessPoint.setParentApMac(source.readString());
            wirelessAccessPoint.setPlcApMac(source.readString());
            wirelessAccessPoint.setApName(source.readString());
            wirelessAccessPoint.setOnlineState(source.readString());
            // The two negotiation rates are the only ints and come last, down link before up link.
            wirelessAccessPoint.setDownLinkNegotiationRate(source.readInt());
            wirelessAccessPoint.setUpLinkNegotiationRate(source.readInt());
            return wirelessAccessPoint;
        }

        @Override
        public WirelessAccessPoint[] newArray(int size) {
            return new WirelessAccessPoint[size];
        }
    };

    private String uuid;

    private String manufacturerOUI;

    private String serialNumber;

    private String hardwareVersion;

    private String softwareVersion;

    private String deviceStatus;

    private String upTime;

    private SignalIntensity signalIntensity;

    private String currentChannel;

    private String mac;

    private ApType apType;

    private String deviceType;

    private String parentApMac;

    private String plcApMac;

    private String apName;

    private String onlineState;

    private int downLinkNegotiationRate;

    private int upLinkNegotiationRate;

    /**
     * get {@link #uuid}
     *
     * @return {@link #uuid}
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * set {@link #uuid}.
     *
     * @param uuid {@link #uuid}
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * get {@link #manufacturerOUI}
     *
     * @return {@link #manufacturerOUI}
     */
    public String getManufacturerOUI() {
        return manufacturerOUI;
    }

    /**
     * set {@link #manufacturerOUI}.
     *
     * @param manufacturerOUI {@link #manufacturerOUI}
     */
    public void setManufacturerOUI(String manufacturerOUI) {
        this.manufacturerOUI = manufacturerOUI;
    }

    /**
     * get {@link #serialNumber}
     *
     * @return {@link #serialNumber}
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * set {@link #serialNumber}.
     *
     * @param serialNumber {@link #serialNumber}
     */
    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * get {@link #hardwareVersion}
     *
     * @return {@link #hardwareVersion}
     */
    public String getHardwareVersion() {
        return hardwareVersion;
    }

    /**
     * set {@link #hardwareVersion}.
     *
     * @param hardwareVersion {@link #hardwareVersion}
     */
    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    /**
     * get {@link #softwareVersion}
     *
     * @return {@link #softwareVersion}
     */
    public String getSoftwareVersion() {
        return softwareVersion;
    }

    /**
     * set {@link #softwareVersion}.
     *
     * @param softwareVersion {@link #softwareVersion}
     */
    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    /**
     * get {@link #deviceStatus}
     *
     * @return {@link #deviceStatus}
     */
    public String getDeviceStatus() {
        return deviceStatus;
    }

    /**
     * set {@link #deviceStatus}.
     *
     * @param deviceStatus {@link #deviceStatus}
     */
    public void setDeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    /**
     * get {@link #upTime}
     *
     * @return {@link #upTime}
     */
    public String getUpTime() {
        return upTime;
    }

    /**
     * set {@link #upTime}.
     *
     * @param upTime {@link #upTime}
     */
    public void setUpTime(String upTime) {
        this.upTime = upTime;
    }

    /**
     * get {@link #signalIntensity}
     *
     * @return {@link #signalIntensity}
     */
    public SignalIntensity getSignalIntensity() {
        return signalIntensity;
    }

    /**
     * set {@link #signalIntensity}.
     *
     * @param signalIntensity {@link #signalIntensity}
     */
    public void setSignalIntensity(SignalIntensity signalIntensity) {
        this.signalIntensity = signalIntensity;
    }

    /**
     * get {@link #currentChannel}
     *
     * @return {@link #currentChannel}
     */
    public String getCurrentChannel() {
        return currentChannel;
    }

    /**
     * set {@link #currentChannel}.
     *
     * @param currentChannel {@link #currentChannel}
     */
    public void setCurrentChannel(String currentChannel) {
        this.currentChannel = currentChannel;
    }

    /**
     * get {@link #mac}
     *
     * @return {@link #mac}
     */
    public String getMac() {
        return mac;
    }

    /**
     * set {@link #mac}.
     *
     * @param mac {@link #mac}
     */
    public void setMac(String mac) {
        this.mac = mac;
    }

    /**
     * get {@link #apType}
     *
     * @return {@link #apType}
     */
    public ApType getApType() {
        return apType;
    }

    /**
     * set {@link #apType}.
     *
     * @param apType {@link #apType}
     */
    public void setApType(ApType apType) {
        this.apType = apType;
    }

    /**
     * get {@link #deviceType}
     *
     * @return {@link #deviceType}
     */
    public String getDeviceType() {
        return deviceType;
    }

    /**
     * set {@link #deviceType}.
     *
     * @param deviceType {@link #deviceType}
     */
    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * get {@link #parentApMac}
     *
     * @return {@link #parentApMac}
     */
    public String getParentApMac() {
        return parentApMac;
    }

    /**
     * set {@link #parentApMac}.
     *
     * @param parentApMac {@link #parentApMac}
     */
    public void setParentApMac(String parentApMac) {
        this.parentApMac = parentApMac;
    }

    /**
     * get {@link #plcApMac}
     *
     * @return {@link #plcApMac}
     */
    public String getPlcApMac() {
        return plcApMac;
    }

    /**
     * set {@link #plcApMac}.
     *
     * @param plcApMac {@link #plcApMac}
     */
    public void setPlcApMac(String plcApMac) {
        this.plcApMac = plcApMac;
    }

    /**
     * get {@link #apName}
     *
     * @return {@link #apName}
     */
    public String getApName() {
        return apName;
    }

    /**
     * set {@link #apName}.
     *
     * @param apName {@link #apName}
     */
    public void setApName(String apName) {
        this.apName = apName;
    }

    /**
     * get {@link #onlineState}
     *
     * @return {@link #onlineState}
     */
    public String getOnlineState() {
        return onlineState;
    }

    /**
     * set {@link #onlineState}.
     *
     * @param onlineState {@link #onlineState}
     */
    public void setOnlineState(String onlineState) {
        this.onlineState = onlineState;
    }

    /**
     * get {@link #downLinkNegotiationRate}
     *
     * @return {@link #downLinkNegotiationRate}
     */
    public int getDownLinkNegotiationRate() {
        return downLinkNegotiationRate;
    }

    /**
     * set {@link #downLinkNegotiationRate}.
     *
     * @param downLinkNegotiationRate {@link #downLinkNegotiationRate}
     */
    public void setDownLinkNegotiationRate(int downLinkNegotiationRate) {
        this.downLinkNegotiationRate = downLinkNegotiationRate;
    }

    /**
     * get {@link #upLinkNegotiationRate}
     *
     * @return {@link #upLinkNegotiationRate}
     */
    public int getUpLinkNegotiationRate() {
        return upLinkNegotiationRate;
    }

    /**
     * set {@link #upLinkNegotiationRate}.
     *
     * @param upLinkNegotiationRate {@link #upLinkNegotiationRate}
     */
    public void setUpLinkNegotiationRate(int upLinkNegotiationRate) {
        this.upLinkNegotiationRate = upLinkNegotiationRate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Wire order: 7 strings, signalIntensity, 2 strings, apType, 5 strings, then the down-link
        // and up-link rates.
        dest.writeString(uuid);
        dest.writeString(manufacturerOUI);
        dest.writeString(serialNumber);
        dest.writeString(hardwareVersion);
        dest.writeString(softwareVersion);
        dest.writeString(deviceStatus);
        dest.writeString(upTime);
        // Enums are written with writeValue, which stores a type tag, so CREATOR must use
        // readValue at this position.
        dest.writeValue(signalIntensity);
        dest.writeString(currentChannel);
        dest.writeString(mac);
        dest.writeValue(apType);
        dest.writeString(deviceType);
        dest.writeString(parentApMac);
        dest.writeString(plcApMac);
        dest.writeString(apName);
        dest.writeString(onlineState);
        dest.writeInt(downLinkNegotiationRate);
        dest.writeInt(upLinkNegotiationRate);
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uuid", uuid);
            jsonObject.put("manufacturerOUI", manufacturerOUI);
            jsonObject.put("serialNumber", serialNumber);
            jsonObject.put("hardwareVersion", hardwareVersion);
            jsonObject.put("softwareVersion", softwareVersion);
            jsonObject.put("deviceStatus", deviceStatus);
            jsonObject.put("upTime", upTime);
            // signalIntensity and apType must be set before calling, because name() is invoked on
            // them directly.
            jsonObject.put("signalIntensity", signalIntensity.name());
            jsonObject.put("currentChannel", currentChannel);
            jsonObject.put("mac", mac);
            jsonObject.put("apType", apType.name());
            jsonObject.put("deviceType", deviceType);
            jsonObject.put("parentApMac", parentApMac);
            jsonObject.put("plcApMac", plcApMac);
            jsonObject.put("apName", apName);
            jsonObject.put("onlineState", onlineState);
            // The rates are always present as numbers, 0 if never set.
            jsonObject.put("downLinkNegotiationRate", downLinkNegotiationRate);
            jsonObject.put("upLinkNegotiationRate", upLinkNegotiationRate);
        } catch (JSONException e) {
            // On a JSONException the failure is only logged. The object is returned with whatever
            // keys were added before it.
            Logger.error(LOG_TAG, String.valueOf(e));
        }
        return jsonObject;
    }
}
