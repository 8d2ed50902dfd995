package com.huawei.netopen.mobile.sdk.plugin.model;

import com.fenvato.smarthome.common.plugin.model.MetadataProvider;

/**
 * Interface for getting an object's metadata from the device plugin files; the contract is the
 * app's MetadataProvider (getMetadata()).
 */
public interface IMetadata extends MetadataProvider {
}
