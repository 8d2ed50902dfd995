/*
 * Static helpers for app files on device storage. They build app folders under external storage,
 * or under the internal files dir when it is unmounted. They also pick unique file names, copy
 * files with an MD5 check, delete the screenshot folder tree, save bitmaps as JPEG, and list
 * mounted storage volumes through StorageManager methods reached by reflection. The directory
 * getters return strings ending in a separator, so callers append names directly. Most failures
 * are logged through LogUtils and reported as false, null or empty results rather than thrown.
 */
package com.fenvato.smarthome.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.storage.StorageManager;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.common.storage.entity.StorageVolume;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileUtils {
    private static final String logTag = FileUtils.class.getName();

    /**
     * Null is a no-op and a failing close is logged and swallowed, so it can be called from
     * finally blocks.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }

        try {
            closeable.close();
        } catch (IOException e) {
            LogUtils.error(logTag, "close fail.");
        }
    }

    /**
     * Copies src to dst through a 1 MiB buffer, then returns true only if both files have the same
     * MD5. Blank paths, open failures and I/O errors return false. An existing dst is overwritten.
     */
    public static boolean moveFile(String src, String dst) {
        if (null == src || src.isEmpty()) {
            LogUtils.error(logTag + "--639", "src is null");
            return false;
        }
        if (null == dst || dst.isEmpty()) {
            LogUtils.error(logTag + "--645", "dst is null");
            return false;
        }
        FileInputStream in = null;
        BufferedInputStream bufIn = null;
        FileOutputStream out = null;
        BufferedOutputStream bufOut = null;

        try {
            in = new FileInputStream(src);
            bufIn = new BufferedInputStream(in);
            out = new FileOutputStream(dst);
            bufOut = new BufferedOutputStream(out);
            byte[] data = new byte[1024 * 1024];
            while (true) {
                int nReadCount = bufIn.read(data);

                if (nReadCount == -1) {
                    break;
                }

                bufOut.write(data, 0, nReadCount);
            }

            // Flush and close before hashing, so dst holds every byte when it is read back.
            bufOut.flush();
            out.close();
            in.close();
            String md5Src = Md5Utils.getFileMd5(new File(src));
            String md5Dst = Md5Utils.getFileMd5(new File(dst));
            if (!md5Src.equals(md5Dst)) {
                return false;
            }
            return true;
        } catch (FileNotFoundException e) {
            LogUtils.error(logTag + "--681", "WRONG when move file from=" + src + ", to=" + dst);
        } catch (IOException ie) {
            LogUtils.error(logTag + "--685", "WRONG when move file from=" + src + ", to=" + dst);
        } finally {
            // Streams may already be closed above; closing them again is harmless and covers the
            // exception paths.
            closeQuietly(in);
            closeQuietly(bufIn);
            closeQuietly(bufOut);
            closeQuietly(out);
        }
        return false;
    }

    /**
     * Returns a full path for a new file in path, or in the download dir when path is blank. A
     * null or empty name, or one ending in a separator, returns null. If the download dir cannot
     * be created, path becomes empty and the result is the separator plus the name.
     */
    public static String createFilePath(Context context, String ontFileName, String path) {
        if (ontFileName == null || ontFileName.isEmpty()) {
            LogUtils.warn(logTag + "--331", "ontFileName is null");
            return null;
        }
        if (ontFileName.endsWith(File.separator)) {
            return null;
        }
        if (StringUtils2.isBlank(path)) {
            path = getDownloadDir(context);
            File file = new File(path);
            LogUtils.debug(logTag + "--347", "path=" + path + " is or not a directory = " + file.isDirectory());
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    LogUtils.debug(logTag + "--354", "Create directory failed!!!!!!!!");
                    path = "";
                }
            }
        }
        String fileName = ontFileName;
        int i = fileName.lastIndexOf(File.pathSeparatorChar);
        if (i > -1) {
            fileName = fileName.substring(i + 1);
        }
        // The name is made unique against files already in path; with reuse false, the empty name
        // argument is never returned.
        fileName = makeUniqueFileName(false, "",fileName, path);
        if (path.endsWith(File.pathSeparator)) {
            fileName = path + fileName;
        }
        // Joins with exactly one separator, e.g. "dir/" plus "a.jpg" gives "dir/a.jpg", while
        // "dir" plus "a.jpg" gets one inserted.
        if (path.endsWith(File.separator) && !fileName.startsWith(File.separator)) {
            fileName = path + fileName;
        } else {
            fileName = path + File.separator + fileName;
        }
        return fileName;
    }

    /**
     * make unique file name for the file which will be saved.
     *
     * @param reuse    file is same name, reuse it?
     * @param name     user set file name
     * @param fileName file original name
     * @param savePath local save path
     * @return result file name
     */
    public static String makeUniqueFileName(final boolean reuse, String name, final String fileName, String savePath) {
        // Any regular file whose name starts with fileName counts as a clash, so "a.jpg.bak"
        // blocks "a.jpg"; a missing dir lists null and the name is kept.
        final File dir = new File(savePath);
        File[] files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isFile() && pathname.getName().startsWith(fileName);
            }
        });

        if (files == null || files.length == 0) {
            return fileName;
        }
        if (reuse) {
            return name;
        }
        // The timestamp goes before the last dot to keep the extension: "photo.jpg" becomes
        // "photo", the time formatted as "-yyyy-MM-dd-HH-mm-ss", then ".jpg"; a name without a dot
        // gets it at the end.
        int dotIndex = fileName.lastIndexOf(".");
        if (dotIndex < 0) {
            return fileName + AppUtils.formatNow("-yyyy-MM-dd-HH-mm-ss");
        }
        return fileName.substring(0, dotIndex)
                + AppUtils.formatNow("-yyyy-MM-dd-HH-mm-ss")
                + fileName.substring(dotIndex);
    }

    /**
     * Download folder inside getAppRootDir, ending with a separator.
     */
    public static String getDownloadDir(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append(getAppRootDir());
        sb.append("download");
        sb.append(File.separator);
        return sb.toString();
    }

    /**
     * Root folder for app data: the external storage root when mounted, otherwise the app's
     * internal files dir, plus the app folder name and a trailing separator.
     */
    public static String getAppRootDir() {
        StringBuilder sb = new StringBuilder();
        String appDir = "examplehome" + File.separator;
        String appFilesDir = BaseApplication.getInstance().getApplicationContext().getFilesDir().getAbsolutePath();
        // Mount state is checked on each call, so the root can switch between internal and
        // external storage as media comes and goes.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            appFilesDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        if (appFilesDir != null) {
            if (appFilesDir.endsWith(File.separator)) {
                sb.append(appFilesDir).append(appDir);
            } else {
                sb.append(appFilesDir).append(File.separator).append(appDir);
            }
        } else {
            sb.append(appDir);
        }
        return sb.toString();
    }

    /**
     * Missing parent dirs are created too. The File is returned whether or not it was created,
     * and also when storage is not mounted.
     */
    public static File createSdDirectory(String subDir) {
        // getScreenshotDir ends in a separator, so subDir is appended as is; an empty subDir
        // yields the screenshot dir itself.
        File dir = new File(getScreenshotDir() + subDir);
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            LogUtils.info(logTag, "createSDDir:" + dir.getAbsolutePath());
            // mkdirs runs inside the log call, and it logs false when the directory already
            // exists.
            LogUtils.info(logTag, "createSDDir:" + dir.mkdirs());
        }

        return dir;
    }

    public static void deleteScreenshotDir() {
        deleteDirectory(new File(getScreenshotDir()));
    }

    /**
     * Deletes depth-first, removing children before the directory, since File.delete fails on a
     * non-empty directory; each result is only logged.
     */
    private static void deleteDirectory(File dir) {
        if (dir.exists() && dir.isDirectory()) {
            for (File file : dir.listFiles()) {
                if (file.isFile()) {
                    LogUtils.debug(logTag, "file.delete()=" + file.delete());
                } else if (file.isDirectory()) {
                    deleteDirectory(file);
                }
            }
            LogUtils.debug(logTag, "dir.delete()=" + dir.delete());
        }
    }

    /**
     * Returns File.delete's result, which is false for a missing file or a non-empty directory; a
     * blank path also returns false.
     */
    public static boolean deleteFile(String path) {
        if (StringUtils2.isBlank(path)) {
            LogUtils.debug(logTag + "--892", "src is null");
            return false;
        }

        File file = new File(path);
        return file.delete();
    }

    /**
     * Builds "<path>/linkhome/camera/<fileName>", the camera folder the SDK and the live view use. A
     * blank path means the external storage root when mounted, else "", giving
     * "/linkhome/camera/<fileName>".
     */
    public static String getCameraFilePath(Context context, String fileName, String path) {
        String fileFullPath;
        if (StringUtils2.isBlank(path)) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                path = Environment.getExternalStorageDirectory().getAbsolutePath();
            } else {
                path = "";
            }
        }
        // Avoids a doubled separator when path already ends with one.
        if (path.endsWith(File.separator)) {
            fileFullPath = path + "linkhome" + File.separator + "camera" + File.separator + fileName;
        } else {
            fileFullPath = path + File.separator + "linkhome" + File.separator + "camera" + File.separator + fileName;
        }
        File file = new File(fileFullPath);
        if (!file.exists()) {
            LogUtils.debug(logTag, "dir.mkdirs()=" + file.mkdirs());
        }
        return fileFullPath;
    }

    /**
     * Calls StorageManager.getVolumeList, which is not public API, by reflection;
     * getStorageVolumes reads each returned platform volume object the same way.
     */
    private static Object[] getVolumeArray(StorageManager storageManager) throws IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        Method getVolumeList = StorageManager.class.getMethod("getVolumeList");
        getVolumeList.setAccessible(true);
        Object volumeArray = getVolumeList.invoke(storageManager);
        return (Object[]) volumeArray;
    }

    /**
     * @param path    the path need to be split
     * @param context Context
     * @return the storage path split by /. Eg: if path is "/storage/emulated/0/Music/Music30SecClips"
     * and it lies on the phone's own storage ("/storage/emulated/0"), the returned array will be
     * {"local storage", "phone memory", "Music", "Music30SecClips"}; if it lies on a removable sd card,
     * "sd memory" takes the place of "phone memory"
     */
    public static Object[] splitStoragePath(String path, Context context) {
        // Blank input yields an empty array rather than null.
        if (StringUtils2.isBlank(path)) {
            return new Object[0];
        }
        List<String> result = new ArrayList<>();
        List<StorageVolume> storageVolumes = getStorageVolumes(context);
        for (StorageVolume vl : storageVolumes) {
            if (!vl.isMounted()) {
                // volume is not mounted, ignore it
                continue;
            }
            String sdPath = vl.getPath();
            // Volumes are matched by a plain string prefix of their mount path.
            if (!path.startsWith(sdPath)) {
                continue;
            }
            result.add(context.getResources().getString(R.string.local_storage));
            if (vl.isRemovable()) {
                result.add(context.getResources().getString(R.string.sd_memory));
            } else {
                result.add(context.getResources().getString(R.string.phone_memory));
            }
            // Removing the volume path leaves e.g. "/Music/Clips", and substring(1) drops the
            // leading slash before the split on "/".
            path = path.replace(sdPath, "");
            if (!StringUtils2.isBlank(path)) {
                path = path.substring(1, path.length());
                List<String> pathList = Arrays.asList(path.trim().split("/"));
                result.addAll(pathList);
            }
        }
        return result.toArray();
    }

    /**
     * Always rooted at the external storage directory, whatever the mount state, and ending with a
     * separator.
     */
    public static String getScreenshotDir(){
        StringBuilder builder = new StringBuilder();
        builder.append(Environment.getExternalStorageDirectory())
        .append(File.separator)
        .append("examplehome")
        .append(File.separator)
        .append("screenshot")
        .append(File.separator);
        return builder.toString();
    }


    /**
     * Built on getAppRootDir, so it follows the same internal or external choice.
     */
    public static String getCacheDir(){
        StringBuilder builder = new StringBuilder();
        builder.append(getAppRootDir())
                .append("cache")
                .append(File.separator)
                .append("examplehome")
                .append(File.separator);
        return builder.toString();
    }

    /**
     * Also true for directories, since only exists() decides the result.
     */
    public static boolean fileExists(String path){
        File mFile = new File(path);
        mFile.isFile();
        return mFile.exists();
    }

    /**
     * Keeps only volumes whose path is an existing directory in a mounted state, each tagged as
     * removable or not. A reflection failure stops the scan and returns the volumes found so far,
     * possibly none.
     */
    public static List<StorageVolume> getStorageVolumes(Context context) {
        ArrayList<StorageVolume> list = new ArrayList<>();
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            Object[] volumes = getVolumeArray(sm);
            if (null != volumes) {
                for (int i = 0; i < volumes.length; i++) {
                    Object volume = volumes[i];
                    Method getPath = volume.getClass().getMethod("getPath");
                    String path = (String) getPath.invoke(volume);
                    StorageVolume vl = new StorageVolume(path);

                    File directory = new File(vl.getPath());
                    if (directory.exists() && directory.isDirectory()) {
                        // The volume state is looked up by path through another StorageManager
                        // method reached by reflection.
                        Method getVolumeState = StorageManager.class.getMethod("getVolumeState", String.class);
                        String state = (String) getVolumeState.invoke(sm, vl.getPath());
                        vl.setState(state);
                        if (vl.isMounted()) {
                            Method isRemovable = volume.getClass().getMethod("isRemovable");
                            Boolean result = (Boolean) isRemovable.invoke(volume);
                            vl.setRemovable(result);
                            list.add(vl);
                        }
                    }
                }
            }
        } catch (NoSuchMethodException e) {
            LogUtils.debug(logTag, "NoSuchMethodException", e);
        } catch (IllegalArgumentException e) {
            LogUtils.debug(logTag, "IllegalArgumentException", e);

        } catch (IllegalAccessException e) {
            LogUtils.debug(logTag, "IllegalAccessException", e);

        } catch (InvocationTargetException e) {
            LogUtils.debug(logTag, "InvocationTargetException", e);
        }
        list.trimToSize();
        return list;
    }

    /**
     * @param bitmap      一截图为例，需要一张Bitmap
     * @param screenshotName 截图文件名（不含扩展名）
     * @depend "READ/WRITE EXTERNAL STORAGE"
     */
    public static void saveBitmapAsJpeg(Bitmap bitmap, String screenshotName) {
        FileOutputStream outputStream = null;
        try {
            //如果要保存的地址的上级目录不存在，则新建
            if (!FileUtils.fileExists("")) {
                FileUtils.createSdDirectory("");
            }
            // The file is named screenshotName plus ".JPEG" in the screenshot dir, and an existing
            // file of that name is deleted first.
            File f = new File(FileUtils.getScreenshotDir(), screenshotName + ".JPEG");
            if (f.exists()) {
                LogUtils.debug(logTag, "f.delete()=" + f.delete());
            }
            outputStream = new FileOutputStream(f);
            // Quality is 90 of 100; errors are logged rather than thrown, and the stream is closed
            // in finally on every path.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            outputStream.flush();
        } catch (FileNotFoundException e) {
            LogUtils.error(logTag, "FileNotFoundException", e);
        } catch (IOException e) {
            LogUtils.error(logTag, "IOException", e);
        } finally {
            closeQuietly(outputStream);
        }
    }
}
