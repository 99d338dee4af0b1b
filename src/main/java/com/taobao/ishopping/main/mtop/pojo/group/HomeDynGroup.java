/*
 * Assembles the home page group feed: a DynGroupHead header, a list of FreshGroupVO entries, a
 * MoreGroupDynaimc summary and a RecommendGroup, plus a type, tips text and a current time. Each
 * nested part is held by reference and may be null, and the getters return it unchanged.
 */
package com.taobao.ishopping.main.mtop.pojo.group;

import java.io.Serializable;
import java.util.List;

public class HomeDynGroup implements Serializable {
    /**
     * Primitive, so it reads 0 until set, unlike the boxed type field, which starts as null.
     */
    private long currentTime;
    private Integer type;
    private String tips;
    private DynGroupHead dynGroupHead;
    private List<FreshGroupVO> groupDynamics;
    private MoreGroupDynaimc moreGroupDynaimc;
    private RecommendGroup recommendGroup;

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public DynGroupHead getDynGroupHead() {
        return dynGroupHead;
    }

    public void setDynGroupHead(DynGroupHead dynGroupHead) {
        this.dynGroupHead = dynGroupHead;
    }

    public List<FreshGroupVO> getGroupDynamics() {
        return groupDynamics;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through
     * getGroupDynamics.
     */
    public void setGroupDynamics(List<FreshGroupVO> groupDynamics) {
        this.groupDynamics = groupDynamics;
    }

    public MoreGroupDynaimc getMoreGroupDynaimc() {
        return moreGroupDynaimc;
    }

    public void setMoreGroupDynaimc(MoreGroupDynaimc moreGroupDynaimc) {
        this.moreGroupDynaimc = moreGroupDynaimc;
    }

    public RecommendGroup getRecommendGroup() {
        return recommendGroup;
    }

    public void setRecommendGroup(RecommendGroup recommendGroup) {
        this.recommendGroup = recommendGroup;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    @Override
    public String toString() {
        // Prints type before currentTime, out of field order, and calls each nested object's
        // toString, so one call renders the whole tree; a missing part or list is written as null.
        return "HomeDynGroup{" +
                "type=" + type +
                ", currentTime=" + currentTime +
                ", tips='" + tips + '\'' +
                ", dynGroupHead=" + dynGroupHead +
                ", groupDynamics=" + groupDynamics +
                ", moreGroupDynaimc=" + moreGroupDynaimc +
                ", recommendGroup=" + recommendGroup +
                '}';
    }
}
