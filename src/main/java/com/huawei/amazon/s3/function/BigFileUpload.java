/*
 * Uploads one object in parts over an S3-style multipart protocol, signing each request with the
 * access and secret keys from a CloudConfig. Callers are expected to call initMultiPartUpload to
 * obtain an upload id, then multiPartUpload once per part with that id, collecting the PartEtag
 * each successful part reports, and finally finishMultiPartUpload with those PartEtags to have the
 * server join the parts. The three static methods share no state: each opens, uses and disconnects
 * its own HttpURLConnection and reports results and failures through the supplied Callback.
 */
package com.huawei.amazon.s3.function;

import android.annotation.SuppressLint;

import com.huawei.amazon.s3.util.FileUtil;
import com.huawei.amazon.s3.util.HttpUtils;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.SafeText;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.CloudConfig;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.PartEtag;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.UploadResult;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class BigFileUpload {
    /**
     * Tag passed to every Logger call in this class; it is the fully qualified class name.
     */
    private static final String logTag = BigFileUpload.class.getName();

    /**
     * Only static methods exist, so the private constructor keeps the class from being
     * instantiated.
     */
    private BigFileUpload() {
    }

    /**
     * Starts an upload session and returns the server's upload id, or "" when the reply is not 200
     * or an I/O error occurs; those cases are reported through callback, while success calls no
     * callback method.
     */
    public static String initMultiPartUpload(CloudConfig cloudConfig, String key, Callback<String> callback) {
        String uploadId = "";
        InputStream is = null;
        OutputStream os = null;
        HttpURLConnection urlConnection = null;
        // Domain and key are concatenated as they are, so any separator between them must already
        // be in one of them; the same key plus "?uploads" is the resource that gets signed.
        String urlStr = cloudConfig.getDomain() + key + "?uploads";

        try {
            URL url = new URL(urlStr);
            urlConnection = (HttpURLConnection) url.openConnection();

            Date date = new Date();
            // Locale.US keeps day and month names in English whatever the device locale; the one
            // formatted string is both signed and sent as the Date header, so both carry the same
            // timestamp.
            SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
            String dateStr = dateFormat.format(date);

            // Empty MD5 and content type are signed here, matching the empty Content-Type header
            // set below and the empty body.
            String signature = HttpUtils.sign("POST", "", "", dateStr, key + "?uploads", cloudConfig.getAccessKey(), cloudConfig.getSecretKey(), null);

            urlConnection.setRequestProperty("Date", dateStr);
            urlConnection.setRequestProperty("Authorization", SafeText.safeHeader(signature));
            urlConnection.setRequestProperty("Content-Type", "");

            urlConnection.setUseCaches(false);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            // No request method is set; with doOutput true, opening the output stream makes
            // HttpURLConnection send the request as POST, and the empty write gives the POST a
            // zero-length body.
            os = urlConnection.getOutputStream();

            os.write(new byte[0]);

            int responseCode = urlConnection.getResponseCode();
            if (responseCode == 200) {
                is = urlConnection.getInputStream();
                String result = new String(FileUtil.readData(is), "UTF-8");
                // Takes the text between the tags: for a reply containing
                // "<UploadId>abc</UploadId>", substring yields "<UploadId>abc" and the replace
                // calls leave "abc".
                int startIndex = result.indexOf("<UploadId>");

                int endIndex = result.indexOf("</UploadId>");
                uploadId = result.substring(startIndex, endIndex).replace("<UploadId>", "").replace("</UploadId>", "");
            } else {
                // For a non-200 reply the status and connection go to HttpUtils.handlerCallback,
                // and uploadId stays "".
                HttpUtils.handlerCallback(responseCode, urlConnection, callback);
            }

        } catch (MalformedURLException e) {
            Logger.error(logTag, "", e);
            callback.exception(new ActionException("-3"));
        } catch (IOException e) {
            Logger.error(logTag, "", e);
            callback.exception(new ActionException("-3"));
        } finally {
            // Runs on every path, so streams are closed and the connection released whether the
            // call succeeded, failed with a status or threw.
            com.huawei.netopen.common.util.FileUtil.closeIoStream(os);
            com.huawei.netopen.common.util.FileUtil.closeIoStream(is);
            if (urlConnection != null) {
                urlConnection.disconnect();
            }

        }

        return uploadId;
    }

    /**
     * Sends one part with PUT, reporting progress after each 20480-byte write and a final PartEtag
     * carrying the server's Etag header; returns true only when the server answers 200.
     */
    @SuppressLint({"NewApi"})
    public static boolean multiPartUpload(CloudConfig cloudConfig, byte[] data, String key, String partNumber, String uploadId, Callback<PartEtag> callback) {
        int serverResponseCode = 0;
        // partNumber and uploadId go into the query string unencoded, and the same path and query
        // form the signed resource.
        String urlStr = cloudConfig.getDomain() + key + "?partNumber=" + partNumber + "&uploadId=" + uploadId;
        HttpURLConnection conn = null;

        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("PUT");
            conn.setUseCaches(false);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            int byteBufferLength = 20480;
            int bytesAvailable = data.length;
            // Chunked streaming sends the body as it is written instead of buffering it all in
            // memory; the chunk size equals the copy buffer below.
            conn.setChunkedStreamingMode(byteBufferLength);

            // The MD5 of the whole part is computed before sending, because it is needed both in
            // the Content-MD5 header and in the signature.
            String contentMD5 = HttpUtils.getContentMD5(data);
            Logger.info(logTag, "ContentMD5: " + contentMD5);

            Date date = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
            String dateStr = dateFormat.format(date);
            String signature = HttpUtils.sign("PUT", contentMD5, "application/xml", dateStr, key + "?partNumber=" + partNumber + "&uploadId=" + uploadId, cloudConfig.getAccessKey(), cloudConfig.getSecretKey(), null);

            conn.setRequestProperty("Date", dateStr);
            conn.setRequestProperty("Authorization", SafeText.safeHeader(signature));
            conn.setRequestProperty("Content-Type", "application/xml");
            conn.setRequestProperty("Content-MD5", contentMD5);
            conn.setRequestProperty("Content-Length", bytesAvailable + "");
        } catch (MalformedURLException e) {
            Logger.error(logTag, "putDataPackage error: ", e);
            callback.exception(new ActionException("-99999", e.getLocalizedMessage()));
        } catch (IOException e) {
            Logger.error(logTag, "putDataPackage error: ", e);
            callback.exception(new ActionException("-99999", e.getLocalizedMessage()));
        } catch (NoSuchAlgorithmException e) {
            Logger.error(logTag, "putDataPackage error: ", e);
            callback.exception(new ActionException("-99999", e.getLocalizedMessage()));
        }

        // conn stays null only when building the URL or opening the connection threw, in which
        // case nothing can be sent.
        if (conn == null) {
            callback.exception(new ActionException("-99999"));
            return false;
        } else {
            // The nested try blocks close inputStream, then dos, then outputStream, in reverse
            // order of opening; when a body has already failed, a failing close is attached to
            // that error as suppressed instead of replacing it.
            try {
                OutputStream outputStream = conn.getOutputStream();
                Throwable exception = null;

                try {
                    DataOutputStream dos = new DataOutputStream(outputStream);
                    Throwable dosException = null;

                    try {
                        InputStream inputStream = new ByteArrayInputStream(data);
                        Throwable inputException = null;

                        try {
                            int uploadedData = 0;
                            byte[] buffer = new byte[20480];

                            int bytesRead;
                            // ByteArrayInputStream.read fills at most the buffer, so for 50000
                            // bytes the loop writes 20480, 20480 and 9040, reporting finished data
                            // of 20480, 40960 and 50000.
                            while ((bytesRead = inputStream.read(buffer)) != -1) {
                                uploadedData += bytesRead;
                                dos.write(buffer, 0, bytesRead);
                                dos.flush();
                                PartEtag partResponse = new PartEtag();
                                partResponse.setPartNumber(partNumber);
                                partResponse.setFinishedData(String.valueOf(uploadedData));
                                callback.handle(partResponse);
                            }

                            // Closing ends the chunked body before the reply is read (a stream
                            // the reply already closed may not be flushed again).
                            dos.close();
                            serverResponseCode = conn.getResponseCode();

                            // The final PartEtag repeats the full part length as finished data and
                            // adds the Etag, which finishMultiPartUpload later needs for this
                            // part.
                            if (serverResponseCode == 200) {
                                PartEtag resultTmp = new PartEtag();
                                resultTmp.setPartNumber(partNumber);
                                resultTmp.seteTag(conn.getHeaderField("Etag"));
                                resultTmp.setFinishedData(data.length + "");
                                callback.handle(resultTmp);
                                conn.disconnect();
                                return true;
                            }

                            // A non-200 reply is handed to handlerCallback and the method falls
                            // through to return false.
                            HttpUtils.handlerCallback(serverResponseCode, conn, callback);
                            conn.disconnect();
                        } catch (Throwable inputError) {
                            inputException = inputError;
                            throw inputError;
                        } finally {
                            if (inputStream != null) {
                                if (inputException != null) {
                                    try {
                                        inputStream.close();
                                    } catch (Throwable suppressed) {
                                        inputException.addSuppressed(suppressed);
                                    }
                                } else {
                                    inputStream.close();
                                }
                            }

                        }
                    } catch (Throwable dosError) {
                        dosException = dosError;
                        throw dosError;
                    } finally {
                        if (dosException != null) {
                            try {
                                dos.close();
                            } catch (Throwable suppressed) {
                                dosException.addSuppressed(suppressed);
                            }
                        } else {
                            dos.close();
                        }

                    }
                } catch (Throwable outputError) {
                    exception = outputError;
                    throw outputError;
                } finally {
                    if (outputStream != null) {
                        if (exception != null) {
                            try {
                                outputStream.close();
                            } catch (Throwable suppressed) {
                                exception.addSuppressed(suppressed);
                            }
                        } else {
                            outputStream.close();
                        }
                    }

                }
            } catch (IOException e) {
                // Errors while writing the body or reading the reply are logged and reported as
                // "-99999" with the exception's message.
                Logger.error(logTag, "putDataPackage error: ", e);
                callback.exception(new ActionException("-99999", e.getLocalizedMessage()));
            } finally {
                conn.disconnect();
            }

            // Reached after a non-200 reply or an I/O failure; the true result is returned only
            // from inside the 200 branch.
            return false;
        }
    }

    /**
     * Asks the server to join the uploaded parts into the object at key, reporting an UploadResult
     * with success and percent 1.0 on a 200 reply, or an error through callback otherwise.
     */
    public static void finishMultiPartUpload(CloudConfig cloudConfig, String key, List<PartEtag> eTags, Callback<UploadResult> callback) {
        Logger.info(logTag, "finishe upload count=" + eTags.size());

        for (PartEtag partEtag : eTags) {
            Logger.info(logTag, "finishe upload ETag=" + partEtag);
        }

        String urlStr = cloudConfig.getDomain() + key;
        OutputStream os = null;
        HttpURLConnection urlConnection = null;

        try {
            // Builds the completion XML in list order; nothing here sorts the parts. Two parts
            // give
            // "<CompleteMultipartUpload><Part><PartNumber>1</PartNumber><ETag>…</ETag></Part><Part>…</Part></CompleteMultipartUpload>".
            StringBuffer buffer = new StringBuffer();
            buffer.append("<CompleteMultipartUpload>");

            for (PartEtag partEtag : eTags) {
                buffer.append("<Part>");
                // Integer.valueOf parses the stored string, so "01" is written as 1; a part number
                // that is not a decimal integer throws NumberFormatException, which none of the
                // catches below handle.
                buffer.append("<PartNumber>" + Integer.valueOf(partEtag.getPartNumber()) + "</PartNumber>");
                buffer.append("<ETag>" + partEtag.geteTag() + "</ETag>");
                buffer.append("</Part>");
            }

            buffer.append("</CompleteMultipartUpload>");
            String body = buffer.toString();
            // The MD5 is taken over the UTF-8 bytes of the body, the same bytes written to the
            // stream below, and is both signed and sent as Content-MD5.
            String contentMD5 = HttpUtils.getContentMD5(body.getBytes("UTF-8"));
            URL url = new URL(urlStr);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setUseCaches(false);
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            Date date = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
            String dateStr = dateFormat.format(date);
            // The resource signed here is the bare key with no query string, unlike the init and
            // part requests.
            String signature = HttpUtils.sign("POST", contentMD5, "text/plain", dateStr, key, cloudConfig.getAccessKey(), cloudConfig.getSecretKey(), null);
            urlConnection.setRequestProperty("Date", dateStr);
            urlConnection.setRequestProperty("Authorization", SafeText.safeHeader(signature));
            urlConnection.setRequestProperty("Content-Type", "text/plain");
            urlConnection.setRequestProperty("Content-MD5", contentMD5);
            urlConnection.setRequestProperty("Content-Length", body.length() + "");
            os = urlConnection.getOutputStream();
            os.write(body.getBytes("UTF-8"));
            os.flush();
            // The body stream is closed before getResponseCode so the request is complete when the
            // reply is read.
            os.close();
            int responseCode = urlConnection.getResponseCode();

            if (responseCode == 200) {
                UploadResult multiUploadResult = new UploadResult();
                multiUploadResult.setSuccess(true);
                multiUploadResult.setPercent(1.0F);
                callback.handle(multiUploadResult);
            } else {
                // A non-200 reply goes to handlerCallback instead of producing an UploadResult.
                HttpUtils.handlerCallback(responseCode, urlConnection, callback);
            }
        } catch (MalformedURLException e) {
            Logger.error(logTag, "", e);
            // Failures to build the URL, to send, or to compute the MD5 are all reported as "-3".
            callback.exception(new ActionException("-3"));
        } catch (IOException e) {
            Logger.error(logTag, "", e);
            callback.exception(new ActionException("-3"));
        } catch (NoSuchAlgorithmException e) {
            Logger.error(logTag, "", e);
            callback.exception(new ActionException("-3"));
        } finally {
            // Runs on every path; os may already be closed after a successful write, and the
            // connection is released whether or not a reply arrived.
            com.huawei.netopen.common.util.FileUtil.closeIoStream(os);
            if (urlConnection != null) {
                urlConnection.disconnect();
            }

        }

    }
}
