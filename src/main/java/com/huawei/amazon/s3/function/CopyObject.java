/*
 * Performs a server-side object copy inside one bucket of S3-style storage. Both public entry
 * points call openCopyConnection, which builds the destination URL, signs a PUT that carries an
 * x-amz-copy-source header and sends an empty body; they then read the status code from the
 * returned connection. The callback form turns a 200 into a successful StorageResponse and passes
 * every other code to HttpUtils.handlerCallback, while the boolean form returns true only for 200.
 * Both forms disconnect in a finally block once they hold a non-null connection.
 */
package com.huawei.amazon.s3.function;

import com.huawei.amazon.s3.util.HttpUtils;
import com.huawei.netopen.common.util.FileUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.SafeText;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.CloudConfig;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.StorageResponse;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class CopyObject {
	private static final String	logTag	= CopyObject.class.getName();

	private CopyObject() {
	}

	/**
	 * Copies an object inside the bucket and reports the result through the callback.
	 * 
	 * @param cloudInfo
	 *            address and credentials of the storage
	 * @param srcObjName
	 *            source object name
	 * @param destObjName
	 *            destination object name
	 * @param callback
	 *            receives the result or the error
	 */
	public static void copyS3Object(CloudConfig cloudInfo, String srcObjName, String destObjName,
			Callback<StorageResponse> callback) {
		Logger.info(logTag, "************************************************");
		Logger.info(logTag, "*        'CopyS3Object'       *");
		Logger.info(logTag, "************************************************");
		HttpURLConnection connection = openCopyConnection(cloudInfo, srcObjName, destObjName);
		// Null comes back only when validation fails, before any network call, and is reported
		// with code "-3".
		if (connection == null) {
			callback.exception(new ActionException("-3"));
			return;
		}
		try {
			// Reading the status code is where the request completes, so network failures surface
			// here as IOException and are reported with "-3" plus the exception message.
			int responseCode = connection.getResponseCode();
			if (responseCode == 200) {
				StorageResponse storageResponse = new StorageResponse();
				storageResponse.setSucess(true);
				callback.handle(storageResponse);
			} else {
				// Any code other than exactly 200, including other 2xx codes, goes to
				// HttpUtils.handlerCallback.
				HttpUtils.handlerCallback(responseCode, connection, callback);
			}
		} catch (IOException e) {
			callback.exception(new ActionException("-3", e.getMessage()));
		} finally {
			connection.disconnect();
		}
	}

	/** Copies an object inside the bucket; returns true when the server answers 200. */
	public static boolean copyS3Object(CloudConfig cloudInfo, String srcObjName, String destObjName) {
		Logger.info(logTag, "************************************************");
		Logger.info(logTag, "*        'CopyS3Object'       *");
		Logger.info(logTag, "************************************************");
		HttpURLConnection connection = openCopyConnection(cloudInfo, srcObjName, destObjName);
		if (connection == null) {
			return false;
		}
		try {
			int responseCode = connection.getResponseCode();
			if (responseCode == 200) {
				return true;
			}
			return false;
		} catch (IOException e) {
			Logger.error(logTag, "", e);
		} finally {
			connection.disconnect();
		}
		// Reached only after an IOException from getResponseCode.
		return false;
	}

	/**
	 * Sends the copy request. Returns null for invalid arguments; on a request error
	 * the error is logged and whatever connection was opened is still returned.
	 */
	private static HttpURLConnection openCopyConnection(CloudConfig cloudInfo, String srcObjName, String destObjName) {
		// The cloud config must pass HttpUtils.checkCloudInfo and both names must be non-empty;
		// otherwise no connection is opened.
		if (!HttpUtils.checkCloudInfo(cloudInfo) || StringUtils.isEmpty(srcObjName)
				|| StringUtils.isEmpty(destObjName)) {
			return null;
		}
		HttpURLConnection connection = null;
		OutputStream wr = null;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(cloudInfo.getDomain()).append("/").append(cloudInfo.getBucketId()).append("/")
					.append(URLEncoder.encode(destObjName, "UTF-8"));
			URL url = new URL(sb.toString());

			connection = (HttpURLConnection) url.openConnection();
			Date date = new Date();
			// Locale.US keeps the day and month names in English whatever the device locale is.
			// The same string is sent in the Date header and signed, so the two must stay
			// identical.
			SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
			String dateStr = sdf.format(date);
			// The empty content type is both signed and sent as the header, so the signature
			// matches the request.
			String contentType = "";
			Map<String, String> signHeader = new HashMap<String, String>();
			// The source is always taken from the same bucket as the destination. Putting the
			// header in signHeader makes sign() include it, and the loop below sends that same
			// map, so signed and sent headers cannot differ.
			signHeader.put("x-amz-copy-source", "/" + cloudInfo.getBucketId() + "/" + URLEncoder.encode(srcObjName, "UTF-8"));
			// The MD5 argument is empty because the body is empty. The signed resource repeats the
			// encoded path used in the URL and must match it exactly.
			String authStr = HttpUtils.sign("PUT", "", contentType, dateStr, "/" + cloudInfo.getBucketId() + "/"
					+ URLEncoder.encode(destObjName, "UTF-8"), cloudInfo.getAccessKey(), cloudInfo.getSecretKey(),
					signHeader);
			connection.setRequestMethod("PUT");
			connection.setRequestProperty("Date", dateStr);
			connection.setRequestProperty("Authorization", SafeText.safeHeader(authStr));
			connection.setRequestProperty("Content-Type", contentType);
			for (Map.Entry<String, String> header : signHeader.entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
			connection.setUseCaches(false);
			connection.setDoInput(true);
			connection.setDoOutput(true);
			wr = connection.getOutputStream();
			// Writing zero bytes sends the PUT with no body content; the copy is driven entirely
			// by the headers.
			wr.write(new byte[0]);
			wr.flush();
			wr.close();
		} catch (MalformedURLException | ProtocolException | UnsupportedEncodingException e) {
			Logger.error(logTag, "", e);
		} catch (IOException e) {
			Logger.error(logTag, "", e);
		} finally {
			// Closes the stream if an exception was thrown before the explicit close above.
			FileUtil.closeIoStream(wr);
		}
		return connection;
	}

}
