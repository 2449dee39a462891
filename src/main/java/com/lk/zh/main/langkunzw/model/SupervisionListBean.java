/*
 * Holds a list of task records and, in the nested TaskListBean, one flat record of text and
 * integer fields, each with its own getter and setter. Nothing is computed: each setter stores its
 * argument as given and each getter returns the stored value, so a caller reads back exactly what
 * was last set. The outer list and every String field start as null, and every int field starts at
 * 0, until a setter runs.
 */
package com.lk.zh.main.langkunzw.model;

import java.util.List;

/**
 * The task list stays null until setTaskList is called, so code that loops over it must handle
 * null as well as an empty list.
 */
public class SupervisionListBean {


    private List<TaskListBean> taskList;

    /**
     * Returns the stored reference itself, so adding to or removing from the returned list changes
     * the list this bean holds.
     */
    public List<TaskListBean> getTaskList() {
        return taskList;
    }

    public void setTaskList(List<TaskListBean> taskList) {
        this.taskList = taskList;
    }

    /**
     * Declared static, so a TaskListBean can be created on its own without an enclosing
     * SupervisionListBean instance, and it keeps no reference to one.
     */
    public static class TaskListBean {

        /**
         * Field names are upper case, some with underscores, and each accessor reuses its field
         * name verbatim, for example ROW_ID with getROW_ID and setROW_ID. When renaming, change
         * the field and both accessors together so the names stay matched.
         */
        private int ROW_ID;
        private String ID;
        private String TITLE;
        private String CONTENT;
        private String SXFLID;
        private String HBLXID;
        private String BMDWIDS;
        private String BMNAMES;
        private String CREATEDWID;
        private String CREATEBY;
        private String CREATETIME;
        private String UPDATEBY;
        private String UPDATETIME;
        /**
         * An int field that was never set reads 0, so a zero from its getter cannot tell an unset
         * value from a stored 0. A String field that was never set reads null instead.
         */
        private int SHZT;
        private int BJZQ;
        private int RWJJCDID;
        private String FSSJ;
        private String FSXZ;
        private String DXTXFSIDS;
        private String FILE_ID;
        private String LXFS;

        private int JKFLAG;
        private int SHQMSG;

        private int FZ;
        private int SQZT;
        private String RWLXR;
        private String ZQHBSTART;
        private String ZQHBEND;
        private String ZQHBCODE;
        private String XGYQ;
        private int YQCOUNT;
        private int WBJCOUNT;
        private int SHSJ;
        private String XGSXID;
        private int STATUS;

        /**
         * RWBQ and RWZJ are declared last, but their accessors come first, and the other accessors
         * are not in field order either, so look up an accessor by name rather than by position.
         */
        private String RWBQ;
        private String RWZJ;

        public String getRWBQ() {
            return RWBQ;
        }

        public void setRWBQ(String RWBQ) {
            this.RWBQ = RWBQ;
        }

        public String getRWZJ() {
            return RWZJ;
        }

        public void setRWZJ(String RWZJ) {
            this.RWZJ = RWZJ;
        }

        public String getUPDATETIME() {
            return UPDATETIME;
        }

        public void setUPDATETIME(String UPDATETIME) {
            this.UPDATETIME = UPDATETIME;
        }

        public String getHBLXID() {
            return HBLXID;
        }

        public void setHBLXID(String HBLXID) {
            this.HBLXID = HBLXID;
        }

        public int getSHSJ() {
            return SHSJ;
        }

        public void setSHSJ(int SHSJ) {
            this.SHSJ = SHSJ;
        }

        public int getWBJCOUNT() {
            return WBJCOUNT;
        }

        public void setWBJCOUNT(int WBJCOUNT) {
            this.WBJCOUNT = WBJCOUNT;
        }

        public String getRWLXR() {
            return RWLXR;
        }

        public void setRWLXR(String RWLXR) {
            this.RWLXR = RWLXR;
        }

        public int getYQCOUNT() {
            return YQCOUNT;
        }

        public void setYQCOUNT(int YQCOUNT) {
            this.YQCOUNT = YQCOUNT;
        }


        public int getSTATUS() {
            return STATUS;
        }

        /**
         * None of the int setters checks a range, so negative or unexpected values are stored as
         * given.
         */
        public void setSTATUS(int STATUS) {
            this.STATUS = STATUS;
        }


        public int getFZ() {
            return FZ;
        }

        public void setFZ(int FZ) {
            this.FZ = FZ;
        }

        public String getXGSXID() {
            return XGSXID;
        }

