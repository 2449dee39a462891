/*
 * Holds one node of the contact tree together with its children in SUBNODE, which each tree level
 * passes to ItemHelperFactory to build the level below. The item classes read NAME for the label,
 * ID as the key in Const.selected, P_O to tell "p" rows from others, select to show the state icon
 * and gate the phone dialog, and ISLOGIN together with select to grey the text. The top level
 * shows ORG_NAME in search mode.
 */
package com.lk.zh.main.langkunzw.look_file;

import java.util.List;

public class ListDataBean {

    private int ORDER_BY;
    private String P_O;
    private String CELLPHONE;
    /**
     * Separate from Const.isSingleElection, which is the flag the item click handlers read.
     */
    private boolean isSingleElection; //是否单选
    /**
     * The item classes compare this only with 1: a value of 1 makes the state icon visible on "p"
     * rows, and any other value lets a click open the phone dialog.
     */
    private int select; //判断是否是已经是被选择的人员
    private String PHONE;
    private String ORG_NAME;
    private String PID;
    private String ID;
    private String TIME;
    private int LEVEL;
    private int ISLEAF;
    private String NAME;
    /**
     * May nest to any depth, but the item classes build only four levels from it, the last being
     * AreaItem rows.
     */
    private List<ListDataBean> SUBNODE;

    public String getISLOGIN() {
        return ISLOGIN;
    }

    public void setISLOGIN(String ISLOGIN) {
        this.ISLOGIN = ISLOGIN;
    }

    /**
     * The item classes compare this with the string "0", not with a number.
     */
    private String ISLOGIN;

    public boolean isSingleElection() {
        return isSingleElection;
    }

    public void setSingleElection(boolean singleElection) {
        isSingleElection = singleElection;
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    public String getPHONE() {
        return PHONE;
    }

    public void setPHONE(String PHONE) {
        this.PHONE = PHONE;
    }

    public String getTIME() {
        return TIME;
    }

    public void setTIME(String TIME) {
        this.TIME = TIME;
    }

    public int getORDER_BY() {
        return ORDER_BY;
    }

    public void setORDER_BY(int ORDER_BY) {
        this.ORDER_BY = ORDER_BY;
    }

    public String getP_O() {
        return P_O;
    }

    public void setP_O(String P_O) {
        this.P_O = P_O;
    }

    public String getCELLPHONE() {
        return CELLPHONE;
    }

    public void setCELLPHONE(String CELLPHONE) {
        this.CELLPHONE = CELLPHONE;
    }

    public String getORG_NAME() {
        return ORG_NAME;
    }

    public void setORG_NAME(String ORG_NAME) {
        this.ORG_NAME = ORG_NAME;
    }

    public String getPID() {
        return PID;
    }

    public void setPID(String PID) {
        this.PID = PID;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public int getLEVEL() {
        return LEVEL;
    }

    public void setLEVEL(int LEVEL) {
        this.LEVEL = LEVEL;
    }

    public int getISLEAF() {
        return ISLEAF;
    }

    public void setISLEAF(int ISLEAF) {
        this.ISLEAF = ISLEAF;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public List<ListDataBean> getSUBNODE() {
        return SUBNODE;
    }

    public void setSUBNODE(List<ListDataBean> SUBNODE) {
        this.SUBNODE = SUBNODE;
    }

    @Override
    public String toString() {
        // Includes SUBNODE, so printing a node also prints its whole subtree through each child's
        // toString.
        return "ListDataBean{" +
                "ORDER_BY=" + ORDER_BY +
                ", P_O='" + P_O + '\'' +
                ", CELLPHONE='" + CELLPHONE + '\'' +
                ", isSingleElection=" + isSingleElection +
                ", select=" + select +
                ", PHONE='" + PHONE + '\'' +
                ", ORG_NAME='" + ORG_NAME + '\'' +
                ", PID='" + PID + '\'' +
                ", ID='" + ID + '\'' +
                ", TIME='" + TIME + '\'' +
                ", LEVEL=" + LEVEL +
                ", ISLEAF=" + ISLEAF +
                ", NAME='" + NAME + '\'' +
                ", SUBNODE=" + SUBNODE +
                '}';
    }
}
