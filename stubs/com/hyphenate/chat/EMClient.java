// Stand-in for the Hyphenate chat SDK's EMClient: a local client without a chat server.
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.EMCallBack;

public class EMClient {
    private static EMClient instance;

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private String currentUser;

    public static synchronized EMClient getInstance() {
        if (instance == null) {
            instance = new EMClient();
        }
        return instance;
    }

    /** Signs in any non-empty user name; the password is not checked. Calls back at once. */
    public void login(String userName, String password, EMCallBack callback) {
        if (TextUtils.isEmpty(userName)) {
            callback.onError(1, "user name is empty");
            return;
        }
        currentUser = userName;
        callback.onSuccess();
    }

    /** Signs out and drops the conversations kept for the signed-in user. */
    public void logout(boolean unbindToken, EMCallBack callback) {
        currentUser = null;
        chatManager.getAllConversations().clear();
        callback.onSuccess();
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }
}
