// Stand-in for the EaseUI kit's EaseChatInputMenu: emoji row, text field and send button.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.hyphenate.easeui.widget.emojicon.EaseEmojiconMenu;

public class EaseChatInputMenu extends LinearLayout {
    public interface ChatInputMenuListener {
        void onSendMessage(String content);
    }

    private final EaseEmojiconMenu emojiconMenu;
    private final EditText editText;
    private ChatInputMenuListener listener;

    public EaseChatInputMenu(Context context) {
        super(context);
        setOrientation(VERTICAL);
        emojiconMenu = new EaseEmojiconMenu(context);
        emojiconMenu.setEmojiconMenuListener(new EaseEmojiconMenu.EaseEmojiconMenuListener() {
            @Override
            public void onEmojiconClicked(String emojicon) {
                insertText(emojicon);
            }
        });
        addView(emojiconMenu);
        LinearLayout row = new LinearLayout(context);
        editText = new EditText(context);
        editText.setTag("input");
        row.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button sendButton = new Button(context);
        sendButton.setText("发送");
        sendButton.setTag("send");
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString();
                // like the stock menu, nothing is sent from an empty field
                if (content.length() > 0 && listener != null) {
                    editText.setText("");
                    listener.onSendMessage(content);
                }
            }
        });
        row.addView(sendButton);
        addView(row);
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

    public EaseEmojiconMenu getEmojiconMenu() {
        return emojiconMenu;
    }

    /** Adds the text at the end of the text field. */
    public void insertText(String text) {
        // Appends at the end, where EaseUI inserts at the cursor position.
        editText.append(text);
    }
}
