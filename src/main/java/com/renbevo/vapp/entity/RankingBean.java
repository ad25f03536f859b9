/*
 * Holds a reward's five prize amounts as floats, each set on its own.
 */
package com.renbevo.vapp.entity;

/**
 * Prize amounts of a reward by rank (1, 2, 3, 4-10, 11+).
 */
public class RankingBean {

    /**
     * Any amount never set reads as 0, and a float cannot hold most decimal fractions exactly,
     * e.g. 0.1f.
     */
    private float first;
    private float second;
    private float third;
    private float four;
    private float five;

    public float getFirst() {
        return first;
    }

    public void setFirst(float first) {
        this.first = first;
    }

    public float getSecond() {
        return second;
    }

    public void setSecond(float second) {
        this.second = second;
    }

    public float getThird() {
        return third;
    }

    public void setThird(float third) {
        this.third = third;
    }

    public float getFour() {
        return four;
    }

    public void setFour(float four) {
        this.four = four;
    }

    public float getFive() {
        return five;
    }

    public void setFive(float five) {
        this.five = five;
    }
}
