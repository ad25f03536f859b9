// Stand-in for the EaseUI kit's EaseConstant: keys of the chat screen's arguments.
package com.hyphenate.easeui;

public class EaseConstant {
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_CHAT_TYPE = "chatType";
    public static final int CHATTYPE_SINGLE = 1;
}
