/*
 * Describes one camera snapshot or recording for display and converts between it and the SDK
 * SnapshotFile. toCameraBean copies the identifiers and derives the display fields: an HH:mm time
 * from the created timestamp, a formatted size, a yyyy-MM-dd date cut from the file name, and an
 * image or video type from the extension. toSnapFileBean maps back only the name, snapshot id,
 * path (as URL) and device serial. The class is Serializable, so its field layout and
 * serialVersionUID govern reading stored instances.
 */
package com.fenvato.smarthome.common.storage.entity;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SnapshotFile;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.common.utils.FileSizeUtils;
import com.fenvato.smarthome.common.utils.LogUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraFileBean implements Serializable {

	/**
	 * Changing this value makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 2558766782120081838L;

	private static final String TAG = CameraFileBean.class.getSimpleName();

	private int type;

	private String path;

	private String url;

	private String fileName;

	private String fileSize;

	/**
	 * Holds the HH:mm text from getHourMinuteStr, not a full timestamp.
	 */
	private String createTime;

	private String cloudIconPath;

	/**
	 * Holds yyyy-MM-dd text, or an empty string when the file name is too short to carry a
	 * timestamp.
	 */
	private String date;

	private boolean select;

	private String stroageType;

	private boolean isAlreadyAdded;

	private String snapshotId;
	
	private String deviceSn;

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getCameraCreateTime() {
		return this.createTime;
	}

	/**
	 * Type codes for the type field; toCameraBean only ever assigns IMAGE or VIDEO.
	 */
	public static final int CAMERA_FILE_IMAGE = 1;

	public static final int CAMERA_FILE_VIDEO = 2;

	public static final int CAMERA_FILE_FOLDER = 3;

	public static final int CAMERA_FILE_OTHER = 4;

	public void setCameraCreateTime(String createTime) {
		this.createTime = createTime;
	}


	@Override
	public String toString() {
		// Leaves out url, cloudIconPath, storage type, snapshot id and device serial.
		return "CameraFileBean [type=" + type + ", path=" + path + ", fileName=" + fileName + ", icon=" + ", fileSize="
		        + fileSize + ", createTime=" + createTime + ", date=" + date + ", select=" + select + "]";
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCloudIconPath() {
		return cloudIconPath;
	}

	public void setCloudIconPath(String cloudIconPath) {
		this.cloudIconPath = cloudIconPath;
	}

	public String getStroageType() {
		return stroageType;
	}

	public void setStroageType(String stroageType) {
		this.stroageType = stroageType;
	}

	public boolean isAlreadyAdd() {
		return isAlreadyAdded;
	}

	public void setAlreadyAdd(boolean isAlreadyAdd) {
		this.isAlreadyAdded = isAlreadyAdd;
	}

	public String getSnapshotId() {
		return snapshotId;
	}
	
	public String getDeviceSn() {
		return deviceSn;
	}

	public void setDeviceSn(String deviceSn) {
		this.deviceSn = deviceSn;
	}

	public void setSnapshotId(String snapshotId) {
		this.snapshotId = snapshotId;
	}

	public static CameraFileBean toCameraBean(SnapshotFile snapshotFile) {
		CameraFileBean cameraFileBean = new CameraFileBean();

		// Both path and cloudIconPath receive the snapshot URL; toSnapFileBean later reads the URL
		// back from path.
		cameraFileBean.setPath(snapshotFile.getUrl());
		cameraFileBean.setCloudIconPath(snapshotFile.getUrl());

		cameraFileBean.setSnapshotId(snapshotFile.getSnapshotId());
		cameraFileBean.setFileName(snapshotFile.getFileName());
		cameraFileBean.setDeviceSn(snapshotFile.getDeviceSn());
		cameraFileBean.setCameraCreateTime(getHourMinuteStr(snapshotFile.getCreatedTimestamp()));

		// Multiplies the reported size by 1024 before formatting, so a size of 5 is passed on as
		// 5120.
		cameraFileBean.setFileSize(FileSizeUtils.formatSize(snapshotFile.getSize() * 1024L,
				BaseApplication.getInstance()));
		String fileName = snapshotFile.getFileName();
		// lastIndexOf returns -1 when there is no dot, which fails the length check below and
		// leaves the date empty.
		int indextOf = fileName.lastIndexOf(".");
		String datestr = "";
		// The 13 characters before the extension hold a millisecond timestamp
		if (indextOf >= 13) {
			// For "snap1600000000000.jpg" the dot is at index 17, so characters 4 to 16, the 13
			// digits, are parsed as epoch milliseconds.
			String substring = fileName.substring(indextOf - 13, indextOf);
			long tiane = 0;
			try {
				// If the 13 characters are not numeric, tiane stays 0 and time zero is still
				// formatted, so the date is not left empty.
				tiane = Long.valueOf(substring);
			} catch (NumberFormatException e) {
				LogUtils.logError(TAG, "" + e);
			}
			// Formats in the device's default time zone; the pattern is all digits, so the locale
			// changes no text.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
			datestr = format.format(new Date(tiane));
		}

		cameraFileBean.setDate(datestr);
		// The suffix checks include no dot and are case-sensitive, so "clip.FLV" or a name with no
		// extension becomes an image.
		if (fileName.endsWith("3gp") || fileName.endsWith("flv")) {
			cameraFileBean.setType(CameraFileBean.CAMERA_FILE_VIDEO);
		} else if (fileName.endsWith("mp4")) {
			cameraFileBean.setType(CameraFileBean.CAMERA_FILE_VIDEO);
		} else {
			cameraFileBean.setType(CameraFileBean.CAMERA_FILE_IMAGE);
		}
		cameraFileBean.setStroageType("CLOUD_STORAGE_TYPE");

		return cameraFileBean;
	}

	/**
	 * Returns null for null input. Type, size, date, icon path and select state are not carried
	 * back.
	 */
	public static SnapshotFile toSnapFileBean(CameraFileBean fileBean) {
		if (null == fileBean) {
			return null;
		}
		SnapshotFile fileBean1 = new SnapshotFile();
		fileBean1.setFileName(fileBean.getFileName());
		fileBean1.setSnapshotId(fileBean.getSnapshotId());
		fileBean1.setUrl(fileBean.getPath());
		fileBean1.setDeviceSn(fileBean.getDeviceSn());
		return fileBean1;
	}

	/**
	 * Uses the device's default time zone. A null timestamp throws NullPointerException when it is
	 * unboxed for the Date constructor.
	 */
	public static String getHourMinuteStr(Long timestamp) {

		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
		String date = sdf.format(new Date(timestamp));

		return date;

	}

}
