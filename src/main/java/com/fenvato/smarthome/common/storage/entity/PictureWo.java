/*
 * Describes one cloud picture record on top of BaseCloudFile and makes it Parcelable.
 * writeToParcel writes this class's fields and then the inherited id, isChecked, name and size.
 * The Parcel constructor reads them back in exactly that order, so the two methods must change
 * together. Thumbnails travel as a count only.
 */
package com.fenvato.smarthome.common.storage.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PictureWo extends BaseCloudFile implements Parcelable {
	public String markStatus;
	public String viewurl;
	public String folderId;
	public long date;
	public String type;
	public long creationdate;
	public String uploadStatus;
	public String deviceid;
	public String encryptStatus;
	public List<Thumbnail> thumbnails;
	public String url;

	/**
	 * Non-static inner class, so each instance is bound to its enclosing PictureWo; it declares no
	 * fields.
	 */
	public class Thumbnail {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(creationdate);
		dest.writeLong(date);
		dest.writeString(deviceid);
		dest.writeString(encryptStatus);
		dest.writeString(folderId);
		dest.writeString(markStatus);
		dest.writeInt(thumbnails == null ? 0 : thumbnails.size());
		dest.writeString(type);
		dest.writeString(uploadStatus);
		dest.writeString(url);
		dest.writeString(viewurl);
		// Inherited fields go last; a field added to BaseCloudFile is only parcelled if it is
		// written here and read in the constructor.
		dest.writeString(id);
		// The boolean is written as byte 1 or 0, and the reader treats any nonzero byte as true.
		dest.writeByte((byte) (isChecked ? 1 : 0));
		dest.writeString(name);
		dest.writeLong(size);
	}

	public PictureWo() {
	}

	public static final Creator<PictureWo> CREATOR = new Creator<PictureWo>() {
		@Override
		public PictureWo createFromParcel(Parcel source) {
			return new PictureWo(source);
		}

		@Override
		public PictureWo[] newArray(int size) {
			return new PictureWo[size];
		}
	};

	/**
	 * Called only through CREATOR; each read must match the type and position of the corresponding
	 * write.
	 */
	protected PictureWo(Parcel in) {
		this.creationdate = in.readLong();
		this.date = in.readLong();
		this.deviceid = in.readString();
		this.encryptStatus = in.readString();
		this.folderId = in.readString();
		this.markStatus = in.readString();
		// Thumbnail carries no fields, so only the count is written and the entries are recreated.
		// A null thumbnails list is written as zero and reads back as an empty list.
		this.thumbnails = new ArrayList<Thumbnail>();
		for (int i = in.readInt(); i > 0; i--) {
			this.thumbnails.add(new Thumbnail());
		}
		this.type = in.readString();
		this.uploadStatus = in.readString();
		this.url = in.readString();
		this.viewurl = in.readString();
		this.id = in.readString();
		this.isChecked = in.readByte() != 0;
		this.name = in.readString();
		this.size = in.readLong();
	}
}
