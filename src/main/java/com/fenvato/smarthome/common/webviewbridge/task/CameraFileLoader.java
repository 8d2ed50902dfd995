package com.fenvato.smarthome.common.webviewbridge.task;

import android.content.Context;
import android.os.AsyncTask;

import com.fenvato.smarthome.common.storage.entity.CameraFileBean;
import com.fenvato.smarthome.common.storage.entity.StorageBean;
import com.fenvato.smarthome.common.utils.AppUtils;
import com.fenvato.smarthome.common.utils.FileSizeUtils;
import com.fenvato.smarthome.common.utils.LogUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Scans camera files under a directory and groups them by date.
 */
public class CameraFileLoader extends AsyncTask {
    /**
     * The tag string is used exactly as written.
     */
    private static final String logTag = "com.fenvato.smarthome.common.webviewbridge.a.a";

    private Context context;

    private OnFilesLoadedListener listener;

    /**
     * Shared by every scanFiles call: files are appended here and this same list is returned, and
     * it is never cleared.
     */
    private List<CameraFileBean> files = new ArrayList<CameraFileBean>();

    /**
     * Constructor
     *
     * @param ctx context
     * @param l   receives the grouped files once they are loaded.
     */
    public CameraFileLoader(Context ctx, OnFilesLoadedListener l) {
        context = ctx;
        listener = l;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Only the first parameter is used, as the root directory to scan. The raw execute(path)
        // hands an Object[], so the element is cast rather than the array.
        return loadStorageBeans((String) params[0]);
    }

    @Override
    protected void onPostExecute(Object o) {
        notifyResult((List<StorageBean>) o);
    }


    protected List<StorageBean> loadStorageBeans(String... dir) {
        // The caller must pass at least one path, or dir[0] throws.
        List<CameraFileBean> list = scanFiles(dir[0]);

        List<StorageBean> newList = new ArrayList<StorageBean>();
        groupByDate(newList, list);
        return newList;
    }

