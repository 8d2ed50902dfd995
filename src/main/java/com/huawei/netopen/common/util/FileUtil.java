/*
 * Manages local files and HTTP(S) file transfer: it builds storage paths on external storage or in
 * the app files folder, deletes files and folder trees, reads whole files into byte arrays,
 * streams downloads to disk and sends files as multipart uploads. Downloads and uploads run on a
 * ThreadUtils worker and report only through their Callback, so nothing is known when the call
 * returns. Both set up the connection the same way: HTTPS gets the SSLCertificateManager context
 * when one exists, plus default hostname verification, and one value serves as both connect and
 * read timeout. createDownloadFileName uses getDownloadPath and getDownloadFileName to choose a
 * folder and a file name that does not clash with existing files.
 */
package com.huawei.netopen.common.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.network.CustomSslSocketFactory;
import com.huawei.netopen.mobile.sdk.network.SSLCertificateManager;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.AllowAllHostnameVerifier;

/**
 * 对文件的上传下载管理
 *
 */
public final class FileUtil {

    private static final String TAG = FileUtil.class.getName();

    /**
     * 分隔符前缀--
     */
    private static String BOUNDARY_PREFIX = "--";

    /**
     * 换行回车换行\r\n
     */
    private static String LINE_END = "\r\n";

    /**
     * Held only while an upload task is handed to ThreadUtils.execute; the request itself runs
     * later on the worker thread, outside this lock.
     */
    private static final Object LOCK = new Object();

    /**
     * boundary
     */
    private static String BOUNDARY = UUID.randomUUID().toString();

    // 私有构造函数，隐藏公共构造函数
    private FileUtil() {
    }

    /**
     * 关闭数据流的资源，关闭失败时记录日志。<br>
     *
     * @param out 可关闭的输出流类
     */
    public static void closeIoStream(Closeable out) {
        if (null != out) {
            // Close failures are logged and swallowed, so this can run in finally blocks on
            // streams that were already closed on the success path.
            try {
                out.close();
            } catch (IOException e) {
                Logger.error(TAG, "close fail.");
            }
        }
    }

    /**
     * 获取缓存目录
     *
     * @return 获取pluginDir
     */
    public static String getDownloadPluginCachePath() {
        // Root comes from the stored pluginDir preference; the tail must stay the same as
        // getDownloadPluginSubPath, which builds the same relative part without the root.
        return BaseSharedPreferences.getString("pluginDir") + File.separator + "plugins"
                + File.separator + "smartHome" + File.separator + "cache";
    }

    /**
     * 获取App缓存目录
     *
     * @return 获取pluginDir
     */
    public static String getDownloadAppCachePath() {
        // Same layout as the plugin cache path, but under the common folder; its relative part
        // must match getDownloadAppSubPath.
        return BaseSharedPreferences.getString("pluginDir") + File.separator + "plugins"
                + File.separator + "common" + File.separator + "cache";
    }

    /**
     * 获取缓存文件指定路径
     *
     * @return 返回缓存子路径
     */
    public static String getDownloadPluginSubPath() {
        // Relative form of getDownloadPluginCachePath with no root, for callers that supply their
        // own base folder.
        return "plugins" + File.separator + "smartHome" + File.separator
                + "cache";
    }

    /**
     * 获取缓存文件指定路径
     *
     * @return 返回缓存子路径
     */
    public static String getDownloadAppSubPath() {
        return "plugins" + File.separator + "common" + File.separator + "cache";
    }

    /**
     * 删除文件 <br>
     *
     * @param src 需要被删除文件路径
     * @return 是否删除成功
     */
    public static boolean deleteFile(String src) {
        // An empty path returns false without touching the disk.
        if (StringUtils.isEmpty(src)) {
            Logger.debug(TAG + "--892", "src is null");
            return false;
        }

        // Starts as true, so a path that does not exist counts as deleted; File.delete removes
        // only a file or an empty folder, so a folder with contents gives false.
        boolean deleteRes = true;
        File f = new File(src);
        if (f.exists()) {
            deleteRes = f.delete();
        }

        return deleteRes;
    }

