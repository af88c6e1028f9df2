// Stand-in for the Easemob chat SDK: conversations and messages kept in memory; a message to the logged-in user comes back as received,
// one to another user is kept (as the chat server does) until that user logs in.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();
    private final List<EMMessageListener> listeners = new ArrayList<>();
    private final Map<String, List<EMMessage>> offline = new HashMap<>();

    /**
     * Does nothing, because this stub keeps conversations only in memory, while the SDK loads the
     * stored conversations from its local database here.
     */
    public void loadAllConversations() {
    }

    public Map<String, EMConversation> getAllConversations() {
        return conversations;
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(id);
            conversations.put(id, conversation);
        }
        return conversation;
    }

    public boolean deleteConversation(String id, boolean deleteMessages) {
        return conversations.remove(id) != null;
    }

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Runs synchronously and calls the callback before returning, whereas the SDK sends the
     * message over the network and reports the result later.
     */
    public void sendMessage(EMMessage message) {
        String me = EMClient.getInstance().getCurrentUser();
        message.from = me;
        if (me == null) {
            message.setStatus(EMMessage.Status.FAIL);
            if (message.callback != null) message.callback.onError(201, "not logged in");
            return;
        }
        getConversation(message.to, EMConversation.EMConversationType.Chat, true).add(message);
        message.setStatus(EMMessage.Status.SUCCESS);
        if (message.callback != null) message.callback.onSuccess();
        if (me.equals(message.to)) {
            receive(Collections.singletonList(message.copyReceived()));
        } else {
            List<EMMessage> box = offline.get(message.to);
            if (box == null) offline.put(message.to, box = new ArrayList<>());
            box.add(message.copyReceived());
        }
    }

    /** At login: the messages kept for the user arrive. */
    void deliverOffline(String user) {
        List<EMMessage> box = offline.remove(user);
        if (box != null) receive(box);
    }

    private void receive(List<EMMessage> list) {
        for (EMMessage received : list) getConversation(received.from, EMConversation.EMConversationType.Chat, true).add(received);
        for (EMMessageListener l : new ArrayList<>(listeners)) l.onMessageReceived(new ArrayList<>(list));
    }

    void clear() {
        conversations.clear();
    }
}
