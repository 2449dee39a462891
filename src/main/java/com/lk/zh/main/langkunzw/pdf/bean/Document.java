/*
 * Serializable holder for one document row with six text fields. It is created through the
 * implicit no-argument constructor and filled through its setters, so every field stays null until
 * set.
 */
package com.lk.zh.main.langkunzw.pdf.bean;

import java.io.Serializable;

public class Document implements Serializable {
    private String DJID;
    private String STATUS;
    private String DJ_TYPE;
    /**
     * SW_TIME is kept as plain text; nothing here parses or checks its format.
     */
    private String SW_TIME;
    private String WJBT;
    private String ROW_ID;


    public String getDJID() {
        return DJID;
    }

    public void setDJID(String DJID) {
        this.DJID = DJID;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getDJ_TYPE() {
        return DJ_TYPE;
    }

    public void setDJ_TYPE(String DJ_TYPE) {
        this.DJ_TYPE = DJ_TYPE;
    }

    public String getSW_TIME() {
        return SW_TIME;
    }

    public void setSW_TIME(String SW_TIME) {
        this.SW_TIME = SW_TIME;
    }

    public String getWJBT() {
        return WJBT;
    }

    public void setWJBT(String WJBT) {
        this.WJBT = WJBT;
    }

    public String getROW_ID() {
        return ROW_ID;
    }

    public void setROW_ID(String ROW_ID) {
        this.ROW_ID = ROW_ID;
    }

    @Override
    public String toString() {
        // Lists all six fields in declaration order, each in single quotes; an unset field appears
        // as null inside the quotes.
        return "Document{" +
                "DJID='" + DJID + '\'' +
                ", STATUS='" + STATUS + '\'' +
                ", DJ_TYPE='" + DJ_TYPE + '\'' +
                ", SW_TIME='" + SW_TIME + '\'' +
                ", WJBT='" + WJBT + '\'' +
                ", ROW_ID='" + ROW_ID + '\'' +
                '}';
    }
}
