/*
 * Bundles four values describing an update package: an md5 string, a url, a version string and an
 * int version id. It is filled either through setters after the empty constructor or all at once.
 */
package com.jalrorel.mvp.model.entity;

public class OTARequest {

    private String md5;
    private String url;
    private String version;
    private int versionId;

    public OTARequest() {

    }

    public String getMd5() {
        return md5;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public int getVersionId() {
        return versionId;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionId(int versionId) {
        this.versionId = versionId;
    }

    /**
     * Arguments go in md5, url, version, versionId order. Swapping the first three still compiles,
     * since all are Strings.
     */
    public OTARequest(String md5, String url, String version, int versionId) {

        this.md5 = md5;
        this.url = url;
        this.version = version;
        this.versionId = versionId;
    }
}
