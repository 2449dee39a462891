/*
 * Serializable description of one file entry: its name, path, wj_type and ID as text, plus a
 * downloaded flag and an outPath that stay false and null until set.
 */
package com.lk.zh.main.langkunzw.pdf.bean;

import java.io.Serializable;

public class FileType implements Serializable {
    private String FILENAME;
    private String path;
    private String wj_type;
    private String ID;
    /**
     * Starts false; only setDownloaded changes it, and nothing in this class ties it to whether
     * path or outPath exists on disk.
     */
    private boolean downloaded;
    private String outPath;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFILENAME() {
        return FILENAME;
    }

    public void setFILENAME(String FILENAME) {
        this.FILENAME = FILENAME;
    }

    public String getWj_type() {
        return wj_type;
    }

    public void setWj_type(String wj_type) {
        this.wj_type = wj_type;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public String getOutPath() {
        return outPath;
    }

    public void setOutPath(String outPath) {
        this.outPath = outPath;
    }
}
