/*
 * Helpers for plain HttpURLConnection calls to an S3-style storage service: building connections,
 * URL-encoding paths and queries, computing Content-MD5 and the "AWS" authorization header, and
 * turning failed responses into callback exceptions. A caller typically signs the request with
 * sign and getContentMD5, opens it with initRequest, and on a bad status passes the connection to
 * handlerCallback. handlerCallback reads the body, falling back to the error stream, and hands it
 * to handlerErrorMessage. The class keeps no state apart from its constants.
 */
package com.huawei.amazon.s3.util;

import com.huawei.netopen.common.util.Base64Util;
import com.huawei.netopen.common.util.FileUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.CloudConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class HttpUtils {
    public static final String THUMBNAIL_BASIC_PATH = "thumbnailDir";

    private static final String LOG_TAG = HttpUtils.class.getName();

    private HttpUtils() {

    }

    /**
     * Only POST and PUT get doOutput, so only those may write a body. Both timeouts are 30 000 ms.
     * Headers are added with addRequestProperty, which appends rather than replaces, and each one
     * is logged as it is added. The connection is returned unopened, so the caller still writes
     * the body and reads the response.
     */
    public static HttpURLConnection initRequest(URL url, Map<String, String> headers, String requestMethod) throws IOException {
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setRequestMethod(requestMethod);
        urlConnection.setUseCaches(false);
        urlConnection.setDoInput(true);
        urlConnection.setConnectTimeout(30 * 1000);
        urlConnection.setReadTimeout(30 * 1000);
        if ("POST".equals(requestMethod) || "PUT".equals(requestMethod)) {
            urlConnection.setDoOutput(true);
        } else {
            urlConnection.setDoOutput(false);
        }
        Logger.info(LOG_TAG, "************************************************");
        Logger.info(LOG_TAG, "*        requestheaders       *");
        Logger.info(LOG_TAG, "************************************************");
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            Logger.info(LOG_TAG, entry.getKey() + " : " + entry.getValue());
            urlConnection.addRequestProperty(entry.getKey(), entry.getValue());
        }
        return urlConnection;
    }

    /**
     * The 16-byte MD5 digest is Base64-encoded, giving a 24-character value of the form used for a
     * Content-MD5 header.
     */
    public static String getContentMD5(byte[] byteArray) throws NoSuchAlgorithmException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");

        byte[] digest = md5.digest(byteArray);

        return Base64Util.encode(digest);

    }

    /**
     * Always ends by calling callback.exception, so it is meant for error responses only. The
     * numeric code becomes the exception's code string, for example 404 becomes "404".
     */
    public static void handlerCallback(int responceCode, HttpURLConnection urlConnection, Callback callback)
        throws UnsupportedEncodingException {
        String msg = handlerCallback(urlConnection);
        Logger.info(LOG_TAG, "Message:" + msg);
        handlerErrorMessage(String.valueOf(responceCode), msg, callback);
    }

    /**
     * HttpURLConnection throws on getInputStream for error statuses, so the IOException is
     * expected. The body is then read from the error stream instead. If there is no error stream,
     * or reading it fails, data is still the empty array and "" is returned; a null connection
     * also gives "".
     */
    public static String handlerCallback(HttpURLConnection urlConnection) throws UnsupportedEncodingException {

        if (urlConnection == null) {
            return "";
        }
        byte[] data = new byte[0];
        try (InputStream istream = urlConnection.getInputStream()) {
            data = FileUtil.readData(istream);
            return new String(data, "UTF-8");
        } catch (IOException responceCode) {
            // fall back to the error stream below
        }
        InputStream errorStream = null;
        try {
            errorStream = urlConnection.getErrorStream();
            if (errorStream != null) {
                data = FileUtil.readData(errorStream);
            }
        } catch (IOException e1) {
            Logger.error(LOG_TAG, "", e1);
        } finally {
            FileUtil.closeIoStream(errorStream);
        }

        return new String(data, "UTF-8");

    }

    /**
     * URL-encodes a word; when keepSlash is set, encoded slashes are turned back into "/".
     */
    public static String urlEncode(String word, boolean keepSlash) {
        // If encoding fails, the unencoded word is used and still goes through the slash step.
        // Unlike encodeUrlString, spaces stay as "+": "a/b c" with keepSlash gives "a/b+c".
        String encodedWord = word;
        try {
            encodedWord = URLEncoder.encode(word, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.error(LOG_TAG, "", e);
        }
        if (keepSlash) {
            encodedWord = encodedWord.replace("%2F", "/");
        }
        return encodedWord;
    }

    public static void handlerErrorMessage(String responceCode, String msg, Callback callback) {
        // NFKC normalization runs before the tag search, so compatibility forms of the characters
        // are folded first. Traced through the substring calls,
        // "<Code>NoSuchKey</Code><Message>x</Message>" becomes "<Code>NoSuchKey : <Message>x".
        // Either branch calls callback.exception exactly once.
        msg = Normalizer.normalize(msg, Normalizer.Form.NFKC);
        if (msg.contains("<Code>")) {
            msg = msg.substring(msg.indexOf("<Code>"), msg.indexOf("</Code>"))
                + " : " + msg.substring(msg.indexOf("<Message>"), msg.indexOf("</Message>"));
            callback.exception(new ActionException(responceCode, msg));
            return;
        }

        callback.exception(new ActionException(responceCode, msg));
    }

    /**
     * The first parameter gets "?" unless the path already contains one, and later ones get "&". A
     * null or empty value writes the key alone. For example, "/obj" with {acl:""} gives
     * "/obj?acl". Parameters appear in the map's iteration order.
     */
    public static String addRequestParametersToUrlPath(String path, Map<String, String> parameters) {
        StringBuffer urlPathBuffer = new StringBuffer(path);

        if (parameters != null) {
            for (Iterator<Map.Entry<String, String>> iter = parameters.entrySet().iterator(); iter.hasNext(); ) {
                Map.Entry<String, String> parameter = iter.next();
                String key = parameter.getKey();
                String value = parameter.getValue();
                urlPathBuffer.append(urlPathBuffer.indexOf("?") < 0 ? "?" : "&");
                urlPathBuffer.append(encodeUrlString(key));
                if ((value != null) && (value.length() > 0)) {
                    urlPathBuffer.append("=").append(encodeUrlString(value));
                }
            }
        }
        return urlPathBuffer.toString();
    }

    public static String encodeUrlString(String input) {
        try {
            // URLEncoder writes a space as "+", so it is rewritten to "%20", and "@" is restored.
            // For example, "a b@c" gives "a%20b@c". A literal "+" is already "%2B" and is not
            // affected.
            return URLEncoder.encode(input, "UTF-8").replaceAll("\\+", "%20").replaceAll("%40", "@");
        } catch (UnsupportedEncodingException e) {
            Logger.error(LOG_TAG, e.getMessage());
        }
        return input;
    }

    /**
     * Checks that the cloud config is present and all its required fields are set.
     */
    public static boolean checkCloudInfo(CloudConfig config) {
        // The null check comes first, so the getters are never called on a null config. The result
        // is false at the first field that StringUtils.isEmpty rejects.
        return (config != null)
            && (!StringUtils.isEmpty(config.getAccessKey()))
            && (!StringUtils.isEmpty(config.getFamilyId()))
            && (!StringUtils.isEmpty(config.getBucketId()))
            && (!StringUtils.isEmpty(config.getDomain()))
            && (!StringUtils.isEmpty(config.getSecretKey()));
    }

    /**
     * Builds the "AWS accessKey:signature" value, signing the request data with HmacSHA1.
     */
    public static String sign(String verb,
                              String md5,
                              String contentType,
                              String date,
                              String resourcePath,
                              String accessKey,
                              String secretKey,
                              Map<String, String> headerMap) {
        // The string to sign is verb, MD5, content type and date, each followed by a newline. Then
        // comes one "key:value\n" line per header, and finally the resource path. Empty md5 or
        // contentType still keep their newline.
        String stringToSign = verb + "\n" + md5 + "\n" + contentType + "\n" + date + "\n";
        StringBuffer headerStr = new StringBuffer(stringToSign);
        if (headerMap != null) {
            // Header lines follow the map's iteration order, so the order the signature covers
            // depends on the map type the caller passes.
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                headerStr.append(entry.getKey() + ":" + entry.getValue() + "\n");
            }
        }
        headerStr.append(resourcePath);

        String sign = null;
        try {
            // The secret key's UTF-8 bytes are the HMAC key. Any crypto or encoding failure is
            // rethrown as IllegalArgumentException, so the null sign is never returned.
            Mac mac = Mac.getInstance("HmacSHA1");
            byte[] b = secretKey.getBytes("UTF8");
            mac.init(new SecretKeySpec(b, "HmacSHA1"));
            sign = "AWS " + accessKey + ":"
                + Base64Util.encode(mac.doFinal(headerStr.toString().getBytes("UTF8")));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException | InvalidKeyException e) {
            Logger.error(LOG_TAG, "", e);
            throw new IllegalArgumentException("s3 sign failed", e);
        }

        return sign;
    }

}
