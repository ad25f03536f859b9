/*
 * Shows the signed-in user's chat conversations, taken from the Hyphenate chat client, and opens
 * ChatActivity for the one tapped. onCreate injects the views and attaches the adapter and
 * listeners. Every onResume reloads the saved contacts and the conversation list, then refreshes
 * the adapter. The inner adapter and the click handler both read the shared conversations and
 * contacts fields, so a row's position always indexes the same list the user sees. Rows are named
 * through peerName.
 */
package com.renbevo.vapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.domain.EaseUser;
import com.renbevo.vapp.R;
import com.renbevo.vapp.chat.db.UserDao;
import com.renbevo.vapp.chat.ui.ChatActivity;
import com.renbevo.vapp.ui.PaishouApplication;
import com.renbevo.vapp.utils.AppManager;
import com.renbevo.vapp.widget.swipeback.SwipeBackActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 消息：我的会话列表，点击进入聊天
 */
@ContentView(R.layout.activity_message)
public class MessageActivity extends SwipeBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    @ViewInject(R.id.back)
    LinearLayout backView;
    @ViewInject(R.id.list)
    ListView list;
    /**
     * One list instance, cleared and refilled in onResume; the adapter reads this field directly,
     * so it needs no list of its own.
     */
    private List<EMConversation> conversations = new ArrayList<EMConversation>();
    /**
     * Saved chat contacts by phone, for the peer's nickname and avatar.
     */
    private Map<String, EaseUser> contacts = new HashMap<String, EaseUser>();
    private MessageAdapter mAdapter;

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the next lines, since backView and list are only set by this injection.
        x.view().inject(this);
        // Registers with AppManager, so the back button and other AppManager calls can finish this
        // screen.
        AppManager.getInstance().addActivity(this);
        backView.setOnClickListener(this);
        mAdapter = new MessageAdapter();
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
    }

    // Reloaded on every return, so a chat just held shows its latest message.
    @Override
    protected void onResume() {
        super.onResume();
        // Replaced on each resume, so names and avatars reflect contacts saved while another
        // screen was open.
        contacts = new UserDao(this).getContactList();
        conversations.clear();
        // Taken in the map's own iteration order; no sorting is applied here.
        conversations.addAll(EMClient.getInstance().chatManager().getAllConversations().values());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                AppManager.getInstance().finishActivity(this);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The conversation id doubles as the peer's user id and as the key into contacts.
        String peer = conversations.get(position).conversationId();
        EaseUser user = contacts.get(peer);
        PaishouApplication application = (PaishouApplication) getApplication();
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("userId", peer);
        intent.putExtra("chatType", 1);
        // my* are the peer's nickname and avatar, to* are mine (as the other callers pass them).
        if (user != null) {
            // When the peer is not a saved contact, both my* extras are left out and ChatActivity
            // gets neither.
            intent.putExtra("myNikeName", user.getNickname());
            intent.putExtra("myAvatar", user.getAvatar());
        }
        // The signed-in user's own nickname and avatar come from the application's Preferences.
        intent.putExtra("toNickName", application.getmPreferences().getNickName());
        intent.putExtra("toAvatar", application.getmPreferences().getAvatar());
        startActivity(intent);
    }

    /**
     * Falls back to the raw id when the peer is not a contact or has an empty nickname, e.g. a
     * contact saved with nickname "" shows its id.
     */
    private String peerName(String peer) {
        EaseUser user = contacts.get(peer);
        return user != null && !TextUtils.isEmpty(user.getNickname()) ? user.getNickname() : peer;
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public Object getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when there is no recycled row; a reused row just has both texts
            // overwritten below.
            if (convertView == null) {
                convertView = LayoutInflater.from(MessageActivity.this).inflate(R.layout.item_message, parent, false);
            }
            EMConversation conversation = conversations.get(position);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(peerName(conversation.conversationId()));
            ((TextView) convertView.findViewById(R.id.tv_message)).setText(conversation.getLastMessage().getBody().getMessage());
            return convertView;
        }
    }
}
