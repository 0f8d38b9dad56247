/*
 * Plain mutable holder for an item's numeric and text options. Each field has a matching getter
 * and setter. Nothing here validates a value or relates one value to another.
 */
package com.norrevik.fabi.model.item;

import java.io.Serializable;

/**
 * With no explicit constructor, a new instance starts with every number at 0 and note and code
 * null until they are set.
 */
public class ItemOptions implements Serializable {
    private int limitCount;
    private double ratio;
    /**
     * startTime and endTime are stored exactly as given; the class never compares them with each
     * other or with the clock.
     */
    private long startTime;
    private long endTime;
    private int weight;
    private int level;
    private int priority;
    private int displayOrder;
    private String note;
    private String code;

    public int getLimitCount() {
        return limitCount;
    }

    public double getRatio() {
        return ratio;
    }

    public String getNote() {
        return note;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getPriority() {
        return priority;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getWeight() {
        return weight;
    }

    public int getLevel() {
        return level;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public String getCode() {
        return code;
    }

    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public void setCode(String code) {
        this.code = code;
    }

}
