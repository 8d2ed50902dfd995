/*
 * Lists the objects under a bucket prefix on an S3-style storage endpoint, in a callback form and
 * a blocking form. Both entry points get a signed GET connection from openListConnection, which
 * returns null when the cloud config or the prefix parameter is missing. A 200 response's XML body
 * is then parsed by parseListResponse into storage models. The parser returns the model list and
 * reports the truncation flag through a Callback that writes it onto the shared ListResponse. Each
 * connection is disconnected in a finally block once handled.
 */
package com.huawei.amazon.s3.function;

import android.util.Xml;

import com.huawei.amazon.s3.util.FileUtil;
import com.huawei.amazon.s3.util.HttpUtils;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.SafeText;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.CloudConfig;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.ListResponse;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.S3StorageModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ListObject {
  private static final String logTag = ListObject.class.getName();

  private ListObject() {

  }

  /**
   * 获取指定云空间下文件列表
   *
   * @param cloudInfo 云空间配置
   * @param map 请求参数，须包含 prefix
   * @param callback 结果回调
   */
  public static void listS3Object(CloudConfig cloudInfo, Map<String, String> map,
          final Callback<ListResponse> callback) {
    Logger.info(logTag, "*******************************************************");
    Logger.info(logTag, "*  'listS3Object'  *");
    Logger.info(logTag, "*******************************************************");
    // A null connection means validation failed (bad cloud config, null map or no prefix key) or
    // the URL could not be opened; the caller then gets error code -3.
    HttpURLConnection conn = openListConnection(cloudInfo, map);
    if (conn == null) {
      callback.exception(new ActionException("-3"));
      return;
    }

    // The stream is opened only on a 200 status; for other statuses the resource is null, which
    // try-with-resources accepts and does not close, and the connection goes to
    // HttpUtils.handlerCallback with its status.
    try (InputStream retrieved =
            conn.getResponseCode() == HttpURLConnection.HTTP_OK ? conn.getInputStream() : null) {
      int responseCode = conn.getResponseCode();

      if (responseCode == HttpURLConnection.HTTP_OK) {
        final ListResponse response = new ListResponse();
        // IsTruncated arrives through this callback while parsing runs, so the flag is already on
        // response before the list is stored; its exception branch only logs.
        response.setStorageObjectList(parseListResponse(retrieved, new Callback<Boolean>() {
          @Override
          public void handle(Boolean isSuccess) {
            response.setTruncated(isSuccess);
          }

          @Override
          public void exception(ActionException e) {
            Logger.error(logTag, e.getErrorMessage());
          }
        }));
        response.setSucess(true);
        callback.handle(response);
      } else {
        HttpUtils.handlerCallback(responseCode, conn, callback);
      }
    } catch (IOException | XmlPullParserException | ParseException e) {
      // Network, XML and timestamp-parse failures all reach the caller as code -99999 carrying the
      // exception message.
      callback.exception(new ActionException("-99999", e.getMessage()));
    } finally {
      conn.disconnect();
    }
  }


  /**
   * 获取指定云空间下文件列表
   *
   * @param cloudInfo 云空间配置
   * @param map 请求参数，须包含 prefix
   * @return 返回列表
   */
  public static ListResponse listS3Object(CloudConfig cloudInfo, Map<String, String> map) {
    Logger.info(logTag, "*******************************************************");
    Logger.info(logTag, "*  'listS3Object'  *");
    Logger.info(logTag, "*******************************************************");
    HttpURLConnection conn = openListConnection(cloudInfo, map);
    // The response starts as unsuccessful and is returned as is on any failure, so callers must
    // check the success flag instead of expecting an exception.
    final ListResponse response = new ListResponse();
    response.setSucess(false);
    if (conn == null) {
      return response;
    }

    // Unlike the callback form, the stream is requested whatever the status; for statuses of 400
    // and above HttpURLConnection's getInputStream throws an IOException, which the catch below
    // only logs.
    try (InputStream retrieved = conn.getInputStream()) {
      int responseCode = conn.getResponseCode();

      if (responseCode == HttpURLConnection.HTTP_OK) {
        response.setStorageObjectList(parseListResponse(retrieved, new Callback<Boolean>() {
          @Override
          public void handle(Boolean isSuccess) {
            response.setTruncated(isSuccess);
          }

          @Override
          public void exception(ActionException e) {
            Logger.error(logTag, e.getErrorMessage());
          }
        }));
        response.setSucess(true);
      }
    } catch (IOException | XmlPullParserException | ParseException e) {
      Logger.error(logTag, "", e);
    } finally {
      conn.disconnect();
    }

    return response;
  }

  /**
   * Walks the XML with a pull parser, filling one S3StorageModel from Key, LastModified and Size
   * elements and appending it when a Contents element closes. Key also sets the name through
   * FileUtil.getFileName. IsTruncated is not stored on a model but passed to the callback as soon
   * as it is seen.
   */
  private static List<S3StorageModel> parseListResponse(InputStream responseStream,
          Callback<Boolean> callback) throws IOException, ParseException, XmlPullParserException {
    List<S3StorageModel> result = new ArrayList<S3StorageModel>();
    XmlPullParser parser = Xml.newPullParser();
    parser.setInput(responseStream, "utf-8");
    int type = parser.getEventType();
    // One model is reused until a Contents end tag with a non-empty key commits it; a Contents end
    // without a key leaves the model, with any fields already set, in place for the next entry.
    S3StorageModel model = new S3StorageModel();
    while (type != XmlPullParser.END_DOCUMENT) {
      switch (type) {
        case XmlPullParser.START_TAG:
          String tagName = parser.getName();
          switch (tagName) {
            case "Key":
              // nextText consumes the element's text and stops on its end tag, which the next() at
              // the bottom of the loop then steps past.
              model.setCloudPath(parser.nextText());
              model.setName(FileUtil.getFileName(model.getCloudPath()));
              break;
            case "LastModified":
              String timeStr = parser.nextText();
              // The 'Z' is a literal here, so the formatter's zone is set to UTC explicitly.
              // A value without milliseconds throws ParseException and aborts the
              // whole listing.
              SimpleDateFormat sdf =
                      new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
              sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
              Date date = sdf.parse(timeStr);
              model.setCreatedTimestamp(date.getTime());
              break;
            case "Size":
              // Size must be plain decimal text that fits a long.
              model.setSize(Long.valueOf(parser.nextText()).longValue());
              break;
            case "IsTruncated":
              callback.handle(Boolean.valueOf(parser.nextText()).booleanValue());
              break;
            default:
              break;
          }
          break;
        case XmlPullParser.END_TAG:
          // 每个 Contents 结束时收集一个对象
          if ("Contents".equals(parser.getName()) && !StringUtils.isEmpty(model.getCloudPath())) {
            result.add(model);
            model = new S3StorageModel();
          }
          break;
        default:
          break;
      }
      type = parser.next();
    }
    return result;
  }

  /**
   * Builds the request URL from domain, bucket id and the map's query parameters, signs a GET for
   * the bucket path with the current date, and opens the connection. It returns null when
   * validation fails or opening throws.
   */
  private static HttpURLConnection openListConnection(CloudConfig cloudInfo,
          Map<String, String> map) {
    if (!HttpUtils.checkCloudInfo(cloudInfo) || map == null || !map.containsKey("prefix")) {
      return null;
    }
    // For domain D and bucket b the base is D/b, to which HttpUtils appends the map entries,
    // prefix included.
    String requrl = HttpUtils
            .addRequestParametersToUrlPath(cloudInfo.getDomain() + "/" + cloudInfo.getBucketId(), map);
    // Only this bucket path is passed to sign; the query parameters are not part of the signed
    // resource.
    String resourcePath = "/" + cloudInfo.getBucketId();
    Logger.info(logTag, "requesturl :" + requrl);
    URL url;
    HttpURLConnection conn = null;
    try {
      url = new URL(requrl);
      Date requestDate = new Date();
      SimpleDateFormat dateFormat =
              new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", java.util.Locale.US);
      // The same formatted date goes into the signature and the Date header, so the server can
      // rebuild the signed string from the request.
      String dateStr = dateFormat.format(requestDate);
      String signature = HttpUtils
              .sign("GET", "", "", dateStr, resourcePath, cloudInfo.getAccessKey(),
                      cloudInfo.getSecretKey(), null);
      conn = (HttpURLConnection) url.openConnection();
      conn.setRequestMethod("GET");
      conn.setRequestProperty("Date", dateStr);
      conn.setRequestProperty("Authorization", SafeText.safeHeader(signature));
    } catch (MalformedURLException e) {
      Logger.error(logTag, "", e);
    } catch (IOException e) {
      Logger.error(logTag, "", e);
    }
    if (conn == null) {
      return conn;
    }
    // An empty body is written; an IOException here is only logged and the connection is still
    // returned.
    try (OutputStream writer = conn.getOutputStream()) {
      writer.write(new byte[0]);
    } catch (IOException e) {
      Logger.error(logTag, "", e);
    }
    return conn;
  }
}
