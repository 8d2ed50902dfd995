/*
 * Wraps a single Bitmap so it can be passed as a Parcelable; the parcel holds only the bitmap's
 * own encoding.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class SnapshotIconFile implements Parcelable {

    private Bitmap            bitmap;

    public static final Creator<SnapshotIconFile> CREATOR = new Creator<SnapshotIconFile>() {
        @Override
        public SnapshotIconFile createFromParcel(Parcel in) {
            SnapshotIconFile snapshotIconFile = new SnapshotIconFile();
            // Delegates to Bitmap's own CREATOR, which reads exactly what bitmap.writeToParcel
            // wrote in writeToParcel below.
            snapshotIconFile.setBitmap(Bitmap.CREATOR.createFromParcel(in));
            return snapshotIconFile;
        }

        @Override
        public SnapshotIconFile[] newArray(int size) {
            return new SnapshotIconFile[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // bitmap must be set before parcelling, since the write goes straight to it.
        bitmap.writeToParcel(dest, flags);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
