/*
 * Describes one cloud video record on top of BaseCloudFile and makes it Parcelable. It carries a
 * subset of PictureWo's fields, with no folder id, view URL, creation date or thumbnails.
 * writeToParcel and the Parcel constructor must keep the same field order, ending with the
 * inherited id, isChecked flag, name and size.
 */
package com.fenvato.smarthome.common.storage.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class VedioWo extends BaseCloudFile implements Parcelable {

	public String markStatus;
	public long date;
	public String type;
	public String uploadStatus;
	public String deviceid;
	public String encryptStatus;
	public String url;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(date);
		dest.writeString(deviceid);
		dest.writeString(encryptStatus);
		dest.writeString(markStatus);
		dest.writeString(type);
		dest.writeString(uploadStatus);
		dest.writeString(url);
		dest.writeString(id);
		// Stored as byte 1 or 0; the reader treats any nonzero byte as true.
		dest.writeByte((byte) (isChecked ? 1 : 0));
		dest.writeString(name);
		dest.writeLong(size);
	}

	public VedioWo() {
	}

	public static final Creator<VedioWo> CREATOR = new Creator<VedioWo>() {
		@Override
		public VedioWo createFromParcel(Parcel source) {
			return new VedioWo(source);
		}

		@Override
		public VedioWo[] newArray(int size) {
			return new VedioWo[size];
		}
	};


	 /**
	  * Reads in the order writeToParcel wrote; a change in one method without the other shifts
	  * every later field.
	  */
	 protected VedioWo(Parcel in) {
		this.date = in.readLong();
		this.deviceid = in.readString();
		this.encryptStatus = in.readString();
		this.markStatus = in.readString();
		this.type = in.readString();
		this.uploadStatus = in.readString();
		this.url = in.readString();
		this.id = in.readString();
		this.isChecked = in.readByte() != 0;
		this.name = in.readString();
		this.size = in.readLong();
	 }
}
