/*
 * Holds one video's detail: the poster's id, nickname and avatar, the video name and id, the
 * creation time, several counts, and whether the viewer likes the video and follows the poster, as
 * plain values with no checks in the setters.
 */
package com.renbevo.vapp.entity;

/**
 * Detail of one video.
 */
public class VideoDetailBean {

    /**
     * persionId and videoId are ints that read 0 until set.
     */
    private int persionId;
    private String nikename;
    private String avatar;
    private String videoName;
    private int videoId;
    /**
     * createtime is a long, 0 until set.
     */
    private long createtime;
    /**
     * count, likeCount, rewardCount and turnCount are separate ints, each 0 until set; none is
     * derived from another.
     */
    private int count;
    /**
     * isLike and isAtt are Strings rather than booleans, so they read null until set and need
     * equals for comparison.
     */
    private String isLike;
    private int likeCount;
    private int rewardCount;
    private int turnCount;
    private String isAtt;

    public int getPersionId() {
        return persionId;
    }

    public void setPersionId(int persionId) {
        this.persionId = persionId;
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

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getIsLike() {
        return isLike;
    }

    public void setIsLike(String isLike) {
        this.isLike = isLike;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getRewardCount() {
        return rewardCount;
    }

    public void setRewardCount(int rewardCount) {
        this.rewardCount = rewardCount;
    }

    public int getTurnCount() {
        return turnCount;
    }

    public void setTurnCount(int turnCount) {
        this.turnCount = turnCount;
    }

    public String getIsAtt() {
        return isAtt;
    }

    public void setIsAtt(String isAtt) {
        this.isAtt = isAtt;
    }
}
