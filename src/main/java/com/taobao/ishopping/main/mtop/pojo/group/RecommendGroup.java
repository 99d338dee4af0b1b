/*
 * Holds one recommended group entry: an MTGroupInfoVO plus a current time, a type and two strings,
 * scm and pvid, which are kept exactly as given.
 */
package com.taobao.ishopping.main.mtop.pojo.group;

import java.io.Serializable;

public class RecommendGroup implements Serializable {
    /**
     * Every field is a boxed or reference type, so each starts as null and toString prints null
     * for any field that is unset.
     */
    private Long currentTime;
    private Integer type;
    private MTGroupInfoVO group;
    private String scm;
    private String pvid;

    public Long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(Long currentTime) {
        this.currentTime = currentTime;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public MTGroupInfoVO getGroup() {
        return group;
    }

    public void setGroup(MTGroupInfoVO group) {
        this.group = group;
    }

    public String getScm() {
        return scm;
    }

    public void setScm(String scm) {
        this.scm = scm;
    }

    public String getPvid() {
        return pvid;
    }

    public void setPvid(String pvid) {
        this.pvid = pvid;
    }

    @Override
    public String toString() {
        // The nested group is printed through MTGroupInfoVO.toString, which leaves out its
        // updateTime and algoType.
        return "RecommendGroup{" +
                "currentTime=" + currentTime +
                ", type=" + type +
                ", group=" + group +
                ", scm='" + scm + '\'' +
                ", pvid='" + pvid + '\'' +
                '}';
    }
}
