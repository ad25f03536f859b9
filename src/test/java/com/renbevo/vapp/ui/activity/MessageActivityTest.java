/*
 * Checks the conversation list reached from the main screen. After a login and three sent messages
 * to two peers, each row must show the peer's saved nickname, or the peer id when no contact is
 * saved, together with that conversation's latest text. Rows are found by conversation id rather
 * than by position, so the test does not rely on list order. Tapping a row must start ChatActivity
 * carrying the peer id and nickname.
 */
package com.renbevo.vapp.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.renbevo.vapp.AppTest;
import com.renbevo.vapp.R;
import com.renbevo.vapp.chat.db.UserDao;
import com.renbevo.vapp.chat.ui.ChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MessageActivityTest extends AppTest {

    /** The row of the conversation with this peer: its name and last message. */
    private static int row(ListView list, String peer) {
        // Casts every adapter item to EMConversation, so the adapter must hold conversations. The
        // index found is also the position later used for getView and performItemClick.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((EMConversation) list.getAdapter().getItem(i)).conversationId().equals(peer)) return i;
        }
        // -1 means no listed conversation has that peer id.
        return -1;
    }

    @Test
    public void listsMyConversationsAndOpensOne() throws Exception {
        login("13700000901");
        // chats held earlier: one with a saved contact, one with a stranger
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("你好", "13700000902"));
        // A second message to the same peer, so that peer's row must show this later text and not
        // the first one.
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("明天见", "13700000902"));
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("在吗", "13700000903"));
        EaseUser peer = new EaseUser("13700000902");
        peer.setNick("Peer");
        // The contact is saved before MessageActivity is built, so its nickname is there when the
        // rows are drawn. The third peer has no saved contact and must fall back to its id.
        new UserDao(RuntimeEnvironment.getApplication()).saveContactList(Collections.singletonList(peer));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.four));
        click(main.findViewById(R.id.layout_message));
        // MessageActivity is built from the intent the main screen started after the two taps, so
        // the route through the tabs is checked as well.
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = messages.findViewById(R.id.list);
        int known = row(list, "13700000902"), stranger = row(list, "13700000903");
        View first = list.getAdapter().getView(known, null, list);
        assertEquals("Peer", text(first, R.id.tv_name));
        assertEquals("明天见", text(first, R.id.tv_message));
        View second = list.getAdapter().getView(stranger, null, list);
        assertEquals("13700000903", text(second, R.id.tv_name));
        assertEquals("在吗", text(second, R.id.tv_message));

        // Position and id are both the known peer's row index.
        list.performItemClick(first, known, known);
        Intent chat = shadowOf(messages).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("13700000902", chat.getStringExtra("userId"));
        assertEquals("Peer", chat.getStringExtra("myNikeName"));
    }
}
