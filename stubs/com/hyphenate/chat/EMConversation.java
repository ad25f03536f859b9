// Stand-in for the Hyphenate chat SDK's EMConversation: the messages exchanged with one peer.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    private final String username;
    final List<EMMessage> messages = new ArrayList<EMMessage>();

    EMConversation(String username) {
        this.username = username;
    }

    /** The peer's user name. */
    public String conversationId() {
        return username;
    }

    public List<EMMessage> getAllMessages() {
        return messages;
    }

    public EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }
}
