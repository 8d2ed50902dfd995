package com.fenvato.smarthome.common.storage.service;

/**
 * File access on a cloud storage; results arrive through the listener given at creation.
 */
public interface IStorageService {

    void getFileUrl(String folderId);

    enum StorageType {
        CLOUD_APP, CLOUD_FAMILY
    }
}
