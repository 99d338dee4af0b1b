/*
 * Holds one comment record as a serializable bean: ids for the app, target and position, the
 * sending and receiving users, the text, images, extra properties and deletion state. Callers fill
 * it through setters and read it back through getters. The only getter with logic is getImageUrls,
 * which falls back from the imageUrls list to the comma-separated imageString. containsDeleter
 * reads deleterSet, which may stay null, and toString prints every field for logging.
 */
package com.taobao.ishopping.detail.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * SNS评论数据结构
 */
public class SNSCommon implements Serializable {

    /**
     * Kept fixed so serialized instances still deserialize after the class changes; changing the
     * value makes earlier serialized forms fail with InvalidClassException.
     */
    private static final long serialVersionUID = -995297202781020546L;

    public static final String COMMENT_NEED_MS    = "nms";

  //评论唯一ID	由App定义或数据库自增ID产生
    private long                    id;
    
    //接入应用Id
    private long                    appId;
    
    /**
     * 业务类型
     */
    @Deprecated
    private int                     typeId;
    
   //评论业务子类型
    private Integer                    subType;
    
    //评论位置ID，如：1,2,3,4……，由App定义
    private long                    clientId;
    
  //评论目标的ID	由App定义，主题帖id或item_id或design_id等
    private String                  targetKey;
    
  //接收评论的人ID
    private long                    recUserId;
    //接收评论的人昵称
    private String                  recUserNick;
    private String                  recUserRealName;
    //接收评论的人头像
    private String                  recUserPic;
    //发起评论的人ID
    private long                    proUserId;
    //发起评论的人昵称
    private String                  proUserNick;
    private String                  proUserRealName;
    //发起评论的人头像
    private String                  proUserPic;
    
   //评论的内容
    private String                  content;
    
  //评论的回复的ID	由App定义 
    private long                    replyToCommentId;
    
  //回复的人的ID 
    private long                    replyToUserId;
    
    //详情页展示的自定义标题
    private String                  title;
    
    //详情页展示的自定义url
    private String                  moreurl;
    
    //评论图片地址列表
    private List<String>            imageUrls = new ArrayList<String>();
    
  //评论图片地址，逗号分隔的多个图片地址字符串，如:www.alicdn.com/1.jpg,www.alicdn.com/1.jpg    
    private String                  imageString;
    
    
    //扩展属性
    private Map<String, String>     extraProps = new HashMap<String, String>();
    
    /** 为后期新增的extraProps加入的json格式的String字段  */
    private String                     extraString;
    //评论来源
    protected String                from;
    
   //评论的源ID 如果是回复评论 所关联的最原始的评论ID，由App定义
    private long                    originUserId;
    
  //回复类型的评论，评论位置，如：1,2,3,4……，由App定义
    private Integer                    commentIndex;
    
    /**
     * Creation and modification times have no defaults and are set only through their setters, so
     * either may be null when read.
     */
    private Date                    createDate;
    
    private Date                    modifyDate;
    
    /**
     * Status is a boxed Integer, so unlike the primitive ids it can be null when never set;
     * callers that unbox getStatus must check for that.
     */
    private Integer                    status;
    
    //星等级
    private String                  startIcon;
    
    //会员等级
    private long                    buyerScore;
    
    /**
     * Boxed like status, so it stays null until setModifierId is called, while the primitive long
     * ids default to 0.
     */
    private Long                    modifierId;
    
    /**
     * A plain int flag that defaults to 0 and is independent of deleterSet, which containsDeleter
     * checks instead.
     */
    private int                     deleted;

    // 删除人的集合
    private Set<Long>               deleterSet;
    

    /**
     * Still live for callers of the deprecated field; toString prints typeId, so values written
     * here show up in logs.
     */
    @Deprecated
    public int getTypeId() {
        return typeId;
    }

    @Deprecated
    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    /**
     * Reports whether userId is in deleterSet; a set that was never assigned, or was set to null,
     * yields false instead of a NullPointerException.
     */
    public boolean containsDeleter(Long userId) {
        return deleterSet == null ? false : deleterSet.contains(userId);
    }
    
    public String getExtraString() {
        return extraString;
    }

