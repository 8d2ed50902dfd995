package com.huawei.netopen.mobile.sdk.impl.service.diagnosis;

import com.huawei.netopen.common.util.FileUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.FtpDownloadResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.FtpDownloadSetting;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * Runs the FTP download item of a point test: reads the configured file (logging in with the
 * configured user, anonymously without one) for at most 15 seconds and measures connect time, total
 * time and rate.
 */
public final class FtpGetUtil
{
    private static final String TAG = FtpGetUtil.class.getName();

    private static final String FTP_SCHEME = "ftp://";

    private static final int TIMEOUT_MILLIS = 5000;

    private static final long MAX_READ_MILLIS = 15 * 1000L;

    private FtpGetUtil()
    {

    }

    /**
     * A failed login or transfer gives a result with success false.
     */
    public static FtpDownloadResult getFtpDownloadResult(FtpDownloadSetting setting)
    {
        FtpDownloadResult result = new FtpDownloadResult();
        // A missing setting or URL returns a fresh result without trying to connect, so success is
        // never set to true.
        if (setting == null || StringUtils.isEmpty(setting.getUrl()))
        {
            return result;
        }
        InputStream inputStream = null;
        try
        {
            URL url = new URL(buildUrl(setting));
            // The start is taken before openConnection, so both the connection delay and the total
            // time include connecting and logging in.
            long startTime = System.currentTimeMillis();
            URLConnection connection = url.openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.connect();
            inputStream = connection.getInputStream();
            // Taken after getInputStream returns, so the connection delay covers both connect and
            // the opening of the stream.
            long connectTime = System.currentTimeMillis();
            byte[] buffer = new byte[100 * 1024];
            long totalBytes = 0;
            int readCount;
            // Starts at 1 so the rate division below can never divide by zero, even when the
            // stream ends with no bytes.
            long elapsed = 1;
            while (-1 != (readCount = inputStream.read(buffer)))
            {
                totalBytes += readCount;
                // Time is measured from the start, not from the first byte, and is kept at 1 ms or
                // more.
                elapsed = Math.max(1, System.currentTimeMillis() - startTime);
                // Stopping after 15 s bounds the test on large files; the bytes of the chunk just
                // read are still counted.
                if (elapsed >= MAX_READ_MILLIS)
                {
                    break;
                }
            }
            result.setConnectionDelay((int) (connectTime - startTime));
            result.setTotalTime((int) elapsed);
            result.setFileSize((int) (totalBytes / 1024L));
            // KiB are truncated first, then turned into kbit and divided by seconds: 2,048,000
            // bytes in 2000 ms give 2000 KiB, 16000 kbit, 8000 kbit/s.
            result.setRate(formatRate(totalBytes / 1024L * 8L / (elapsed / 1000.0F)));
            result.setSuccess(true);
        }
        catch (IOException e)
        {
            Logger.error(TAG, "ftp download failed", e);
        }
        finally
        {
            FileUtil.closeIoStream(inputStream);
        }
        return result;
    }

    /**
     * Puts the login into the URL: "host/file" with user u and password p becomes
     * "ftp://u:p@host/file".
     */
    private static String buildUrl(FtpDownloadSetting setting) throws UnsupportedEncodingException
    {
        String address = setting.getUrl();
        // A scheme already present is dropped so it is not doubled when the login is put in front
        // of the host.
        if (address.startsWith(FTP_SCHEME))
        {
            address = address.substring(FTP_SCHEME.length());
        }
        if (StringUtils.isEmpty(setting.getUserName()))
        {
            return FTP_SCHEME + address;
        }
        String password = setting.getPassword() == null ? "" : setting.getPassword();
        // URLEncoder turns spaces into '+', which is replaced by %20 for the user-info part;
        // characters such as '@' or ':' in the login become percent escapes and cannot split the
        // address.
        return FTP_SCHEME + URLEncoder.encode(setting.getUserName(), "UTF-8").replace("+", "%20") + ":"
            + URLEncoder.encode(password, "UTF-8").replace("+", "%20") + "@" + address;
    }

    /**
     * Rounds the rate (kbit/s) to two decimals.
     */
    private static float formatRate(float rate)
    {
        // E.g. 1234.567 becomes round(123456.7) = 123457, then 1234.57.
        return Math.round(rate * 100) / 100.0F;
    }
}
