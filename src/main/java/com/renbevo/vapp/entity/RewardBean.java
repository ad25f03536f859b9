/*
 * Serializable holder for one reward record, set and read through plain getters and setters with
 * no validation. Times are longs, the two amounts are floats, count is kept as a String, and the
 * videos are an array of RewardVideoBean. Rank and money sit alongside the reward's own data.
 * Because of Serializable, every referenced type must serialize too: when video is non-null,
 * serialization fails at run time unless RewardVideoBean is serializable.
 */
package com.renbevo.vapp.entity;

import java.io.Serializable;

public class RewardBean implements Serializable {

    private long endtime;
    private long createtime;
    private String nikename;
    private float rewardsum;
    private String avatar;
    private int rewardId;
    private String motif;
    /**
     * Kept as text, so whatever string is set comes back unchanged, with no numeric parsing.
     */
    private String count;
    /**
     * setVideo stores the caller's array and getVideo returns that same reference, so edits made
     * through either side are shared.
     */
    private RewardVideoBean[] video;
    private int rank;
    private float money; // 我的红包总金额

    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public String getNikename() {
        return nikename;
    }

    public void setNikename(String nikename) {
        this.nikename = nikename;
    }

    public float getRewardsum() {
        return rewardsum;
    }

    public void setRewardsum(float rewardsum) {
        this.rewardsum = rewardsum;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getRewardId() {
        return rewardId;
    }

    public void setRewardId(int rewardId) {
        this.rewardId = rewardId;
    }

    public String getMotif() {
        return motif;
    }

    public void setMotif(String motif) {
        this.motif = motif;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public RewardVideoBean[] getVideo() {
        return video;
    }

    public void setVideo(RewardVideoBean[] video) {
        this.video = video;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }
}
