// Stand-in for the EaseUI kit's EaseEmojiconGroupEntity: a group of emoji, as text.
package com.hyphenate.easeui.domain;

import java.util.List;

public class EaseEmojiconGroupEntity {
    private final List<String> emojiconList;

    public EaseEmojiconGroupEntity(List<String> emojiconList) {
        this.emojiconList = emojiconList;
    }

    public List<String> getEmojiconList() {
        return emojiconList;
    }
}
