/*
 * Holds one wallet transaction record as plain values, with no checks in the setters.
 */
package com.renbevo.vapp.entity;

/**
 * A wallet transaction record.
 */
public class TRecordBean {

    /**
     * amount and dealAmount are Strings, so arithmetic needs parsing first, e.g.
     * Float.parseFloat("12.50") gives 12.5.
     */
    private String amount;
    /**
     * cashtime and createTime are separate longs, each 0 until set.
     */
    private long cashtime;
    private long createTime;
    /**
     * seqFlag is an int that reads 0 until set.
     */
    private int seqFlag;
    private String dealAmount;
    private String changeType;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public long getCashtime() {
        return cashtime;
    }

    public void setCashtime(long cashtime) {
        this.cashtime = cashtime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getSeqFlag() {
        return seqFlag;
    }

    public void setSeqFlag(int seqFlag) {
        this.seqFlag = seqFlag;
    }

    public String getDealAmount() {
        return dealAmount;
    }

    public void setDealAmount(String dealAmount) {
        this.dealAmount = dealAmount;
    }

    public String getChangeType() {
        return changeType;
    }

    public void setChangeType(String changeType) {
        this.changeType = changeType;
    }
}
