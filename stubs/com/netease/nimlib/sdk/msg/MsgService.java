// Stand-in for the NetEase NIM SDK's MsgService: in-memory message store and conversations, written from the app's callers.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MsgService {

    private final List<IMMessage> messages = new ArrayList<>();             // every message, oldest first
    private final List<RecentContact> recentContacts = new ArrayList<>();   // newest first
    private MsgAttachmentParser attachmentParser;

    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        attachmentParser = parser;
    }

    public int getTotalUnreadCount() {
        int count = 0;
        for (RecentContact contact : recentContacts) {
            count += contact.getUnreadCount();
        }
        return count;
    }

    /**
     * Stores the message; it becomes the last message of its conversation unless its config turns
     * history off.
     */
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        messages.add(message);
        if (keepsHistory(message.getConfig())) {
            updateRecent(message, false);
        }
        return InvocationFuture.succeeded(null);
    }

    /**
     * A message from another account arrives for the logged-in one. {@code sent} is the message as
     * the sender built it (session id = the receiver for P2P, or the team id); its attachment
     * travels as JSON and is rebuilt by the registered parser (none registered: no attachment).
     * The receive observers get the arrived copy, which is returned.
     */
    public IMMessage receiveMessage(String fromAccount, IMMessage sent) {
        String sessionId = sent.getSessionType() == SessionTypeEnum.P2P ? fromAccount : sent.getSessionId();
        MsgAttachment attachment = null;
        if (sent.getAttachment() != null && attachmentParser != null) {
            attachment = attachmentParser.parse(sent.getAttachment().toJson(true));
        }
        IMMessage message = new IMMessage(sessionId, sent.getSessionType(), fromAccount, sent.getContent(), attachment);
        message.setConfig(sent.getConfig());
        messages.add(message);
        CustomMessageConfig config = message.getConfig();
        if (keepsHistory(config)) {
            updateRecent(message, config == null || config.enableUnreadCount);
        }
        NIMClient.getService(MsgServiceObserve.class).notifyReceive(Collections.singletonList(message));
        return message;
    }

    /**
     * Opens a conversation: it is listed (empty if new) and its unread count is cleared.
     */
    public void openSession(String sessionId, SessionTypeEnum sessionType) {
        RecentContact contact = findRecent(sessionId, sessionType);
        if (contact == null) {
            contact = new RecentContact(sessionId, sessionType);
            recentContacts.add(0, contact);
        }
        contact.setUnreadCount(0);
        notifyRecent();
    }

    public List<RecentContact> queryRecentContacts() {
        return new ArrayList<>(recentContacts);
    }

    public List<IMMessage> queryMessages(String sessionId, SessionTypeEnum sessionType) {
        List<IMMessage> result = new ArrayList<>();
        for (IMMessage message : messages) {
            if (message.getSessionType() == sessionType && message.getSessionId().equals(sessionId)) {
                result.add(message);
            }
        }
        return result;
    }

    private static boolean keepsHistory(CustomMessageConfig config) {
        return config == null || config.enableHistory;
    }

    private void updateRecent(IMMessage message, boolean unread) {
        RecentContact contact = findRecent(message.getSessionId(), message.getSessionType());
        if (contact == null) {
            contact = new RecentContact(message.getSessionId(), message.getSessionType());
        } else {
            recentContacts.remove(contact);
        }
        recentContacts.add(0, contact);
        contact.setContent(message.getContent());
        contact.setTime(message.getTime());
        if (unread) {
            contact.setUnreadCount(contact.getUnreadCount() + 1);
        }
        notifyRecent();
    }

    private RecentContact findRecent(String sessionId, SessionTypeEnum sessionType) {
        for (RecentContact contact : recentContacts) {
            if (contact.getSessionType() == sessionType && contact.getContactId().equals(sessionId)) {
                return contact;
            }
        }
        return null;
    }

    private void notifyRecent() {
        NIMClient.getService(MsgServiceObserve.class).notifyRecentContact(queryRecentContacts());
    }
}
