/*
 * Downloads one object from an S3-style bucket over HTTP GET and delivers it as a local file, an
 * in-memory byte array, or a returned response object. Each public entry point first asks
 * createSignedConnection for a GET connection carrying a Date header and an Authorization header
 * signed with the cloud config's keys, and treats a null connection as invalid input. Reading the
 * response code is what sends the request. Every path then copies the body when the status is 200
 * and ends by disconnecting the connection in a finally block.
 */
package com.huawei.amazon.s3.function;

import android.annotation.SuppressLint;

import com.huawei.amazon.s3.util.HttpUtils;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.SafeText;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.CloudConfig;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.S3StorageModel;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.StorageResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.ReadableByteChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class GetObject
{
    private static final String LOG_TAG = GetObject.class.getName();
    
    
    /**
     * Only static methods are offered, so instances are never created.
     */
    private GetObject()
    {
        // do nothing
    }
    
    /**
     * Streams the object into localPath, truncating any existing file. callback.handle runs once
     * per chunk read and once more at the end, with the running byte count in errMsg and the
     * Content-Length as the model size, which is -1 when the server sends none. For example, reads
     * of 20480, 20480 and 9040 bytes report 20480, 40960 and 50000, then a final 50000. A missing
     * connection reports an exception with code "-3", and I/O errors report one with code
     * "-99999".
     */
    public static void getS3Object(CloudConfig cloudInfo,String s3ObjectKey,String localPath,Callback<StorageResponse> callback)
    {
        Logger.info(LOG_TAG, "*******************************************************");
        Logger.info(LOG_TAG, "*  Executing sample 'GetS3Object'  *");
        Logger.info(LOG_TAG, "*******************************************************");
        
        HttpURLConnection c = createSignedConnection(cloudInfo,s3ObjectKey);
        if (c == null)
        {
            // The callback gets an exception here, so no request is sent and no file is touched.
            callback.exception(new ActionException("-3"));
            return;
        }
        
        File f = new File(localPath);
        // Reading the status code sends the request; the input stream is opened only for a 200 status.
        try (InputStream responseStream = c.getResponseCode() == HttpURLConnection.HTTP_OK ? c.getInputStream() : null)
        {
            // The file is opened even for a non-200 status, so an existing file at localPath is
            // emptied before the error is passed to HttpUtils.handlerCallback.
            try (FileOutputStream local = new FileOutputStream(f, false);)
            {
                int status = c.getResponseCode();
                if (status == HttpURLConnection.HTTP_OK)
                {
                    long fileSize = c.getContentLength();
                    // Read response and write to file
                    byte[] buffer = new byte[20480];
                    int count = 0;
                    int num = 0;
                    while ((num = responseStream.read(buffer)) != -1)
                    {
                        count += num;
                        local.write(buffer, 0, num);
                        // Flushing on every chunk means the size a listener sees in the progress
                        // callback is already on disk.
                        local.flush();
                        
                        StorageResponse responseObject = new StorageResponse();
                        responseObject.setSucess(true);
                        responseObject.setErrMsg(String.valueOf(count));
                        S3StorageModel model = new S3StorageModel();
                        model.setLocalPath(localPath);
                        model.setSize(fileSize);
                        responseObject.setStorageObject(model);
                        callback.handle(responseObject);
                    }
                    Logger.info(LOG_TAG, "GET object successful." + f.getAbsolutePath() + " " + f.length());
                    StorageResponse responseObject = new StorageResponse();
                    responseObject.setSucess(true);
                    S3StorageModel model = new S3StorageModel();
                    model.setLocalPath(localPath);
                    
                    model.setSize(fileSize);
                    responseObject.setStorageObject(model);
                    
                    responseObject.setErrMsg(String.valueOf(count));
                    callback.handle(responseObject);
                }
                else
                {
                    HttpUtils.handlerCallback(status, c, callback);
                }
            }
        }
        catch (IOException e)
        {
            Logger.error(LOG_TAG, "", e);
            callback.exception(new ActionException("-99999",e.getMessage()));
        }
        finally
        {
            // Runs after both streams are closed, and also on the early-error paths inside the
            // try.
            c.disconnect();
        }
    }
    
    /**
     * Returns the whole object body in memory, or an empty array when the input is invalid or the
     * request fails. Callers cannot tell an empty object from a failure.
     */
    public static byte[] getS3ObjectData(CloudConfig cloudInfo,String s3ObjectKey)
    {
        Logger.info(LOG_TAG, "*******************************************************");
        Logger.info(LOG_TAG, "*  Executing sample 'GetS3Object'  *");
        Logger.info(LOG_TAG, "*******************************************************");
        
        HttpURLConnection c = createSignedConnection(cloudInfo,s3ObjectKey);
        if (c == null)
        {
            return new byte[0];
        }
        
        // HttpURLConnection throws from getInputStream for error statuses, so a non-2xx reply
        // lands in the catch below. A 2xx status other than 200 skips the copy and falls through
        // to the empty array.
        try (InputStream responseStream = c.getInputStream())
        {
            int status = c.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK)
            {
                // Read response into memory
                byte[] buffer = new byte[2048];
                int num = 0;
                ByteArrayOutputStream bteOut = new ByteArrayOutputStream(2048);
                while ((num = responseStream.read(buffer)) != -1)
                {
                    bteOut.write(buffer, 0, num);
                }
                return bteOut.toByteArray();
            }
        }
        catch (IOException e)
        {
            Logger.error(LOG_TAG, "", e);
        }
        finally
        {
            c.disconnect();
        }
        
        return new byte[0];
    }
    
    /**
     * Writes the object to localPath through NIO channels while holding an exclusive lock on the
     * file. The callback fires once, after the copy, with the Content-Length as both the model
     * size and errMsg. Invalid input, a lock already held elsewhere, and any I/O error are all
     * reported as an exception with code "-3".
     */
    @SuppressLint("NewApi")
    public static void getS3ObjectData(CloudConfig cloudInfo,String s3ObjectKey,String localPath,Callback<StorageResponse> callback)
    {
        Logger.info(LOG_TAG, "*******************************************************");
        Logger.info(LOG_TAG, "*  Executing sample 'GetS3Object'  *");
        Logger.info(LOG_TAG, "*******************************************************");
        
        HttpURLConnection c = createSignedConnection(cloudInfo,s3ObjectKey);
        if (c == null)
        {
            callback.exception(new ActionException("-3"));
            return;
        }
        
        File f = new File(localPath);
        // The old file is removed first because the RandomAccessFile below does not truncate, so a
        // shorter download could otherwise leave stale trailing bytes. A failed delete is only
        // logged.
        if (f.exists() && !f.delete())
        {
            Logger.error(LOG_TAG, "error to delete output file.");
        }
        
        // For a non-200 status an empty stream is used so the resources can still be opened.
        // Opening "rw" creates the file anyway, so an empty file is left behind.
        try (InputStream responseStream = c.getResponseCode() == HttpURLConnection.HTTP_OK ? c.getInputStream() : new ByteArrayInputStream(new byte[0]);
                ReadableByteChannel rbc = Channels.newChannel(responseStream);
                RandomAccessFile raf = new RandomAccessFile(f, "rw");
                FileChannel fc = raf.getChannel();)
        {
            
            // 结果状态码
            int status = c.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK)// 返回OK，即请求成功
            {
                // tryLock returns null rather than waiting when another program holds an
                // overlapping lock on the file.
                FileLock lock = fc.tryLock();
                if (lock == null)
                {
                    callback.exception(new ActionException("-3"));
                    return;
                }
                try
                {
                    long fileSize = c.getContentLength();
                    // Read response and write to file
                    ByteBuffer buffer = ByteBuffer.allocate(1024);
                    while (rbc.read(buffer) != -1)
                    {
                        ((Buffer) buffer).flip();
                        fc.write(buffer);
                        ((Buffer) buffer).clear();
                    }
                    // 回调处理器，处理返回的结果
                    StorageResponse responseObject = new StorageResponse();
                    responseObject.setSucess(true);
                    
                    S3StorageModel model = new S3StorageModel();
                    model.setLocalPath(localPath);
                    
                    model.setSize(fileSize);
                    responseObject.setStorageObject(model);
                    responseObject.setErrMsg(String.valueOf(fileSize));
                    callback.handle(responseObject);
                }
                finally
                {
                    // Released inside the try block, so the lock is dropped before the channel and
                    // file are closed.
                    lock.release();
                }
            }
            else
            {
                HttpUtils.handlerCallback(status, c, callback);
            }
            
        }
        catch (FileNotFoundException e)
        {
            callback.exception(new ActionException("-3"));
        }
        catch (IOException e)
        {
            callback.exception(new ActionException("-3"));
        }
        finally
        {
            // 这里一定要调用该方法来断开连接
            c.disconnect();
        }
    }
    
    /**
     * Synchronous variant that writes the object to localPath. It returns a response whose errMsg
     * holds the number of bytes written and whose model has no size set. It returns null for
     * invalid input, for a 2xx status other than 200, and for any I/O error, including error
     * statuses thrown by getInputStream.
     */
    public static StorageResponse getS3Object(CloudConfig cloudInfo,String s3ObjectKey,String localPath)
    {
        Logger.info(LOG_TAG, "*******************************************************");
        Logger.info(LOG_TAG, "*  Executing sample 'GetS3Object'  *");
        Logger.info(LOG_TAG, "*******************************************************");
        
        HttpURLConnection c = createSignedConnection(cloudInfo,s3ObjectKey);
        if (c == null)
        {
            return null;
        }
        
        File f = new File(localPath);
        try (InputStream responseStream = c.getInputStream())
        {
            try (FileOutputStream local = new FileOutputStream(f, false);)
            {
                
                StorageResponse responseObject = null;
                int status = c.getResponseCode();
                if (status == HttpURLConnection.HTTP_OK)
                {
                    // Read response and write to file
                    byte[] buffer = new byte[20480];
                    int count = 0;
                    int num = 0;
                    while ((num = responseStream.read(buffer)) != -1)
                    {
                        count += num;
                        local.write(buffer, 0, num);
                        local.flush();
                    }
                    Logger.info(LOG_TAG, "GET object successful." + f.getAbsolutePath());
                    
                    responseObject = new StorageResponse();
                    responseObject.setSucess(true);

                    S3StorageModel model = new S3StorageModel();
                    model.setLocalPath(localPath);

                    responseObject.setStorageObject(model);
                    
                    responseObject.setErrMsg(String.valueOf(count));
                }
                return responseObject;
            }
        }
        catch (IOException e)
        {
            Logger.error(LOG_TAG, "", e);
        }
        finally
        {
            c.disconnect();
        }
        return null;
    }
    
    /**
     * Builds an unconnected GET request for the object, or returns null when the cloud config
     * fails HttpUtils.checkCloudInfo or the key is empty. If an exception is thrown, it returns
     * whatever connection had already been opened, or null if the failure came before
     * openConnection.
     */
    private static HttpURLConnection createSignedConnection(CloudConfig cloudInfo,String s3ObjectKey)
    {
        if (!HttpUtils.checkCloudInfo(cloudInfo) || StringUtils.isEmpty(s3ObjectKey))
        {
            return null;
        }
        
        HttpURLConnection urlConnection = null;
        try
        {
            String requestUrl = cloudInfo.getDomain() + '/' + cloudInfo.getBucketId() + '/' + URLEncoder.encode(s3ObjectKey, "UTF-8");
            URL url = new URL(requestUrl);
            Date now = new Date();
            // Locale.US keeps English day and month names in the header. The zone is the device
            // default, printed by the z pattern.
            SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
            String date = sdf.format(now);
            // 生成签名，并存储到Authorization头域中
            String canonicalURI = '/' + cloudInfo.getBucketId() + '/' + URLEncoder.encode(s3ObjectKey, "UTF-8");
            String signature = HttpUtils.sign("GET", "", "", date, canonicalURI, cloudInfo.getAccessKey(), cloudInfo.getSecretKey(), null);
            // openConnection does not contact the server. The request goes out later, when a
            // caller reads the response code or the stream.
            urlConnection = (HttpURLConnection)url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Date", date);
            urlConnection.setRequestProperty("Authorization", SafeText.safeHeader(signature));
            // The same empty content type and empty values are passed to HttpUtils.sign above, so
            // the headers sent agree with the ones that were signed.
            urlConnection.setRequestProperty("Content-Type", "");
            return urlConnection;
        }
        catch (UnsupportedEncodingException | MalformedURLException e)
        {
            Logger.error(LOG_TAG, "", e);
        }
        catch (IOException e)
        {
            Logger.error(LOG_TAG, "", e);
            
        }
        return urlConnection;
    }
    
}
