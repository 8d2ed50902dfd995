/*
 * Holds the context, credentials, handler and listener shared by storage services, and declares
 * five file operations that each return a StoragePojo. The constructor fills the credentials and
 * handler; context and callback are protected and must be assigned by a subclass, as
 * FileStorageService.setup does.
 */
package com.fenvato.smarthome.common.storage.service;

import android.content.Context;

import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.common.storage.dao.Callback2;
import com.fenvato.smarthome.common.storage.dao.FileReqPojo;
import com.fenvato.smarthome.common.storage.dao.StoragePojo;

public abstract class StorageServiceBase {
    protected Context context;
    private String appKey;
    private String secret;
    private String clientId;
    protected WeakHandler<WeakHandler.Callback2> connector;
    protected Callback2.Listener<StoragePojo> callback;

    public StorageServiceBase(String appKey, WeakHandler<WeakHandler.Callback2> connector, String secret, String clientId) {
        this.appKey = appKey;
        this.connector = connector;
        this.secret = secret;
        this.clientId = clientId;
    }


    public abstract StoragePojo getFileList(FileReqPojo pojo);

    public abstract StoragePojo getFileIcon(String name);

    public abstract StoragePojo getFileInfo(String name);

    public abstract StoragePojo downloadFile(String name);

    public abstract StoragePojo deleteFile(String name);


}
