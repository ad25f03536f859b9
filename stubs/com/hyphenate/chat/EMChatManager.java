// Stand-in for the Hyphenate chat SDK's EMChatManager: conversations kept in memory.
package com.hyphenate.chat;

import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {
    /** Conversations by peer user name, in the order they were started. */
    private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();

    /** Nothing to load: conversations live in memory only. */
    public void loadAllConversations() {
    }

    public Map<String, EMConversation> getAllConversations() {
        return conversations;
    }

    /** The conversation with this peer, or null when no message was exchanged yet. */
    public EMConversation getConversation(String username) {
        return conversations.get(username);
    }

    /** Stores the message in the conversation with its recipient. */
    public void sendMessage(EMMessage message) {
        EMConversation conversation = conversations.get(message.getTo());
        if (conversation == null) {
            conversation = new EMConversation(message.getTo());
            conversations.put(message.getTo(), conversation);
        }
        conversation.messages.add(message);
    }
}
