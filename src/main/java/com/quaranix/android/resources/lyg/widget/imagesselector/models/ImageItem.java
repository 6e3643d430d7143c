package com.quaranix.android.resources.lyg.widget.imagesselector.models;

/**
 * 相册中的一张图片
 * Holds its display name and file path in the device's media store.
 */
public class ImageItem {

    private String name;
    private String path;

    public ImageItem(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
