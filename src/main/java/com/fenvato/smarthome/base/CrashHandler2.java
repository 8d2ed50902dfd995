/*
 * Singleton uncaught-exception handler that init installs, saving the previous default handler. On
 * a crash, handleException shows a toast from a pool thread and waits 1.5 s. It then logs the
 * error, adds version info to deviceInfo and writes a crash log file. Finally it trims the crash
 * directory to the ten newest files, finishes all activities and kills the process. The previous
 * handler only receives the exception when handleException returns false, which happens just for a
 * null throwable. init must run before any crash, because the toast and the crash path both use
 * the stored context.
 */
package com.fenvato.smarthome.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.Toast;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.ThreadPoolManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class CrashHandler2 implements Thread.UncaughtExceptionHandler {

    public static final String TAG = "com.fenvato.smarthome.base.f";

    // 系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Set by init and used for the toast, package info and the internal files directory.
     */
    private Context context;

    // 用来存储设备信息和异常信息
    private Map<String, String> deviceInfo = new HashMap<>();

    // 单例模式
    private static CrashHandler2 instance = new CrashHandler2();

    // 私有化接口
    private CrashHandler2() {
    }

    // 对外接口的方法
    public static CrashHandler2 getInstance() {
        return instance;
    }

    /**
     * 初始化
     *
     * @param ctx
     */
    public void init(Context ctx) {

        // The earlier default handler is saved before this one replaces it, so it can still be
        // called from uncaughtException.
        context = ctx;
        // 获取系统默认的UncaughtException处理器
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        // handleException returns false only for a null throwable; the saved handler then takes
        // over. If no handler was saved, the else branch waits 1 s, finishes the activities and
        // kills the process.
        if (!handleException(exception) && defaultHandler != null) {
            // 如果用户没有处理则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(thread, exception);
            LogUtils.log(TAG, "THE END");
        } else {
            try {
                // 出错后延迟1秒退出应用
                TimeUnit.MILLISECONDS.sleep(1000L);
            } catch (InterruptedException e) {
                LogUtils.log(TAG, "error : ", e);
            }
            BaseApplication.getInstance().exitApp();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * 自定义错误处理, 收集错误信息并保存到文件, 使用Toast来显示异常信息
     *
     * @param exception
     * @return true:如果处理了该异常信息;否则返回false
     */
    private boolean handleException(Throwable exception) {
        if (exception == null) {
            return false;
        }

        // 使用Toast来显示异常信息
        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                Toast.makeText(context, R.string.systemerror, Toast.LENGTH_LONG).show();
                Looper.loop();
            }
        });

        try {
            // Sleeping 1.5 s on the crashing thread gives the toast time to appear before the
            // steps below finish and the process is killed.
            Thread.sleep(1500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // 输出错误日志
        LogUtils.log(TAG, exception.toString(), exception);

        // 收集设备信息
        collectDeviceInfo(context);

        // 保存错误
        saveCrashInfo(exception);

        // 删除最老的错误日志,保留最新的10个
        deleteOldCrashFiles();

        // 退出当前应用程序
        BaseApplication.getInstance().exitApp();
        android.os.Process.killProcess(android.os.Process.myPid());
        return true;
    }

    /**
     * 删除最老的错误日志
     */
    private void deleteOldCrashFiles() {
        LogUtils.log(TAG, "start delete file");
        String path = getCrashDirPath();
        File floder = new File(path);

        if (!floder.exists()) {
            LogUtils.log(TAG, "crash floder is no exist");
            return;
        }

        File[] files = floder.listFiles();
        int size = files.length;
        // At most ten crash files are kept; with ten or fewer nothing is deleted.
        if (size <= 10) {
            LogUtils.log(TAG, "log file size is less then 10, cuttren size = " + size);
            return;
        }

        // 按照时间来排序
        Map<Long, String> maps = new HashMap<>();
        long[] lastModifyTimes = new long[size];

        for (int i = 0; i < size; i++) {
            File file = files[i];

            maps.put(file.lastModified(), file.getPath());
            lastModifyTimes[i] = file.lastModified();
        }

        // Sorting the times in ascending order puts the oldest first. For example, with 13 files
        // deleteFileSize is 3, so the paths of the three smallest times are deleted.
        Arrays.sort(lastModifyTimes);
        int deleteFileSize = size - 10;
        LogUtils.log(TAG, "delete crash file size = " + deleteFileSize);
        for (int i = 0; i < deleteFileSize; i++) {
            String filePath = maps.get(lastModifyTimes[i]).toString();
            File file = new File(filePath);
            if (file.exists() && !file.delete()) {
                LogUtils.log(TAG, "file delete fail, path =" + filePath);
            }
        }
    }

    /**
     * The "" + concatenation turns a null versionName into the text "null". A
     * NameNotFoundException is only logged, and deviceInfo keeps whatever it held before.
     */
    public void collectDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = "" + pi.versionName;
                String versionCode = "" + pi.versionCode;
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.log(TAG, "an error occured when collect package info", e);
        }
    }

    /**
     * save crash info to file
     *
     * @param ex
     * @return
     */
    private String saveCrashInfo(Throwable ex) {
        // The file starts with one key=value line per deviceInfo entry, each ending in CRLF,
        // followed by the stack traces.
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            sb.append(entry.getKey() + "=" + entry.getValue() + "\r\n");
        }

        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);

        ex.printStackTrace(printWriter);
        // Walks the cause chain and prints each cause's trace after the main one, until getCause
        // returns null.
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        sb.append(result);
        FileOutputStream fos = null;
        try {
            long timestamp = System.currentTimeMillis();
            String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss")
                    .format(new Date());
            // Names look like fenvato-<yyyy-MM-dd-HH-mm-ss>-<millis>.log; the millisecond suffix
            // keeps two crashes in the same second apart.
            String fileName = "fenvato-" + time + "-" + timestamp + ".log";

            String path = getCrashDirPath();
            File dir = new File(path);
            if (!dir.exists()) {
                // A failed mkdirs is only logged; the FileOutputStream below then throws
                // FileNotFoundException, which is caught, and the method returns null.
                boolean isSuccess = dir.mkdirs();
                if (!isSuccess) {
                    LogUtils.log(TAG, "Create directory failed!!!!!!!!");
                }
            }

            // getCrashDirPath always ends with a separator, so the file name can be appended
            // directly.
            fos = new FileOutputStream(path + fileName);
            fos.write(sb.toString().getBytes("UTF-8"));
            fos.flush();
            fos.close();
            // Returns only the file name, not the full path; every failure path returns null
            // instead.
            return fileName;
        } catch (FileNotFoundException e) {
            LogUtils.log(TAG, "not found the file.", e);
        } catch (IOException e) {
            LogUtils.log(TAG, "an error occured while writing file...", e);
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                LogUtils.log(TAG, "", e);
            }
        }

        return null;
    }

    private String getCrashDirPath() {
        String path = "fenvato" + File.separator + "crash" + File.separator;
        String state = Environment.getExternalStorageState();
        String str = context.getFilesDir().getAbsolutePath();

        // External storage is used when mounted, otherwise the app files dir. The result always
        // ends with a separator, e.g. root/fenvato/crash/.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            str = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        if (str != null) {
            if (str.endsWith(File.separator)) {
                path = str + path;
            } else {
                path = str + File.separator + path;
            }
        }

        return path;
    }
}
