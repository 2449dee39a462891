/*
 * Serializable holder for one department record: five text fields that the single constructor
 * fills, with a plain getter and setter for each and a toString that prints them all.
 */
package com.lk.zh.main.langkunzw.pdf.bean;

import java.io.Serializable;

/**
 * 部门-bean
 */
public class Department implements Serializable {

    private String P_O;
    private String ORG_ID;   // 部门ID
    private String ORG_NAME; // 部门名称
    private String P_ID;
    private String P_NAME;

    /**
     * The only declared constructor, so every instance needs all five values, given in the order
     * P_O, ORG_ID, ORG_NAME, P_ID, P_NAME.
     */
    public Department(String p_O, String ORG_ID, String ORG_NAME, String p_ID, String p_NAME) {
        P_O = p_O;
        this.ORG_ID = ORG_ID;
        this.ORG_NAME = ORG_NAME;
        P_ID = p_ID;
        P_NAME = p_NAME;
    }

    public String getP_O() {
        return P_O;
    }

    public void setP_O(String p_O) {
        P_O = p_O;
    }

    public String getORG_ID() {
        return ORG_ID;
    }

    public void setORG_ID(String ORG_ID) {
        this.ORG_ID = ORG_ID;
    }

    public String getORG_NAME() {
        return ORG_NAME;
    }

    public void setORG_NAME(String ORG_NAME) {
        this.ORG_NAME = ORG_NAME;
    }

    public String getP_ID() {
        return P_ID;
    }

    public void setP_ID(String p_ID) {
        P_ID = p_ID;
    }

    public String getP_NAME() {
        return P_NAME;
    }

    public void setP_NAME(String p_NAME) {
        P_NAME = p_NAME;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, and a null field prints as the text null, so
        // null and empty values stay distinguishable in the output.
        return "Department{" +
                "P_O='" + P_O + '\'' +
                ", ORG_ID='" + ORG_ID + '\'' +
                ", ORG_NAME='" + ORG_NAME + '\'' +
                ", P_ID='" + P_ID + '\'' +
                ", P_NAME='" + P_NAME + '\'' +
                '}';
    }
}
