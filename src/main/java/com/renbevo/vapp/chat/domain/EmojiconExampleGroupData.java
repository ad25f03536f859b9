package com.renbevo.vapp.chat.domain;

import com.hyphenate.easeui.domain.EaseEmojiconGroupEntity;

import java.util.Arrays;

/**
 * The emoji group shown in the chat's emoji menu.
 */
public class EmojiconExampleGroupData {
    public static EaseEmojiconGroupEntity getData() {
        return new EaseEmojiconGroupEntity(Arrays.asList("😀", "😂", "😍", "😢", "👍", "🙏", "🌹", "❤"));
    }
}
