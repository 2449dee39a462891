// Stand-in for the NetEase NIM AV-chat kit's ConferenceAVChatAccount: one invited account (travels as an Intent extra). Written from the app's callers.
package com.netease.nim.avchatkit.conference.module;

import java.io.Serializable;

public class ConferenceAVChatAccount implements Serializable {

    private String account;
    private boolean admin;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }
}
