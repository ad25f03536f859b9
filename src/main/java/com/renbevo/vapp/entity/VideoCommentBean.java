/*
 * Holds one video comment or user review: two person ids with their nicknames, the text, an avatar
 * and a time.
 */
package com.renbevo.vapp.entity;

/**
 * A video comment or a review of a user.
 */
public class VideoCommentBean {

    /**
     * commentPersionId and byPersionId are ints that read 0 until set.
     */
    private int commentPersionId;
    /**
     * nikeName, byNikeName, content and avatar are Strings, each null until set.
     */
    private String nikeName;
    private int byPersionId;
    private String byNikeName;
    private String content;
    private String avatar;
    /**
     * time is a long, 0 until set.
     */
    private long time;

    public int getCommentPersionId() {
        return commentPersionId;
    }

    public void setCommentPersionId(int commentPersionId) {
        this.commentPersionId = commentPersionId;
    }

    public String getNikeName() {
        return nikeName;
    }

    public void setNikeName(String nikeName) {
        this.nikeName = nikeName;
    }

    public int getByPersionId() {
        return byPersionId;
    }

    public void setByPersionId(int byPersionId) {
        this.byPersionId = byPersionId;
    }

    public String getByNikeName() {
        return byNikeName;
    }

    public void setByNikeName(String byNikeName) {
        this.byNikeName = byNikeName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
