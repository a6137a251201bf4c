/*
 * Plain data holder, extending BaseJson, for an update notice: a title and message, a version
 * string, an int type, and two address strings, download and storeUrl. It only stores and returns
 * what the setters put in. No field is checked, and type has no meaning inside this class, so any
 * choice between the two addresses belongs to callers.
 */
package com.selvono.youth.voice.net.bean;

public class UpdateBean extends BaseJson {
    private String download;
    private String message;
    private String storeUrl;
    private String title;
    /**
     * type stays 0 and every string stays null until set.
     */
    private int type;
    private String version;

    public UpdateBean() {
    }

    public String getDownload() {
        return this.download;
    }

    public String getMessage() {
        return this.message;
    }

    public String getStoreUrl() {
        return this.storeUrl;
    }

    public String getTitle() {
        return this.title;
    }

    public int getType() {
        return this.type;
    }

    public String getVersion() {
        return this.version;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStoreUrl(String storeUrl) {
        this.storeUrl = storeUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
