/*
 * Plain holder for one album bucket: name, id, image count and its images.
 */
package com.fenvato.smarthome.common.helper;

import java.util.List;

public class ImageFolder {
    public String bucketName;
    public String bucketId;
    public int count = 0;
    public List<ImageItem> images;
}