    /**
     * 根据路径删除文件夹或者文件
     *
     * @param file 需要被删的文件
     */
    public static void deleteFile(File file) {
        // A null or missing file is a silent no-op.
        if (file == null || !file.exists()) {
            return;
        }

        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null on an I/O error; that case is handled like an empty folder,
            // and a plain delete is tried.
            if (files == null || files.length == 0) {
                // 空文件夹
                Logger.debug(TAG, "blank directory file.delete()=" + file.delete());
                return;
            }

            // Depth-first: every child, and every grandchild in turn, is removed before the parent
            // is looked at again.
            for (File fileChild : files) {
                deleteFile(fileChild);
            }

            // The folder is listed again after the children, so it is deleted only if every child
            // really went; if one survives, the folder stays and the caller is not told.
            String[] filePath = file.list();
            if (filePath == null || filePath.length == 0) {
                // 一个文件夹为空以后删除
                Logger.debug(TAG, "a directory file.delete()=" + file.delete());
            }

            return;
        }

        // 文件
        Logger.debug(TAG, "a file file.delete()=" + file.delete());
    }

    /**
     * 下载文件
     *
     * @param url      文件url
     * @param dstFile  保存目标文件路径
     * @param timeOut  超时时间
     * @param callback 回调函数
     */
    public static void downLoadFile(final String url, final String dstFile, final int timeOut,
                                    final Callback<Boolean> callback) {
        // Same download with fromOn set to false.
        downLoadFile(url, false, dstFile, timeOut, callback);
    }

    /**
     * 下载文件
     *
     * @param url      文件url
     * @param dstFile  保存目标文件路径
     * @param timeOut  超时时间
     * @param callback 回调
     */
    public static void downLoadFile(final String url, final boolean fromOn, final String dstFile,
                                    final int timeOut, final Callback<Boolean> callback) {

        Logger.info(TAG, "downLoadFile tmpFile " + dstFile);

        // Returns at once; the transfer runs on a worker thread, and the callback, which may be
        // null, is the only way to learn the result.
        ThreadUtils.execute(new Runnable() {

            @Override
            public void run() {
                URL downLoadUrl = null;
                HttpURLConnection connection = null;
                FileOutputStream fileOut = null;
                InputStream in = null;
                long total = 0;
                long startTime = System.currentTimeMillis();
                try {
                    // An empty URL is reported as false before any connection is opened.
                    if (StringUtils.isEmpty(url)) {
                        Logger.debug(TAG, "Download url is null.");
                        if (null != callback) {
                            callback.handle(false);
                        }

                        return;
                    }

                    downLoadUrl = new URL(url);
                    // The scheme is lower-cased with Locale.US so that "HTTPS" also matches and
                    // the device locale cannot change the letters.
                    if (downLoadUrl.getProtocol().toLowerCase(Locale.US).equals("https")) {
                        connection = (HttpsURLConnection) downLoadUrl.openConnection();
                        /// 设置本地证书
                        SSLContext sslContext = SSLCertificateManager.getSslContext();
                        // Without an SSLContext the connection keeps the platform's default socket
                        // factory.
                        if (null != sslContext) {
                            ((HttpsURLConnection) connection)
                                    .setSSLSocketFactory(new CustomSslSocketFactory(sslContext.getSocketFactory()));

                        }

                        // 校验主机名
                        ((HttpsURLConnection) connection).setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());


                    } else {
                        connection = (HttpURLConnection) downLoadUrl.openConnection();
                    }

                    // Values are in milliseconds, and the same value limits both connecting and
                    // each read; zero means wait without limit.
                    connection.setConnectTimeout(timeOut);
                    connection.setReadTimeout(timeOut);
                    connection.setRequestProperty("Connection", "Keep-Alive");
                    // The token and clientId headers are read from preferences again on every
                    // download.
                    connection.setRequestProperty("token", BaseSharedPreferences.getString("xc_token"));
                    connection.setRequestProperty("clientId", BaseSharedPreferences.getString("xc_clientId"));

                    connection.connect();
                    int responseCode = connection.getResponseCode();

                    // Any status other than 200, including other 2xx codes, counts as a failure
                    // and no file is written.
                    if (HttpURLConnection.HTTP_OK != responseCode) {
                        Logger.info(TAG, "responseCode = " + responseCode);
                        if (callback != null) {
                            callback.handle(false);
                            Logger.info(TAG, "faileTime = " + Util.getTime());
                        }
                        return;
                    }

                    File myFilePath = new File(dstFile);

                    // Creates missing parent folders so that the output stream below can open the
                    // target file.
                    File file = new File(myFilePath.getParent());
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    // A failed create is only logged; if the file then cannot be opened,
                    // FileOutputStream throws FileNotFoundException, which is handled below.
                    if (!myFilePath.exists() && !myFilePath.createNewFile()) {
                        Logger.error(TAG, "create new file failed");
                    }

                    byte[] datas = new byte[8192];
                    // Opened without append, so an existing file at dstFile is overwritten from
                    // the start.
                    fileOut = new FileOutputStream(myFilePath);
                    in = connection.getInputStream();

                    // Copies in 8 KiB chunks until read returns -1; total counts the bytes only
                    // for the log line.
                    while (true) {
                        int temp = in.read(datas);
                        if (temp == -1) {
                            break;
                        }
                        total += temp;

                        fileOut.write(datas, 0, temp);
                    }

                    // Both streams are closed before the callback, so the file is complete on disk
                    // when handle(true) runs; the finally block closes them again without effect.
                    closeIoStream(in);
                    closeIoStream(fileOut);

                    if (null != callback) {
                        callback.handle(true);
                    }

                    long endTime = System.currentTimeMillis();
                    // Integer division truncates: 5000 bytes log as "4k" and 1999 ms as "1s".
                    Logger.info(TAG, " fileSize:" + total / 1024 + "k" + " cost:" + (endTime - startTime) / 1000
                            + "s" + " File:" + dstFile);
                    return;
                } catch (MalformedURLException e) {
                    // These three exceptions are IOException subclasses, so their catches have to
                    // come before the general IOException one.
                    Logger.error(TAG, "MalformedURLException: " + e.getMessage());
                } catch (ProtocolException e) {
                    Logger.error(TAG, "ProtocolException: " + e.getMessage());
                } catch (FileNotFoundException e) {
                    Logger.error(TAG, "Save file to dest path failed.");
                } catch (IOException e) {
                    Logger.error(TAG, "IOException: " + e, e);
                } finally {
                    closeIoStream(in);
                    closeIoStream(fileOut);

                    if (connection != null) {
                        connection.disconnect();
                    }

                }

                // Reached only after a caught exception, because every other path returns first;
                // the callback then gets false exactly once.
                if (callback != null) {
                    callback.handle(false);
                    Logger.info(TAG, "faileTime = " + Util.getTime());
                }

                return;
            }
        });
    }

    /**
     * 创建下载文件名<br>
     * 根据下载路径创建一个下载文件名<br>
     *
     * @param fileName 文件名
     * @param filePath 文件路径
     * @return String 创建下载文件名
     */
    public static String createDownloadFileName(Context context, String fileName, String filePath) {

        // Null or empty names give null.
        if (fileName == null || fileName.isEmpty()) {
            Logger.warn(TAG + "--331", "ontFileName is null");
            return null;
        }

        // A name that ends with a separator names a folder, so no file name can be made from it.
        if (fileName.endsWith(File.separator)) {
            return null;
        }

        // Keeps only the last path segment: "a/b.txt" becomes "b.txt".
        int slashIndex = fileName.lastIndexOf(File.separatorChar);
        if (slashIndex >= 0) {
            fileName = fileName.substring(slashIndex + 1);
        }

        String path = filePath;

        // With no path given, the app download folder is used; if it cannot be created, path
        // becomes "" and the result is the separator followed by the name.
        if (null == path || path.isEmpty()) {
            path = getDownloadPath(context);
            File tmpFile = new File(path);
            Logger.debug(TAG + "--347", "path=" + path + " is or not a directory = " + tmpFile.isDirectory());
            if (!tmpFile.exists()) {
                if (!tmpFile.mkdirs()) {
                    path = "";
                    Logger.debug(TAG + "--354", "Create directory failed!!!!!!!!");
                }
            }
        } else {
            // Removes a trailing copy of the file name: "/x/y/b.txt" with "b.txt" gives
            // lastIndexOf 5 and then "/x/y".
            if (path.endsWith(File.separator + fileName)) {
                int lastIndexOf = path.lastIndexOf(fileName);
                path = path.substring(0, lastIndexOf - 1);
            }
        }
        // Looked up in the folder the file goes to, which is known only now when no path was given.
        fileName = getDownloadFileName(false, "", fileName, path);

        if (path.endsWith(File.pathSeparator)) {
            fileName = path + fileName;
        }

        // Avoids a doubled separator: "/x/y/" and "b.txt" join to "/x/y/b.txt", and "/x/y" gets
        // one separator added.
        if (path.endsWith(File.separator) && !fileName.startsWith(File.separator)) {
            return path + fileName;
        } else {
            return path + File.separator + fileName;
        }
    }

    /**
     * 获取下载文件名<br>
     * 判断目标目录中是否存在以该文件名开头的文件，存在时在扩展名前加上当前时间作为新文件名
     *
     * @param tryOpen     存在同名文件时是否直接返回旧文件名
     * @param oldFileName 旧文件名
     * @param fileName    文件名
     * @param filePath    文件路径
     * @return String 返回文件名
     */
    public static String getDownloadFileName(boolean tryOpen, String oldFileName, final String fileName,
                                             final String filePath) {
        String path = filePath;

        // A clash is any regular file whose name starts with fileName, so "b.txt.bak" also makes
        // "b.txt" count as taken.
        FileFilter fileFilter = new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile() && file.getName().startsWith(fileName);
            }
        };

        File[] files = new File(path).listFiles(fileFilter);
        // When nothing clashes, or the folder cannot be listed (listFiles returns null), the name
        // is kept.
        if (files == null || files.length == 0) {
            return fileName;
        }

        // With tryOpen, an existing match returns oldFileName unchanged instead of a new name.
        if (tryOpen) {
            return oldFileName;
        }

        // The time goes before the last dot: "report.pdf" becomes "report-<time>.pdf", and
        // "README" becomes "README-<time>".
        int dotIndex = fileName.lastIndexOf(".");
        if (dotIndex < 0) {
            return fileName + "-" + Util.getTime();
        }
        String rename = fileName.substring(0, dotIndex) + "-" + Util.getTime()
                + fileName.substring(dotIndex);
        return rename;
    }

    /**
     * 获得应用缓存路径<br>
     * 获得应用缓存路径<br>
     *
     * @param context 上下文
     * @return 文件路径
     */
    public static String getDownloadPath(Context context) {
        // Always ends with a separator, because getAppSavePath does too.
        return getAppSavePath(context) + "download" + File.separator;
    }

    /**
     * 获取路径信息<br>
     * 获取路径信息<br>
     *
     * @param context 上下文
     * @return 文件路径
     */
    public static String getAppSavePath(Context context) {
        String baseDir = "linkhome" + File.separator;
        // The app's internal files folder is the fallback; mounted external storage is preferred.
        String path = context.getFilesDir().getAbsolutePath();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        String temp;
        // A null path leaves a relative folder name; otherwise exactly one separator joins root
        // and base folder.
        if (null != path) {
            if (path.endsWith(File.separator)) {
                temp = path + baseDir;
            } else {
                temp = path + File.separator + baseDir;
            }
        } else {
            temp = baseDir;
        }

        return temp;
    }

    /**
     * 读取文件数据
     *
     * @param file 对象
     * @return 返回value
     */
    public static byte[] readData(File file) {
        // Starts as an empty array, so a missing file and a read error both return zero bytes, the
        // same as an empty file.
        byte[] value = new byte[0];
        FileInputStream fileInStream = null;
        try {
            fileInStream = new FileInputStream(file);
            // The stream is closed here, because the stream overload reads to the end and leaves
            // closing to its caller.
            value = readData(fileInStream);
        } catch (FileNotFoundException e) {
            Logger.error(TAG, "Failed to read data from file ", e);
        } catch (IOException e) {
            Logger.error(TAG, "Failed to read data from file ", e);
        } finally {
            closeIoStream(fileInStream);
        }

        return value;
    }

    /**
     * 读取文件数据
     *
     * @param in 对象
     * @return 返回值
     * @throws IOException IO异常
     */
    public static byte[] readData(InputStream in) throws IOException {
        byte[] readValue;
        // Reads in 2 KiB chunks until -1 and does not close the stream; an empty stream gives a
        // zero-length array.
        ByteArrayOutputStream dataOut = new ByteArrayOutputStream();
        byte[] buff = new byte[2048];
        int rc;

        while ((rc = in.read(buff, 0, buff.length)) != -1) {
            dataOut.write(buff, 0, rc);
        }

        readValue = dataOut.toByteArray();

        return readValue;
    }

    /**
     * 获取视频保存路径
     *
     * @param context 上下文
     * @param scid    存储路径
     * @param baseDir 基础路径
     * @return 存储路径
     */

    public static String getCameraPath(Context context, String scid, String baseDir) {
        String baseDirectory;
        // An empty baseDir picks external storage; when it is not mounted, baseDirectory stays ""
        // and the result starts at the separator.
        if (StringUtils.isEmpty(baseDir)) {
            baseDirectory = "";
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                baseDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
        } else {
            baseDirectory = baseDir;
        }

        String temp;
        // scid is used as it stands; a null scid becomes the text "null" through string
        // concatenation.
        String path = "linkhome" + File.separator + "camera" + File.separator + scid;

        if (baseDirectory.endsWith(File.separator)) {
            temp = baseDirectory + path;
        } else {
            temp = baseDirectory + File.separator + path;
        }

        File dir = new File(temp);
        // The result of mkdirs is only logged; the path is returned even when the folder could not
        // be created.
        if (!dir.exists()) {
            Logger.debug(TAG, "dir.mkdirs()=" + dir.mkdirs());
        }
        return temp;
    }

    /**
     * 上传文件到服务器
     *
     * @param dstFile  上传地址
     * @param srcFile  源文件
     * @param overTime 超时时间
     * @param callback 回调
     */

    public static void upLoadFile(final String dstFile, final String srcFile, final int overTime,
                                  final Callback<String> callback) {

        // Same upload with no extra form fields.
        upLoadFile(dstFile, srcFile, overTime, callback, null);
    }

    /**
     * 上传文件
     *
     * @param dstFile  上传地址
     * @param srcFile  源文件
     * @param overTime 超时时间
     * @param callback 回调
     * @param props    附加信息
     */

    public static void upLoadFile(final String dstFile, final String srcFile, final int overTime,
                                  final Callback<String> callback, final Map<String, String> props) {
        synchronized (LOCK) {
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {

                    URL uploadUrl = null;
                    HttpURLConnection connection = null;
                    DataOutputStream dos = null;
                    FileInputStream in = null;
                    InputStream is = null;

                    StringBuffer sb = null;
                    StringBuilder strBuilder = null;
                    // result stays "" unless a 200 response has a body; exception decides which
                    // callback method runs.
                    String result = "";
                    ActionException exception = null;
                    try {
                        uploadUrl = new URL(dstFile);
                        if (uploadUrl.getProtocol().toLowerCase(Locale.US).equals("https")) {
                            connection = (HttpsURLConnection) uploadUrl.openConnection();

                            /// 设置本地证书
                            SSLContext sslContext = SSLCertificateManager.getSslContext();
                            if (null != sslContext) {
                                ((HttpsURLConnection) connection)
                                        .setSSLSocketFactory(new CustomSslSocketFactory(sslContext.getSocketFactory()));
                            }

                            // 校验主机名
                            ((HttpsURLConnection) connection).setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
                        } else {
                            connection = (HttpURLConnection) uploadUrl.openConnection();
                        }

                        connection.setConnectTimeout(overTime);
                        connection.setReadTimeout(overTime);

                        // setDoOutput lets the request carry the multipart body written below.
                        connection.setDoInput(true); // 允许输入流
                        connection.setDoOutput(true); // 允许输出流

                        connection.setRequestProperty("Connection", "Keep-Alive");
                        // BOUNDARY is one random UUID made when the class loads and shared by all
                        // uploads; the same string has to appear here, before each part and in the
                        // closing marker.
                        connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);

                        connection.setRequestMethod("POST");
                        sb = new StringBuffer();
                        // The file part opens with "--", the boundary and CRLF, followed by its
                        // headers.
                        sb.append(BOUNDARY_PREFIX).append(BOUNDARY).append(LINE_END);

                        sb.append(
                                "Content-Disposition: form-data; " + "name=\"file\"; " + "filename=\"" + new File(srcFile).getName() + "\"")
                                .append(LINE_END);

                        // The extra CRLF leaves an empty line, which ends the part headers; the
                        // file bytes follow it directly.
                        sb.append("Content-Type: application/octet-stream; " + "charset=utf-8" + LINE_END)
                                .append(LINE_END); // /必须多两个\r\n

                        dos = new DataOutputStream(connection.getOutputStream());
                        dos.write(sb.toString().getBytes("utf-8"));

                        // 开始写文件流数据
                        in = new FileInputStream(srcFile);
                        byte[] bufferOut = new byte[1024];
                        int bytes = 0;
                        // Streams the source file in 1 KiB chunks straight into the request body.
                        while ((bytes = in.read(bufferOut)) != -1) {

                            dos.write(bufferOut, 0, bytes);
                        }

                        // CRLF ends the file bytes before the next boundary line.
                        dos.write(LINE_END.getBytes("utf-8"));

                        // 添加表单附加项
                        if (props != null && !props.isEmpty()) {
                            strBuilder = new StringBuilder();
                            for (Map.Entry<String, String> entry : props.entrySet()) {
                                strBuilder.append(BOUNDARY_PREFIX + BOUNDARY + LINE_END);
                                strBuilder.append("Content-Disposition: form-data; " + "name=\"" + entry.getKey() + "\"" + LINE_END);
                                strBuilder.append(LINE_END);
                                strBuilder.append(entry.getValue() + LINE_END);
                            }

                            try {
                                dos.write(strBuilder.toString().getBytes("utf-8"));
                            } catch (IOException e) {
                                throw new RuntimeException(e);
                            }
                        }

                        // 请求结束标志
                        byte[] endData = (BOUNDARY_PREFIX + BOUNDARY + BOUNDARY_PREFIX + LINE_END).getBytes("utf-8");
                        // The closing marker is "--", the boundary, "--" and CRLF, which ends the
                        // multipart body.
                        dos.write(endData);
                        dos.flush();
                        // Reading the response code sends the request and waits for the status
                        // line.
                        int responses = connection.getResponseCode();

                        if (HttpURLConnection.HTTP_OK == responses) {
                            is = connection.getInputStream();

                            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                            byte[] buffer = new byte[1024];
                            int len = -1;
                            // Reads the whole body into memory before decoding it as UTF-8.
                            while ((len = is.read(buffer)) != -1) {
                                outStream.write(buffer, 0, len);
                            }

                            closeIoStream(is);
                            closeIoStream(outStream);

                            byte[] data = outStream.toByteArray();
                            result = new String(data, "utf-8");

                            if (!StringUtils.isEmpty(result)) {
                                // Only "\n" is removed, so "ok\n" becomes "ok" while any "\r"
                                // stays.
                                result = result.replace("\n", "");
                            } else {
                                // A 200 response with an empty body is reported as "-6".
                                exception = new ActionException("-6");
                            }

                        } else {
                            Logger.error(TAG, "responseCode = " + connection.getResponseCode());
                            // Any non-200 status is reported as "-3".
                            exception = new ActionException("-3");
                        }

                    } catch (FileNotFoundException e) {
                        Logger.error(TAG, "", e);
                        // FileNotFoundException, for example a missing srcFile, gives "-5"; it and
                        // SocketTimeoutException are IOException subclasses, so they are caught
                        // before the general "-3" case.
                        exception = new ActionException("-5");
                    } catch (SocketTimeoutException s) {
                        Logger.error(TAG, "", s);
                        // A connect or read timeout gives "-2".
                        exception = new ActionException("-2");
                    } catch (IOException e) {
                        Logger.error(TAG, "", e);
                        exception = new ActionException("-3");
                    } finally {
                        closeIoStream(in);
                        closeIoStream(dos);
                        closeIoStream(is);
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                    // Exactly one of exception or handle is called, after all streams are closed
                    // and the connection is released.
                    if (exception != null) {
                        callback.exception(exception);
                    } else {
                        callback.handle(result);
                    }
                }
            });
        }
    }

    /**
     * 获取根路径
     *
     * @return 文件路径
     */
    public static String getBaseDIR() {
        // The system root folder is the fallback when external storage is not mounted.
        File osParent = Environment.getRootDirectory();
        String osParentPath = osParent.getAbsolutePath();

        String checkCardState = Environment.getExternalStorageState();

        String customSavePath = osParentPath;

        if (Environment.MEDIA_MOUNTED.equals(checkCardState)) {
            File cardParent = Environment.getExternalStorageDirectory();
            customSavePath = cardParent.getAbsolutePath();
        }

        // The result always ends with a separator.
        return customSavePath + File.separator;
    }

    /**
     * 判断一个文件是否有足够空间
     *
     * @param context 上下列
     * @param file    文件路径
     * @return true/false
     */
    public static boolean isInsufficientDiskSpace(Context context, File file) {

        // A stored value of 0 counts as unset and falls back to 100 MiB, which is 104857600 bytes.
        long securitySize = BaseSharedPreferences.getLong("securitySize") == 0 ? 100L * 1024 * 1024
                : BaseSharedPreferences.getLong("securitySize");
        long fileSize = getAvailableMemory(context, file);

        // Equal counts as insufficient: with the 100 MiB default, exactly 104857600 free bytes
        // returns true.
        if (fileSize <= securitySize) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获得个路径文件大小，<br>
     * 获得个路径文件大小<br>
     *
     * @param context 上下文
     * @param file    文件路径
     * @return 文件可用大小
     */
    public static long getAvailableMemory(Context context, File file) {
        // 获取存储空间的可用大小
        StatFs statFs = new StatFs(file.getPath());
        // Both values are widened to long before they are multiplied, so 4096-byte blocks times
        // 3,000,000 blocks gives 12,288,000,000 bytes without int overflow.
        long blockSize = statFs.getBlockSize();
        long blockCount = statFs.getAvailableBlocks();
        return blockCount * blockSize;
    }
}