    /**
     * This method to group the camera files based on the date, and store the grouped files to the list.
     *
     * @param resultList the result storage beans store in this list.
     * @param dataList   the camera files to group, sorted in place.
     */
    public static void groupByDate(List<StorageBean> resultList, List<CameraFileBean> dataList) {
        List<CameraFileBean> temp = new ArrayList<CameraFileBean>();
        String tempLastDate = null;
        int i = 1;
        int size = dataList.size();

        // Dates compare as strings. A null bean or null date makes this throw whenever the list
        // has two or more entries.
        Collections.sort(dataList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareByDate((CameraFileBean) o1, (CameraFileBean) o2);
            }

            public int compareByDate(CameraFileBean d1, CameraFileBean d2) {
                return d2.getDate().compareTo(d1.getDate());
            }
        });

        for (CameraFileBean dateBean : dataList) {

            if (dateBean != null && !dateBean.getDate().equals(tempLastDate)) {
                // i is a first-item flag, so nothing is flushed before the first bean has been
                // collected.
                if (i != 1) {
                    StorageBean bean = new StorageBean(tempLastDate, temp);
                    resultList.add(bean);
                    temp = new ArrayList<CameraFileBean>();
                }
            }
            if (i == 1) {
                i = 0;
            }
            temp.add(dateBean);
            if (dateBean != null) {
                tempLastDate = dateBean.getDate();
            }
            // size counts down to the last element, which closes the final group.
            if (size == 1) {
                StorageBean bean = new StorageBean(tempLastDate, temp);
                resultList.add(bean);
            }
            size--;
        }

        // Sort the data based on the camera captured time.
        if (!resultList.isEmpty()) {
            for (StorageBean group : resultList) {
                // Times are zero-padded "HH:mm", so string order matches clock order ("09:05" <
                // "10:00"). Within a day, the latest comes first.
                Collections.sort(group.getFileList(), new Comparator<CameraFileBean>() {
                    @Override
                    public int compare(CameraFileBean object1, CameraFileBean object2) {
                        return compareByCameraCreateTime(object1, object2);
                    }

                    public int compareByCameraCreateTime(CameraFileBean object1, CameraFileBean object2) {
                        return (object2.getCameraCreateTime()).compareTo(object1.getCameraCreateTime());
                    }
                });
            }
        }

    }

    /**
     * Passes the grouped result to the listener.
     *
     * @param result new list
     */
    protected void notifyResult(List<StorageBean> result) {
        listener.onFilesLoaded(result);
    }

    /**
     * Scans the camera files under the given path.
     *
     * @param path root directory to scan.
     * @return the scanned camera files
     */
    public List<CameraFileBean> scanFiles(String path) {
        LogUtils.info(logTag, "start to :getData()..................");
        File rootFile = new File(path);
        // A missing root returns the list unchanged.
        if (rootFile.exists()) {
            File[] dateFiles = rootFile.listFiles();

            if (dateFiles == null || dateFiles.length == 0) {
                return files;
            }
            // Listing order does not decide the final order, because groupByDate sorts again.
            for (int i = dateFiles.length - 1; i >= 0; i--) {
                File dateFile = dateFiles[i];
                if (dateFile.isDirectory()) {
                    scanSubDirectories(dateFile);
                }
            }

        }
        return files;
    }

    /**
     * Expects root/dir/subdir/files. Plain files at the second level list as null and are skipped
     * at the check below.
     */
    private void scanSubDirectories(File directory) {
        File[] dateFiles = directory.listFiles();
        for (int j = dateFiles.length - 1; j >= 0; j--) {
            File[] cameraFiles = dateFiles[j].listFiles();

            if (cameraFiles != null && cameraFiles.length > 0) {
                for (int i = cameraFiles.length - 1; i >= 0; i--) {
                    File file = cameraFiles[i];
                    // Thumbnail files, such as the ".png_thumb" names built in addCameraFile, are
                    // not listed as camera files.
                    if (!cameraFiles[i].getName().endsWith("thumb")) {
                        addCameraFile(cameraFiles[i], file);
                    }
                }
            }

        }
    }

    /**
     * The only caller passes the same File twice. The name-based date is replaced by the
     * modification date unless formatting throws.
     */
    private void addCameraFile(File file, File f) {
        CameraFileBean fileBean = new CameraFileBean();
        fileBean.setPath(f.getAbsolutePath());
        // Cuts the file name at its first dot, keeping the directory: /a/clip.mp4 becomes
        // /a/clip.png_thumb.
        fileBean.setCloudIconPath(new File(f.getParentFile(), f.getName().split("\\.")[0]).getAbsolutePath() + ".png_thumb");
        fileBean.setFileSize(FileSizeUtils.getPathSizeText(f.getAbsolutePath(), this.context));
        fileBean.setFileName(f.getName());
        fileBean.setDate(file.getName());
        String name = f.getName();
        // Type is 2 for names ending in 3gp, flv or mp4, and 1 for everything else.
        if (name.endsWith("3gp") || name.endsWith("flv")) {
            fileBean.setType(2);
        } else if (name.endsWith("mp4")) {
            fileBean.setType(2);
        } else {
            fileBean.setType(1);
        }
        try {
            Long time = f.lastModified();
            fileBean.setDate(AppUtils.formatDate(time));
            fileBean.setCameraCreateTime(formatTime(time));
        } catch (NumberFormatException e) {
            LogUtils.debug(logTag, "", e);
        }
        fileBean.setSelect(false);
        fileBean.setStroageType("LOCAL_STORAGE_TYPE");
        files.add(fileBean);
    }

    public String formatTime(Long time) {
        // Locale.US keeps the digits ASCII, so the string sort in groupByDate stays in clock
        // order. The device's default time zone applies.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
        return sdf.format(new Date(time));
    }

    /**
     * Receives the loaded files grouped by date.
     */
    public interface OnFilesLoadedListener{
        void onFilesLoaded(List<StorageBean> list);
    }

}
