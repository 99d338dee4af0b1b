/*
 * Describes one group as a serializable bean. It holds an id, name and background, member and
 * update counts, displayed member ids, TinySourceVO sources with a separate count, a follow count,
 * an update time, a boxed user type and an algoType string. Three public int constants with the
 * values 0 to 2 are declared alongside.
 */
package com.taobao.ishopping.main.mtop.pojo.group;

import com.taobao.ishopping.main.mtop.pojo.TinySourceVO;

import java.io.Serializable;
import java.util.List;

public class MTGroupInfoVO implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after recompiling, as long as
     * the value stays the same and field changes stay compatible; changing it stops older streams
     * from being read.
     */
    private static final long serialVersionUID = -7205541562267230268L;
    /**
     * NORMAL, JOIN and FOCUS take the values 0, 1 and 2; the class itself never checks userType
     * against them, so any value can be stored.
     */
    public static final int NORMAL = 0;
    public static final int JOIN = 1;
    public static final int FOCUS = 2;

    private Long id;
    private String name;
    private String background;
    private int memberCnt;
    private int updateCnt;
    private List<Long> displayMembers;
    private List<TinySourceVO> sources;
    /**
     * sourceCount is set on its own and is not derived from sources.size(), so the two can differ.
     */
    private int sourceCount;
    private int followCount;
    private Long updateTime;
    // 用户加入/关注状态
    private Integer userType;

    private String algoType;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public int getMemberCnt() {
        return memberCnt;
    }

    public void setMemberCnt(int memberCnt) {
        this.memberCnt = memberCnt;
    }

    public List<Long> getDisplayMembers() {
        return displayMembers;
    }

    public void setDisplayMembers(List<Long> displayMembers) {
        this.displayMembers = displayMembers;
    }

    public int getUpdateCnt() {
        return updateCnt;
    }

    public void setUpdateCnt(int updateCnt) {
        this.updateCnt = updateCnt;
    }

    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public List<TinySourceVO> getSources() {
        return sources;
    }

    public void setSources(List<TinySourceVO> sources) {
        this.sources = sources;
    }

    public int getSourceCount() {
        return sourceCount;
    }

    public void setSourceCount(int sourceCount) {
        this.sourceCount = sourceCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public String getAlgoType() {
        return algoType;
    }

    public void setAlgoType(String algoType) {
        this.algoType = algoType;
    }

    @Override
    public String toString() {
        // Builds the text with a StringBuilder; updateTime and algoType are not appended, so this
        // output does not show them.
        final StringBuilder sb = new StringBuilder("MTGroupInfoVO{");
        sb.append("id=").append(id);
        sb.append(", name='").append(name).append('\'');
        sb.append(", background='").append(background).append('\'');
        sb.append(", memberCnt=").append(memberCnt);
        sb.append(", updateCnt=").append(updateCnt);
        sb.append(", displayMembers=").append(displayMembers);
        sb.append(", sources=").append(sources);
        sb.append(", sourceCount=").append(sourceCount);
        sb.append(", followCount=").append(followCount);
        sb.append(", userType=").append(userType);
        sb.append('}');
        return sb.toString();
    }
}