        public void setXGSXID(String XGSXID) {
            this.XGSXID = XGSXID;
        }

        public String getZQHBEND() {
            return ZQHBEND;
        }

        public void setZQHBEND(String ZQHBEND) {
            this.ZQHBEND = ZQHBEND;
        }

        public String getZQHBSTART() {
            return ZQHBSTART;
        }

        public void setZQHBSTART(String ZQHBSTART) {
            this.ZQHBSTART = ZQHBSTART;
        }

        public int getRWJJCDID() {
            return RWJJCDID;
        }

        public void setRWJJCDID(int RWJJCDID) {
            this.RWJJCDID = RWJJCDID;
        }

        public String getBMNAMES() {
            return BMNAMES;
        }

        public void setBMNAMES(String BMNAMES) {
            this.BMNAMES = BMNAMES;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getCONTENT() {
            return CONTENT;
        }

        public void setCONTENT(String CONTENT) {
            this.CONTENT = CONTENT;
        }

        public String getUPDATEBY() {
            return UPDATEBY;
        }

        public void setUPDATEBY(String UPDATEBY) {
            this.UPDATEBY = UPDATEBY;
        }

        public String getCREATETIME() {
            return CREATETIME;
        }

        public void setCREATETIME(String CREATETIME) {
            this.CREATETIME = CREATETIME;
        }

        public String getSXFLID() {
            return SXFLID;
        }

        public void setSXFLID(String SXFLID) {
            this.SXFLID = SXFLID;
        }

        public String getBMDWIDS() {
            return BMDWIDS;
        }

        public void setBMDWIDS(String BMDWIDS) {
            this.BMDWIDS = BMDWIDS;
        }

        public String getDXTXFSIDS() {
            return DXTXFSIDS;
        }

        public void setDXTXFSIDS(String DXTXFSIDS) {
            this.DXTXFSIDS = DXTXFSIDS;
        }

        public int getBJZQ() {
            return BJZQ;
        }

        public void setBJZQ(int BJZQ) {
            this.BJZQ = BJZQ;
        }

        public int getJKFLAG() {
            return JKFLAG;
        }

        public void setJKFLAG(int JKFLAG) {
            this.JKFLAG = JKFLAG;
        }

        public String getCREATEDWID() {
            return CREATEDWID;
        }

        public void setCREATEDWID(String CREATEDWID) {
            this.CREATEDWID = CREATEDWID;
        }

        public int getSHZT() {
            return SHZT;
        }

        public void setSHZT(int SHZT) {
            this.SHZT = SHZT;
        }

        /**
         * Like every other String field, FILE_ID is returned exactly as stored, so an empty string
         * and null stay distinct for callers.
         */
        public String getFILE_ID() {
            return FILE_ID;
        }

        public void setFILE_ID(String FILE_ID) {
            this.FILE_ID = FILE_ID;
        }

        public String getFSXZ() {
            return FSXZ;
        }

        public void setFSXZ(String FSXZ) {
            this.FSXZ = FSXZ;
        }

        public int getROW_ID() {
            return ROW_ID;
        }

        public void setROW_ID(int ROW_ID) {
            this.ROW_ID = ROW_ID;
        }

        public String getCREATEBY() {
            return CREATEBY;
        }

        public void setCREATEBY(String CREATEBY) {
            this.CREATEBY = CREATEBY;
        }

        public String getTITLE() {
            return TITLE;
        }

        public void setTITLE(String TITLE) {
            this.TITLE = TITLE;
        }

        public String getLXFS() {
            return LXFS;
        }

        public void setLXFS(String LXFS) {
            this.LXFS = LXFS;
        }

        public int getSHQMSG() {
            return SHQMSG;
        }

        public void setSHQMSG(int SHQMSG) {
            this.SHQMSG = SHQMSG;
        }

        public int getSQZT() {
            return SQZT;
        }

        public void setSQZT(int SQZT) {
            this.SQZT = SQZT;
        }

        public String getZQHBCODE() {
            return ZQHBCODE;
        }

        public void setZQHBCODE(String ZQHBCODE) {
            this.ZQHBCODE = ZQHBCODE;
        }

        public String getXGYQ() {
            return XGYQ;
        }

        public void setXGYQ(String XGYQ) {
            this.XGYQ = XGYQ;
        }

        public String getFSSJ() {
            return FSSJ;
        }

        /**
         * Stores the reference it is given; because String is immutable, later work by the caller
         * cannot change the stored value.
         */
        public void setFSSJ(String FSSJ) {
            this.FSSJ = FSSJ;
        }
    }
}
