// Stand-in for the NetEase NIM SDK's AVChatControlEvent: a control command from a room member, written from the app's callers.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatControlEvent {

    private final String account;
    private final byte controlCommand;

    public AVChatControlEvent(String account, byte controlCommand) {
        this.account = account;
        this.controlCommand = controlCommand;
    }

    public String getAccount() {
        return account;
    }

    public byte getControlCommand() {
        return controlCommand;
    }
}
