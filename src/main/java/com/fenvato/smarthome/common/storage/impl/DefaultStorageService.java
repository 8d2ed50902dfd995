/*
 * Implements IStorageService by running each request as a CloudFileTask on AsyncTask's thread
 * pool. In the background the task chooses a backend with createService, makes sure a cloud
 * storage domain is stored, and dispatches on its action string. onPostExecute then hands the
 * StoragePojo to the listener on the main thread. Only the netopen cloud type produces a backend;
 * every other type leads to an empty StoragePojo.
 */
package com.fenvato.smarthome.common.storage.impl;

import android.content.Context;
import android.os.AsyncTask;

import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.common.storage.dao.Callback2;
import com.fenvato.smarthome.common.storage.dao.FileReqPojo;
import com.fenvato.smarthome.common.storage.dao.StoragePojo;
import com.fenvato.smarthome.common.storage.entity.TokenManager;
import com.fenvato.smarthome.common.storage.service.CloudServiceImpl;
import com.fenvato.smarthome.common.storage.service.FileStorageService;
import com.fenvato.smarthome.common.storage.service.ICloudService;
import com.fenvato.smarthome.common.storage.service.IStorageService;
import com.fenvato.smarthome.common.storage.service.StorageServiceBase;
import com.fenvato.smarthome.common.utils.AppUtils;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 默认云存储实现类
 */
public class DefaultStorageService implements IStorageService {
	private static final String TAG = "com.fenvato.smarthome.common.storage.a.a";

	/**
	 * Passed to getCloudType on every request to choose the backend.
	 */
	private StorageType storageType;

	/**
	 * May be null; deliverResult then logs and drops the result.
	 */
	private Callback2.Listener<StoragePojo> listener;

	private Context context;

	private String cloudHost;

	private WeakHandler<WeakHandler.Callback2> authProvider;

	private String cloudKey;

	private String cloudSecret;

	public DefaultStorageService(Context context, StorageType storageType,
								 Callback2.Listener<StoragePojo> listener) {
		this.context = context;

		this.listener = listener;

		this.storageType = storageType;

	}

	/**
	 * Only logs when no token is present; it does not obtain one.
	 */
	public void reportMissingToken(ICloudService.CloudType cloudType) {
		if(TokenManager.INSTANCE.getToken()==null){
			LogUtils.logError(TAG,"token is  null = "+cloudType);
		}

	}

	/**
	 * Runs on the task's background thread for every request, so a new FileStorageService is
	 * created and set up each time.
	 */
	private StorageServiceBase createService() {
		ICloudService.CloudType cloudType = new CloudServiceImpl().getCloudType(context,storageType);

		// The wo type only has its token checked, then falls through to an empty result.
		if (ICloudService.CloudType.wo == cloudType) {
			reportMissingToken(cloudType);
			return null;
		}
		if (ICloudService.CloudType.netopen == cloudType) {
			FileStorageService fileStorageService = new FileStorageService(cloudHost, authProvider, cloudKey,
					cloudSecret);
			fileStorageService.setup(context, listener);
			return fileStorageService;
		}else{
			return null;
		}

	}

	@Override
	public void getFileUrl(String folderId) {

		// Each call runs on the shared AsyncTask
		// executor.
		Executor getFileListExecutor = AsyncTask.THREAD_POOL_EXECUTOR;
		// The folder id becomes the task's url, and the "getFileUrl" action selects the
		// getFileInfo branch. Tasks run in parallel, so the listener gets results in completion
		// order, not call order.
		new CloudFileTask(folderId, "getFileUrl").executeOnExecutor(
				getFileListExecutor);
	}



	private class CloudFileTask extends AsyncTask<String, Integer, StoragePojo> {
		private FileReqPojo reqPojo;

		private String url;

		private String action;

		/**
		 * The value stored in url is the argument for every action except getFileList.
		 */
		public CloudFileTask(String folderId, String action) {
			this.url = folderId;
			this.action = action;
		}

		@Override
		protected StoragePojo doInBackground(String... params) {
			// executeOnExecutor is called with no arguments, so params is empty and runAction does
			// not use it.
			return runAction(params);
		}

		@Override
		protected void onPostExecute(StoragePojo result) {
			// Runs on the main thread, so the listener is always called there.
			deliverResult(result);
		}

		protected StoragePojo runAction(String... params) {
			StorageServiceBase service = createService();

			if (null == service) {
				return new StoragePojo();
			}

			CloudServiceImpl cloudService = new CloudServiceImpl();

			if (service instanceof FileStorageService) {
				// When no domain is stored, the token is refreshed on this background thread and
				// the preference is read again; if it is still blank, the request ends with an
				// empty result.
				if (AppUtils.isNullOrBlank(HwSharedPreferences
						.getString("CLOUD_STORAGE_DOMAIN"))) {
					cloudService.refreshCloudStorageToken(context);
					if (AppUtils.isNullOrBlank(HwSharedPreferences
							.getString("CLOUD_STORAGE_DOMAIN"))) {
						// 处理域名获取不到的情况
						return new StoragePojo();
					}
				}
			}

			// Actions are matched by exact string, and an unknown action returns an empty
			// StoragePojo.
			if ("getFileList".equals(action)) {
				LogUtils.log(TAG,"GET_FILE_LIST" );
				return service.getFileList(reqPojo);
			} else if ("getFileIcon".equals(action)) {
				LogUtils.log(TAG,"getFileIcon url:" + url );
				return service.getFileIcon(url);
			} else if ("downFile".equals(action)) {
				LogUtils.log(TAG,"downFile url:" + url );
				return service.downloadFile(url);
			} else if ("deleteFile".equals(action)) {
				return service.deleteFile(url);
			} else if ("getFileUrl".equals(action)) {
				return service.getFileInfo(url);
			} else {
				return new StoragePojo();
			}
		}

		protected void deliverResult(StoragePojo result) {
			if (null != listener) {
				// A null result is replaced with an empty StoragePojo, so the listener never
				// receives null.
				if (null == result) {
					listener.onResult(new StoragePojo());
					LogUtils.log(TAG,"storagePojo is null" );
				} else {

					listener.onResult(result);
				}
			} else {
				LogUtils.log(TAG,"listener is null" );
			}
		}
	}

}
