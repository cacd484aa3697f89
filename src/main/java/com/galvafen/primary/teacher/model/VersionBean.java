/*
 * Extends BaseBean with three Strings describing a version check: a url, an update value and the
 * latest version. Each is set and read exactly as given.
 */
package com.galvafen.primary.teacher.model;

import com.galvafen.xyframework.model.BaseBean;

public class VersionBean extends BaseBean {

    private String url;
    /**
     * Kept as text rather than a boolean, so callers must compare its exact string value.
     */
    private String update;
    private String lastVersion;

    public String getLastVersion() {
        return lastVersion;
    }

    public String getUpdate() {
        return update;
    }

    public String getUrl() {
        return url;
    }

    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
