/*
 * Holds the full detail of one rent offer or invitation: the poster's profile, the skill with its
 * price and unit, location, counts and rating, as plain values with no checks in the setters.
 */
package com.renbevo.vapp.entity;

/**
 * Detail of one rent offer or invitation.
 */
public class RentDetailBean {

    /**
     * persionId is an int that reads 0 until set.
     */
    private int persionId;
    /**
     * phone is a long, so a leading zero or a plus sign is lost, e.g. 0123 is stored as 123.
     */
    private long phone;
    private String nikename;
    /**
     * avatar and path are separate Strings, each null until set.
     */
    private String avatar;
    private String path;
    private String skillname;
    private String unit;
    private String city;
    private String details;
    private String address;
    /**
     * rentId and inviteId are separate ints, each reading 0 until set.
     */
    private int rentId;
    private int inviteId;
    /**
     * cost is an int while reward is a float, so a fractional value fits only in reward.
     */
    private int cost;
    private int type;
    private int sex;
    private int age;
    private int count;
    /**
     * star is a float, so half values such as 4.5 fit.
     */
    private float star;
    /**
     * updatetime is a long and stays 0 until set.
     */
    private long updatetime;
    private int xb;
    /**
     * reward reads 0 until set, and most decimal fractions, such as 0.1, are not stored exactly in
     * a float.
     */
    private float reward;
    /**
     * islike is a String rather than a boolean: it reads null until set, and a test against text
     * needs equals, not ==.
     */
    private String islike;

    public int getPersionId() {
        return persionId;
    }

    public void setPersionId(int persionId) {
        this.persionId = persionId;
    }

    public long getPhone() {
        return phone;
    }

    public void setPhone(long phone) {
        this.phone = phone;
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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSkillname() {
        return skillname;
    }

    public void setSkillname(String skillname) {
        this.skillname = skillname;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getRentId() {
        return rentId;
    }

    public void setRentId(int rentId) {
        this.rentId = rentId;
    }

    public int getInviteId() {
        return inviteId;
    }

    public void setInviteId(int inviteId) {
        this.inviteId = inviteId;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public float getStar() {
        return star;
    }

    public void setStar(float star) {
        this.star = star;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    public int getXb() {
        return xb;
    }

    public void setXb(int xb) {
        this.xb = xb;
    }

    public float getReward() {
        return reward;
    }

    public void setReward(float reward) {
        this.reward = reward;
    }

    public String getIslike() {
        return islike;
    }

    public void setIslike(String islike) {
        this.islike = islike;
    }
}