    public void setExtraString(String extraString) {
        this.extraString = extraString;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Exposes deleterSet under the accessor name deleteSet, so setDeleteSet is what fills the set
     * that containsDeleter reads; the set is stored and returned as given, not copied.
     */
    public Set<Long> getDeleteSet() {
        return deleterSet;
    }

    public void setDeleteSet(Set<Long> deleteSet) {
        this.deleterSet = deleteSet;
    }

    public long getClientId() {
        return clientId;
    }

    public void setClientId(long clientId) {
        this.clientId = clientId;
    }

    public String getRecUserRealName() {
        return recUserRealName;
    }

    public void setRecUserRealName(String recUserRealName) {
        this.recUserRealName = recUserRealName;
    }

    public String getProUserRealName() {
        return proUserRealName;
    }

    public void setProUserRealName(String proUserRealName) {
        this.proUserRealName = proUserRealName;
    }

    public long getReplyToUserId() {
        return replyToUserId;
    }

    public void setReplyToUserId(long replyToUserId) {
        this.replyToUserId = replyToUserId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getRecUserPic() {
        return recUserPic;
    }

    public void setRecUserPic(String recUserPic) {
        this.recUserPic = recUserPic;
    }

    public String getProUserPic() {
        return proUserPic;
    }

    public void setProUserPic(String proUserPic) {
        this.proUserPic = proUserPic;
    }

    public Long getModifierId() {
        return modifierId;
    }

    public void setModifierId(Long modifierId) {
        this.modifierId = modifierId;
    }

    public String getImageString() {
        return imageString;
    }

    public void setImageString(String imageString) {
        this.imageString = imageString;
    }

    public String getStartIcon() {
        return startIcon;
    }

    public void setStartIcon(String startIcon) {
        this.startIcon = startIcon;
    }

    public long getBuyerScore() {
        return buyerScore;
    }

    public void setBuyerScore(long buyerScore) {
        this.buyerScore = buyerScore;
    }

    public String getRecUserNick() {
        return recUserNick;
    }

    public void setRecUserNick(String recUserNick) {
        this.recUserNick = recUserNick;
    }

    public long getProUserId() {
        return proUserId;
    }

    public void setProUserId(long proUserId) {
        this.proUserId = proUserId;
    }

    public String getProUserNick() {
        return proUserNick;
    }

    public void setProUserNick(String proUserNick) {
        this.proUserNick = proUserNick;
    }

    public Integer getCommentIndex() {
        return commentIndex;
    }

    public void setCommentIndex(Integer commentIndex) {
        this.commentIndex = commentIndex;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(Date modifyDate) {
        this.modifyDate = modifyDate;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public Integer getSubType() {
        return subType;
    }

    public void setSubType(Integer subType) {
        this.subType = subType;
    }

    public String getTargetKey() {
        return targetKey;
    }

    public void setTargetKey(String targetKey) {
        this.targetKey = targetKey;
    }

    public long getRecUserId() {
        return recUserId;
    }

    public void setRecUserId(long recUserId) {
        this.recUserId = recUserId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getReplyToCommentId() {
        return replyToCommentId;
    }

    public void setReplyToCommentId(long replyToCommentId) {
        this.replyToCommentId = replyToCommentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMoreurl() {
        return moreurl;
    }

    public void setMoreurl(String moreurl) {
        this.moreurl = moreurl;
    }

    public List<String> getImageUrls() {
        List<String> urlList = null;
        // A non-empty list wins; because the field starts as an empty list, an object given only
        // imageString falls through to the split below.
        if(imageUrls!=null&&imageUrls.size()>0){
            urlList = imageUrls;
        }else if(imageString!=null&&imageString.trim().length()>0){
            // Example: " a.jpg,b.jpg " trims to "a.jpg,b.jpg" and yields [a.jpg, b.jpg]; only the
            // outer string is trimmed, so "a.jpg, b.jpg" keeps the space before b.jpg, and
            // String.split drops trailing empty entries but turns "a,,b" into three entries.
            String[] imageUrl = imageString.trim().split(",");
            if(imageUrl!=null){
                urlList = new ArrayList<String>();
                for (String url : imageUrl) {
                    urlList.add(url);
                }
            }
        }
        // Null when the list is null or empty and imageString is null or blank; the list branch
        // returns the stored list itself, so changes made through it alter this object, while the
        // split branch returns a fresh list.
        return urlList;
    }

    /**
     * Replaces the list outright; passing null or an empty list makes getImageUrls fall back to
     * imageString.
     */
    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    /**
     * Starts as an empty HashMap, so it is non-null unless setExtraProps is given null; the
     * returned map is the stored one, so puts on it change this object.
     */
    public Map<String, String> getExtraProps() {
        return extraProps;
    }

    public void setExtraProps(Map<String, String> extraProps) {
        this.extraProps = extraProps;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public long getOriginUserId() {
        return originUserId;
    }

    public void setOriginUserId(long originUserId) {
        this.originUserId = originUserId;
    }
    /**
     * Prints the raw imageUrls field rather than getImageUrls, so images held only in imageString
     * show as an empty list beside the imageString value; the label reads SnsComment, not the
     * class name.
     */
    @Override
    public String toString() {
        return "SnsComment{" +
                "id=" + id +
                ", appId=" + appId +
                ", typeId=" + typeId +
                ", subType=" + subType +
                ", clientId=" + clientId +
                ", targetKey='" + targetKey + '\'' +
                ", recUserId=" + recUserId +
                ", recUserNick='" + recUserNick + '\'' +
                ", recUserRealName='" + recUserRealName + '\'' +
                ", recUserPic='" + recUserPic + '\'' +
                ", proUserId=" + proUserId +
                ", proUserNick='" + proUserNick + '\'' +
                ", proUserRealName='" + proUserRealName + '\'' +
                ", proUserPic='" + proUserPic + '\'' +
                ", content='" + content + '\'' +
                ", replyToCommentId=" + replyToCommentId +
                ", replyToUserId=" + replyToUserId +
                ", title='" + title + '\'' +
                ", moreurl='" + moreurl + '\'' +
                ", imageUrls=" + imageUrls +
                ", imageString='" + imageString + '\'' +
                ", extraProps=" + extraProps +
                ", extraString='" + extraString + '\'' +
                ", from='" + from + '\'' +
                ", originUserId=" + originUserId +
                ", commentIndex=" + commentIndex +
                ", createDate=" + createDate +
                ", status=" + status +
                ", modifyDate=" + modifyDate +
                ", startIcon='" + startIcon + '\'' +
                ", buyerScore=" + buyerScore +
                ", modifierId=" + modifierId +
                ", deleted=" + deleted +
                ", deleterSet=" + deleterSet +
                '}';
    }
}
