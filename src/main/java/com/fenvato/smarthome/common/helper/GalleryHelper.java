/*
 * Reads images from the external MediaStore and groups them by album bucket for an image picker.
 * getImageBuckets calls queryBuckets, which first loads a map from image id to thumbnail path,
 * then walks every image row, creating one ImageFolder per bucket id and adding an ImageItem with
 * its path and thumbnail. queryImagesInBucket instead runs one filtered query for a single bucket
 * and returns items without thumbnails. A null cursor yields an empty result from every query.
 */
package com.fenvato.smarthome.common.helper;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.fenvato.smarthome.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GalleryHelper {

    private static final String TAG = "com.fenvato.smarthome.common.helper.a";

    /**
     * 查询相册图片列表
     *
     * @param context
     * @return key为bucketId的map
     */
    private static Map<String, ImageFolder> queryBuckets(Context context) {
        // Thumbnails are loaded first so each image row can take its thumbnail path by id; images
        // without a thumbnail get null.
        Map<String, String> thumbnailPathMap = queryThumbnails(context);

        Map<String, ImageFolder> bucketMap = new HashMap<>();
        // Queries the whole external image table with no filter or sort order, so row order is
        // whatever the provider returns.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                        MediaStore.Images.Media.PICASA_ID, MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.TITLE, MediaStore.Images.Media.SIZE,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME}, null, null, null);
        if (cursor == null) {
            LogUtils.error(TAG, "cursor is null");
            return new HashMap<>();
        }
        // Column indexes are resolved once before the loop; getColumnIndexOrThrow throws if a
        // projected column is missing.
        if (cursor.moveToFirst()) {
            int columnIndex_IMAGE_ID = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int columnIndex_IMAGE_PATH = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int columnIndex_BUCKET_NAME = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int columnIndex_BUCKET_ID = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
            do {
                String imageId = cursor.getString(columnIndex_IMAGE_ID);
                String imagePath = cursor.getString(columnIndex_IMAGE_PATH);
                String bucketName = cursor.getString(columnIndex_BUCKET_NAME);
                String bucketId = cursor.getString(columnIndex_BUCKET_ID);
                // The first row of a bucket creates its folder and later rows only add to it.
                // Example: three rows in one bucket give one folder with count 3 and three items.
                ImageFolder folder = bucketMap.get(bucketId);
                if (folder == null) {
                    folder = new ImageFolder();
                    bucketMap.put(bucketId, folder);
                    folder.images = new ArrayList<>();
                    folder.bucketName = bucketName;
                    folder.bucketId = bucketId;
                }
                folder.count++;

                ImageItem item = new ImageItem();
                item.imageId = imageId;
                item.imagePath = imagePath;
                item.thumbnailPath = thumbnailPathMap.get(imageId);

                folder.images.add(item);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return bucketMap;
    }

    /**
     * 查询相册图片列表，指定bucketId
     *
     * @param context
     * @param bucketId
     * @return
     */
    public static List<ImageItem> queryImagesInBucket(Context context, String bucketId) {
        List<ImageItem> images = new ArrayList<>();
        String[] filedNames = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.DATA};
        // The selection uses the BUCKET_ID column from the projection with a bound argument,
        // giving "bucket_id=?" with bucketId as its value.
        String fileName = filedNames[1];
        String tempBucketId = fileName + "=?";
        // String.valueOf turns a null bucketId into the text "null", which then serves as the
        // bound argument.
        String[] selectionArgs = new String[]{String.valueOf(bucketId)};

        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, filedNames, tempBucketId, selectionArgs, null);
        if (cursor == null) {
            LogUtils.error(TAG, "cursor is null");
            return images;
        }
        // On a fresh cursor moveToNext moves to the first row, so this loop visits every row and
        // ends at once on an empty result.
        while (cursor.moveToNext()) {
            int columnIndex_IMAGE_ID = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int columnIndex_IMAGE_PATH = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            String imageId = cursor.getString(columnIndex_IMAGE_ID);
            String imagePath = cursor.getString(columnIndex_IMAGE_PATH);

            ImageItem item = new ImageItem();
            item.imageId = imageId;
            item.imagePath = imagePath;
            images.add(item);
        }

        cursor.close();
        return images;
    }

    /**
     * 得到图片集
     *
     */
    public static List<ImageFolder> getImageBuckets(Context context) {
        // Folders come out in HashMap iteration order, so the returned list has no defined order.
        Map<String, ImageFolder> tempBaseFolder = queryBuckets(context);
        List<ImageFolder> tempFoderList = new ArrayList<>();
        for (Map.Entry<String, ImageFolder> stringImageFolderEntry : tempBaseFolder.entrySet()) {
            ImageFolder folder = stringImageFolderEntry.getValue();
            tempFoderList.add(folder);
        }
        return tempFoderList;
    }

    /**
     * Builds the image-id to thumbnail-path map that queryBuckets joins on; a null cursor gives an
     * empty map.
     */
    private static Map<String, String> queryThumbnails(Context context) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA},
                null, null, null);
        if (cursor == null) {
            LogUtils.error(TAG, "cursor is null");
            return new HashMap<>();
        }
        Map<String, String> result = thumbnailPathsByImageId(cursor);
        cursor.close();
        return result;
    }

    private static Map<String, String> thumbnailPathsByImageId(Cursor cursor) {
        Map<String, String> thumbnailPathMap = new HashMap<>();
        if (cursor.moveToFirst()) {

            // getColumnIndex returns -1 for a missing column rather than throwing.
            int columnIndex_IMAGE_ID = cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
            int columnIndex_THUMBNAIL_PATH = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);

            do {
                // The id is read as an int and turned back into text so keys match the string ids
                // read in queryBuckets, for example 42 becomes "42".
                String imageId = String.valueOf(cursor.getInt(columnIndex_IMAGE_ID));
                String thumbnailPath = cursor.getString(columnIndex_THUMBNAIL_PATH);
                // When several thumbnails share one image id, the last row read overwrites the
                // earlier ones.
                thumbnailPathMap.put(imageId, thumbnailPath);
            } while (cursor.moveToNext());

        }
        return thumbnailPathMap;
    }

}
