/*
 * Holds one rent offer or invitation for a list as plain values, with no checks in the setters.
 */
package com.renbevo.vapp.entity;

/**
 * A rent offer or invitation in a list (flag "1" = rent).
 */
public class RentBean {

    /**
     * id, rentId and inviteId are separate ints, each reading 0 until set.
     */
    private int id;
    private int rentId;
    private int inviteId;
    private String skillname;
    /**
     * cost is an int, so a fractional price cannot be held.
     */
    private int cost;
    private int type;
    /**
     * phone is a long, so a leading zero or a plus sign is lost, e.g. 0123 is stored as 123.
     */
    private long phone;
    /**
     * flag is a String, so a check for "1" needs equals; == compares references and can fail for
     * equal text.
     */
    private String flag;
    private String path;
    private String nikename;
    private int sex;
    private int age;
    private String unit;
    /**
     * count is an int and updatetime a long, both 0 until set.
     */
    private int count;
    private long updatetime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getSkillname() {
        return skillname;
    }

    public void setSkillname(String skillname) {
        this.skillname = skillname;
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

    public long getPhone() {
        return phone;
    }

    public void setPhone(long phone) {
        this.phone = phone;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getNikename() {
        return nikename;
    }

    public void setNikename(String nikename) {
        this.nikename = nikename;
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

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }
}
