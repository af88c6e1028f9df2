// Stand-in for the Easemob chat SDK: one conversation's messages, kept in memory.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    public enum EMConversationType { Chat, GroupChat, ChatRoom }

    private final String id;
    private final List<EMMessage> messages = new ArrayList<>();
    private String extField = "";

    EMConversation(String id) {
        this.id = id;
    }

    void add(EMMessage message) {
        messages.add(message);
    }

    public String conversationId() {
        return id;
    }

    public String getExtField() {
        return extField;
    }

    public void setExtField(String ext) {
        extField = ext;
    }

    public List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }

    public int getAllMsgCount() {
        return messages.size();
    }

    public EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** Up to pageSize messages before the one with startMsgId (the latest ones when it is empty or unknown). */
    public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        // Reads the in-memory list rather than the SDK's local database, and an unknown startMsgId
        // gives the latest page.
        int end = messages.size();
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgId().equals(startMsgId)) end = i;
        }
        return new ArrayList<>(messages.subList(Math.max(0, end - pageSize), end));
    }

    public int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage m : messages) if (m.unread) count++;
        return count;
    }

    public void markMessageAsRead(String msgId) {
        for (EMMessage m : messages) if (m.getMsgId().equals(msgId)) m.unread = false;
    }

    public void markAllMessagesAsRead() {
        for (EMMessage m : messages) m.unread = false;
    }
}
