/*
 * Holds one order's fields as plain values; no setter checks or converts what it is given.
 */
package com.renbevo.vapp.entity;

/**
 * An order in the order center.
 */
public class OrderBean {

    /**
     * Strings that are never set read as null and numbers read as 0, so a 0 here cannot be told
     * apart from a value never set.
     */
    private String status;
    private String ordernum;
    private String path;
    private String skillname;
    private String nikename;
    private String address;
    private String details;
    private String unit;
    /**
     * star is a float, so half values such as 4.5 fit.
     */
    private float star;
    private long time;
    /**
     * money and cost are floats with about seven significant digits, and most decimal fractions
     * are not exact, e.g. 0.1f is slightly above 0.1, so adding many amounts can drift in the last
     * digits.
     */
    private float money;
    /**
     * sex, age and count are ints that read 0 until set.
     */
    private int sex;
    private int age;
    private int count;
    private float cost;
    /**
     * flag is an int here, while RentBean keeps its flag as a String, so the two cannot be
     * compared directly.
     */
    private int flag;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrdernum() {
        return ordernum;
    }

    public void setOrdernum(String ordernum) {
        this.ordernum = ordernum;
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

    public String getNikename() {
        return nikename;
    }

    public void setNikename(String nikename) {
        this.nikename = nikename;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public float getStar() {
        return star;
    }

    public void setStar(float star) {
        this.star = star;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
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

    public float getCost() {
        return cost;
    }

    public void setCost(float cost) {
        this.cost = cost;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
