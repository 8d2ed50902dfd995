/*
 * Lets the user take a photo or pick one from the gallery, crops it to a 300x300 square, and
 * stores it as a compressed JPEG that can then be uploaded. showPhotoSelect starts the flow. The
 * host must forward its onActivityResult here, where request codes 180 to 183 chain the permission
 * request, the capture or pick, the crop and the finish. photoFile, cropFile and the two URIs are
 * state shared across those callbacks, so the same picker instance must live through the whole
 * flow.
 */
package com.fenvato.smarthome.common.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.exception.AppException;
import com.fenvato.smarthome.common.helper.PermissionChecker;
import com.fenvato.smarthome.common.helper.PermissionsActivity;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.EFileUploadVo;
import com.fenvato.smarthome.module.home.scene.view.SelectDialog;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.services.CommenService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 照片选择器
 * 兼容fragment和activity
 */

public class PhotoPicker {
    /**
     * Weak references keep the picker from holding its host alive. get() can return null once the
     * host is gone, which showPhotoSelect checks through getContext2.
     */
    private WeakReference<Activity> activityRef;
    private WeakReference<Fragment> fragmentRef;
    /**
     * photoFile receives the camera image and cropFile the crop output. Both have fixed names in
     * the external storage root, so each run overwrites the previous one.
     */
    private File photoFile;
    private File cropFile;
    /**
     * captureUri is set in startCamera and read when the 181 result arrives; cropUri is set before
     * cropping and read for the 183 result.
     */
    private Uri captureUri;
    private Uri cropUri;
    /**
     * Kept so that the retry after the permission result resumes with the same callback.
     */
    private PhotoCallback callback;

    /**
     * Requested together under code 180; the dialog is shown only when none of them is missing.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    /**
     * Only the activity reference is set here, so the activity branches of the helpers below are
     * the ones this constructor leads to.
     */
    public PhotoPicker(Activity activity) {
        activityRef = new WeakReference(activity);
    }

