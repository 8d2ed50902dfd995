package com.fenvato.smarthome.common.storage.service;

import android.content.Context;

import com.fenvato.smarthome.common.storage.entity.CloudParam;

/**
 * Finds out which cloud storage the app or family uses and with what parameters.
 */
public interface ICloudService {

    CloudParam queryCloudParam(Context context, String storageType);

    CloudType getCloudType(Context context, IStorageService.StorageType storageType);

    CloudParam getCloudParam(Context context, IStorageService.StorageType storageType);

    CloudParam getCloudAppParam(Context context);

    void refreshCloudStorageToken(Context context);

    enum CloudType {
        wo, wo_s3, amazon_s3, netopen, oceanstor_s3
    }
}
