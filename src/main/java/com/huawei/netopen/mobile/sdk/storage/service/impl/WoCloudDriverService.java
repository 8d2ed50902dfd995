/*
 * Implements the storage driver interface against a cloud backup service over HTTP, using blocking
 * HttpURLConnection calls and reporting every outcome through the given Callback. One eagerly
 * built instance holds the asynchronously loaded CloudConfig, whose domain prefixes every URL, and
 * the cached access token sent as a header on every request. Each public operation first checks
 * its arguments, then calls ensureAccessToken, and only then talks to the server. Folder ids are
 * found by walking names from the parent id "-1" with findFileId, and file details come from
 * getFileInfo. Uploads post metadata first to obtain an id, then send the content either in one
 * request or in resumable ranges of CLOUD_FILE_SECTION_SIZE bytes.
 */
package com.huawei.netopen.mobile.sdk.storage.service.impl;

import android.annotation.SuppressLint;

import com.huawei.netopen.common.util.FileUtil;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.SafeText;
import com.huawei.netopen.common.util.StorageUtil;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.CloudConfig;
import com.huawei.netopen.mobile.sdk.service.storage.IStorageDriverService;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.CloudInitParam;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.ObjectListing;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.ObjectStorage;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageObject;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageReqListResult;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageReqResult;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton driver; the constructor is private and callers use getInstance, so the config and
 * token fields are shared by every caller.
 */
public class WoCloudDriverService implements IStorageDriverService {
    
    /**
     * Only this status counts as success; every other status is passed to the callback together
     * with the response body.
     */
    public static final int SC_OK = 200;
	
	/**
	 * Byte size used both as the largest file sent in one request and as the length of each
	 * uploaded range.
	 */
	public static final int CLOUD_FILE_SECTION_SIZE = 4096;
	
	/**
	 * Compared with the file path in uploadObject to choose folder creation, and used as text in
	 * sendDelete to choose the GET form of a delete.
	 */
	public static final String FOLDER = "bfolder";
	
	public static final String PICTURE = "bpicture";
	
	public static final String VIDEO = "bvideo";
	
	/**
	 * Server type strings; VIDEO is compared with the "type" field of getFileInfo results to
	 * decide whether a thumbnail must also be found.
	 */
	public static final String FILE = "bfile";
	
	public static final String MUSIC = "bmusic";
	
	public static final String UNKNOW = null;
    
    /**
     * Cached token that openPostConnection and openGetConnection put in the "access-token" header;
     * refreshed by ensureAccessToken while it is empty.
     */
    private String accessToken;

    /**
     * Filled only by the constructor's callback, so it can still be null when a call arrives;
     * ensureAccessToken fails the call with "203" in that case.
     */
    private CloudConfig cloudConfig = null;
    
    private static final String LOG_TAG = WoCloudDriverService.class.getName();
	
	/**
	 * Built when the class loads, which starts the config request before any caller asks for the
	 * instance.
	 */
	private static WoCloudDriverService instance = new WoCloudDriverService();
	
	private WoCloudDriverService() {
		// Asks StorageUtil for the config under the "CLOUD_APP" key; on failure the error is only
		// logged and cloudConfig stays null.
		StorageUtil.getInstance().initCloudInfo("CLOUD_APP", new Callback<CloudConfig>() {
			
			@Override
			public void handle(CloudConfig paramT) {
				cloudConfig = paramT;
			}
			
			@Override
			public void exception(ActionException e) {
				Logger.error(LOG_TAG, "get cloud Config error");
			}
		});
	}
	
	public static WoCloudDriverService getInstance() {
		return instance;
	}

    /**
     * Only makes sure a token exists. initParam is not used.
     */
    @Override
    public void initCloudInfo(CloudInitParam initParam, Callback<StorageReqResult> callback) {
        if (!ensureAccessToken(callback)) {
            return;
        }
        // Success result with no payload; it only tells the caller that a token and config are now
        // present.
        StorageReqResult result = new StorageReqResult();
        result.setSucess(true);
        callback.handle(result);
    }
    
