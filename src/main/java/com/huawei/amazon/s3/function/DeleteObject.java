/*
 * Deletes objects from an S3-style bucket in two ways. The batch path has callback and boolean
 * forms that share openDeleteConnection, which POSTs a quiet-mode XML Delete document to
 * bucket?delete. For a 200 answer, hasDeleteErrors scans the response body, and the batch counts
 * as successful only when no <Error> element appears. The single-object path sends a signed DELETE
 * to the object URL, reports through an optional callback and also returns a boolean. Every
 * request is signed through HttpUtils.sign with a US-locale date that is also sent as the Date
 * header.
 */
package com.huawei.amazon.s3.function;

import com.huawei.amazon.s3.util.HttpUtils;
import com.huawei.netopen.common.util.FileUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.SafeText;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.CloudConfig;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.StorageResponse;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class DeleteObject {
	private static final String	logTag	= DeleteObject.class.getName();

	private DeleteObject() {
	}

	/**
	 * Batch delete of objects.
	 * 
	 * @param objectNames
	 *            names of the objects to delete
	 * @param cloudInfo
	 *            address and credentials of the storage
	 * @param callback
	 *            receives the result or the error
	 */
	public static void deleteBucketObject(List<String> objectNames, CloudConfig cloudInfo,
			Callback<StorageResponse> callback) {
		HttpURLConnection connection = openDeleteConnection(objectNames, cloudInfo);
		if (connection == null) {
			// A null connection means the list was null or empty, or the cloud config was invalid.
			callback.exception(new ActionException("-3"));
			return;
		}
		try {
			// An IOException while reading the status or body is reported here with code "-99999",
			// not "-3".
			int responseCode = connection.getResponseCode();
			if (responseCode == 200) {
				StorageResponse storageResponse = new StorageResponse();
				// A 200 answer can still carry per-key failures, so success comes from the body.
				// For example, a body containing one <Error> element sets success to false. The
				// body is read before the finally block disconnects.
				storageResponse.setSucess(!hasDeleteErrors(connection));
				callback.handle(storageResponse);
			} else {
				HttpUtils.handlerCallback(responseCode, connection, callback);
			}
		} catch (IOException e) {
			callback.exception(new ActionException("-99999", e.getMessage()));
		} finally {
			connection.disconnect();
		}
	}

	/** Batch delete of objects; returns true when the server answers 200. */
	public static boolean deleteBucketObject(List<String> objectNames, CloudConfig cloudInfo) {
		HttpURLConnection connection = openDeleteConnection(objectNames, cloudInfo);
		if (connection == null) {
			return false;
		}
		try {
			int responseCode = connection.getResponseCode();
			if (responseCode == 200) {
				// Uses the same rule as the callback form: a 200 whose body lists any error still
				// returns false.
				return !hasDeleteErrors(connection);
			}
			return false;
		} catch (IOException e) {
			Logger.error(logTag, "", e);
		} finally {
			connection.disconnect();
		}
		return false;
	}

	/**
	 * Sends the multi-object delete request. Returns null for invalid arguments; on a
	 * request error the error is logged and whatever connection was opened is still returned.
	 */
	private static HttpURLConnection openDeleteConnection(List<String> objectNames, CloudConfig cloudInfo) {
		// Validation happens before any XML is built, and failure returns null without opening a
		// connection.
		if (objectNames == null || objectNames.isEmpty() || !HttpUtils.checkCloudInfo(cloudInfo)) {
			return null;
		}
		HttpURLConnection connection = null;
		DataOutputStream wr = null;
		try {
			StringBuffer xml = new StringBuffer();
			xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			xml.append("<Delete>");
			// In quiet mode, S3 lists only the keys that failed to delete, which is what lets
			// hasDeleteErrors judge the batch by looking for <Error>.
			xml.append("<Quiet>true</Quiet>");
			// Each name becomes one Object/Key entry. The elements must be non-null because
			// replace is called on each one.
			for (String objectName : objectNames) {
				// & is replaced first so the & in later entities is not escaped again: "a<b&c"
				// becomes "a&lt;b&amp;c".
				xml.append("<Object>");
				// escape XML special characters in the key
				xml.append("<Key>" + objectName.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
						+ "</Key>");
				xml.append("</Object>");
			}
			xml.append("</Delete>");
			Logger.info(logTag, "--------- XML format ---------");
			Logger.info(logTag, xml.toString());
			Logger.info(logTag, "------------------------------------");
			String tempData = xml.toString();
			// The delete subresource appears in the URL, and the resource signed below must be the
			// same "/bucket?delete" string.
			URL url = new URL(cloudInfo.getDomain() + "/" + cloudInfo.getBucketId() + "?delete");
			connection = (HttpURLConnection) url.openConnection();
			// The body is encoded once, so the MD5, Content-Length and written bytes all describe
			// the same data. A key such as "é" adds two bytes, not one.
			byte[] body = tempData.getBytes("UTF-8");
			// S3 requires Content-MD5 on multi-object delete. A NoSuchAlgorithmException from the
			// digest is caught below.
			String md5Base64 = HttpUtils.getContentMD5(body);
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
			String dateStr = sdf.format(date);
			String contentType = "text/xml";
			String authStr = HttpUtils.sign("POST", md5Base64, contentType, dateStr, "/" + cloudInfo.getBucketId()
					+ "?delete", cloudInfo.getAccessKey(), cloudInfo.getSecretKey(), null);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Date", dateStr);
			connection.setRequestProperty("Authorization", SafeText.safeHeader(authStr));
			connection.setRequestProperty("Content-Length", "" + body.length);
			connection.setRequestProperty("Content-MD5", md5Base64);
			connection.setRequestProperty("Content-Type", contentType);
			connection.setUseCaches(false);
			connection.setDoInput(true);
			connection.setDoOutput(true);
			wr = new DataOutputStream(connection.getOutputStream());
			wr.write(body);
			wr.flush();
			wr.close();
		} catch (MalformedURLException | NoSuchAlgorithmException | UnsupportedEncodingException e) {
			Logger.error(logTag, "", e);
		} catch (IOException e) {
			Logger.error(logTag, "", e);
		} finally {
			// Closes the stream if writing failed before the explicit close above.
			FileUtil.closeIoStream(wr);
		}
		return connection;
	}

	/** Reads the multi-object delete answer; true when it lists any key that failed. */
	private static boolean hasDeleteErrors(HttpURLConnection connection) throws IOException {
		// Callers invoke this only after a 200, when the input stream holds the response document.
		InputStream in = connection.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			// The whole body is buffered in memory in 1024-byte reads before it is inspected.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// This is a plain substring check, not an XML parse, so any occurrence of "<Error>"
			// marks the batch as failed.
			return out.toString("UTF-8").contains("<Error>");
		} finally {
			// The stream is closed even when reading fails, and the IOException still propagates
			// to the caller.
			in.close();
		}
	}

	/**
	 * Deletes a single object.
	 * 
	 * @param objectName
	 *            name of the object to delete
	 * @param cloudInfo
	 *            address and credentials of the storage
	 * @param callback
	 *            optional; receives the result or the error
	 * @return true when the server answers 200 or 204
	 */
	public static boolean deleteBucketObject(String objectName, CloudConfig cloudInfo, Callback<StorageResponse> callback) {
		HttpURLConnection connection = null;
		try {
			// Unlike the batch path, nothing is validated here, so cloudInfo and objectName must
			// be non-null.
			URL url = new URL(cloudInfo.getDomain() + "/" + cloudInfo.getBucketId() + "/"
					+ URLEncoder.encode(objectName, "UTF-8"));
			connection = (HttpURLConnection) url.openConnection();
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
			String nowtime = sdf.format(date);

			String contentType = "";

			// The signed resource must repeat the encoded path used in the URL exactly, or the
			// signature will not match.
			String authStr = HttpUtils.sign("DELETE", "", contentType, nowtime, "/" + cloudInfo.getBucketId() + "/"
					+ URLEncoder.encode(objectName, "UTF-8"), cloudInfo.getAccessKey(), cloudInfo.getSecretKey(), null);
			connection.setRequestMethod("DELETE");
			connection.setRequestProperty("Date", nowtime);
			connection.setRequestProperty("Authorization", SafeText.safeHeader(authStr));
			connection.setUseCaches(false);
			int responseCode = connection.getResponseCode();
			// S3 normally answers a DELETE with 204, and 200 is accepted too. For any other code,
			// the callback, when present, receives the status code as the error code.
			if (responseCode != 200 && responseCode != 204) {
				String errorMsg = HttpUtils.handlerCallback(connection);
				if (callback != null) {
					callback.exception(new ActionException(String.valueOf(responseCode), errorMsg));
				}
				// The failure is logged whether or not a callback was supplied.
				Logger.error(logTag, "deleteObject +" + objectName + " :" + errorMsg);
				return false;
			}
			if (callback != null) {
				StorageResponse storageResponse = new StorageResponse();
				storageResponse.setSucess(true);
				callback.handle(storageResponse);
			}
			return true;
		} catch (MalformedURLException | UnsupportedEncodingException e) {
			Logger.error(logTag, "", e);
			if (callback != null) {
				// Error code "004" marks URL or encoding errors and "005" marks I/O errors; on
				// each path the callback receives at most one call.
				callback.exception(new ActionException("004", e.toString()));
			}
			return false;
		} catch (IOException e) {
			Logger.error(logTag, "", e);
			if (callback != null) {
				callback.exception(new ActionException("005", e.toString()));
			}
			return false;
		} finally {
			// The connection is still null when building the URL failed, so disconnect is skipped.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

}
