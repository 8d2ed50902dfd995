package com.fenvato.smarthome.common.storage.service;

import android.content.Context;

import com.fenvato.smarthome.common.storage.dao.Callback2;
import com.fenvato.smarthome.common.storage.dao.StoragePojo;
import com.fenvato.smarthome.common.storage.impl.DefaultStorageService;

/**
 * Looks up the playable URL of a camera's cloud recording; the StoragePojo goes to the listener.
 */
public class CloudReplayLoader {

    private IStorageService storageService;

    public CloudReplayLoader create(Context context, IStorageService.StorageType storageType,
                                    Callback2.Listener<StoragePojo> listener) {
        storageService = new DefaultStorageService(context, storageType, listener);
        return this;
    }

    public void query(String replayUri) {
        storageService.getFileUrl(replayUri);
    }
}
