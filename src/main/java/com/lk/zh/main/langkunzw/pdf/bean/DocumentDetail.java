/*
 * Serializable holder that groups, under one DJID, a list of FileType entries in FUJIAN and two
 * single FileType entries, QIANPI and QIANZI.
 */
package com.lk.zh.main.langkunzw.pdf.bean;

import java.io.Serializable;
import java.util.List;

public class DocumentDetail implements Serializable {
    private String DJID;
    private List<FileType> FUJIAN;
    private FileType QIANPI;
    private FileType QIANZI;

    public String getDJID() {
        return DJID;
    }

    public void setDJID(String DJID) {
        this.DJID = DJID;
    }

    public FileType getQIANPI() {
        return QIANPI;
    }

    public void setQIANPI(FileType QIANPI) {
        this.QIANPI = QIANPI;
    }

    public List<FileType> getFUJIAN() {
        return FUJIAN;
    }

    /**
     * Stores the given list reference itself, so later changes made through the caller's list show
     * through getFUJIAN; null is kept as is.
     */
    public void setFUJIAN(List<FileType> FUJIAN) {
        this.FUJIAN = FUJIAN;
    }

    public FileType getQIANZI() {
        return QIANZI;
    }

    public void setQIANZI(FileType QIANZI) {
        this.QIANZI = QIANZI;
    }
}
