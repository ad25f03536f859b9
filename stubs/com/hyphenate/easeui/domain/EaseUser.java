// Stand-in for the EaseUI kit's EaseUser: a chat contact.
package com.hyphenate.easeui.domain;

/**
 * Nickname and avatar stay null until set.
 */
public class EaseUser {
    private final String username;
    private String nickname;
    private String avatar;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNick(String nick) {
        this.nickname = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
