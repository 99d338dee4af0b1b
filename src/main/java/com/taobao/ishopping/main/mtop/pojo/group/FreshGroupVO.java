/*
 * Carries one group's recent activity: its id and name, the member ids to show, a list of
 * TinySourceVO items, an update time, an update count and a current time. Each list setter stores
 * the caller's list reference rather than a copy.
 */
package com.taobao.ishopping.main.mtop.pojo.group;

import com.taobao.ishopping.main.mtop.pojo.TinySourceVO;

import java.io.Serializable;
import java.util.List;

public class FreshGroupVO implements Serializable {
    private Long currentTime;
    private List<Long> displayMembers;
    private Long groupId;
    private String groupName;
    private List<TinySourceVO> sources;
    /**
     * updateTime is a primitive long, so it reads 0 until set, while currentTime and groupId are
     * boxed and start as null.
     */
    private long updateTime;
    private int updateCnt;

    public Long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(Long currentTime) {
        this.currentTime = currentTime;
    }

    public List<Long> getDisplayMembers() {
        return displayMembers;
    }

    public void setDisplayMembers(List<Long> displayMembers) {
        this.displayMembers = displayMembers;
    }

    /**
     * Two setUpdateTime overloads write the same field: a primitive long argument picks this one,
     * and a Long argument picks the boxed one below.
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getUpdateCnt() {
        return updateCnt;
    }

    public void setUpdateCnt(int updateCnt) {
        this.updateCnt = updateCnt;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<TinySourceVO> getSources() {
        return sources;
    }

    public void setSources(List<TinySourceVO> sources) {
        this.sources = sources;
    }

    /**
     * Boxes the primitive field, so this never returns null; an unset time comes back as 0.
     */
    public Long getUpdateTime() {
        return updateTime;
    }

    /**
     * Unboxes the argument into the primitive field, so it must not be null or a
     * NullPointerException is thrown.
     */
    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        return "FreshGroupVO{" +
                "currentTime=" + currentTime +
                ", displayMembers=" + displayMembers +
                ", groupId=" + groupId +
                ", groupName='" + groupName + '\'' +
                ", sources=" + sources +
                ", updateTime=" + updateTime +
                ", updateCnt=" + updateCnt +
                '}';
    }
}
