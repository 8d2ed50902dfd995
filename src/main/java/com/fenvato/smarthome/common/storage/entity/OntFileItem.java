/*
 * Holds one entry of a file or folder list as public fields and makes it Parcelable so it can pass
 * between Android components. writeToParcel and CREATOR.createFromParcel must handle the fields in
 * exactly the same order and types, or every later field is read from the wrong position. The
 * optional byte array travels as a length prefix followed by the array itself. fileChecked is not
 * parcelled.
 */
package com.fenvato.smarthome.common.storage.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * Description:文件列表项的数据对象 <br>
 */

public class OntFileItem implements Parcelable{

    /**
     * 文件项ID
     */
    public String id;

    /**
     * 图片标识
     */
    public int imgId;

    /**
     * 文件信息
     */
    public String info;

    /**
     * 创建时间
     */
    public String createtime;

    /**
     * 目录ID
     */
    public String folderId;

    /**
     * 文件ID
     */
    public String fileId;

    /**
     * 上级目录ID
     */
    public String parentFolderId;

    /**
     * 文件路径
     */
    public String filepath;

    /**
     * 目录路径
     */
    public String folderpath;

    /**
     * 文件名字
     */
    public String fileName;

    /**
     * 目录名字
     */
    public String folderName;

    /**
     * 文件大小
     */
    public String fileSize;

    /**
     * 最新时间
     */
    public String newesttime;

    /**
     * 版本
     */
    public long edition;

    /**
     * 选择
     */
    public String select;

    public String imgUrl;

    /**
     * 文件夹标识
     */
    public String isFolder;

    /**
     * 图片
     */
    public byte[] bitmap;

    //是否可以选取文件
    public boolean fileChecked  = false;

    public OntFileItem() {
    }
	@Override
	public String toString() {
		// Prints every byte of bitmap through Arrays.toString, so an item with an image yields a
		// very long string, and a null array prints "null".
		return "OntFileItem [id=" + id + ", imgId=" + imgId + ", info=" + info + ", createtime=" + createtime
				+ ", folderId=" + folderId + ", fileId=" + fileId + ", parentFolderId=" + parentFolderId + ", filepath="
				+ filepath + ", folderpath=" + folderpath + ", fileName=" + fileName + ", folderName=" + folderName
				+ ", fileSize=" + fileSize + ", newesttime=" + newesttime + ", edition=" + edition + ", select="
				+ select + ", imgUrl=" + imgUrl + ", isFolder=" + isFolder + ", bitmap=" + Arrays.toString(bitmap)
				+ ", fileChecked=" + fileChecked + "]";
	}
	@Override
	public int describeContents() {
		// Zero declares that the parcel holds no file descriptors.
		return 0;
	}
	/**
	 * Writes the fields in declaration order. fileChecked is skipped, so an item read back from a
	 * parcel always has fileChecked false.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeInt(imgId);
		dest.writeString(info);
		dest.writeString(createtime);

		dest.writeString(folderId);
		dest.writeString(fileId);

		dest.writeString(parentFolderId);
		dest.writeString(filepath);

		dest.writeString(folderpath);
		dest.writeString(fileName);

		dest.writeString(folderName);
		dest.writeString(fileSize);

		dest.writeString(newesttime);
		dest.writeLong(edition);

		dest.writeString(select);
		dest.writeString(imgUrl);

		dest.writeString(isFolder);
		// A null array and an empty array are both written as length 0, and both come back as
		// null.
		int bitmapLength = (bitmap == null ) ? 0 : bitmap.length;
		dest.writeInt(bitmapLength);
		if (bitmapLength > 0) {
			// writeByteArray stores its own length as well; readByteArray needs a destination of
			// exactly that length, which is why the reader allocates from the prefix first.
			dest.writeByteArray(bitmap);
		}

	}

	public static final Creator<OntFileItem> CREATOR = new Creator<OntFileItem>() {

		@Override
		public OntFileItem[] newArray(int size) {
			return new OntFileItem[size];
		}

		@Override
		public OntFileItem createFromParcel(Parcel source) {
			OntFileItem item = new OntFileItem();
			item.id = source.readString();
			item.imgId = source.readInt();
			item.info = source.readString();
			item.createtime = source.readString();

			item.folderId = source.readString();
			item.fileId = source.readString();

			item.parentFolderId = source.readString();
			item.filepath = source.readString();

			item.folderpath = source.readString();
			item.fileName = source.readString();

			item.folderName = source.readString();
			item.fileSize = source.readString();

			item.newesttime = source.readString();
			item.edition = source.readLong();

			item.select = source.readString();
			item.imgUrl = source.readString();

			item.isFolder = source.readString();
			// For a 3-byte image the prefix is 3, so a 3-byte array is allocated and then filled
			// from the parcel.
			int bitmapLength = source.readInt();
			if (bitmapLength > 0){
				item.bitmap = new byte[bitmapLength];
				source.readByteArray(item.bitmap);
			} else {
				item.bitmap = null;
			}
			return item;
		}
	};
}
