/*
 * Bundles everything shown for one source in a detail view, on top of the inherited BaseInfo
 * fields. It holds the author id and nick, description, counters, pictures and items, and the
 * album the source belongs to with that album's other sources. It also holds optional media and
 * group data, plus another user id and a current time. It only stores values through getters and
 * setters: callers fill it and other code reads it. Counters and flags kept as Integer may be null
 * when unset, while primitive fields default to 0.
 */
package com.taobao.ishopping.service.pojo;

import com.taobao.ishopping.biz.mtop.base.BaseInfo;
import com.taobao.ishopping.service.pojo.group.MTGroupInfoVO;

import java.io.Serializable;
import java.util.List;

public class MTSourceDetailVO extends BaseInfo implements Serializable {

    private static final long serialVersionUID = -2269028875154123739L;

    /**
     * sid, uid and loginUserId are three separate long ids. None is derived from another here, and
     * each stays 0 until set.
     */
    private long sid;

    private long uid;

    private long loginUserId;

    private String uNick;

    private List<String> uTitle;

    private String desc;

    private int favCount;

    private Integer addAlbumCnt;

    /**
     * Boxed, so an unset value stays null. getCommentCount returns it boxed, and unboxing a null
     * to int throws NullPointerException.
     */
    private Integer commentCount;

    private List<MTSourceVO> sources;

    private Integer hasFavor;//0, 1， 喜欢 标志

    private long publishTime;

    /**
     * type and pictureType are boxed codes whose values this class never checks.
     */
    private Integer type;

    /**
     * pictures and detailPictures are two independent lists of the same element type, and neither
     * is derived from the other here.
     */
    private List<MTPictureVO> pictures;

    private List<MTItemVO> items;

    private Integer pictureType;

    private String albumName;

    private long albumId;

    /**
     * Kept as a single String rather than a list, and this class does not parse it.
     */
    private String favAddUserList;

    private MediaVO media;

    /**
     * Entries use the light MTSourceLiteVO form, which holds ids and a picture path rather than
     * full details.
     */
    private List<MTSourceLiteVO> albumSources;

    private String albumUserNick;

    private long albumUserId;

    /**
     * The only Integer field that starts non-null, at 0, so getReder returns 0 until set.
     */
    private Integer isReder = 0;//0不是红人 1是红人

    /**
     * Set by callers alongside publishTime; this class does no arithmetic between the two.
     */
    private long currentTime;

    private List<MTPictureVO> detailPictures;

    /**
     * Boxed like commentCount, so null means unset and is distinct from 0.
     */
    private Integer viewCount;

    private MTGroupInfoVO group;

    public MTGroupInfoVO getGroup() {
        return group;
    }

    public void setGroup(MTGroupInfoVO group) {
        this.group = group;
    }

    public MediaVO getMedia() {
        return media;
    }

    public void setMedia(MediaVO media) {
        this.media = media;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * The lowercase letter after get/set keeps bean-style tools resolving the property as uNick,
     * the same as the field name.
     */
    public String getuNick() {
        return uNick;
    }

    public void setuNick(String uNick) {
        this.uNick = uNick;
    }

    public int getFavCount() {
        return favCount;
    }

    public void setFavCount(int favCount) {
        this.favCount = favCount;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public Integer getAddAlbumCnt() {
        return addAlbumCnt;
    }

    public void setAddAlbumCnt(Integer addAlbumCnt) {
        this.addAlbumCnt = addAlbumCnt;
    }

    public List<MTSourceVO> getSources() {
        return sources;
    }

    public void setSources(List<MTSourceVO> sources) {
        this.sources = sources;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public List<MTPictureVO> getPictures() {
        return pictures;
    }

    public void setPictures(List<MTPictureVO> pictures) {
        this.pictures = pictures;
    }

    public List<MTItemVO> getItems() {
        return items;
    }

    public void setItems(List<MTItemVO> items) {
        this.items = items;
    }

    public Integer getPictureType() {
        return pictureType;
    }

    public void setPictureType(Integer pictureType) {
        this.pictureType = pictureType;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    /**
     * Follows the same naming pattern as getuNick, so the property resolves as uTitle.
     */
    public List<String> getuTitle() {
        return uTitle;
    }

    public void setuTitle(List<String> uTitle) {
        this.uTitle = uTitle;
    }

    public Integer getHasFavor() {
        return hasFavor;
    }

    public void setHasFavor(Integer hasFavor) {
        this.hasFavor = hasFavor;
    }

    public String getFavAddUserList() {
        return favAddUserList;
    }

    public void setFavAddUserList(String favAddUserList) {
        this.favAddUserList = favAddUserList;
    }

    public List<MTSourceLiteVO> getAlbumSources() {
        return albumSources;
    }

    public void setAlbumSources(List<MTSourceLiteVO> albumSources) {
        this.albumSources = albumSources;
    }

    /**
     * Named without the is prefix, so bean-style tools expose this value as the property reder,
     * not isReder.
     */
    public Integer getReder() {
        return isReder;
    }

    public void setReder(Integer reder) {
        isReder = reder;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getAlbumUserId() {
        return albumUserId;
    }

    public void setAlbumUserId(long albumUserId) {
        this.albumUserId = albumUserId;
    }

    public String getAlbumUserNick() {
        return albumUserNick;
    }

    public void setAlbumUserNick(String albumUserNick) {
        this.albumUserNick = albumUserNick;
    }

    public long getLoginUserId() {
        return loginUserId;
    }

    public void setLoginUserId(long loginUserId) {
        this.loginUserId = loginUserId;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public List<MTPictureVO> getDetailPictures() {
        return detailPictures;
    }

    public void setDetailPictures(List<MTPictureVO> detailPictures) {
        this.detailPictures = detailPictures;
    }

    public Integer getViewCount() {
        return viewCount;
    }

    public void setViewCount(Integer viewCount) {
        this.viewCount = viewCount;
    }

    @Override
    public String toString() {
        // Lists fields up to currentTime, leaving out media, detailPictures, viewCount and group.
        // It then appends the BaseInfo string after a space. Nested lists print through their own
        // toString.
        return "MTSourceDetailVO{" +
                "sid=" + sid +
                ", uid=" + uid +
                ", loginUserId=" + loginUserId +
                ", uNick='" + uNick + '\'' +
                ", uTitle=" + uTitle +
                ", desc='" + desc + '\'' +
                ", favCount=" + favCount +
                ", addAlbumCnt=" + addAlbumCnt +
                ", sources=" + sources +
                ", hasFavor=" + hasFavor +
                ", publishTime=" + publishTime +
                ", type=" + type +
                ", pictures=" + pictures +
                ", items=" + items +
                ", pictureType=" + pictureType +
                ", albumName='" + albumName + '\'' +
                ", albumId=" + albumId +
                ", favAddUserList='" + favAddUserList + '\'' +
                ", albumSources=" + albumSources +
                ", isReder=" + isReder +
                ", currentTime=" + currentTime +
                "} " + super.toString();
    }
}
