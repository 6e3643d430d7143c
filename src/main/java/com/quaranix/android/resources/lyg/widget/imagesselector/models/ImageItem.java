package com.quaranix.android.resources.lyg.widget.imagesselector.models;

/**
 * 相册中的一张图片
 * One image of the device's media store: its display name and file path.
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
