package com.fenvato.smarthome.common.helper;

/**
 * One MediaStore image as GalleryHelper reads it; isSelected is the grid's pick state.
 */
public class ImageItem {
    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public boolean isSelected = false;
}
