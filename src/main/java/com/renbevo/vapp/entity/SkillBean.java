/*
 * Holds one skill's id, name, type, price bounds and unit as plain values.
 */
package com.renbevo.vapp.entity;

/**
 * A skill with its price range and unit.
 */
public class SkillBean {

    private int id;
    private String skillname;
    private int type;
    /**
     * start and end are ints with no check that start is at most end, e.g. start 50 and end 30 are
     * stored as given.
     */
    private int start;
    private int end;
    /**
     * unit is a String, null until set.
     */
    private String unit;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSkillname() {
        return skillname;
    }

    public void setSkillname(String skillname) {
        this.skillname = skillname;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
