// Stand-in for the EaseUI kit's EaseEmojiconMenu: a row of emoji; a tap hands the emoji on.
package com.hyphenate.easeui.widget.emojicon;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.easeui.domain.EaseEmojiconGroupEntity;

public class EaseEmojiconMenu extends LinearLayout {
    public interface EaseEmojiconMenuListener {
        void onEmojiconClicked(String emojicon);
    }

    private EaseEmojiconMenuListener listener;

    public EaseEmojiconMenu(Context context) {
        super(context);
    }

    public void setEmojiconMenuListener(EaseEmojiconMenuListener listener) {
        this.listener = listener;
    }

    /**
     * Shows each emoji as plain text in a single row, with no paging or delete key as in EaseUI.
     */
    public void addEmojiconGroup(EaseEmojiconGroupEntity groupEntity) {
        for (final String emojicon : groupEntity.getEmojiconList()) {
            TextView view = new TextView(getContext());
            view.setText(emojicon);
            view.setPadding(15, 10, 15, 10);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onEmojiconClicked(emojicon);
                    }
                }
            });
            addView(view);
        }
    }
}
