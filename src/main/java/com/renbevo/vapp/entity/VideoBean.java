/*
 * Holds one video's list entry: path, id, poster nickname and avatar, creation time, like count,
 * distance and type.
 */
package com.renbevo.vapp.entity;

/**
 * A video in a list.
 */
public class VideoBean {

    private String path;
    /**
     * videoId is an int that reads 0 until set.
     */
    private int videoId;
    private String nikename;
    private String avatar;
    private long createtime;
    /**
     * likeCount and type are ints, 0 until set.
     */
    private int likeCount;
    /**
     * distance is a float, 0 until set, and most decimal fractions are not exact in a float.
     */
    private float distance;
    private int type;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public String getNikename() {
        return nikename;
    }

    public void setNikename(String nikename) {
        this.nikename = nikename;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
