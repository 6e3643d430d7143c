/*
 * Holds one article entry as plain strings: id, title, image, type tag and type ID, creation time,
 * click count, news type, a related job ID and a custom URL. It has no equals or hashCode of its
 * own, so two instances with the same id are still different objects in sets and lists. Java
 * serialization needs every field to be serializable, which holds here since all are Strings.
 */
package com.quaranix.android.resources.lyg.model;

import java.io.Serializable;

/**
 * 文章
 */

public class NewsItemModel implements Serializable {
    private String id;
    private String newsTitle;
    private String newsImage;
    private String typeTag;
    private String typeID;
    private String createdt;
    /**
     * The click count is kept as text, so any arithmetic or numeric sort must parse it first.
     */
    private String clicks;
    private String newsType;
    private String jobID;
    private String customUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public String getNewsImage() {
        return newsImage;
    }

    public void setNewsImage(String newsImage) {
        this.newsImage = newsImage;
    }

    public String getTypeTag() {
        return typeTag;
    }

    public void setTypeTag(String typeTag) {
        this.typeTag = typeTag;
    }

    public String getTypeID() {
        return typeID;
    }

    public void setTypeID(String typeID) {
        this.typeID = typeID;
    }

    public String getCreatedt() {
        return createdt;
    }

    public void setCreatedt(String createdt) {
        this.createdt = createdt;
    }

    public String getClicks() {
        return clicks;
    }

    public void setClicks(String clicks) {
        this.clicks = clicks;
    }

    public String getNewsType() {
        return newsType;
    }

    public void setNewsType(String newsType) {
        this.newsType = newsType;
    }

    public String getJobID() {
        return jobID;
    }

    public void setJobID(String jobID) {
        this.jobID = jobID;
    }

    public String getCustomUrl() {
        return customUrl;
    }

    public void setCustomUrl(String customUrl) {
        this.customUrl = customUrl;
    }
}
