/*
 * Carries the result of one storage request: name, URLs, size, folder ids, path and item lists.
 * DefaultStorageService hands instances to its listener and substitutes an empty one when there is
 * no result. Only name and viewUrl have getters, so the other fields can be set here but not read
 * back.
 */
package com.fenvato.smarthome.common.storage.dao;

import java.util.List;

public class StoragePojo {

    private String name;

    private String url;

    private String thumbnailUrl;

    private List<FileSequence> items;

    private List<Object> extras;

    private long size;

    private String folderId;

    private String parentId;

    private String path;

    private String viewUrl;

    /**
     * Also used to build empty results, with every reference field null and size zero.
     */
    public StoragePojo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setItems(List<FileSequence> items) {
        this.items = items;
    }

    public void setExtras(List<Object> extras) {
        this.extras = extras;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getViewUrl() {
        return viewUrl;
    }

    public void setViewUrl(String viewUrl) {
        this.viewUrl = viewUrl;
    }
}
