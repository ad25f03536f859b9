/*
 * Holds one entry video of a reward: its path, the poster's avatar and nickname, the video id, a
 * count and a like value.
 */
package com.renbevo.vapp.entity;

/**
 * An entry video of a reward.
 */
public class RewardDetailBean {

    private String path;
    private String avatar;
    private String nikename;
    /**
     * videoId and count are ints that read 0 until set.
     */
    private int videoId;
    private int count;
    /**
     * like is a String rather than a boolean, so it reads null until set and needs equals for
     * comparison.
     */
    private String like;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNikename() {
        return nikename;
    }

    public void setNikename(String nikename) {
        this.nikename = nikename;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }
}
