/*
 * Uploads a byte buffer as an object in an S3-style bucket with a signed HTTP PUT, writing it in
 * chunks and reporting progress through a callback, and builds PNG thumbnails of pictures or
 * videos that go up the same way. putS3Object builds the object URL from the config's domain,
 * bucket and encoded path, then signs the request with an MD5 of the body and a formatted date. It
 * writes the body and reports success only on HTTP 200. putThumbnail makes a bitmap, compresses it
 * to PNG in memory and passes the bytes to putS3Object through a wrapping callback. Checked
 * failures reach the callback as ActionException codes, not as thrown exceptions.
 */
package com.huawei.amazon.s3.function;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.huawei.amazon.s3.util.FileUtil;
import com.huawei.amazon.s3.util.HttpUtils;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.CloudConfig;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.UploadResult;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageObject.StorageObjectType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * PutObject
 *
 */
final public class PutObject {

	private static final String LOG_TAG = PutObject.class.getName();

	/**
	 * The private constructor leaves only the static methods in use.
	 */
	private PutObject() {

	}

	/**
	 * putS3Object
	 * @param cloudConfig cloudConfig
	 * @param buf buf
	 * @param path path
	 * @param contentType contentType
	 * @param headerMap headerMap
	 * @param callback callback
	 */
	public static void putS3Object(CloudConfig cloudConfig, byte[] buf, String path,
			String contentType, Map<String, String> headerMap, Callback<UploadResult> callback) {
		Logger.info(LOG_TAG, "************************************************");
		Logger.info(LOG_TAG, "*         'PutS3Object'        *");
		Logger.info(LOG_TAG, "************************************************");

		URL url;
		URLConnection urlConnection;

		try {
			// URLEncoder encodes the whole path as one segment, so "a/b c" becomes "a%2Fb+c"; the
			// signed item below uses the same encoding so URL and signature agree.
			String nowUrl = cloudConfig.getDomain() + "/" + cloudConfig.getBucketId() + "/"
					+ URLEncoder.encode(path, "UTF-8");
			url = new URL(nowUrl); // 访问URL
			urlConnection = url.openConnection(); // 访问URLCONNECTION

			HttpURLConnection httpurlConnection = (HttpURLConnection) urlConnection;
			httpurlConnection.setRequestMethod("PUT"); // 设置http请求中的method信息
			httpurlConnection.setUseCaches(false); // 设置不使用缓存
			httpurlConnection.setDoOutput(true);
			httpurlConnection.setDoInput(true);
			String contentMD5 = HttpUtils.getContentMD5(buf);
			Logger.info(LOG_TAG, "ContentMD5: " + contentMD5);

			Date now = new Date();

			// The US locale keeps day and month names in English whatever the device locale is;
			// the same string is signed and sent as the Date header.
			SimpleDateFormat setTime = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US); // 设置时间格式
			String nowTime = setTime.format(now);
			String item = "/" + cloudConfig.getBucketId() + "/" + URLEncoder.encode(path, "UTF-8");
			String signString = HttpUtils.sign("PUT", contentMD5, "", nowTime, item,
					cloudConfig.getAccessKey(), cloudConfig.getSecretKey(), null);
			// HttpUtils.sign()生成请求签名
			// date(请求时间)，signature(请求签名)
			httpurlConnection.setRequestProperty("Date", nowTime);
			httpurlConnection.setRequestProperty("Authorization", signString);
			httpurlConnection.setRequestProperty("Content-Type", "");
			httpurlConnection.setRequestProperty("Content-MD5", contentMD5);
			httpurlConnection.setRequestProperty("Content-Length", buf.length + "");
			// Fixed-length streaming sends the body without buffering it all, and requires exactly
			// buf.length bytes to be written.
			httpurlConnection.setFixedLengthStreamingMode(buf.length);

			try (OutputStream out = httpurlConnection.getOutputStream();   // 打开URLCONNECTION的OUTPUTSTREAM，用于传输请求体
				 DataOutputStream dos = new DataOutputStream(out);
				 ByteArrayInputStream inputAx = new ByteArrayInputStream(buf);) {


				// For a 500,000 byte buffer the loop reads 204,800, 204,800 and 90,400 bytes,
				// reporting 0.4096, 0.8192 and then 0.99.
				byte[] bytes = new byte[1024 * 200]; // 200k
				int nNumber;
				int i = 0;
				// An empty buffer reads -1 at once, so no progress is reported before the response
				// code is read.
				while ((nNumber = inputAx.read(bytes)) != -1) {
					dos.write(bytes, 0, nNumber);
					dos.flush();
					i += nNumber;
					UploadResult result = new UploadResult();
					float percent = (float) i / buf.length;
					// Full progress is held at 0.99 so a percent of 1 arrives only with success
					// after the server answers.
					if (percent == 1f) {
						percent = 0.99f;
					}
					result.setPercent(percent);
					result.setSuccess(false);
					callback.handle(result);
				}
				inputAx.close();
				dos.close();
				// The stream is closed first so the body is complete before the response is
				// awaited.
				int status = httpurlConnection.getResponseCode();
				// Only 200 counts as success; any other status, including other 2xx codes, becomes
				// an exception.
				if (status == HttpURLConnection.HTTP_OK) {
					Logger.error(LOG_TAG, "putObject success");
					UploadResult result = new UploadResult();
					result.setPercent(1f);
					result.setSuccess(true);
					callback.handle(result);
				} else {
					// The response body read by handlerCallback becomes the message and the status
					// number becomes the code.
					String res = HttpUtils.handlerCallback(httpurlConnection);
					callback.exception(new ActionException(String.valueOf(status), res));
					return;
				}
			} catch (UnsupportedEncodingException ex) {
				// Errors after the connection is set up get code "002" for encoding and "003" for
				// I/O.
				Logger.error(LOG_TAG, "putObject", ex);
				callback.exception(new ActionException("002",ex.toString()));
			} catch (IOException ex) {
				Logger.error(LOG_TAG, "putObject", ex);
				callback.exception(new ActionException("003",ex.toString()));
			} finally {
				// The connection is released after success, a server error or an I/O failure.
				httpurlConnection.disconnect();
			}
		} catch (MalformedURLException mx) {
			Logger.error(LOG_TAG, "putObject", mx);
			// URL, connection setup and MD5 algorithm failures all share code "001".
			callback.exception(new ActionException("001",mx.toString()));
		} catch (IOException ex) {
			Logger.error(LOG_TAG, "putObject", ex);
			callback.exception(new ActionException("001",ex.toString()));
		} catch (NoSuchAlgorithmException ex) {
			Logger.error(LOG_TAG, "putObject", ex);
			callback.exception(new ActionException("001",ex.toString()));
		}
	}
	
	/**
	 * putThumbnail
	 */
	public static void putThumbnail(CloudConfig cloudConfig, String thumbnailPath, String filePath,
			StorageObjectType type, Callback<UploadResult> callback) {
		// Every result putS3Object reports reaches the caller as a new result with the same success
		// and percent. Exceptions pass through unchanged.
		Callback<UploadResult> nowcallback = new Callback<UploadResult>(){

			@Override
			public void handle(UploadResult result) {
				// Each result is copied into a fresh object before it reaches the caller.
				UploadResult uploadResult = new UploadResult();
				uploadResult.setSuccess(result.isSuccess());
				uploadResult.setPercent(result.getPercent());
				callback.handle(uploadResult);
			}

			@Override
			public void exception(ActionException exception) {
				callback.exception(exception);
			}
			
		};
		Bitmap thumbnail;
		// For any type other than PICTURE or VIDEO nothing is uploaded and the callback is not
		// called.
		if (type == StorageObjectType.PICTURE) {
			Bitmap pic =  BitmapFactory.decodeFile(filePath);
			thumbnail = ThumbnailUtils.extractThumbnail(pic, 100, 100);
			// A null thumbnail is reported with an empty code and no upload.
			if (thumbnail == null) {
				callback.exception(new ActionException("","thumbnail pic is null"));
				return;
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument of 100 has no effect on the bytes.
			thumbnail.compress(Bitmap.CompressFormat.PNG, 100, baos);
			putS3Object(cloudConfig, baos.toByteArray(), thumbnailPath, StorageObjectType.PICTURE.name(),
					null, nowcallback);			
		} else if (type == StorageObjectType.VIDEO) {
			// Video thumbnails are requested at 40 by 40 in the micro kind, smaller than the 100
			// by 100 used for pictures.
			thumbnail = FileUtil.getThumbnail(filePath, 40, 40,
						MediaStore.Video.Thumbnails.MICRO_KIND);
			if (thumbnail == null) {
				callback.exception(new ActionException("","thumbnail pic is null"));
				return;
			}
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			thumbnail.compress(Bitmap.CompressFormat.PNG, 100, baos);
			// Both branches upload PNG bytes under the PICTURE type name with no extra headers.
			putS3Object(cloudConfig, baos.toByteArray(), thumbnailPath, StorageObjectType.PICTURE.name(),
					null, nowcallback);
		}
	}

}
