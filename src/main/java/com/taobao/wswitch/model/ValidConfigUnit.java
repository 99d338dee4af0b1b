/*
 * Holds a config string with an optional validity window in epoch milliseconds and hands the
 * string out only inside that window. equals and hashCode use all three fields, so equal units
 * land in the same hash bucket.
 */
package com.taobao.wswitch.model;

import java.io.Serializable;

/**
 * One config value and the time it is valid in (milliseconds; 0 leaves that end open).
 */
public class ValidConfigUnit implements Serializable {

    private String value;
    private long startTime;
    private long endTime;

    public ValidConfigUnit() {
    }

    public ValidConfigUnit(String value, long startTime, long endTime) {
        this.value = value;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /** The value while now is within its time, else null. */
    public String selectValidValue() {
        long now = System.currentTimeMillis();
        // Start is inclusive and end is exclusive, and a bound of 0 or less is ignored. With start
        // 1000 and end 2000, now = 1000 returns the value and now = 2000 returns null.
        if ((startTime > 0 && now < startTime) || (endTime > 0 && now >= endTime)) {
            return null;
        }
        return value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ValidConfigUnit)) {
            return false;
        }
        ValidConfigUnit other = (ValidConfigUnit) o;
        return startTime == other.startTime && endTime == other.endTime
                && (value == null ? other.value == null : value.equals(other.value));
    }

    @Override
    public int hashCode() {
        // Uses only fields that equals compares, so equal units share a hash. A null value hashes
        // as 0.
        return (value == null ? 0 : value.hashCode()) * 31 + (int) (startTime ^ endTime);
    }
}