    @Override
    public void listObject(ObjectListing listing, final Callback<StorageReqListResult> callback) {
        // A null listing or path, a limit of zero or less, or a negative start index is rejected
        // with "-5" before any network call.
        if (null == listing || null == listing.getFilePath() || listing.getLimit() <= 0
            || listing.getFromIndex() < 0) {
            callback.exception(new ActionException("-5"));
            return;
        }
        
        if (!ensureAccessToken(callback)) {
            return;
        }
        
        // Normalises separators so the last segment can be found: "a\\b//c" becomes "a/b/c" and
        // the folder name is "c".
        String paramPath = listing.getFilePath().replaceAll("\\\\", "/").replaceAll("//", "/");
        int index = paramPath.lastIndexOf("/");
        // With no slash, index is -1 and the substring below starts at 0, so the whole path is
        // used as the folder name.
        if (index < 0) {
            Logger.info(LOG_TAG, "getObject index error");
        }
        String fileFull = paramPath;
        String fileName = fileFull.substring(index + 1, fileFull.length());
		String rootpath = "";
		try {
			// Looks up the "webCam" folder under the root parent id "-1", then the named folder
			// inside it; the result is that folder's id or an empty string.
			rootpath = findFileId("-1", "webCam");
			if (!StringUtils.isEmpty(rootpath)) {
				rootpath = findFileId(rootpath, fileName);
			}
		} catch (JSONException e1) {
			Logger.error(LOG_TAG, "get deviceSNId error", e1);
		}		
		// A missing folder is reported as a successful empty list rather than as an error.
		if (StringUtils.isEmpty(fileName) || StringUtils.isEmpty(rootpath)) {
			final StorageReqListResult result = new StorageReqListResult();
			result.setSucess(true);
			result.setStorageObjectList(new ArrayList<StorageObject>());
			callback.handle(result);
			return;
		}
        final String realPath = fileName;
        
        HttpURLConnection conn = null;
        OutputStream os = null;
        
        try {
			JSONObject json = new JSONObject();
			// The limit and offset are paged on the server side: offset is the index of the first
			// entry, limit the number of entries.
			json.put("limit", "" + listing.getLimit());
			json.put("offset", "" + listing.getFromIndex());
			json.put("isInnerShared", "N");
			json.put("parentid", rootpath);
			json.put("search", "");
		            
            String urlPath = joinUrl(cloudConfig.getDomain(), "/sapi/backup/pageitem?action=get");
    		String param = JsonUtil.encodeParameters(JsonUtil.jsonToMap(json), "UTF-8");
    		conn = openPostConnection(urlPath);
    		os = conn.getOutputStream();
    		os.write(param.getBytes("UTF-8"));
    		os.flush();
    		os.close();
    	            
			final int responseCode = conn.getResponseCode();
			if (responseCode == SC_OK) {
				String response = readResponse(conn);
				JSONObject responseJson = new JSONObject(response);
				JSONObject data = JsonUtil.getJobParam(responseJson, "data");
				JSONArray files = JsonUtil.getArrayParameter(data, "backupfiles");
				
				final StorageReqListResult result = new StorageReqListResult();
				result.setSucess(true);
				List<StorageObject> storageObjects = new ArrayList<StorageObject>();
				// Each backup entry becomes a StorageObject whose cloud path is the server id, so
				// later getObject and deleteObject calls take that id as their file path.
				for (int i = 0; i < files.length(); i++) {
					JSONObject file = files.getJSONObject(i);
					StorageObject st = new StorageObject();
					st.setCloudPath(JsonUtil.getParameter(file, "id"));
					st.setUrl(joinUrl(cloudConfig.getDomain(), JsonUtil.getParameter(file, "url")));
					st.setName(JsonUtil.getParameter(file, "name"));
					// Long.parseLong throws NumberFormatException on a missing or non-numeric
					// size; no catch here handles that type.
					st.setSize(Long.parseLong(JsonUtil.getParameter(file, "size")));
					
					String type = JsonUtil.getParameter(file, "sourceUri");
					// The "sourceUri" field is mapped to the enum by name; any name not in the
					// enum becomes OTHER.
					st.setType(parseObjectType(type));
					
					// Every listed object records the folder name (the last path segment), not the
					// full path given by the caller.
					st.setFoldPath(realPath);
					storageObjects.add(st);
				}
				result.setStorageObjectList(storageObjects);
			    callback.handle(result);
			} else {
				String response = readResponse(conn);
                callback.exception(new ActionException(String.valueOf(responseCode), response));
            }
        } catch (MalformedURLException e) {
            Logger.error(LOG_TAG, "listObject url error");
            callback.exception(new ActionException("-3"));
        } catch (IOException e) {
            Logger.error(LOG_TAG, "listObject connect error");
            callback.exception(new ActionException("-3"));
        } catch (JSONException e) {
            Logger.error(LOG_TAG, "listObject setentity error");
            callback.exception(new ActionException("-3"));
        } finally {
            FileUtil.closeIoStream(os);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

	/**
	 * Returns the id of the first entry under the given parent whose name equals fileName exactly,
	 * or an empty string when no entry matches, the status is not 200 or an IOException occurs.
	 * The search text is sent to the server and the exact name check is done here, because a
	 * search can return entries whose names only partly match. A JSONException from building or
	 * parsing is thrown to the caller.
	 */
	private String findFileId(String rootpath, String fileName)
			throws JSONException {
		JSONObject json = new JSONObject();
		// Largest int value, so one request returns every match and no paging is needed.
		json.put("limit", "2147483647");
		json.put("offset", "0");
		json.put("isInnerShared", "N");
		json.put("parentid", rootpath);
		json.put("search", fileName);

		String urlPath = joinUrl(cloudConfig.getDomain(),
				"/sapi/backup/pageitem?action=get");
		HttpURLConnection conn = null;
		OutputStream os = null;
		try {
			String param = JsonUtil.encodeParameters(JsonUtil.jsonToMap(json),
					"UTF-8");
			conn = openPostConnection(urlPath);

			os = conn.getOutputStream();
			os.write(param.getBytes("UTF-8"));
			os.flush();

			final int responseCode = conn.getResponseCode();

			if (responseCode == SC_OK) {
				String response = readResponse(conn);
				JSONObject json1 = new JSONObject(response);
				JSONObject data = JsonUtil.getJobParam(json1, "data");
				JSONArray files = JsonUtil.getArrayParameter(data,
						"backupfiles");

				StorageReqListResult result = new StorageReqListResult();
				result.setSucess(true);
				for (int i = 0; i < files.length(); i++) {
					JSONObject file = files.getJSONObject(i);
					// The id is read as a number and turned into text so it can be used as the
					// next parent id.
					String id = "" + file.getLong("id");
					String name = JsonUtil.getParameter(file, "name");

					if (name.equals(fileName)) {
						return id;
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			Logger.error(LOG_TAG, "", e);
			return "handlerCallback error";
		} catch (IOException e) {
			Logger.error(LOG_TAG, "config connection error", e);
		} finally {
			FileUtil.closeIoStream(os);
			if (conn != null) {
				conn.disconnect();
			}
		}

		return "";
	}
	
	/**
	 * Enum.valueOf throws IllegalArgumentException for a name that is not a constant, which is
	 * turned into OTHER here.
	 */
	private static StorageObject.StorageObjectType parseObjectType(String type) {
		try {
			return StorageObject.StorageObjectType.valueOf(type);
		} catch (IllegalArgumentException e) {
			return StorageObject.StorageObjectType.OTHER;
		}
	}

    @Override
    public void getObject(ObjectStorage storage, final Callback<StorageReqResult> callback) {
        // Needs the server file id in filePath and a local directory in localPath.
        if (null == storage || StringUtils.isEmpty(storage.getFilePath()) || StringUtils.isEmpty(storage.getLocalPath())) {
            callback.exception(new ActionException("-5"));
            return;
        }

        if (!ensureAccessToken(callback)) {
            return;
        }
        
		try {
			// Fetches name and download URL for the id; a null answer, from a non-200 status or an
			// empty data array, is reported as "-5".
			JSONObject fileInfo = getFileInfo(storage.getFilePath());
			if (null == fileInfo) {
				Logger.error(LOG_TAG, "getObject get fileInfo error");
				callback.exception(new ActionException("-5"));
				return;
			}

			String fileUrl = JsonUtil.getParameter(fileInfo, "url");
			String listUrl = joinUrl(cloudConfig.getDomain(), fileUrl);
			String name = JsonUtil.getParameter(fileInfo, "name");
			// Keeps the server-supplied name from adding path segments to the local path: names
			// with '/' or '\\', ".", and ".." are refused. A null name is accepted.
			if (!isSingleFileName(name)) {
				Logger.error(LOG_TAG, "getObject get name error");
				callback.exception(new ActionException("-5"));
				return;
			}
			// The name is appended directly, so localPath must already end with a separator.
			String fullPath = storage.getLocalPath() + name;

			// Progress is on, so the callback receives one handle call per buffer read and a final
			// one at the end.
			downloadFile(listUrl, fullPath, callback, true);

		} catch (IOException e) {
			Logger.error(LOG_TAG, "getObject get fileInfo error");
			callback.exception(new ActionException("-3"));
		} catch (JSONException e) {
			Logger.error(LOG_TAG, "getObject get fileInfo error");
			callback.exception(new ActionException("-3"));
		}
    }

    private static boolean isSingleFileName(String name) {
        if (name == null) {
            return true;
        }
        return name.indexOf('/') < 0 && name.indexOf('\\') < 0
            && !".".equals(name) && !"..".equals(name);
    }

    /**
     * Streams the response body of a POST to path into filePath, creating the file if needed and
     * overwriting any content. With needProgress, each read sends an interim result whose speed
     * field holds the bytes written so far. The final result always follows; a non-200 status or
     * an IOException ends the call with exception instead.
     */
    private void downloadFile(String path, String filePath, Callback<StorageReqResult> callback, boolean needProgress) {
        InputStream inputstream = null;
        FileOutputStream fileoutputstream = null;
        HttpURLConnection conn = null;
        try {
        	conn = openPostConnection(path);
        	int responseCode = conn.getResponseCode();
        	if (responseCode != SC_OK) {
        		String response = readResponse(conn);
                callback.exception(new ActionException(String.valueOf(responseCode), response));
                return;
        	}

        	// Content length is -1 when the server does not send it, which the percentage code
        	// below treats as unknown.
        	final int fileTotal = conn.getContentLength();
        	int current = 0;
        	inputstream = conn.getInputStream();
        	int bufferSize = 20480;
        	byte buffer[] = new byte[bufferSize];
        	File file = new File(filePath);
        	if (!file.exists()) {
        		boolean flag = file.createNewFile();
        		if (!flag) {
        			Logger.error(LOG_TAG, "error to create file.");
        			callback.exception(new ActionException("-3"));
        			return;
        		}
        	}

        	fileoutputstream = new FileOutputStream(file);
        	int read = 0;
        	for (;;) {
        		// read returns -1 only at end of stream; a read of 0 bytes just loops again.
        		if ((read = inputstream.read(buffer)) == -1) {
        			break;
        		}

        		current += read;
        		fileoutputstream.write(buffer, 0, read);
        		fileoutputstream.flush();
        		if (needProgress) {
        			final StorageReqResult storageReqResult = new StorageReqResult();
        			storageReqResult.setSucess(true);
        			storageReqResult.setSpeed(current + "");
        			// Multiplying as long avoids int overflow on large files: 5000 of 20000 bytes
        			// gives 5000*100/20000 = 25. An unknown length gives 0 here.
        			storageReqResult.setProcess(fileTotal > 0 ? (int) (current * 100L / fileTotal) : 0);

        			StorageObject storageObject = new StorageObject();
        			storageObject.setLocalPath(filePath);
        			storageObject.setSize(fileTotal);
        			storageReqResult.setStorageObject(storageObject);
        			callback.handle(storageReqResult);
        		}
        	}
        	Logger.info(LOG_TAG, "GET object successful." + file.getAbsolutePath());

        	final StorageReqResult storageReqResult = new StorageReqResult();
        	storageReqResult.setSucess(true);
        	StorageObject storageObject = new StorageObject();
        	storageObject.setLocalPath(filePath);
        	storageObject.setSize(fileTotal);
        	storageReqResult.setStorageObject(storageObject);
        	
        	// The final byte count is put in both errMsg and speed.
        	storageReqResult.setErrMsg("" + current);
        	storageReqResult.setSpeed(current + "");
        	// With an unknown length the final percentage is 100, so callers still see completion.
        	storageReqResult.setProcess(fileTotal > 0 ? (int) (current * 100L / fileTotal) : 100);
        	callback.handle(storageReqResult);
        } catch (MalformedURLException e) {
            Logger.error(LOG_TAG, "getObject url error");
        	callback.exception(new ActionException("-3"));
        } catch (IOException e) {
            Logger.error(LOG_TAG, "getObject connect error");
        	callback.exception(new ActionException("-3"));
        } finally {
            FileUtil.closeIoStream(fileoutputstream);
            FileUtil.closeIoStream(inputstream);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

	/**
	 * Sends the id as the "ids" query value of a GET and returns the first object of the "data"
	 * array, or null on any non-200 status or empty array. The connection is disconnected in every
	 * case, including when parsing throws.
	 */
	private JSONObject getFileInfo(String id) throws IOException, JSONException {
		String urlPath = joinUrl(cloudConfig.getDomain(), "/sapi/newmedia/file?action=get&ids=" + id);
		
		HttpURLConnection conn = openGetConnection(urlPath);
		try {
			final int responseCode = conn.getResponseCode();
			if (responseCode == SC_OK) {
				String response = readResponse(conn);
				JSONObject responseJson = new JSONObject(response);
				JSONArray files = JsonUtil.getArrayParameter(responseJson,
						"data");
				if (files.length() <= 0) {
					return null;
				} else {
					return files.getJSONObject(0);
				}
			} else {
				return null;
			}
		} finally {
			conn.disconnect();
		}
	}

    @Override
    public void deleteObject(ObjectStorage storage, final Callback<StorageReqResult> callback) {
        // Appending "" turns a null path into the text "null", so only an empty path is rejected
        // here.
        if (null == storage || StringUtils.isEmpty(storage.getFilePath() + "")) {
            callback.exception(new ActionException("-5"));
            return;
        }
        String id = storage.getFilePath();
        
        if (!ensureAccessToken(callback)) {
            return;
        }
		try {
			JSONObject fileInfo = getFileInfo(storage.getFilePath());
			if (null == fileInfo) {
				Logger.error(LOG_TAG, "getObject get fileInfo error");
				callback.exception(new ActionException("-5"));
				return;
			}

			// The main file is deleted first with the caller's callback, which gets the result of
			// this request before any thumbnail work starts.
			sendDelete(id, JsonUtil.getParameter(fileInfo, "url"), callback);
			String mimetype = JsonUtil.getParameter(fileInfo, "type");
			if (mimetype.equals(VIDEO)) {
				String filename = JsonUtil.getParameter(fileInfo, "name");
				// A video name needs at least one dot to build its thumbnail name; without one
				// "-5" is reported after the delete result.
				if (filename.split("\\.").length < 2) {
					Logger.error(LOG_TAG, "getObject get fileInfo error");
					callback.exception(new ActionException("-5"));
					return;
				}
				// The thumbnail name uses the text before the first dot: "clip.mp4" gives
				// "video-clip.flv_thumb", and "a.b.mp4" gives "video-a.flv_thumb".
				String thumbname = "video-" + filename.split("\\.")[0]
						+ ".flv_thumb";
				String rootpath;

				// The thumbnail is found by walking webCam, then thumb, then the folder named by
				// rootPath, then the thumbnail name. A null callback means a missing step ends the
				// call silently.
				rootpath = findFileId("-1", "webCam");
				rootpath = findFileId(rootpath, "thumb");
				if (!checkNotEmpty(rootpath, null)) {
					return;
				}
				rootpath = findFileId(rootpath, storage.getRootPath());
				if (!checkNotEmpty(rootpath, null)) {
					return;
				}
				rootpath = findFileId(rootpath, thumbname);
				if (!checkNotEmpty(rootpath, null)) {
					return;
				}
				fileInfo = getFileInfo(rootpath);
				// The thumbnail delete reports to a DeleteCallback, which only logs, so its
				// outcome never reaches the caller.
				sendDelete(rootpath, null == fileInfo ? "" : JsonUtil.getParameter(fileInfo, "url"),
						new DeleteCallback(thumbname));
			}
		} catch (MalformedURLException e) {
            Logger.error(LOG_TAG, "deleteObject url error");
            callback.exception(new ActionException("-3"));
		} catch (IOException e) {
            Logger.error(LOG_TAG, "deleteObject connect error");
            callback.exception(new ActionException("-3"));
		} catch (JSONException e) {
            Logger.error(LOG_TAG, "deleteObject response json error");
            callback.exception(new ActionException("-3"));
		}
    }

	/**
	 * Builds a delete URL from the object's own URL and deletes the single id. The URL must
	 * contain '='; the text from the first '=' is replaced, so "/sapi/media/bvideo?action=get"
	 * becomes "/sapi/media/bvideo?action=delete&responsetime=true". The result is NFKC-normalised
	 * like joinUrl's path.
	 */
	@SuppressLint("NewApi")
	private void sendDelete(String id, String url,
			Callback<StorageReqResult> callback) throws JSONException {
		if (url.indexOf("=") < 0) {
			callback.exception(new ActionException("-5"));
			return;
		}
		url = url.substring(0, url.indexOf("="));

		url = joinUrl(cloudConfig.getDomain(), url + "=delete&responsetime=true");
		url = Normalizer.normalize(url, Normalizer.Form.NFKC);

		// Request payload shaped as {"ids":[id]}, sent in the query for folders and in the body
		// otherwise.
		JSONObject json1 = new JSONObject();
		JSONArray ids = new JSONArray();
		ids.put(id);
		json1.put("ids", ids);

		HttpURLConnection conn;
		try {
			// folders are deleted by a GET request carrying the ids in the query
			if (url.contains("bfolder")) {
				conn = openGetConnection(url + "&" + "id=" + URLEncoder.encode(json1.toString(), "UTF-8"));
			} else {
				conn = openPostConnection(url);
			}
		} catch (IOException e) {
			Logger.error(LOG_TAG, "", e);
			callback.exception(new ActionException("-3"));
			return;
		}

		// A null resource is allowed in try-with-resources and is skipped on close, so the folder
		// GET opens no output stream.
		try (OutputStream os = url.contains("bfolder") ? null : conn.getOutputStream()) {
			if (!url.contains("bfolder")) {
				// Non-folder deletes send the ids as a form-style body "id=" followed by the JSON
				// text.
				os.write(("id=" + json1.toString()).getBytes("UTF-8"));
			}

			final int responseCode = conn.getResponseCode();

			if (responseCode == SC_OK) {
				final StorageReqResult storageReqResult = new StorageReqResult();
				storageReqResult.setSucess(true);
				callback.handle(storageReqResult);
			} else {
				String response = readResponse(conn);
				callback.exception(new ActionException(String
						.valueOf(responseCode), response));
			}
		} catch (IOException e) {
			Logger.error(LOG_TAG, "", e);
			callback.exception(new ActionException("-3"));
		} finally {
			conn.disconnect();
		}
	}

	@Override
	public void getFileIcon(final ObjectStorage storage,
			final Callback<StorageReqResult> callback) {
		// Needs the server file id in filePath; localPath is the target file itself, not a
		// directory.
		if (null == storage || StringUtils.isEmpty(storage.getFilePath())) {
			callback.exception(new ActionException("-5"));
			return;
		}

		if (!ensureAccessToken(callback)) {
			return;
		}
		try {
			JSONObject fileInfo = getFileInfo(storage.getFilePath());
			if (null == fileInfo) {
				Logger.error(LOG_TAG, "getObject get fileInfo error");
				callback.exception(new ActionException("-5"));
				return;
			}

			String fileName = JsonUtil.getParameter(fileInfo, "name");
			// When the server gives a name, the local path must contain it; otherwise "-5" is
			// reported and nothing is downloaded.
			if (!StringUtils.isEmpty(fileName)) {
				if (!storage.getLocalPath().contains(fileName)) {
					Logger.error(LOG_TAG, "getObject get name error");
					callback.exception(new ActionException("-5"));
					return;
				}
			}

			String type = JsonUtil.getParameter(fileInfo, "type");
			String fileUrl = JsonUtil.getParameter(fileInfo, "url");
			// Asks the server for a 110x110 thumbnail of the file's own URL; videos may switch
			// this to the separate thumbnail file below.
			String requestUrl = joinUrl(cloudConfig.getDomain(), fileUrl + "&thumbnail=110x110");

			if (type.equals(VIDEO)) {
				String filename = JsonUtil.getParameter(fileInfo, "name");
				// Only a name with exactly one dot switches to the thumbnail file; other video
				// names keep the thumbnail URL of the video itself.
				if (filename.split("\\.").length == 2) {
					String thumbname = "video-" + filename.split("\\.")[0]
							+ ".flv_thumb";
					String rootpath;

					rootpath = findFileId("-1", "webCam");
					rootpath = findFileId(rootpath, "thumb");
					// Here the caller's callback is passed, so a missing folder or thumbnail is
					// reported as "-5".
					if (!checkNotEmpty(rootpath, callback)) {
						return;
					}
					rootpath = findFileId(rootpath, storage.getRootPath());
					if (!checkNotEmpty(rootpath, callback)) {
						return;
					}
					rootpath = findFileId(rootpath, thumbname);
					if (!checkNotEmpty(rootpath, callback)) {
						return;
					}
					fileInfo = getFileInfo(rootpath);
					if (null == fileInfo) {
						callback.exception(new ActionException("-5"));
						return;
					}
					String thumbUrl = JsonUtil.getParameter(fileInfo, "url");
					requestUrl = joinUrl(cloudConfig.getDomain(), thumbUrl + "&thumbnail=110x110");
				}
			}

			// Progress is off, so the callback receives only the final result of the download.
			downloadFile(requestUrl, storage.getLocalPath(), callback, false);
		} catch (JSONException e) {
			Logger.error(LOG_TAG, "getObject getfileInfo  json error");
			callback.exception(new ActionException("-3"));
		} catch (IOException e) {
			Logger.error(LOG_TAG, "getObject getfileInfo  json error");
			callback.exception(new ActionException("-3"));
		}
    }
	
	
	/**
	 * Reports "-5" to the callback when rootpath is empty and returns false; a null callback only
	 * logs, which lets deleteObject stop quietly.
	 */
	private static boolean checkNotEmpty(String rootpath, Callback<StorageReqResult> callback) {
		if (StringUtils.isEmpty(rootpath)) {
			Logger.error(LOG_TAG, "getObject get fileInfo error");
			if (null != callback) {
				callback.exception(new ActionException("-5"));
			}
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void uploadObject(ObjectStorage storage,
			Callback<StorageReqResult> callback) {
		// Every branch needs filePath, localPath and rootPath; what they hold depends on whether
		// filePath equals FOLDER.
		if (null == storage || StringUtils.isEmpty(storage.getFilePath())
				|| StringUtils.isEmpty(storage.getLocalPath())
				|| StringUtils.isEmpty(storage.getRootPath())) {
			callback.exception(new ActionException("-5"));
			return;
		}

		// Folder creation: localPath is the new folder name and rootPath the parent folder id.
		if (storage.getFilePath().equals(FOLDER)) {
			HttpURLConnection conn = null;
			if (!ensureAccessToken(callback)) {
				return;
			}

			String name = storage.getLocalPath();
			String rootPath = storage.getRootPath();

			String urlPath = joinUrl(cloudConfig.getDomain(),
					"/sapi/media/bfolder?action=save");

			try {
				conn = openPostConnection(urlPath);
			} catch (IOException e) {
				Logger.error(LOG_TAG, "config connection error", e);
				callback.exception(new ActionException("-3"));
				return;
			}
			conn.setRequestProperty("Content-Type",
					"application/json; charset=utf-8");
			try (OutputStream out = conn.getOutputStream()) {
	            
	            // The name is quoted by JSONObject.quote, but rootPath is inserted without quotes,
	            // so it must be numeric text or the body is not valid JSON.
	            out.write(("{" + "\"data\":{\"name\":" + JSONObject.quote(name) + ",\"parentId\":" + rootPath + ",\"ftype\":\"D\"}" + "}").getBytes("UTF-8"));
	            
	            final int responseCode = conn.getResponseCode();
				if (responseCode == SC_OK) {
					String response = readResponse(conn);
					Logger.info(LOG_TAG, response);
					final StorageReqResult result = new StorageReqResult();
					result.setSucess(true);
					callback.handle(result);
				} else {
					String response = readResponse(conn);
	                callback.exception(new ActionException(String.valueOf(responseCode), response));
	            }
			} catch (IOException e) {
				Logger.error(LOG_TAG, "", e);
				callback.exception(new ActionException("-3"));
			} finally {
				conn.disconnect();
			}
			return;
		}
		// File upload: localPath is the local file, filePath the server type segment of the upload
		// URL, rootPath the target folder id.
		File file = new File(storage.getLocalPath());
		
		if (!file.exists()){
			callback.exception(new ActionException("-5"));
			return;
		}
		
		long fileTotal = file.length();
		String name = file.getName();
		if (!ensureAccessToken(callback)) {
			return;
		}
		
		HttpURLConnection conn = null;
		OutputStream outputstream = null;
		
		try {
			JSONObject json1 = null;
			String urlPath = joinUrl(cloudConfig.getDomain(),
					"/sapi/upload/" + storage.getFilePath()
							+ "?action=save-metadata&responsetime=true");
			conn = openPostConnection(urlPath);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			
			JSONObject json = new JSONObject();
			json.put("name", name);
			// Integer.valueOf throws NumberFormatException if rootPath is not a decimal integer;
			// none of the catches below handle it.
			json.put("folderId", Integer.valueOf(storage.getRootPath()));
			json.put("contenttype", "application/octet-stream");
			json.put("size", fileTotal);
			json.put("creationdate", "8T111213Z");
			json.put("modificationdate", "8T111213Z");
			json.put("encrypt", "N");
			json1 = new JSONObject();
			json1.put("data", json);

			outputstream = conn.getOutputStream();
			outputstream.write(json1.toString().getBytes("UTF-8"));
			outputstream.flush();
			
			final int responseCode = conn.getResponseCode();
			if (responseCode == SC_OK) {
				String response = readResponse(conn);
				JSONObject result = new JSONObject(response);
				// The id from the metadata reply ties the content requests below to this upload
				// through the x-wocloud-id header.
				String id = JsonUtil.getParameter(result, "id");
				
				String filePath = storage.getFilePath();

				// This sets a JVM-wide system property, so it affects later HttpURLConnection use
				// in the whole process, not only this upload.
				System.setProperty("http.keepAlive", "false");
				
				urlPath = joinUrl(cloudConfig.getDomain(),
						"/sapi/upload/" + filePath + "?action=save&responsetime=true");
				// Files of up to 4096 bytes go in one request; larger files go through the
				// resumable range upload.
				if (file.length() <= CLOUD_FILE_SECTION_SIZE) {
					uploadWhole(file, urlPath, id, callback);
				} else {
					uploadInChunks(file, urlPath, id, callback);
				}
            } else {
            	String response = readResponse(conn);
                callback.exception(new ActionException(String.valueOf(responseCode), response));
            }
		} catch (MalformedURLException e) {
			Logger.error(LOG_TAG, "uploadObject url error");
			callback.exception(new ActionException("-3"));
		} catch (IOException e) {
            Logger.error(LOG_TAG, "uploadObject connect error");
			callback.exception(new ActionException("-3"));
		} catch (JSONException e) {
            Logger.error(LOG_TAG, "uploadObject response json error");
			callback.exception(new ActionException("-3"));
		} finally {
			FileUtil.closeIoStream(outputstream);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
	
	/**
	 * Sends the whole file in one POST body. After each buffer it sends a progress result whose
	 * speed field holds the bytes sent, then a final result once the server answers 200.
	 */
	private void uploadWhole(File file, String urlPath, String id, Callback<StorageReqResult> callback) {
		HttpURLConnection conn = null;
		FileInputStream fis = null;
		DataOutputStream dos = null;
		try {
			conn = openPostConnection(urlPath);
			conn.setRequestProperty("content-type", "application/octet-stream");
			conn.setRequestProperty("x-wocloud-id", SafeText.safeHeader(id));
			conn.setRequestProperty("x-wocloud-file-size", file.length() + "");
		
			dos = new DataOutputStream( conn.getOutputStream() );
			fis = new FileInputStream(file);
			byte[] buffer = new byte[204800];
			int bytesRead = -1;
			int sum = 0;
			while ((bytesRead = fis.read(buffer)) != -1)   {
				dos.write(buffer,0,bytesRead);   
				dos.flush();
				sum = sum + bytesRead;
				final StorageReqResult storageReqResult = new StorageReqResult();
				storageReqResult.setSucess(true);
				// On the read that reaches the file length, the reported count is 100 below the
				// total; the full count is sent only after the 200 reply.
				if (sum != file.length()) {
					storageReqResult.setSpeed(sum + "");
				} else {
					storageReqResult.setSpeed(sum - 100 + "");
				}
				StorageObject storageObject = new StorageObject();
				storageObject.setSize(file.length());
				storageReqResult.setStorageObject(storageObject);
				callback.handle(storageReqResult);
			}
			// The body must be closed before getResponseCode so the request is complete; the
			// finally block closes both again.
			fis.close();
			dos.close();
			final int responseCode = conn.getResponseCode();
			if (responseCode == SC_OK) {
				final StorageReqResult storageReqResult = new StorageReqResult();
				storageReqResult.setSucess(true);
				storageReqResult.setSpeed(sum + "");
				StorageObject storageObject = new StorageObject();
				storageObject.setSize(file.length());
				storageReqResult.setStorageObject(storageObject);
				callback.handle(storageReqResult);
            } else {
            	String response = readResponse(conn);
                callback.exception(new ActionException(String.valueOf(responseCode), response));
            }
		} catch (IOException e) {
			Logger.error(LOG_TAG, "", e);
			callback.exception(new ActionException("-3"));
		} finally {
			FileUtil.closeIoStream(fis);
			FileUtil.closeIoStream(dos);
            if (conn != null) {
            	conn.disconnect();
            }
		}
	}

	/**
	 * Uploads the file in ranges, asking the server before each range how much it already holds.
	 * Example with a 10000-byte file: the probe gets "0-4095", so start becomes 4096 and bytes
	 * 4096-8191 are sent. The next probe moves start to 8192, and the last range is 10000 % 4096 =
	 * 1808 bytes, so end = 9999. The loop then ends because end is no longer below length - 1.
	 */
	private void uploadInChunks(File file, String urlPath, String id,
			Callback<StorageReqResult> callback) {
		long end = 0;
		long start = 0;
		// The loop runs while the last sent byte index is below the final index; after the last
		// range end equals length - 1.
		while (end < file.length() - 1) {
			HttpURLConnection conn = null;

			try {
				conn = openPostConnection(urlPath);
				conn.setRequestProperty("x-wocloud-file-size", file.length()
						+ "");
				conn.setRequestProperty("content-type",
						"application/octet-stream");
				conn.setRequestProperty("x-wocloud-id", SafeText.safeHeader(id));
				conn.setRequestProperty("Content-Range", "bytes */"
						+ file.length());

				int responseCode = conn.getResponseCode();
				// On 308 with a Range header "<first>-<last>" held by the server, start moves to one
				// past the reported end ("0-0" when nothing is held).
				if (responseCode == 308) {
					String rangeHeader = conn.getHeaderField("Range");
					if (StringUtils.isEmpty(rangeHeader)) {
						callback.exception(new ActionException("-3"));
						return;
					}
					String[] rangeParams = rangeHeader.split("-");
					if (rangeParams.length >= 2) {
						// Integer.parseInt throws NumberFormatException on a malformed header;
						// that type is not caught by the IOException handler.
						start = Integer.parseInt(rangeParams[0]);
						end = Integer.parseInt(rangeParams[1]);

						// "0-0" leaves start at 0, so the first range is sent from the beginning.
						if (end > 0) {
							start = end + 1;
						}
					}
				}
			} catch (IOException e) {
				Logger.error(LOG_TAG, "", e);
				callback.exception(new ActionException("-5"));
				return;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}

			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				byte[] buffer = null;
				int done = -1;
				// The final range is shorter: its buffer is sized to the remainder of the length
				// divided by 4096.
				if (start + CLOUD_FILE_SECTION_SIZE > file.length()) {
					buffer = new byte[(int) (file.length() % CLOUD_FILE_SECTION_SIZE)];
					Logger.debug(LOG_TAG,
							"fis.skip(start)" + fis.skip(start));
					done = fis.read(buffer);
				} else {
					buffer = new byte[CLOUD_FILE_SECTION_SIZE];
					Logger.debug(LOG_TAG,
							"fis.skip(start)" + fis.skip(start));
					done = fis.read(buffer);
				}
				fis.close();
				fis = null;
				// end is the index of the last byte read: start 4096 with 4096 bytes read gives
				// 8191.
				end = start + done - 1;
				
				int i = 0;
				// Each range gets up to three attempts, each on a new connection; if all three
				// fail the loop ends with i equal to 3.
				for (i = 0; i < 3; i++) {
					try {
						conn = openPostConnection(urlPath);
						conn.setRequestProperty("content-type",
								"application/octet-stream");
						conn.setRequestProperty("x-wocloud-file-size", file.length()
								+ "");
						conn.setRequestProperty("x-wocloud-id", SafeText.safeHeader(id));
						conn.setRequestProperty("Content-Range", "bytes " + start + "-"
								+ end + "/" + file.length());
						// The progress offset end + 1 is the number of bytes held once this range
						// is accepted, for example 8192 after range 4096-8191.
						boolean success = uploadChunk(conn, buffer, new ProgressCallback(file, callback, end + 1));
						if (success) {
							break;
						}
					} catch (IOException e) {
						Logger.error(LOG_TAG, "upload " + start + "-" + end
								+ " ioexception", e);
					} finally {
						if (conn != null) {
							conn.disconnect();
						}
					}
				}
				if (i == 3) {
					callback.exception(new ActionException("-3"));
					return;
				}
			} catch (IOException e) {
				Logger.error(LOG_TAG, "", e);
				callback.exception(new ActionException("-5"));
				return;
			} finally {
				FileUtil.closeIoStream(fis);
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}

	/**
	 * Wraps the caller's callback for one range so each result reports the full file length and
	 * the byte offset reached, instead of the chunk values set by uploadChunk.
	 */
	private static final class ProgressCallback implements Callback<StorageReqResult> {

		private File file;
		
		private Callback<StorageReqResult> callback;
		
		private long offset;

		public ProgressCallback(File file, Callback<StorageReqResult> callback, long offset) {
			this.file = file;
			this.callback = callback;
			this.offset = offset;
		}

		@Override
		public void exception(ActionException e) {
			callback.exception(e);
		}

		@Override
		public void handle(StorageReqResult result) {
			// uploadChunk always sets a StorageObject before calling handle, so getStorageObject
			// is not null here.
			result.getStorageObject().setSize(file.length());
			result.setSpeed(offset + "");
			callback.handle(result);
		}
		
	}

	/**
	 * Callback for the video thumbnail delete; it only logs the outcome under the thumbnail name.
	 */
	private static final class DeleteCallback implements Callback<StorageReqResult> {

		private String fileName;

		public DeleteCallback(String fileName) {
			this.fileName = fileName;
		}

		@Override
		public void exception(ActionException e) {
			Logger.error(LOG_TAG, fileName + " delete fail: " + e.getErrorMessage());
		}

		@Override
		public void handle(StorageReqResult result) {
			Logger.info(LOG_TAG, fileName + " delete sucess");
		}
	}

	/**
	 * Writes one range and returns true only on status 200, after reporting success to the
	 * callback. A non-200 status reports an exception to the callback and returns false, so a
	 * failed attempt can reach the caller once per try. An IOException is only logged. The
	 * connection is always disconnected here.
	 */
	private static boolean uploadChunk(HttpURLConnection conn, byte[] fileData, Callback<StorageReqResult> callback) {
		OutputStream outputstream = null;
		try {
			outputstream = conn.getOutputStream();
			outputstream.write(fileData);

			final int responseCode = conn.getResponseCode();
			if (responseCode == SC_OK) {
				String response = readResponse(conn);
				Logger.info(LOG_TAG, response);
				final StorageReqResult result = new StorageReqResult();
				result.setSucess(true);
				result.setSpeed(fileData.length + "");
				result.setStorageObject(new StorageObject());
				callback.handle(result);
			} else {
				String response = readResponse(conn);
				callback.exception(new ActionException(String.valueOf(responseCode), response));
				return false;
			}
		} catch (IOException e) {
            Logger.error(LOG_TAG, "", e);
			return false;
		} finally {
            FileUtil.closeIoStream(outputstream);
            conn.disconnect();
        }
		return true;
	}

	/**
	 * @return false if accessToken is not available
	 */
	private boolean ensureAccessToken(Callback<?> callback) {
		// Re-fetches the token when it is empty or the config has not arrived yet. When it is
		// still empty or the config is still missing, "203" is reported to the callback.
		if (StringUtils.isEmpty(accessToken) || cloudConfig ==null) {
			accessToken = StorageUtil.getInstance().getWoCloudToken(false, "CLOUD_APP");
		}
		
		if (!StringUtils.isEmpty(accessToken) && cloudConfig != null) {
			return true;
		} else {
			//still no accessToken or config
			callback.exception(new ActionException("203"));
			return false;
		}
	}
	
	/**
	 * Every POST carries the same version, access-type and token headers with 10-second connect
	 * and read timeouts; the token read here is whatever ensureAccessToken last stored.
	 */
	private HttpURLConnection openPostConnection(String urlPath) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(urlPath).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setUseCaches(false);
		conn.setRequestProperty("x-wocloud-version-v", "2.0");
		conn.setRequestProperty("x-wocloud-net-access", "ETHER");
		conn.setRequestProperty("access-token", SafeText.safeHeader(accessToken));
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		return conn;
	}
	
	/**
	 * Reads the body as UTF-8 text. getInputStream throws an IOException for error statuses, so
	 * the error stream is read then; an empty string is returned if neither can be read.
	 */
	@SuppressLint("NewApi")
	private static String readResponse(HttpURLConnection conn) throws UnsupportedEncodingException {
		if (conn == null) {
			return "";
		}
		
		byte[] bytesError = new byte[0];
		try (InputStream is1 = conn.getInputStream()) {
			bytesError = FileUtil.readData(is1);
		} catch (IOException e) {
			InputStream is2 = null;
			try {
				is2 = conn.getErrorStream();
				if (is2 != null) {
					bytesError = FileUtil.readData(is2);
				}
			} catch (IOException e1) {
				Logger.error(LOG_TAG, "", e1);
			} finally {
				FileUtil.closeIoStream(is2);
			}
		}
		return new String(bytesError, "UTF-8");
	}

	/**
	 * Same headers and timeouts as openPostConnection, but for GET requests that send no body.
	 */
	private HttpURLConnection openGetConnection(String urlPath) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(urlPath).openConnection();
		conn.setRequestMethod("GET");
		conn.setDoOutput(false);
		conn.setDoInput(true);
		conn.setUseCaches(false);
		conn.setRequestProperty("x-wocloud-version-v", "2.0");
		conn.setRequestProperty("x-wocloud-net-access", "ETHER");
		conn.setRequestProperty("access-token", SafeText.safeHeader(accessToken));
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		return conn;
	}
	
	/**
	 * Joins with exactly one slash: domain "d//" and path "//sapi/x" give "d/sapi/x". Only the
	 * path is NFKC-normalised.
	 */
	private static String joinUrl(String domain, String path) {
		while (domain.endsWith("/")) {
			domain = domain.substring(0, domain.length() - 1);
		}
		path = Normalizer.normalize(path, Normalizer.Form.NFKC);
        while (path.startsWith("/")) {
            path = path.substring(1, path.length());
        }
        return domain + "/" + path;
	}

}
