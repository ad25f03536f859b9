/*
 * Holds the fields of one order or offer for the chat header as plain values, with no checks in
 * the setters.
 */
package com.renbevo.vapp.entity;

/**
 * An order or offer shown in the chat header.
 */
public class OrderStatusBean {

    /**
     * ordernum is a String, while applyId, rentId and inviteId are ints that read 0 until set.
     */
    private String ordernum;
    private int applyId;
    private String path;
    private String skillname;
    private String unit;
    /**
     * starttime is a long and stays 0 until set.
     */
    private long starttime;
    private int count;
    private String status;
    private int type;
    private int rentId;
    private int inviteId;
    /**
     * cost is an int here, unlike OrderBean's float cost; a narrowing cast between them drops the
     * fraction, e.g. (int) 12.5f gives 12.
     */
    private int cost;

    public String getOrdernum() {
        return ordernum;
    }

    public void setOrdernum(String ordernum) {
        this.ordernum = ordernum;
    }

    public int getApplyId() {
        return applyId;
    }

    public void setApplyId(int applyId) {
        this.applyId = applyId;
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

    public long getStarttime() {
        return starttime;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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
}