    public void showPhotoSelect(PhotoCallback callback) {
        if (getContext2() == null) return;
        this.callback = callback;

        // Runtime permissions exist only from Android 6.0 (M), so older versions go straight to
        // the dialog.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                !new PermissionChecker(getContext2()).lacksAnyPermission(PERMISSIONS)) {
            // The dialog reports the chosen label, which is compared against the two localized
            // strings to choose between camera and gallery.
            new SelectDialog(getContext2(), (position, name) -> {
                if (ResourceUtils.getString2(R.string.take_picture).equals(name)) {
                    if (!AppUtils.isSdCardMounted()) {
                        ResourceUtils.showToast(ResourceUtils.getString2(R.string.sd_card_no_exist));
                        return;
                    }
                    photoFile = new File(Environment
                            .getExternalStorageDirectory().getPath(),
                            "temp.jpg");
                    cropFile = new File(Environment
                            .getExternalStorageDirectory().getPath(),
                            "crop_temp.jpg");
                    // An empty crop target is created up front so it exists when the crop output
                    // is written. A file that already exists is reused.
                    if (!cropFile.exists()) {
                        try {
                            if (!cropFile.createNewFile()) {
                                LogUtils.error("PhotoUtil", "file exists " + cropFile.getAbsolutePath());
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // 181 marks a camera capture in onActivityResult.
                    startCamera(181);
                } else if (ResourceUtils.getString2(R.string.select_from_photo).equals(name)) {
                    if (!AppUtils.isSdCardMounted()) {
                        ResourceUtils.showToast(ResourceUtils.getString2(R.string.sd_card_no_exist));
                        return;
                    }
                    photoFile = new File(Environment
                            .getExternalStorageDirectory().getPath(),
                            "temp.jpg");
                    cropFile = new File(Environment
                            .getExternalStorageDirectory().getPath(),
                            "crop_temp.jpg");
                    if (!cropFile.exists()) {
                        try {
                            if (!cropFile.createNewFile()) {
                                LogUtils.error("PhotoUtil", "file exists " + cropFile.getAbsolutePath());
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // 182 marks a gallery pick in onActivityResult.
                    startPickIntent(182);
                }

            }, new String[]{ResourceUtils.getString2(R.string.take_picture), ResourceUtils.getString2(R.string.select_from_photo)}).show();
            return;
        } else {
            // Without the permissions, PermissionsActivity is asked for them with code 180, and
            // the dialog is retried from onActivityResult.
            if (activityRef != null) {
                PermissionsActivity.requestPermissions(getActivity2(), 180, PERMISSIONS);
            } else {
                PermissionsActivity.requestPermissions(getFragment(), 180, PERMISSIONS);
            }
        }
    }

    private void startPickIntent(int requestCode) {
        // GET_CONTENT with an image MIME type lets any image provider answer; the URI it returns
        // is resolved by getPathFromUri.
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("image/*");

        if (activityRef != null) {
            getActivity2().startActivityForResult(intent, requestCode);
        } else {
            getFragment().startActivityForResult(intent, requestCode);
        }
    }

    private void startCamera(int requestCode) {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Lets the receiver open the content URI built below on Android 7.0 and later.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        this.captureUri = UriHelper.getUriForFile(getContext2(), this.photoFile);
        // The "output" extra (MediaStore.EXTRA_OUTPUT) makes the camera write the full image to
        // photoFile instead of returning a thumbnail.
        intent.putExtra("output", this.captureUri);
        if (activityRef != null) {
            getActivity2().startActivityForResult(intent, requestCode);
        } else {
            getFragment().startActivityForResult(intent, requestCode);
        }
    }

    private void startCrop(Uri uri, Uri outUri, int aspectX, int aspectY, int width, int height, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        intent.putExtra("output", outUri);
        // return-data false makes the cropper write to outUri rather than put the bitmap into the
        // result intent. This is why the 183 branch reads cropUri.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        if (activityRef != null) {
            getActivity2().startActivityForResult(intent, requestCode);
        } else {
            getFragment().startActivityForResult(intent, requestCode);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 180) {
            // Once PermissionsActivity reports the permissions granted, the selection is retried.
            if (resultCode == PermissionsActivity.PERMISSIONS_GRANTED) {
                this.showPhotoSelect(this.callback);
            } else {
                ResourceUtils.showToast(ResourceUtils.getString2(R.string.not_authed));
            }

        } else if (requestCode == 181) {
            // Cancelled captures are ignored.
            if (resultCode != Activity.RESULT_OK) {
                return;
            }

            // cropFile is only assigned in the dialog handler; without it there is no crop target.
            if (cropFile == null) {
                return;
            }
            cropUri = Uri.fromFile(cropFile);
            startCrop(captureUri, cropUri, 1, 1, 300, 300, 183);

        } else if (requestCode == 182) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }

            if (data == null) {
                return;
            }

            if (cropFile == null) {
                return;
            }
            cropUri = Uri.fromFile(cropFile);
            // The picked URI is turned into a file path string. On 7.0 and later, that path is
            // wrapped again through UriHelper.getUriForFile before cropping.
            String path = getPathFromUri(getContext2(), data.getData());
            if (path == null) return;
            Uri srcUri = Uri.parse(path);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                srcUri = UriHelper.getUriForFile(getContext2(), new File(srcUri.getPath()));
            }
            startCrop(srcUri, cropUri, 1, 1, 300, 300, 183);

        } else if (requestCode == 183) {
            // Only a null intent stops here; the cropped image itself is read from cropUri, not
            // from data.
            if (data == null) {
                return;
            }
            this.onCropResult(cropUri);
        }

    }

    /**
     * Any failure to decode the URI yields null, which onCropResult reports as a failure.
     */
    private Bitmap loadBitmap(Uri uri, Context context) {
        try {
            return MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @SuppressLint({"NewApi"})
    private static String getPathFromUri(Context context, Uri uri) {
        boolean isKitKat = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT;
        if (isKitKat && DocumentsContract.isDocumentUri(context, uri)) {
            String wholeID;
            if (UriHelper.isExternalStorageDocument(uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                // Document ids look like "primary:DCIM/a.jpg". Only the primary volume is mapped,
                // to the external storage directory plus "/DCIM/a.jpg"; other volumes fall through
                // to null.
                String[] split = docId.split(":");
                wholeID = split[0];
                if ("primary".equalsIgnoreCase(wholeID)) {
                    return "file:///" + Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else {
                Uri contentUri;
                String id;
                if (UriHelper.isDownloadsDocument(uri)) {
                    id = DocumentsContract.getDocumentId(uri);
                    // Download document ids are parsed as long, and a non-numeric id gives null.
                    try {
                        contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id).longValue());
                    } catch (NumberFormatException e) {
                        return null;
                    }
                    return "file:///" + UriHelper.getDataColumn(context, contentUri, null, null);
                }

                if (UriHelper.isMediaDocument(uri)) {
                    id = DocumentsContract.getDocumentId(uri);
                    // Media ids look like "image:42", so type "image" selects the images table and
                    // 42 is matched against _id.
                    String[] ids = id.split(":");
                    String type = ids[0];
                    contentUri = null;
                    if ("image".equals(type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }

                    String selection = "_id=?";
                    String selectionArgs[] = new String[]{ids[1]};
                    return "file:///" + UriHelper.getDataColumn(context, contentUri, selection, selectionArgs);
                }
            }
        } else {
            // Content URIs that are not documents are queried directly for their data column.
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                return "file:///" + UriHelper.getDataColumn(context, uri, null, null);
            }

            if ("file".equalsIgnoreCase(uri.getScheme())) {
                return "file:///" + uri.getPath();
            }
        }

        return null;
    }

    private void onCropResult(Uri uri) {
        // The crop output is loaded, then recompressed into cropFile at about 200 KB. The bitmap
        // is not recycled, since it is handed to onSuccess.
        Bitmap image = this.loadBitmap(uri, getContext2());
        // deleteOnExit only schedules removal for when the VM exits.
        this.photoFile.deleteOnExit();
        if (image != null) {
            compressBitmapToFile(image, 200, this.cropFile.getAbsolutePath(), false);
            if (this.callback != null) {
                this.callback.onSuccess(image);
            }
        } else if (this.callback != null) {
            this.callback.onFailure();
        }
    }

    /**
     * 将图片压缩为JPEG并写入文件
     *
     * @param bitmap 源图片
     * @param maxKB 目标大小（KB）
     * @param filepath 输出路径
     * @param needRecycle 写入后是否回收图片
     * @return 写入结果
     */
    public static boolean compressBitmapToFile(Bitmap bitmap, int maxKB, String filepath, boolean needRecycle) {
        int factor = 100;
        boolean result = false;

        ByteArrayOutputStream bos;
        byte[] byteArray;
        bos = new ByteArrayOutputStream();
        // This first encoding at full quality only measures the size.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        byteArray = bos.toByteArray();
        // Integer division keeps quality 100 for anything below (maxKB+1) KB, e.g. 200.9 KB
        // against a maxKB of 200.
        int sizeKB = byteArray.length / 1024;
        if (sizeKB > maxKB) {
            // Quality scales with the size ratio. For example, an 819200-byte encoding with maxKB
            // 200 gives 200*1024*100/819200 = 25. The second encoding is not measured again, so it
            // may still exceed maxKB. A negative product, from a negative maxKB or int overflow,
            // falls back to quality 1.
            int tmpFac = maxKB * 1024 * 100 / byteArray.length;
            factor = tmpFac < 0 ? 1 : tmpFac;
        }

        bos.reset();
        bitmap.compress(Bitmap.CompressFormat.JPEG, factor, bos);
        // The result is whatever UriHelper.writeStreamToFile reports for writing the buffer.
        result = UriHelper.writeStreamToFile(bos, filepath);
        if (needRecycle) {
            bitmap.recycle();
        }

        return result;
    }

    public void uploadPhoto(HttpCallback<DataResult<EFileUploadVo>> callback) {
        // A missing cropFile reports an error through the caller's callback, and nothing is
        // uploaded.
        if(null == cropFile||false == cropFile.exists()){
            callback.onError(new AppException());
            return;
        }

        File file = cropFile;

        CommenService.uploadFile(file, new HttpCallback<DataResult<EFileUploadVo>>() {

            @Override
            public void onError(AppException ex) {
                callback.onError(ex);
            }

            @Override
            public void onResponse(DataResult<EFileUploadVo> result) {
                callback.onResponse(result);
                // Only a response schedules the file for deletion at exit; after an error the file
                // is kept.
                file.deleteOnExit();
            }

        });
    }

    /**
     * Prefers the activity reference and otherwise uses the fragment's context. It can return null
     * once the referenced object is collected.
     */
    private Context getContext2() {
        if (activityRef != null) {
            return activityRef.get();
        }
        return fragmentRef.get().getContext();
    }

    private Activity getActivity2() {
        if (activityRef != null) {
            return activityRef.get();
        }
        return fragmentRef.get().getActivity();
    }


    /**
     * Returns null when no fragment reference is held.
     */
    public Fragment getFragment() {
        if (fragmentRef != null) {
            return fragmentRef.get();
        }
        return null;
    }

    /**
     * onSuccess receives the cropped bitmap, which the picker does not recycle; onFailure fires
     * when the crop output cannot be decoded.
     */
    public interface PhotoCallback {
        void onSuccess(Bitmap bmp);

        void onFailure();
    }
}
