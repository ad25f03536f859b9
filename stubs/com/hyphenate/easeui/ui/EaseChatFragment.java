// Stand-in for the EaseUI kit's EaseChatFragment: a one-to-one text chat screen built in code.
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.Collections;
import java.util.List;

public class EaseChatFragment extends Fragment {

    public interface EaseChatFragmentHelper {
        /** Called with each message before it is sent. */
        void onSetMessageAttributes(EMMessage message);

        void onEnterToChatDetails();

        void onAvatarClick(String username);

        void onAvatarLongClick(String username);

        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message);

        boolean onExtendMenuItemClick(int itemId, View view);

        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }

    protected Bundle fragmentArgs;
    protected int chatType;
    /** The peer's user name (argument EXTRA_USER_ID). */
    protected String toChatUsername;
    /** The peer's avatar and nickname (arguments "myAvatar" and "myNikeName"). */
    protected String toChatUserAvatar1;
    protected String toChatUsernick1;
    protected EaseTitleBar titleBar;
    protected EaseChatInputMenu inputMenu;
    private ListView listView;
    private BaseAdapter messageAdapter;
    private EaseChatFragmentHelper chatFragmentHelper;

    /**
     * Builds the screen in code with plain text rows, where EaseUI inflates its own layout and
     * message list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        titleBar = new EaseTitleBar(getActivity());
        layout.addView(titleBar);
        listView = new ListView(getActivity());
        listView.setTag("messages");
        layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        inputMenu = new EaseChatInputMenu(getActivity());
        layout.addView(inputMenu);
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fragmentArgs = getArguments();
        chatType = fragmentArgs.getInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
        toChatUsername = fragmentArgs.getString(EaseConstant.EXTRA_USER_ID);
        toChatUserAvatar1 = fragmentArgs.getString("myAvatar");
        toChatUsernick1 = fragmentArgs.getString("myNikeName");
        messageAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return getMessages().size();
            }

            @Override
            public Object getItem(int position) {
                return getMessages().get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = convertView != null ? (TextView) convertView : new TextView(getActivity());
                view.setPadding(20, 15, 20, 15);
                view.setText(getMessages().get(position).getBody().getMessage());
                return view;
            }
        };
        listView.setAdapter(messageAdapter);
        setUpView();
    }

    /** Messages of the conversation with the peer, oldest first. */
    private List<EMMessage> getMessages() {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);
        return conversation != null ? conversation.getAllMessages() : Collections.<EMMessage>emptyList();
    }

    /** Sets the title and wires the back button and the send button. */
    protected void setUpView() {
        titleBar.setTitle(toChatUsernick1 != null && toChatUsernick1.length() > 0 ? toChatUsernick1 : toChatUsername);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {
                sendTextMessage(content);
            }
        });
    }

    /** No extend menu items in this stand-in. */
    protected void registerExtendMenuItem() {
    }

    /**
     * Of this helper's callbacks only onSetMessageAttributes is ever called here. The avatar,
     * bubble, extend-menu and custom-row callbacks, which EaseUI's own fragment calls, never fire
     * in this stub.
     */
    public void setChatFragmentListener(EaseChatFragmentHelper chatFragmentHelper) {
        this.chatFragmentHelper = chatFragmentHelper;
    }

    protected void sendTextMessage(String content) {
        sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
    }

    /** Lets the helper add attributes, stores the message in the conversation and shows it. */
    protected void sendMessage(EMMessage message) {
        if (chatFragmentHelper != null) {
            chatFragmentHelper.onSetMessageAttributes(message);
        }
        // Only stores the message in the local conversation and shows it, with no send callback or
        // failure state as in EaseUI. Nothing here listens for incoming messages either, so only
        // sent messages appear in the list.
        EMClient.getInstance().chatManager().sendMessage(message);
        messageAdapter.notifyDataSetChanged();
        listView.setSelection(messageAdapter.getCount() - 1);
    }

    /** Puts "@username " into the text field. */
    protected void inputAtUsername(String username) {
        inputMenu.insertText("@" + username + " ");
    }

    public void onCmdMessageReceived(List<EMMessage> messages) {
    }

    public void onBackPressed() {
        getActivity().finish();
    }
}
