// Stand-in for the Easemob chat SDK: one chat message with its attributes and send state.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {
    public enum Type { TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD }

    public enum Direct { SEND, RECEIVE }

    public enum ChatType { Chat, GroupChat, ChatRoom }

    public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

    private final Type type;
    private final EMMessageBody body;
    private final Direct direct;
    private final Map<String, Object> attributes = new HashMap<>();
    private String msgId = UUID.randomUUID().toString();
    private long msgTime = System.currentTimeMillis();
    private Status status = Status.CREATE;
    private ChatType chatType = ChatType.Chat;
    String from;
    String to;
    boolean unread;
    EMCallBack callback;

    private EMMessage(Type type, EMMessageBody body, Direct direct, String to) {
        this.type = type;
        this.body = body;
        this.direct = direct;
        this.to = to;
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        return new EMMessage(Type.TXT, new EMTextMessageBody(content), Direct.SEND, username);
    }

    /**
     * The original-image flag is ignored here; the SDK uses it to choose between sending the file
     * as it is or compressed.
     */
    public static EMMessage createImageSendMessage(String filePath, boolean sendOriginalImage, String username) {
        return new EMMessage(Type.IMAGE, new EMImageMessageBody(filePath), Direct.SEND, username);
    }

    EMMessage copyReceived() {
        EMMessage m = new EMMessage(type, body, Direct.RECEIVE, to);
        m.from = from;
        m.msgId = msgId + "-r";
        m.msgTime = msgTime;
        m.status = Status.SUCCESS;
        m.unread = true;
        m.attributes.putAll(attributes);
        return m;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public Type getType() {
        return type;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public Direct direct() {
        return direct;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    /**
     * Ignores the chat type; the SDK uses the recipient, the group or room id, for group and room
     * messages in either direction.
     */
    public String conversationId() {
        return direct == Direct.SEND ? to : from;
    }

    public Status status() {
        return status;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.callback = callback;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, long value) {
        attributes.put(key, value);
    }

    public String getStringAttribute(String key, String defaultValue) {
        Object v = attributes.get(key);
        return v instanceof String ? (String) v : defaultValue;
    }

    public long getLongAttribute(String key, long defaultValue) {
        Object v = attributes.get(key);
        return v instanceof Long ? (Long) v : defaultValue;
    }

    public Map<String, Object> ext() {
        return attributes;
    }
}
