/*
 * Holds one shared list of picked image paths, a list of their decoded bitmaps and a selected
 * index, plus a helper that decodes a file shrunk by a power of two to no more than 1000 pixels
 * per side.
 */
package com.fenvato.smarthome.common.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageCache {

    private static final String tag = "com.fenvato.smarthome.common.helper.c";
    /**
     * Created eagerly at class load and shared by every caller of getInstance.
     */
    private static ImageCache instance = new ImageCache();
    private int selectedIndex = 0;
    private List<String> paths = new ArrayList<>();
    private List<Bitmap> bitmaps = new ArrayList<>();

    private ImageCache() {
    }

    public static ImageCache getInstance() {
        return instance;
    }

    public static Bitmap decodeSampledBitmap(String pathName) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(new File(pathName)));
            // The first pass reads only the bounds into outWidth and outHeight; the stream is
            // closed and reopened because that pass consumed it.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(bis, null, options);
            bis.close();
            int sampleSize = 0;
            // Finds the smallest shift that brings both sides to 1000 or less. Example: 4000x3000
            // needs shift 2 (1000x750), so inSampleSize becomes 4.
            while (options.outWidth >> sampleSize > 1000 || options.outHeight >> sampleSize > 1000) {
                sampleSize++;
            }
            bis = new BufferedInputStream(new FileInputStream(new File(pathName)));
            options.inSampleSize = (int) Math.pow(2.0D, sampleSize);
            options.inJustDecodeBounds = false;
            Bitmap bmp = BitmapFactory.decodeStream(bis, null, options);
            return bmp;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached when the file cannot be opened or read.
        return null;
    }

    /**
     * Resets the index, empties the paths and recycles each bitmap before dropping it, so recycled
     * bitmaps must not be drawn afterwards.
     */
    public void clear2() {
        setSelectedIndex(0);
        getPaths().clear();
        for (Bitmap bitmap : bitmaps) {
            bitmap.recycle();
        }
        getBitmaps().clear();
    }

    public List<String> getPaths() {
        return paths;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public List<Bitmap> getBitmaps() {
        return bitmaps;
    }
}
